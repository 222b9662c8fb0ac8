/*
 * Drives the share module the way script does, by sending an "invoke" event through JsbBridge with
 * a nested params JSON string, then reads the answer back from the last message sent to script.
 * Installed apps are faked through Robolectric's package manager after the activity starts, and
 * started intents are read from the shadow activity. Each numeric platform code selects a target
 * package and a display name. A call without a platform opens a grid panel instead, and tapping a
 * tile or dismissing the panel gives the answer.
 */
package com.elvano.bcore.module.yzshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.cocos.game.AppActivity;
import com.cocos.game.R;
import com.cocos.game.TestApp;
import com.cocos.lib.JsbBridge;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YzShareTest {
    /**
     * Gives the image test a real file on disk, which is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Packages are installed after start-up and shares still find them, so the module checks
     * installed apps at share time.
     */
    private static AppActivity start(String... installed) {
        AppActivity activity = TestApp.start().get();
        for (String packageName : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        return activity;
    }

    /** Sends a share as script would, past the 1500 ms that yzShare waits between calls. */
    private static JSONObject share(String funcName, String params) throws Exception {
        Thread.sleep(1600);
        // params is itself a JSON string nested inside the outer JSON, matching what script sends.
        JsbBridge.sendToNative("invoke", new JSONObject().put("moduleName", "yzsharesdk")
                .put("funcName", funcName).put("params", params).toString());
        // The result is a second JSON string that carries code, platform and msg.
        return new JSONObject(TestApp.lastResult("yzsharesdk", funcName));
    }

    @Test
    public void textGoesToTheChosenAppAndTheAnswerReachesScript() throws Exception {
        AppActivity activity = start("com.facebook.katana");
        // Platform "7" maps to com.facebook.katana and the name "Facebook"; plain content goes out
        // as text/plain, and code 1 means the intent was started.
        JSONObject answer = share("yzShare", "{\"platform\":\"7\",\"content\":\"hi\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("text/plain", intent.getType());
        assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, answer.getInt("code"));
        assertEquals("Facebook", answer.getString("platform"));
        // An unknown platform code starts no activity, and its answer is not checked.
        share("yzShare", "{\"platform\":\"99\",\"content\":\"hi\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anImageFileSharesAsAnImage() throws Exception {
        AppActivity activity = start("com.instagram.android");
        File image = folder.newFile("shot.png");
        JSONObject answer = share("share", new JSONObject().put("platform", "8").put("images", image.getPath()).toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", intent.getType());
        assertEquals(Uri.fromFile(image), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, answer.getInt("code"));
    }

    @Test
    public void missingFileUninstalledAppAndNoContentAnswerErrors() throws Exception {
        AppActivity activity = start();
        // No app is installed, yet the answer is the missing-file message, so the file check runs
        // before the install check.
        assertEquals("分享文件不存在", share("yzShare", "{\"platform\":\"7\",\"videoUrl\":\"/no/such.mp4\"}").getString("msg"));
        // Platform "11" is not installed, which gives code 4 and the name "Line".
        JSONObject notInstalled = share("yzShare", "{\"platform\":\"11\",\"content\":\"hi\"}");
        assertEquals(4, notInstalled.getInt("code"));
        assertEquals("Line", notInstalled.getString("platform"));
        // A title alone counts as no content and gives code 3 rather than 4, so the content check
        // also comes before the install check.
        assertEquals(3, share("yzShare", "{\"platform\":\"7\",\"title\":\"only a title\"}").getInt("code"));
        // None of the three failed calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePanelHasATileATargetAndATileClickShares() throws Exception {
        AppActivity activity = start("com.tencent.mm");
        Thread.sleep(1600);
        // With no platform in params, the module shows a dialog panel instead of sharing directly.
        JsbBridge.sendToNative("invoke", "{\"moduleName\":\"yzsharesdk\",\"funcName\":\"yzShare\",\"params\":\"{\\\"content\\\":\\\"hi\\\"}\"}");
        Dialog panel = ShadowDialog.getLatestDialog();
        GridView grid = panel.findViewById(R.id.gridview);
        // The panel holds 13 tiles.
        assertEquals(13, grid.getAdapter().getCount());
        // Tile position 1 is the one mapped to com.tencent.mm. Its share only runs once the main
        // looper is idled, which the next line does.
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        JSONObject answer = new JSONObject(TestApp.lastResult("yzsharesdk", "yzShare"));
        assertEquals(1, answer.getInt("code"));
        assertEquals("朋友圈", answer.getString("platform"));

        Thread.sleep(1600);
        JsbBridge.sendToNative("invoke", "{\"moduleName\":\"yzsharesdk\",\"funcName\":\"yzShare\",\"params\":\"{\\\"content\\\":\\\"hi\\\"}\"}");
        // Dismissing the panel without choosing a tile makes the module answer with the cancel
        // message.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject cancel = new JSONObject(TestApp.lastResult("yzsharesdk", "yzShare"));
        assertEquals("分享失败,取消弹框", cancel.getString("msg"));
    }
}
