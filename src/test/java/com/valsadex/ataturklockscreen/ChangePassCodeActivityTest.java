/*
 * Drives ChangePassCodeActivity under Robolectric through its two input modes: number keys when
 * "type_lock" is 0 and flashing pads when it is 1. Each code must be entered twice. The static
 * helpers tap keys, touch pads and read back the drawables and the finish result. DisablePassTest
 * imports them, so their behaviour is shared by both suites.
 */
package com.valsadex.ataturklockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.ataturklockscreen.Activity.ChangePassCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangePassCodeActivityTest {

    /**
     * Indexed by digit, so KEYS[7] is the view id of the 7 key.
     */
    static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    /**
     * Pads exist only for digits 1 to 9; PADS[0] is 0, so touching "0" would find no view.
     */
    static final int[] PADS = {0, R.id.imgColor1, R.id.imgColor2, R.id.imgColor3, R.id.imgColor4,
            R.id.imgColor5, R.id.imgColor6, R.id.imgColor7, R.id.imgColor8, R.id.imgColor9};
    static final int[] DOTS = {R.id.lock_passcode_dot0, R.id.lock_passcode_dot1,
            R.id.lock_passcode_dot2, R.id.lock_passcode_dot3};

    static void tap(Activity activity, String digits) {
        // c - '0' turns a character into an index, e.g. '5' gives 5. Any non-digit character falls
        // outside the arrays.
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The resource each view shows, e.g. R.drawable.pad_inactive. */
    static int shown(Activity activity, int viewId) {
        // Relies on Robolectric's drawable shadow recording the resource id each drawable was made
        // from.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static int solidDots(Activity activity) {
        int solid = 0;
        for (int dot : DOTS) {
            // A dot counts as entered when it shows passcode_dot_soild, spelt as in the resources.
            if (shown(activity, dot) == R.drawable.passcode_dot_soild) {
                solid++;
            }
        }
        return solid;
    }

    /** The screen closes with RESULT_OK and the code in "result". */
    static void assertFinishedWith(Activity activity, String code) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(code, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /** Once the screen is gone, nothing is left on the main thread to flash its pads. */
    static void assertNothingLeftOnceDestroyed(ActivityController<?> controller) {
        // Destroying the activity and then idling runs every task that is due, so any flashing
        // Runnable still posted after destroy leaves a scheduled time above zero and fails the
        // check.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    private ActivityController<ChangePassCodeActivity> controller;

    private ChangePassCodeActivity start(int typeLock) {
        // commit() writes synchronously, so the activity reads the new "type_lock" value when
        // setup() creates it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("type_lock", typeLock).commit();
        controller = Robolectric.buildActivity(ChangePassCodeActivity.class).setup();
        return controller.get();
    }

    @Test
    public void keypadCodeEnteredTwiceIsReturned() {
        ChangePassCodeActivity activity = start(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_passcodelock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_padlock).getVisibility());

        tap(activity, "135");
        assertEquals(3, solidDots(activity));
        // The fourth digit ends the first entry: the title asks for a repeat and all four dots
        // clear.
        tap(activity, "7");
        assertEquals(activity.getString(R.string.repeat_enter_passcode), title(activity));
        assertEquals(0, solidDots(activity));

        tap(activity, "1357");
        assertFinishedWith(activity, "1357");
    }

    @Test
    public void unequalSecondEntryIsAskedAgainForTheFirstCode() {
        ChangePassCodeActivity activity = start(0);
        tap(activity, "1234");
        // A repeat that differs leaves the screen open and clears the dots.
        tap(activity, "4321");
        assertFalse(activity.isFinishing());
        assertEquals(0, solidDots(activity));

        // A single further entry of 1234 is enough to finish, so the first code was kept.
        tap(activity, "1234");
        assertFinishedWith(activity, "1234");
    }

    @Test
    public void padsFlashEnterTheirDigitAndPauseTheFlashing() {
        ChangePassCodeActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_padlock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_passcodelock).getVisibility());
        // Flashing starts on its own, so at least one pad is already lit before any touch.
        assertTrue(litPads(activity) >= 1);

        touch(activity, "3");
        assertEquals(R.drawable.purple_highlight, shown(activity, PADS[3]));
        assertEquals(1, litPads(activity));
        assertEquals(1, solidDots(activity));
        // The flashing pauses for 2 s: at 1.9 s only the touched pad is lit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(R.drawable.purple_highlight, shown(activity, PADS[3]));
        assertEquals(1, litPads(activity));

        // "468" completes the first entry 3468, and the next four touches are the repeat.
        touch(activity, "468");
        touch(activity, "3468");
        assertFinishedWith(activity, "3468");
        assertNothingLeftOnceDestroyed(controller);
    }

    @Test
    public void cancelDeletesTheLastDigitThenClosesTheScreen() {
        ChangePassCodeActivity activity = start(0);
        tap(activity, "12");
        // The first cancel removes the 2 and the second removes the 1. Only a cancel with no
        // digits left closes the screen.
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(1, solidDots(activity));
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, solidDots(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundIsPictureA1Blurred() throws InterruptedException {
        ChangePassCodeActivity activity = start(0);
        ImageView background = activity.findViewById(R.id.imgbgBlur);
        // The blur runs on Blurry's own thread and is posted back to the main thread.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            // Polls at most 100 × 20 ms, about 2 s, idling the main looper each time so the posted
            // result can land.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BitmapDrawable blurred = (BitmapDrawable) background.getDrawable();
        String made = shadowOf(blurred.getBitmap()).getDescription();
        // A 0.125 scale is a 1/8 downscale of the a1 picture; the description is passed as the
        // failure message.
        assertTrue(made, made.contains("drawable/a1") && made.contains("scaled by (0.125,0.125)"));
    }

    static int litPads(Activity activity) {
        int lit = 0;
        for (int i = 1; i <= 9; i++) {
            // Any drawable other than pad_inactive counts as lit, whatever its colour.
            if (shown(activity, PADS[i]) != R.drawable.pad_inactive) {
                lit++;
            }
        }
        return lit;
    }

    static void touch(Activity activity, String pads) {
        for (char c : pads.toCharArray()) {
            // Only ACTION_DOWN is sent, with no ACTION_UP, so a pad must register its digit on
            // touch down.
            activity.findViewById(PADS[c - '0']).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }
}
