package com.cocos.game;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Hands script errors and script log lines to Bugly's crash report SDK, which AppActivity sets up.
 */
public class BuglyAgent {
    private static final String TAG = "BuglyAgent";

    /**
     * Posts a script exception as a handled JS error; the text is both its message and its stack.
     */
    public static void postScriptException(String exception) {
        CrashReport.postException(BuglyStrategy.a.CRASHTYPE_COCOS2DX_JS, "ScriptException", exception, exception, null);
    }

    public static void logInfo(String msg) {
        BuglyLog.i(TAG, msg);
    }
}
