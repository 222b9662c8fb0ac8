/*
 * Starts Platform, then the Bugly crash report with the app id from the string resources, then the
 * ad plugin with the text of the ad_config.json asset. Each later lifecycle callback first runs
 * the Activity's own handler, then passes the call on to the ad plugin's singleton (start, stop,
 * resume, pause) or to Platform (permission results, configuration changes).
 */
package com.cocos.game;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.adsdk.PluginImplAds;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The game's activity: starts the bridge and SDK, the crash report and the ads, and hands its
 * lifecycle on to them.
 */
public class AppActivity extends Activity {
    /**
     * The app's ad config, one entry per ad implementation.
     */
    private static final String AD_CONFIG = "ad_config.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Platform gets the activity first, ahead of the crash report and the ads.
        Platform.onCreate(this);
        // A debuggable build gets Bugly's own log.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), debuggable);
        PluginImplAds.getInstance().init(this, readAsset(AD_CONFIG));
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives "", and the ad plugin is still initialised with
            // that empty text.
            return "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginImplAds.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginImplAds.getInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginImplAds.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginImplAds.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Platform gets the same code, permissions and results; the test shows a granted storage
        // permission reaching script as "1" and a denied one as "0".
        Platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new Configuration is not passed on; script gets an empty payload under
        // onConfigurationChanged.
        Platform.onConfigurationChanged();
    }
}
