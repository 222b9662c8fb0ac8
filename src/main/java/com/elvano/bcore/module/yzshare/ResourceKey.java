/*
 * Resolves resource ids by name for the drawable, style, layout and id types. Each public helper
 * passes its type to one shared lookup in the activity's own package.
 */
package com.elvano.bcore.module.yzshare;

import android.app.Activity;

/**
 * Looks resources up by name in the app's package; 0 when there is none.
 */
public class ResourceKey {
    public static int getDrawableIdentifier(Activity activity, String name) {
        return getIdentifier(activity, name, "drawable");
    }

    public static int getStyleIdentifier(Activity activity, String name) {
        return getIdentifier(activity, name, "style");
    }

    public static int getLayoutIdentifier(Activity activity, String name) {
        return getIdentifier(activity, name, "layout");
    }

    public static int getIdIdentifier(Activity activity, String name) {
        return getIdentifier(activity, name, "id");
    }

    private static int getIdentifier(Activity activity, String name, String type) {
        // The name is bare: "ic_share" with type "drawable" finds the id that R.drawable.ic_share
        // holds, looked up by name at run time.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
