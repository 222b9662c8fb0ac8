/*
 * Connects the Cocos script side to SuperSDK and to Android device services. onCreate registers a
 * JsbBridge callback that sends script events by name to static handlers, and starts SuperSDK with
 * a listener that routes each SDK callback through defaultCallback. On the game thread,
 * defaultCallback wraps moduleName, funcName and result in JSON and sends it to script as
 * "SuperSDKSign". The first platform "init" and "checkPAStatus" results are cached in static
 * fields instead, and superSdkInit and checkPAResult replay them when script asks. All state is
 * static, and onCreate must run first because most handlers use mContext without checking it.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.supersdk.openapi.OnSuperSDKListener;
import com.supersdk.openapi.SuperSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    /**
     * Log tag, used only by vibrate.
     */
    private static String tag = "agameTag";
    /**
     * Becomes true the first time SuperSDK reports platform/init through defaultCallback, and is
     * never reset; the invoke family does nothing until then.
     */
    private static boolean _sdkInit = false;
    /**
     * Result of that first init callback, kept so superSdkInit can replay it to script.
     */
    private static String _sdkInitResult = "";
    /**
     * Set by onCreate; defaultCallback and hasNetwork return early while it is null.
     */
    private static AppActivity mContext;

    /**
     * Module names placed in the moduleName field of callbacks; "platform" is also the module
     * whose init and checkPAStatus results get cached.
     */
    private static String MODULE_PLATFORM = "platform";
    private static String MODULE_STATS = "stats";
    private static String MODULE_GAME_CUSTOM = "game_custom";

    /**
     * Same caching scheme as _sdkInit and _sdkInitResult, but for the first platform/checkPAStatus
     * callback.
     */
    private static boolean _checkedPA = false;
    private static String _checkPAResult = "";



    public static void onCreate(AppActivity context) {
        // Stored first because SuperSDK.init and the handlers registered here use it.
        mContext = context;

        // Return values of invokeString and invokeBool are discarded here; script receives their
        // results only through the asynchronous defaultCallback.
        JsbBridge.setCallback(new JsbBridge.ICallback(){
            @Override
            public void onScript(String event, String data) {
                // For the invoke and vibrate events, data is JSON with moduleName, funcName and an
                // optional params string. Unknown event names are ignored.
                if (event.equals("invoke")) {
                    invoke(event, data);
                } else if (event.equals("invokeString")) {
                    invokeString(event, data);
                } else if (event.equals("invokeBool")) {
                    invokeBool(event, data);
                }else if (event.equals("superSdkInit")) {
                    superSdkInit();
                }else if (event.equals("checkPAResult")) {
                    checkPAResult();
                } else if (event.equals("getPackageStorageDir")) {
                    getPackageStorageDir();
                } else if (event.equals("SCRIPT_EXCEPTION_EVENT")) {
                    BuglyAgent.postScriptException(data);
                } else if (event.equals("SCRIPT_BUGLYLOG_EVENT")) {
                    BuglyAgent.logInfo(data);
                } else if (event.equals("getDeviceString")) {
                    getDeviceString();
                } else if (event.equals("vibrate")) {
                    vibrate(data);
                }
            }
        });

        // Every SDK callback, including the init result that sets _sdkInit, goes through
        // defaultCallback.
        SuperSDK.init(mContext, new OnSuperSDKListener() {
            @Override
            public void onSuperSDK(String moduleName, String funcName, String params) {
                //发射执行回调
                defaultCallback(moduleName, funcName, params);
            }
        });

        DeviceUtils.init(context);
    }

    public static void superSdkInit() {
        // The first init result is cached rather than sent, so script must call this to receive
        // it; before init has been reported, the call sends nothing and script has to ask again
        // later.
        if (_sdkInit) {
            defaultCallback(MODULE_PLATFORM, "init", _sdkInitResult);
        }
    }

    public static void checkPAResult(){
        // Replays the cached checkPAStatus result the same way; nothing is sent until that status
        // has arrived.
        if(_checkedPA){
            defaultCallback(MODULE_PLATFORM, "checkPAStatus", _checkPAResult);
        }
    }

    //SDK回调默认方法
    public static void defaultCallback(final String moduleName, final String funcName, final String result) {
        // Before onCreate, callbacks are dropped without a trace.
        if (mContext == null) {
            return;
        }

        // The caching checks below run on the game thread, so the cached fields are written there
        // and not on the SDK's calling thread.
        CocosHelper.runOnGameThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("moduleName", moduleName);
                            jsonObj.put("funcName", funcName);
                            jsonObj.put("result", result);
                            String jsonStr = jsonObj.toString();
                            // Only the first platform/init is swallowed; once _sdkInit is true,
                            // later init callbacks fall through and go to script directly.
                            if (!_sdkInit && moduleName.equals(MODULE_PLATFORM) && funcName.equals("init")) {
                                _sdkInit = true;
                                _sdkInitResult = result;
                                return;
                            }

                            if(!_checkedPA && moduleName.equals(MODULE_PLATFORM) && funcName.equals("checkPAStatus")){
                                _checkedPA = true;
                                _checkPAResult = result;
                                return;
                            }

                            // Script listens for this event name and reads moduleName, funcName
                            // and result from the JSON.
                            JsbBridge.sendToScript("SuperSDKSign", jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only checks the outer brackets after trimming, so "{abc}" passes and fails later in the
     * JSONObject parse; callers must pass a non-null string.
     */
    public static boolean isValidJson(String json){
        json = json.trim();
        if ((json.startsWith("{") && json.endsWith("}")) || (json.startsWith("[") && json.endsWith("]"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null input, text without matching outer brackets, arrays (the JSONObject
     * constructor rejects them, and the error is caught) and "{}". Values become strings, so
     * {"n":5,"o":{"a":1}} maps n to "5" and o to the text {"a":1}.
     */
    public static HashMap<String,String> paramsToHashMap(String params){
        if(params == null){
            return null;
        }

        if(!isValidJson(params)){
            return null;
        }

        HashMap<String,String> hashMap = null;
        try {
            JSONObject jsonObj = new JSONObject(params);
            for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();) {
                String key = iterator.next();
                String value = jsonObj.getString(key);
                // Created lazily, so an object with no keys yields null instead of an empty map.
                if(hashMap == null){
                    hashMap = new HashMap<>();
                }
                hashMap.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    //>>>>> 调用SDK方法
    public static void invoke(final String event, final String data) {
        // Requests are dropped silently until the init result has been recorded.
        if (!Platform._sdkInit) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            // params is read as a string field holding JSON text, e.g.
            // {"moduleName":"m","funcName":"f","params":"{\"k\":\"v\"}"}.
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            // The request is parsed on the calling thread and the SDK is called on the UI thread;
            // malformed request JSON is only printed.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> hashMap = paramsToHashMap(params);
                    SuperSDK.invoke(moduleName, funcName,  hashMap);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //>>>>> 调用SDK方法有字符串返回值  注意：大部分方法使用 invoke();
    public static String invokeString(final String event, final String data) {
        // Always returns "". The real result reaches script later through defaultCallback as
        // "params|result"; with no params and result "abc", that text is "null|abc", because
        // String.format prints null as "null".
        if (!Platform._sdkInit) {
            return "";
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> hashMap = paramsToHashMap(params);
                    String result = SuperSDK.invokeString(moduleName, funcName,  hashMap);
                    defaultCallback(moduleName, funcName, String.format("%s|%s", params, result));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int invokeInt(final String event, final String data) {
        // Not reached from the onScript dispatch above. Like invokeString, it returns 0 at once
        // and reports later; params "{\"a\":\"1\"}" with result 3 gives {"a":"1"}|3.
        if (!Platform._sdkInit) {
            return 0;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> hashMap = paramsToHashMap(params);
                    int result = SuperSDK.invokeInt(moduleName, funcName,  hashMap);
                    defaultCallback(moduleName, funcName, String.format("%s|%s", params, result));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static float invokeFloat(final String event, final String data) {
        // Returns 0.0f at once; the float is formatted with %s, so 1.5 is reported as
        // "params|1.5".
        if (!Platform._sdkInit) {
            return 0.0f;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> hashMap = paramsToHashMap(params);
                    float result = SuperSDK.invokeFloat(moduleName, funcName,  hashMap);
                    defaultCallback(moduleName, funcName, String.format("%s|%s", params, result));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0.0f;
    }

    public static boolean invokeBool(final String event, final String data) {
        if (!Platform._sdkInit) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> hashMap = paramsToHashMap(params);
                    boolean result = SuperSDK.invokeBool(moduleName, funcName,  hashMap);
                    // The boolean is reported as "1" for true and "0" for false, e.g. "null|1"
                    // when there are no params.
                    String sResult = "0";
                    if (result) {
                        sResult = "1";
                    }
                    defaultCallback(moduleName, funcName, String.format("%s|%s", params, sResult));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void openURL(final String url) {
        // Starts the view intent from the game thread; any failure, such as no app able to open
        // the URI, is caught and printed.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean hasNetwork(){
        // Returns false when there is no context, no connectivity service or no active network;
        // otherwise it reports whether that network is available.
        if (mContext == null) {
            return false;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static void setLog(boolean enabled) {
    }

    public static void getPackageStorageDir() {
        String packageStorageDir = null;
        // Element 0 is the primary external files directory. It can be null when that storage is
        // unavailable, and then nothing is sent, so script gets no reply.
        File[] files = mContext.getExternalFilesDirs(null);
        File mFile = files[0];
        if (mFile == null) {
            return;
        }
        packageStorageDir = mFile.getAbsolutePath();
        defaultCallback(MODULE_GAME_CUSTOM, "getPackageStorageDir", packageStorageDir);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults array counts as denied and is
        // reported as "0"; the event name is used exactly as spelled.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意使用读写
                defaultCallback(MODULE_GAME_CUSTOM, "onExtraStorgePremission", "1");
            } else {
                defaultCallback(MODULE_GAME_CUSTOM, "onExtraStorgePremission", "0");
            }
        }
    }

    public static String getDeviceType() {
        return DeviceUtils.getDeviceType();
    }
    public static String getDeviceCPUType() {
        // Element 0 of the DeviceUtils array is used as the CPU type and element 1 as its
        // frequency.
        return DeviceUtils.getCpuInfo()[0];
    }
    public static String getDeviceCPUFreq() {
        return DeviceUtils.getCpuInfo()[1];
    }
    public static String getDeviceCPUMaxFreq() {
        return DeviceUtils.getMaxCpuFreq();
    }
    public static String getDeviceCPUMinFreq() {
        return DeviceUtils.getMinCpuFreq();
    }
    public static String getDeviceCPUCurFreq() {
        return DeviceUtils.getCurCpuFreq();
    }
    public static int getDeviceAvailMemory() {
        // Integer division by 1024 truncates before the cast, e.g. 3,000,000 becomes 2929.
        return (int)(DeviceUtils.getAvailMemory(mContext) / 1024);
    }
    public static int getDeviceTotalMemory() {
        // Divides by 1,048,576 before truncating, e.g. 4,294,967,296 becomes 4096.
        return (int)(DeviceUtils.getDeviceTotalMemory(mContext) / (1024 * 1024));
    }
    public static int getDeviceCPUMaxFreqKHz() {
        return DeviceUtils.getDeviceCPUMaxFreqKHz();
    }
    public static String getDeviceInfoByLine(String file, int line){
        return DeviceUtils.getDeviceInfoByLine(file, line);
    }
    public static int getDeviceInfoByPreStr(String file, String preStr){
        return (int)DeviceUtils.getDeviceInfoByPreStr(file, preStr);
    }

    public static void getDeviceString() {
        // Every value is sent to script as a string under game_custom/getDeviceString; the key
        // "avaliMemory" is spelled as script must read it.
        String cpuType = getDeviceCPUType();
        String cpuFreq = getDeviceCPUFreq();
        String cpuCurFreq = getDeviceCPUCurFreq();
        String cpuMaxFreq = getDeviceCPUMaxFreq();
        String cpuMinFreq = getDeviceCPUMinFreq();
        int cpuMaxFreqKHz = getDeviceCPUMaxFreqKHz();
        int availMemory = getDeviceAvailMemory();
        int totalMemory = getDeviceTotalMemory();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cpuType", cpuType);
            jsonObj.put("cpuFreq", cpuFreq);
            jsonObj.put("cpuCurFreq", cpuCurFreq);
            jsonObj.put("cpuMaxFreq", cpuMaxFreq);
            jsonObj.put("cpuMinFreq",cpuMinFreq);
            jsonObj.put("cpuMaxFreqKHz",String.valueOf(cpuMaxFreqKHz));
            jsonObj.put("avaliMemory",String.valueOf(availMemory));
            jsonObj.put("totalMemory",String.valueOf(totalMemory));
            String jsonStr = jsonObj.toString();
            defaultCallback(MODULE_GAME_CUSTOM, "getDeviceString", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onConfigurationChanged() {
        // Sends an empty result; script only needs the event itself.
        defaultCallback(MODULE_GAME_CUSTOM, "onConfigurationChanged", "");
    }

    public static void vibrate(final String data) {
        try {
            // moduleName and funcName are only logged; the params text may carry the duration in
            // milliseconds.
            JSONObject jsonObj = new JSONObject(data);
            final String moduleName = jsonObj.getString("moduleName");
            final String funcName = jsonObj.getString("funcName");
            final String params = jsonObj.has("params") ? jsonObj.getString("params") : null;
            Log.d(tag, "moduleName: " + moduleName);
            Log.d(tag, "funcName: " + funcName);
            Log.d(tag, "params: " + params);

            // Without params the vibration lasts 1000 ms; {"duration":200} gives 200 ms, while
            // params lacking "duration" throws JSONException, which is caught, so the device does
            // not vibrate.
            int duration = 1000;
            if (params != null) {
                jsonObj = new JSONObject(params);
                duration = jsonObj.getInt("duration");
                Log.d(tag, "params.duration: " + duration);
            }

            Log.d(tag, "duration: " + duration);
            Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
