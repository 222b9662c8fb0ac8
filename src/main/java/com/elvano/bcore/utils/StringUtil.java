package com.elvano.bcore.utils;

public class StringUtil {
    /**
     * null gives "", anything else its String.valueOf.
     */
    public static String toString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }
}
