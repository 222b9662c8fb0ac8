package com.cocos.game;

import android.content.pm.ApplicationInfo;

import com.cocos.lib.JsbBridge;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the app as a device would and reads what reaches script. */
public class TestApp {
    /** Starts AppActivity as a debuggable build, so the SDKs' own logs can be read back. */
    public static ActivityController<AppActivity> start() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        JsbBridge.getSentToScript().clear();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The result of the last message to script, checked to come from the given module and function. */
    public static String lastResult(String moduleName, String funcName) throws Exception {
        String[] sent = JsbBridge.getSentToScript().get(JsbBridge.getSentToScript().size() - 1);
        JSONObject json = new JSONObject(sent[1]);
        if (!"SuperSDKSign".equals(sent[0]) || !moduleName.equals(json.getString("moduleName")) || !funcName.equals(json.getString("funcName"))) {
            throw new AssertionError("last to script: " + sent[0] + " " + sent[1]);
        }
        return json.getString("result");
    }

    /** What the runnable prints on System.out. */
    public static String printed(Runnable runnable) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            runnable.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /** Waits up to ten seconds for a log line of an SDK's background thread that contains text. */
    public static boolean logged(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
