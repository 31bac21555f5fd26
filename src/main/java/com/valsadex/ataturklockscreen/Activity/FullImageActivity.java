/*
 * Previews one of ten bundled images and lets the user apply it as lock-screen image, home
 * wallpaper or both. onCreate shows the preview at the index given by the "id" extra. The set
 * button opens a bottom dialog whose choices call saveLockImageId, setWallpaper or both with that
 * same index. The lock-screen choice only records the preview resource id in shared preferences.
 * The wallpaper choice decodes the matching full image and hands it to WallpaperManager on a
 * background thread.
 */
package com.valsadex.ataturklockscreen.Activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsadex.ataturklockscreen.R;

import java.io.IOException;
import java.io.InputStream;

public class FullImageActivity extends Activity implements View.OnClickListener {
    private int selectedIndex;
    private FrameLayout frameLayout;
    private LinearLayout setLayout;
    private LinearLayout cancelLayout;

    private SharedPreferences preferences;

    /**
     * Indexed in parallel with wallpaperImages: index 2 previews a3 and sets bg3 as wallpaper.
     * Valid indexes are 0 to 9.
     */
    public Integer[] previewImages = {R.drawable.a1,
            R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6, R.drawable.a7,
            R.drawable.a8, R.drawable.a9, R.drawable.a10
    };
    public Integer[] wallpaperImages = {R.drawable.bg1,
            R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
            R.drawable.bg5, R.drawable.bg6, R.drawable.bg7,
            R.drawable.bg8, R.drawable.bg9, R.drawable.bg10
    };

    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_image);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        frameLayout = (FrameLayout) findViewById(R.id.layout_frame_full_image);
        setLayout = (LinearLayout) findViewById(R.id.preview_set);
        cancelLayout = (LinearLayout) findViewById(R.id.preview_cancel);
        setLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // The intent must carry extras here; a missing "id" reads as 0, the first image.
        Bundle extras = getIntent().getExtras();
        selectedIndex = extras.getInt("id");

        ImageView imageView = (ImageView) findViewById(R.id.preview_back);
        imageView.setImageResource(previewImages[selectedIndex]);
    }

    /**
     * Stores the preview resource, not the wallpaper one, under "background_resource_id" and
     * raises the flag, with commit writing synchronously. A further marker goes to the separate
     * "pref" file.
     */
    private void saveLockImageId() {
        preferencesEditor.putInt("background_resource_id", previewImages[selectedIndex]);
        preferencesEditor.putBoolean("background_resource_boolean", true);
        preferencesEditor.commit();
        putPreference("imageid", "abc");

    }

    private void putPreference(String key, String value) {
        // Writes to a preferences file named "pref", separate from the default preferences used
        // elsewhere here, and apply saves it asynchronously.
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void setWallpaper() {
        // The full bitmap is decoded on the calling thread, so only the WallpaperManager calls run
        // in the background.
        InputStream stream = getResources().openRawResource(wallpaperImages[selectedIndex]);
        final Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // AsyncTask.execute runs on the shared serial executor. The caller's toast appears before
        // the wallpaper is actually set, and failures are only printed.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                DisplayMetrics metrics = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;


                int width = metrics.widthPixels;

                WallpaperManager wpm = WallpaperManager.getInstance(getApplication());
                try {
                    wpm.setBitmap(bitmap);
                    // The suggested size is the current display size in pixels, measured inside
                    // the background task.
                    wpm.suggestDesiredDimensions(width, height);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.preview_set:
                AlertDialog.Builder builder = new AlertDialog.Builder(FullImageActivity.this, R.style.CustomDialog);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.popup_menu_item_preview, null);
                builder.setView(view);
                final Button btnSetLockScreeen = (Button) view.findViewById(R.id.btnSetLockScreeen);
                final Button btnSetHomeScreeen = (Button) view.findViewById(R.id.btnSetHomeScreeen);
                final Button btnSetBothScreeen = (Button) view.findViewById(R.id.btnSetBothScreeen);
                final Button btnCancelSetScreeen = (Button) view.findViewById(R.id.btnCancelSetScreen);
                final AlertDialog dialog = builder.create();

                // Both screens: sets the wallpaper, then records the lock image, using the same
                // selectedIndex for each.
                btnSetBothScreeen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWallpaper();
                        saveLockImageId();
                        dialog.dismiss();
                        Toast.makeText(FullImageActivity.this, "Resim Aktif", Toast.LENGTH_LONG).show();
                    }
                });
                btnSetHomeScreeen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setWallpaper();
                        dialog.dismiss();
                        Toast.makeText(FullImageActivity.this, "Duvar Kağıdı Aktif", Toast.LENGTH_LONG).show();
                    }
                });
                btnCancelSetScreeen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                btnSetLockScreeen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLockImageId();

                        dialog.dismiss();
                        Toast.makeText(FullImageActivity.this, "Kilit Ekran Resmi Aktif", Toast.LENGTH_LONG).show();

                    }
                });
                // The dialog window is set up before show: no title bar, anchored to the bottom
                // centre, and raised 100 pixels from the bottom edge by y.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams wmlp =
                        dialog.getWindow().getAttributes();
                wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                wmlp.y = 100;
                dialog.show();
                break;
            case R.id.preview_cancel:
                // Closing here returns without storing anything.
                finish();
                break;
        }
    }
}
