package com.cocos.game;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts read from the real /proc and sysfs files and from ActivityManager. A file or field
 * that a machine lacks gives "" or 0.
 */
public class DeviceUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static String[] sCpuInfo = {"", ""};

    /**
     * Reads /proc/cpuinfo once: {processor name, its frequency} as it gives them ("model name" and
     * "cpu MHz", or "Hardware" and "BogoMIPS" on Arm).
     */
    public static void init(Context context) {
        String[] cpuInfo = {"", ""};
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String text;
            while ((text = reader.readLine()) != null) {
                String[] pair = text.split(":", 2);
                String name = pair[0].trim();
                int field = name.equals("model name") || name.equals("Hardware") ? 0
                        : name.equals("cpu MHz") || name.equals("BogoMIPS") ? 1 : -1;
                if (pair.length == 2 && field >= 0 && cpuInfo[field].isEmpty()) {
                    cpuInfo[field] = pair[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sCpuInfo = cpuInfo;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String[] getCpuInfo() {
        return sCpuInfo;
    }

    public static String getMaxCpuFreq() {
        return getDeviceInfoByLine(CPU_DIR + "cpu0/cpufreq/cpuinfo_max_freq", 1).trim();
    }

    public static String getMinCpuFreq() {
        return getDeviceInfoByLine(CPU_DIR + "cpu0/cpufreq/cpuinfo_min_freq", 1).trim();
    }

    public static String getCurCpuFreq() {
        return getDeviceInfoByLine(CPU_DIR + "cpu0/cpufreq/scaling_cur_freq", 1).trim();
    }

    /**
     * Memory still free for apps, in kB.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    /**
     * The device's memory in bytes, from MemTotal of /proc/meminfo.
     */
    public static long getDeviceTotalMemory(Context context) {
        return getDeviceInfoByPreStr("/proc/meminfo", "MemTotal") * 1024;
    }

    /**
     * The highest cpuinfo_max_freq over the cores, in kHz.
     */
    public static int getDeviceCPUMaxFreqKHz() {
        int maxFreq = 0;
        for (int i = 0; new File(CPU_DIR + "cpu" + i).exists(); i++) {
            String freq = getDeviceInfoByLine(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq", 1).trim();
            if (!freq.isEmpty()) {
                maxFreq = Math.max(maxFreq, Integer.parseInt(freq));
            }
        }
        return maxFreq;
    }

    /**
     * Line number line (from 1) of the file, or "" where there is none.
     */
    public static String getDeviceInfoByLine(String file, int line) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String text = null;
            for (int i = 0; i < line && (text = reader.readLine()) != null; i++) {
            }
            return text == null ? "" : text;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The number on the file's first line that starts with preStr, e.g. 16384 from
     * "MemTotal:   16384 kB"; 0 where there is none.
     */
    public static long getDeviceInfoByPreStr(String file, String preStr) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String text;
            while ((text = reader.readLine()) != null) {
                if (text.startsWith(preStr)) {
                    String number = text.substring(preStr.length()).replaceAll("[^0-9]", "");
                    return number.isEmpty() ? 0 : Long.parseLong(number);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
