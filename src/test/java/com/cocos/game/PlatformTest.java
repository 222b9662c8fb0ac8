/*
 * Robolectric tests that drive Platform through JsbBridge.sendToNative or direct calls, then read
 * the answer script would get from TestApp.lastResult by module and function name. Most tests
 * begin with TestApp.start, whose get() yields the AppActivity; the file-reading test uses a
 * TemporaryFolder file instead, and the device test compares against this machine's real /proc and
 * sysfs files.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.cocos.lib.JsbBridge;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The start: the README's start command runs this one. */
    @Test
    public void startAnswersCachedInitAndPAStatus() throws Exception {
        TestApp.start();
        JsbBridge.sendToNative("superSdkInit", "");
        // Both init and the PA status answer {"code":1}; the checkPAResult message answers under
        // checkPAStatus, not under its own name.
        assertEquals("{\"code\":1}", TestApp.lastResult("platform", "init"));
        JsbBridge.sendToNative("checkPAResult", "");
        assertEquals("{\"code\":1}", TestApp.lastResult("platform", "checkPAStatus"));
    }

    @Test
    public void valueCallsAnswerParamsAndResult() throws Exception {
        TestApp.start();
        // params is a JSON string inside the outer JSON, hence the double escaping; the answer is
        // params, then "|", then the result, which is empty for a string call.
        JsbBridge.sendToNative("invokeString", "{\"moduleName\":\"platform\",\"funcName\":\"getUid\",\"params\":\"{\\\"id\\\":\\\"7\\\"}\"}");
        assertEquals("{\"id\":\"7\"}|", TestApp.lastResult("platform", "getUid"));
        JsbBridge.sendToNative("invokeBool", "{\"moduleName\":\"platform\",\"funcName\":\"isLogin\"}");
        // With no params the answer begins with "null"; bool and int results default to 0.
        assertEquals("null|0", TestApp.lastResult("platform", "isLogin"));
        // invokeInt and invokeFloat are called directly, with the JSON as the second argument.
        Platform.invokeInt("", "{\"moduleName\":\"platform\",\"funcName\":\"level\"}");
        assertEquals("null|0", TestApp.lastResult("platform", "level"));
        Platform.invokeFloat("", "{\"moduleName\":\"platform\",\"funcName\":\"rate\"}");
        // A float result defaults to 0.0.
        assertEquals("null|0.0", TestApp.lastResult("platform", "rate"));
    }

    @Test
    public void packageStorageDirIsTheExternalFilesFolder() throws Exception {
        AppActivity activity = TestApp.start().get();
        JsbBridge.sendToNative("getPackageStorageDir", "");
        // The answer is the absolute path of the first external files folder.
        assertEquals(activity.getExternalFilesDirs(null)[0].getAbsolutePath(),
                TestApp.lastResult("game_custom", "getPackageStorageDir"));
    }

    @Test
    public void vibrateTakesTheDurationOrOneSecond() {
        AppActivity activity = TestApp.start().get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        JsbBridge.sendToNative("vibrate", "{\"moduleName\":\"game_custom\",\"funcName\":\"vibrate\",\"params\":\"{\\\"duration\\\":300}\"}");
        // A duration of 300 vibrates for 300 ms; with no params the default is 1000 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        JsbBridge.sendToNative("vibrate", "{\"moduleName\":\"game_custom\",\"funcName\":\"vibrate\"}");
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void permissionResultAndConfigurationChangeReachScript() throws Exception {
        AppActivity activity = TestApp.start().get();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 1 with a granted result answers "1", and with a denied result "0", under
        // game_custom's onExtraStorgePremission.
        assertEquals("1", TestApp.lastResult("game_custom", "onExtraStorgePremission"));
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("0", TestApp.lastResult("game_custom", "onExtraStorgePremission"));
        activity.onConfigurationChanged(new Configuration());
        // A configuration change answers with an empty string.
        assertEquals("", TestApp.lastResult("game_custom", "onConfigurationChanged"));
    }

    @Test
    public void openURLViewsItAndHasNetworkFollowsConnectivity() {
        AppActivity activity = TestApp.start().get();
        Platform.openURL("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // openURL starts an ACTION_VIEW intent whose data is the URL unchanged.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // hasNetwork follows the active network: a connected wifi info gives true, and null gives
        // false.
        assertTrue(Platform.hasNetwork());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Platform.hasNetwork());
    }

    @Test
    public void deviceStringHasAllEightFieldsFromThisMachine() throws Exception {
        AppActivity activity = TestApp.start().get();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 512 MB available gives "512" in avaliMemory, so that field is in MB: 536870912 bytes is
        // 524288 kB, divided by 1024 gives 512.
        memoryInfo.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        JsbBridge.sendToNative("getDeviceString", "");
        JSONObject device = new JSONObject(TestApp.lastResult("game_custom", "getDeviceString"));
        // The device JSON must have exactly eight keys.
        assertEquals(8, device.length());
        assertEquals("512", device.getString("avaliMemory"));
        long memTotalKB = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // MemTotal is the first line of /proc/meminfo, and stripping non-digits leaves its kB
            // count; totalMemory is that count divided by 1024, so 16384 kB would give "16".
            memTotalKB = Long.parseLong(reader.readLine().replaceAll("[^0-9]", ""));
        }
        assertEquals(String.valueOf(memTotalKB / 1024), device.getString("totalMemory"));
        String cpuinfo = new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath()));
        // cpuType and cpuFreq must appear in this machine's /proc/cpuinfo text, since
        // DeviceUtils.init copies them from its lines.
        assertTrue(cpuinfo.contains(device.getString("cpuType")));
        assertTrue(cpuinfo.contains(device.getString("cpuFreq")));
        File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // Where cpu0 has no cpuinfo_max_freq file, cpuMaxFreq must be "".
        assertEquals(maxFreq.exists() ? new String(Files.readAllBytes(maxFreq.toPath())).trim() : "", device.getString("cpuMaxFreq"));
    }

    @Test
    public void deviceInfoReadsALineAndANumberOrNothing() throws Exception {
        File file = folder.newFile("meminfo");
        Files.write(file.toPath(), "MemTotal:       8048576 kB\nMemFree:         123456 kB\n".getBytes());
        assertEquals("MemFree:         123456 kB", Platform.getDeviceInfoByLine(file.getPath(), 2));
        assertEquals("", Platform.getDeviceInfoByLine(file.getPath(), 3));
        // MemFree's digits give 123456; an absent prefix such as SwapTotal gives 0.
        assertEquals(123456, Platform.getDeviceInfoByPreStr(file.getPath(), "MemFree"));
        assertEquals(0, Platform.getDeviceInfoByPreStr(file.getPath(), "SwapTotal"));
        // A missing file gives "" and 0 rather than an exception.
        assertEquals("", Platform.getDeviceInfoByLine(file.getPath() + ".missing", 1));
        assertEquals(0, Platform.getDeviceInfoByPreStr(file.getPath() + ".missing", "MemTotal"));
    }

    @Test
    public void scriptExceptionAndLogReachBugly() throws Exception {
        TestApp.start();
        JsbBridge.sendToNative("SCRIPT_BUGLYLOG_EVENT", "level 3 loaded");
        // A SCRIPT_BUGLYLOG_EVENT message is logged with its text unchanged.
        assertTrue(TestApp.logged("level 3 loaded"));
        JsbBridge.sendToNative("SCRIPT_EXCEPTION_EVENT", "TypeError: x is undefined");
        // A script exception counts as handled once this line appears in the log.
        assertTrue(TestApp.logged("[ExtraCrashManager] Successfully handled."));
    }
}
