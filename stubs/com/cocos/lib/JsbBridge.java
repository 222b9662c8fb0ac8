// Stand-in for the Cocos engine's script bridge. sendToNative plays the script side by handing an
// event to the callback; what reaches script is printed and kept for reading back.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;
    private static final List<String[]> sentToScript = new ArrayList<>();

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToNative(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }

    public static void sendToScript(String arg0, String arg1) {
        System.out.println("script <- " + arg0 + " " + arg1);
        sentToScript.add(new String[]{arg0, arg1});
    }

    public static List<String[]> getSentToScript() {
        return sentToScript;
    }
}
