// Stand-in for the listener of Xiaomi's install referrer library, which is not served here.
// AppsFlyer's SDK implements it in a class it loads at init; the library's client is absent, so
// AppsFlyer finds no Xiaomi referrer and goes on without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
