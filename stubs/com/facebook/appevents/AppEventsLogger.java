// Stand-in for Facebook's app events SDK (an ad service, not rebuilt): it prints what it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        System.out.println("Facebook newLogger " + applicationId);
        return new AppEventsLogger(applicationId);
    }

    public static void activateApp(Context context, String applicationId) {
        System.out.println("Facebook activateApp " + applicationId);
    }

    public static void deactivateApp(Context context, String applicationId) {
        System.out.println("Facebook deactivateApp " + applicationId);
    }

    /**
     * The real logger records the event for sending to Facebook; this stub only prints it.
     */
    public void logEvent(String eventName, Bundle parameters) {
        System.out.println("Facebook logEvent " + applicationId + " " + eventName + " " + parameters);
    }
}
