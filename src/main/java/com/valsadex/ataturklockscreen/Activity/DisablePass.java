/*
 * Hosts one lock-screen fragment, chosen by the integer "request_code" extra, in the R.id.fragment
 * container.
 */
package com.valsadex.ataturklockscreen.Activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valsadex.ataturklockscreen.R;
import com.valsadex.ataturklockscreen.lock.LockScreenFragment;
import com.valsadex.ataturklockscreen.lock.PasscodeSetupFragment;

public class DisablePass extends AppCompatActivity {

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dissable_pass);
        int requestCode = getIntent().getIntExtra("request_code", 0);
        Fragment selectedFragment = null;

        switch (requestCode) {
            // 1213 and 1243 both open LockScreenFragment. 1276 opens PasscodeSetupFragment.
            case 1213:
                selectedFragment = new LockScreenFragment();
                break;
            case 1276:
                selectedFragment = new PasscodeSetupFragment();
                break;
            case 1243:
                selectedFragment = new LockScreenFragment();
                break;
            default:
                break;

        }
        // Any other code, including a missing extra read as 0, leaves the container empty while
        // the activity stays open.
        if (null == selectedFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in the container, so a fragment restored
        // after recreation is swapped for a fresh one.
        transaction.replace(R.id.fragment, selectedFragment);
        transaction.commit();


    }

}
