/*
 * Tests that starting the app loads the configured ad and analytics implementations, and that
 * PluginImplAds passes track, lifecycle and attribution calls on to them. The stub SDKs print on
 * System.out, which TestApp.printed captures. One SDK logs from a background thread, so
 * TestApp.logged polls the Robolectric log for it. The last test checks each config entry call: it
 * skips a class that cannot be found, and its config replaces whatever set was loaded before.
 */
package com.elvano.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.cocos.game.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginImplAdsTest {
    /**
     * One config entry in the JSON-array form that the entry calls take, where jar_name is the
     * implementation class to load.
     */
    private static final String FACEBOOK_ENTRY =
            "{\"jar_name\":\"com.elvano.adsdkover.facebook.FacebookImplAd\",\"app_id\":\"fb-7\"}";

    /**
     * Sends one "purchase" event with price 4.99 and returns what the stubs print. The expected
     * output shows the map arriving at each SDK as a Bundle, and an empty string means no
     * implementation received the event.
     */
    private static String trackPrints() {
        Map<String, String> values = new HashMap<>();
        values.put("price", "4.99");
        return TestApp.printed(() -> PluginImplAds.getInstance().track("purchase", values));
    }

    @Test
    public void startLoadsEachImplementationWithItsEntryAndTrackReachesEachSdk() throws Exception {
        // Start-up runs inside printed so that the stubs' init prints are captured.
        String started = TestApp.printed(TestApp::start);
        assertTrue(started.contains("Facebook newLogger facebook_app_id"));
        assertTrue(started.contains("Firebase setAnalyticsCollectionEnabled true"));
        // This SDK logs from a background thread, so the check waits for the line instead of
        // reading System.out.
        assertTrue(TestApp.logged("setAppInviteOneLink = game"));

        String tracked = trackPrints();
        assertTrue(tracked.contains("Facebook logEvent facebook_app_id purchase Bundle[{price=4.99}]"));
        assertTrue(tracked.contains("Firebase logEvent purchase Bundle[{price=4.99}]"));
        assertTrue(TestApp.logged("sendTrackingWithEvent: purchase"));
    }

    @Test
    public void lifecycleReachesFacebookAndAppsflyerAnswersCampaignAndLink() {
        // The controller is kept so that pause and resume can be driven one step at a time.
        ActivityController<?> controller = TestApp.start();
        assertTrue(TestApp.printed(controller::pause).contains("Facebook deactivateApp facebook_app_id"));
        assertTrue(TestApp.printed(controller::resume).contains("Facebook activateApp facebook_app_id"));

        // Both calls write into the same map, under "campaign" and "recommendLink".
        Map<String, Object> answers = new HashMap<>();
        PluginImplAds.getInstance().getCampaign(answers);
        PluginImplAds.getInstance().getRecommendLink(answers);
        // The test expects an empty campaign string, not null.
        assertEquals("", answers.get("campaign"));
        // The segment after the host matches the one-link id "game" that was logged at start-up.
        assertTrue(((String) answers.get("recommendLink")).startsWith("https://go.onelink.me/game?"));
    }

    @Test
    public void everyEntryCallSkipsAnUnknownClassAndLoadsNoneFromAnEmptyConfig() {
        Activity activity = TestApp.start().get();
        Context context = RuntimeEnvironment.getApplication();
        PluginImplAds ads = PluginImplAds.getInstance();
        // The unknown class comes first, so the Facebook entry only loads if a failed class does
        // not stop the rest of the list.
        String config = "[{\"jar_name\":\"com.elvano.adsdkover.missing.MissingImplAd\"}," + FACEBOOK_ENTRY + "]";
        Runnable[] entryCalls = {
                () -> ads.attachBaseContext(RuntimeEnvironment.getApplication(), context, config),
                () -> ads.appOnCreate(context, config),
                () -> ads.init(activity, config),
        };
        for (Runnable entryCall : entryCalls) {
            entryCall.run();
            // Firebase was loaded at start-up but is absent from this config, so seeing no
            // Firebase line shows that the call replaced the loaded set.
            String tracked = trackPrints();
            assertTrue(tracked.contains("Facebook logEvent"));
            assertFalse(tracked.contains("Firebase logEvent"));
        }
        // An empty array loads nothing, so track reaches no SDK and prints nothing.
        ads.init(activity, "[]");
        assertEquals("", trackPrints());
    }
}
