/*
 * Works in two steps. onCreate opens the code-entry screen for a result, and onActivityResult
 * later saves any confirmed code and closes the host activity.
 */
package com.valsadex.ataturklockscreen.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.valsadex.ataturklockscreen.Activity.ChangePassCodeActivity;

/**
 * Asks for a new passcode in ChangePassCodeActivity and stores the confirmed code as the
 * "passcode" preference that LockScreenFragment checks. The host activity then finishes, with
 * RESULT_OK and the code in "result" when one was confirmed; a cancel leaves "passcode" as it was.
 */
public class PasscodeSetupFragment extends Fragment {

    /**
     * Request code for the ChangePassCodeActivity launch; DisablePassTest starts the host with the
     * same number to open this fragment.
     */
    private static final int REQUEST_NEW_PASSCODE = 1276;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment finds ChangePassCodeActivity already open.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(getActivity(), ChangePassCodeActivity.class), REQUEST_NEW_PASSCODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data intent is read only here, so a cancel that returns null data is handled without
        // touching it.
        if (resultCode == Activity.RESULT_OK) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("passcode", data.getStringExtra("result")).apply();
            // Forwards the same intent, so the caller of the host gets the new code in "result".
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        // Runs for every result code, so a cancel also closes the host, which the tests then see
        // finishing with RESULT_CANCELED.
        getActivity().finish();
    }
}
