/*
 * Tests how DisablePass picks its fragment from the "request_code" extra: 1213 asks for the stored
 * code and returns it, 1243 asks for it and then opens passcode setup, 1276 goes straight to
 * setup, and any other value shows nothing. The code is stored as the "passcode" default
 * preference. The key and pad helpers come from ChangePassCodeActivityTest.
 */
package com.valsadex.ataturklockscreen;

import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.assertFinishedWith;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.assertNothingLeftOnceDestroyed;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.shown;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.solidDots;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.tap;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.title;
import static com.valsadex.ataturklockscreen.ChangePassCodeActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.valsadex.ataturklockscreen.Activity.ChangePassCodeActivity;
import com.valsadex.ataturklockscreen.Activity.DisablePass;
import com.valsadex.ataturklockscreen.lock.LockScreenFragment;
import com.valsadex.ataturklockscreen.lock.PasscodeSetupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisablePassTest {

    /**
     * The application's default preferences, the same store that LockScreenFragment and
     * PasscodeSetupFragment read and write.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ActivityController<DisablePass> controller;

    private DisablePass start(int requestCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisablePass.class)
                .putExtra("request_code", requestCode);
        controller = Robolectric.buildActivity(DisablePass.class, intent).setup();
        return controller.get();
    }

    private static Fragment shownFragment(DisablePass activity) {
        // Idling first lets any pending fragment transaction run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void verifyWithTheRightCodeFinishesWithIt() {
        preferences.edit().putString("passcode", "2468").commit();
        DisablePass activity = start(1213);
        assertTrue(shownFragment(activity) instanceof LockScreenFragment);

        // The keys on the lock screen fragment are found through the activity, with the same ids
        // as in ChangePassCodeActivity.
        tap(activity, "2468");
        assertFinishedWith(activity, "2468");
    }

    @Test
    public void changeWithTheRightCodeOpensPasscodeSetup() {
        preferences.edit().putString("passcode", "2468").commit();
        DisablePass activity = start(1243);
        assertTrue(shownFragment(activity) instanceof LockScreenFragment);

        tap(activity, "2468");
        // A right code on 1243 swaps in the setup fragment, which at once launches
        // ChangePassCodeActivity while the host stays open.
        assertTrue(shownFragment(activity) instanceof PasscodeSetupFragment);
        assertFalse(activity.isFinishing());
        assertEquals(ChangePassCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPasscodeIsStoredOnceConfirmed() {
        DisablePass activity = start(1276);
        assertTrue(shownFragment(activity) instanceof PasscodeSetupFragment);
        // The setup fragment's launch is taken back out with its intent, so the result can be sent
        // back to match it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The real ChangePassCodeActivity is built from that intent and given the code twice, so
        // its own result is what gets forwarded.
        ChangePassCodeActivity change = Robolectric.buildActivity(ChangePassCodeActivity.class, asked).setup().get();
        tap(change, "1357");
        tap(change, "1357");
        // receiveResult delivers the result as the system would, reaching
        // PasscodeSetupFragment.onActivityResult.
        shadowOf(activity).receiveResult(asked, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        assertEquals("1357", preferences.getString("passcode", null));
        assertFinishedWith(activity, "1357");
    }

    @Test
    public void cancelledSetupKeepsTheOldPasscode() {
        preferences.edit().putString("passcode", "2468").commit();
        DisablePass activity = start(1276);
        shownFragment(activity);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Null data is enough here, because the fragment reads the data only on RESULT_OK.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("2468", preferences.getString("passcode", null));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongCodeShakesAndStartsAfresh() {
        preferences.edit().putString("passcode", "2468").commit();
        DisablePass activity = start(1213);
        shownFragment(activity);

        // A wrong fourth digit vibrates, sets the title to try_again and shakes the dots.
        tap(activity, "1111");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(activity.getString(R.string.try_again), title(activity));
        assertNotNull(activity.findViewById(R.id.lock_passcode_dot0).getAnimation());
        // The four dots stay filled during the shake and are cleared only after about a second on
        // the main looper.
        assertEquals(4, solidDots(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, solidDots(activity));
        assertFalse(activity.isFinishing());

        // After the reset, the right code finishes the screen.
        tap(activity, "2468");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenPadsEnterTheirDigitAndCancelCloses() {
        // "type_lock" 1 makes the lock screen show pads as well.
        preferences.edit().putString("passcode", "1357").putInt("type_lock", 1).commit();
        DisablePass activity = start(1213);
        shownFragment(activity);

        touch(activity, "9");
        // The lock screen lights a touched pad yellow, while setup lights it purple.
        assertEquals(R.drawable.yellow_highlight, shown(activity, ChangePassCodeActivityTest.PADS[9]));
        // With one digit entered, cancel only deletes it.
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, solidDots(activity));
        assertFalse(activity.isFinishing());
        touch(activity, "1357");
        assertFinishedWith(activity, "1357");
        // No pad flashing may stay scheduled once the lock screen's activity is gone.
        assertNothingLeftOnceDestroyed(controller);

        // A fresh activity with no digits closes on its first cancel.
        DisablePass other = start(1213);
        shownFragment(other);
        other.findViewById(R.id.btnCancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void anyOtherRequestCodeLeavesTheScreenBare() {
        // Request code 0 matches none of the three cases, so no fragment is added.
        assertNull(shownFragment(start(0)));
    }
}
