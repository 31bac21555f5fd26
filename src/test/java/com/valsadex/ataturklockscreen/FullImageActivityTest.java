/*
 * Checks FullImageActivity's "set" dialog for a picture chosen by the "id" extra. Lock screen
 * stores the lock picture's resource in the default preferences, home screen sets the system
 * wallpaper, both does the two, and cancel just closes the dialog. In these tests id n selects
 * picture a(n+1) for the lock screen and bg(n+1) for the wallpaper, e.g. 7 gives a8 and bg8.
 */
package com.valsadex.ataturklockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.valsadex.ataturklockscreen.Activity.FullImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    private FullImageActivity start(int id) {
        Intent intent = new Intent(context, FullImageActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
    }

    /** Opens the dialog with "set" and presses one of its buttons. */
    private AlertDialog choose(FullImageActivity activity, int buttonId) {
        activity.findViewById(R.id.preview_set).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static Bitmap wallpaper() throws Exception {
        // setWallpaper runs on AsyncTask's serial executor: a task queued after it ends after it.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Waits up to 10 s. Because the executor is serial, completing this task means the
        // wallpaper task has finished.
        after.get(10, TimeUnit.SECONDS);
        // Null means no system wallpaper was ever set.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void lockScreenStoresThePicture() throws Exception {
        FullImageActivity activity = start(2);
        ImageView preview = activity.findViewById(R.id.preview_back);
        assertEquals(R.drawable.a3, shadowOf(preview.getDrawable()).getCreatedFromResId());

        AlertDialog dialog = choose(activity, R.id.btnSetLockScreeen);
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.a3, preferences.getInt("background_resource_id", 0));
        assertTrue(preferences.getBoolean("background_resource_boolean", false));
        // The activity also writes "imageid" as "abc" into a separate private file named "pref".
        assertEquals("abc", context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("imageid", null));
        assertEquals("Kilit Ekran Resmi Aktif", ShadowToast.getTextOfLatestToast());
        // Lock screen alone leaves the system wallpaper unset.
        assertNull(wallpaper());
    }

    @Test
    public void homeScreenSetsTheWallpaper() throws Exception {
        FullImageActivity activity = start(5);
        choose(activity, R.id.btnSetHomeScreeen);
        assertEquals("Duvar Kağıdı Aktif", ShadowToast.getTextOfLatestToast());
        // bg6 is a solid #00838F.
        assertEquals(0xFF00838F, wallpaper().getPixel(5, 5));
        // Home screen alone writes no lock picture.
        assertFalse(preferences.contains("background_resource_id"));
    }

    @Test
    public void bothSetsWallpaperAndLockScreen() throws Exception {
        FullImageActivity activity = start(7);
        choose(activity, R.id.btnSetBothScreeen);
        assertEquals("Resim Aktif", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.a8, preferences.getInt("background_resource_id", 0));
        // bg8 is a solid #9E9D24.
        assertEquals(0xFF9E9D24, wallpaper().getPixel(5, 5));
    }

    @Test
    public void cancelsCloseTheDialogThenTheScreen() throws Exception {
        FullImageActivity activity = start(0);
        AlertDialog dialog = choose(activity, R.id.btnCancelSetScreen);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel shows no toast, and the activity stays open.
        assertNull(ShadowToast.getTextOfLatestToast());

        // preview_cancel is the one that finishes the activity.
        activity.findViewById(R.id.preview_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
