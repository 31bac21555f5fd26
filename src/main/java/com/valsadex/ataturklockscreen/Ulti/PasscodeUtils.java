/*
 * Gives the feedback for a wrong passcode: a vibration from the system vibrator service and a
 * sideways shake of the four passcode dots. Both methods are static and keep no state, so callers
 * may use either one, both, or call them in any order.
 */
package com.valsadex.ataturklockscreen.Ulti;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * What the lock screen does on a wrong passcode.
 */
public class PasscodeUtils {

    /**
     * A short buzz.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Shakes the four dots sideways for a moment.
     */
    public static void animateDots(Context context, ImageView dot0, ImageView dot1, ImageView dot2, ImageView dot3) {
        Animation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(300);
        // CycleInterpolator(3) swings the 20-pixel shift through three full cycles in 300 ms,
        // ending at offset 0, so the dots stop where they started.
        shake.setInterpolator(new CycleInterpolator(3));
        // One Animation object drives all four dots, so they move in step.
        dot0.startAnimation(shake);
        dot1.startAnimation(shake);
        dot2.startAnimation(shake);
        dot3.startAnimation(shake);
    }
}
