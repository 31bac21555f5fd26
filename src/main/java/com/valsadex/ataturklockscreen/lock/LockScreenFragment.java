/*
 * Shows a four-digit lock screen and checks what is entered against the passcode stored in default
 * shared preferences. The stored "type_lock" picks the input: 0 shows a numeric keypad whose
 * clicks arrive in onClick, and 1 shows a nine-pad colour grid whose touches arrive in onTouch
 * while a self-rescheduling Runnable flashes random pads. Both inputs append to the shared
 * enteredPasscode buffer and then call updatePasscodeState, which redraws the four dots and
 * compares the entry once it holds four digits. On a match, the activity's "request_code" extra
 * decides whether the code goes back as an OK result or PasscodeSetupFragment opens. On a
 * mismatch, the entry is cleared and the dots are redrawn after a delay.
 */
package com.valsadex.ataturklockscreen.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsadex.ataturklockscreen.R;
import com.valsadex.ataturklockscreen.Ulti.PasscodeUtils;
import com.valsadex.ataturklockscreen.View.TextViewSanFranciscoLight;

import java.util.Random;

/**
 * Registers itself as both click and touch listener on its own views, so one instance handles the
 * keypad, the cancel button and the pads.
 */
public class LockScreenFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    /**
     * The nine pads in grid order, imgColor1 at index 0 through imgColor9 at index 8; set only in
     * padlock mode and read by the shuffler and resetColorPad.
     */
    private ImageView[] colorViews;

    private SharedPreferences prefs;

    /**
     * Created in setupPadlock on the main thread and left null in keypad mode, which is why
     * onDestroyView checks it.
     */
    private Handler animHandler;

    /**
     * The five highlight drawables the shuffler picks from at random.
     */
    private int[] highlightDrawables;

    /**
     * Copied from the host activity's intent in onCreateView; it decides what a correct code does.
     */
    private  int requestCode;

    private  boolean isChecking = false;

    private ImageView colorView1, colorView2, colorView3, colorView4, colorView5, colorView6, colorView7, colorView8, colorView9;

    /**
     * How long, in ms, the dots keep their failed-entry look before being redrawn for the current
     * length.
     */
    private static final int RESET_DELAY_MILLIS = 1000;

    private TextViewSanFranciscoLight cancelButton;
    private ImageView blurBackground;
    private ImageView digitButton0;
    private ImageView digitButton1;
    private ImageView digitButton2;
    private ImageView digitButton3;
    private ImageView digitButton4;
    private ImageView digitButton5;
    private ImageView digitButton6;
    private ImageView digitButton7;
    private ImageView digitButton8;
    private ImageView digitButton9;

    private TextViewSanFranciscoLight titleText;

    /**
     * The two alternative input layouts; onCreateView shows exactly one of them when type_lock is
     * 0 or 1.
     */
    private RelativeLayout padlockLayout;
    private LinearLayout passcodeLayout;

    /**
     * The four entry indicators, left to right, redrawn by showPasscodeDots.
     */
    private ImageView passcodeDot0;
    private ImageView passcodeDot1;
    private ImageView passcodeDot2;
    private ImageView passcodeDot3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_passcode, container, false);

        // Holds both keys this class reads, "type_lock" and "passcode".
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        padlockLayout = (RelativeLayout) rootView.findViewById(R.id.layout_padlock);
        passcodeLayout = (LinearLayout) rootView.findViewById(R.id.layout_passcodelock);

        final int type = prefs.getInt("type_lock",0);
        // Read from the host activity's intent rather than from fragment arguments, defaulting to
        // 0 when the extra is absent.
        requestCode = getActivity().getIntent().getIntExtra("request_code",0);


        // Any type other than 0 or 1 leaves both layouts as inflated and binds neither
        // bindDigitButtons nor the pads, so only setupPasscodeLock's bindings apply.
        switch (type) {
            case 0:
                padlockLayout.setVisibility(View.GONE);
                passcodeLayout.setVisibility(View.VISIBLE);
                bindDigitButtons(rootView);
                break;
            case 1:
                padlockLayout.setVisibility(View.VISIBLE);
                passcodeLayout.setVisibility(View.GONE);
                setupPadlock(rootView);
                break;
        }

        // Runs in every mode after the switch; it creates enteredPasscode and binds the dots,
        // title and cancel button that both input modes rely on.
        setupPasscodeLock(rootView);

        return rootView;
    }

    /**
     * Binds the views both modes share and starts an empty entry. It also binds the keypad
     * buttons, which in keypad mode repeats bindDigitButtons; setting the same listener again
     * simply replaces the earlier one.
     */
    private void setupPasscodeLock(View rootView) {

        blurBackground = (ImageView) rootView.findViewById(R.id.imgbgBlur);
        // Decodes the lock background resource on the main thread each time the view is created.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_background);
        blurBackground.setImageBitmap(bitmap);

        digitButton0 = (ImageView) rootView.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);
        digitButton1 = (ImageView) rootView.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);
        digitButton2 = (ImageView) rootView.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);
        digitButton3 = (ImageView) rootView.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);
        digitButton4 = (ImageView) rootView.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);
        digitButton5 = (ImageView) rootView.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);
        digitButton6 = (ImageView) rootView.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);
        digitButton7 = (ImageView) rootView.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);
        digitButton8 = (ImageView) rootView.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);
        digitButton9 = (ImageView) rootView.findViewById(R.id.btn9);
        digitButton9.setOnClickListener(this);

        titleText = (TextViewSanFranciscoLight) rootView.findViewById(R.id.tvTitle);

        cancelButton = (TextViewSanFranciscoLight) rootView.findViewById(R.id.btnCancel);


        passcodeDot0 = (ImageView) rootView.findViewById(R.id.lock_passcode_dot0);
        passcodeDot1 = (ImageView) rootView.findViewById(R.id.lock_passcode_dot1);
        passcodeDot2 = (ImageView) rootView.findViewById(R.id.lock_passcode_dot2);
        passcodeDot3 = (ImageView) rootView.findViewById(R.id.lock_passcode_dot3);

        cancelButton.setOnClickListener(this);

        // A fresh buffer on each view creation, so an entry never survives the view being rebuilt.
        enteredPasscode = new StringBuilder();


    }



    /**
     * Binds the nine pads to onTouch, collects them in grid order and starts the shuffler.
     */
    private void setupPadlock(View rootView) {
        colorView1 = (ImageView) rootView.findViewById(R.id.imgColor1);
        colorView2 = (ImageView) rootView.findViewById(R.id.imgColor2);
        colorView3 = (ImageView) rootView.findViewById(R.id.imgColor3);
        colorView4 = (ImageView) rootView.findViewById(R.id.imgColor4);
        colorView5 = (ImageView) rootView.findViewById(R.id.imgColor5);
        colorView6 = (ImageView) rootView.findViewById(R.id.imgColor6);
        colorView7 = (ImageView) rootView.findViewById(R.id.imgColor7);
        colorView8 = (ImageView) rootView.findViewById(R.id.imgColor8);
        colorView9 = (ImageView) rootView.findViewById(R.id.imgColor9);

        colorView1.setOnTouchListener(this);
        colorView2.setOnTouchListener(this);
        colorView3.setOnTouchListener(this);
        colorView4.setOnTouchListener(this);
        colorView5.setOnTouchListener(this);
        colorView6.setOnTouchListener(this);
        colorView7.setOnTouchListener(this);
        colorView8.setOnTouchListener(this);
        colorView9.setOnTouchListener(this);

        highlightDrawables = new int[]{
                R.drawable.blue_highlight,R.drawable.green_highlight,
                R.drawable.purple_highlight,R.drawable.red_highlight,R.drawable.yellow_highlight};

        colorViews = new ImageView[]{
                colorView1,colorView2,colorView3,
                colorView4,colorView5,colorView6,
                colorView7,colorView8,colorView9
        };
        animHandler = new Handler();
        // post queues the first run rather than calling it now, so it runs after onCreateView
        // returns, by which point enteredPasscode and the arrays exist.
        animHandler.post(colorShuffler);
    }

    // Lights up to three random pads in random colours, dims the rest, and repeats every 500 ms.
    private Runnable colorShuffler = new Runnable() {
        public void run() {
            Random generator = new Random();

            // The three indices are drawn independently and can repeat; for example, i1 = i3 = 4
            // lights only two pads, and pad 4 ends with color3 because its later write wins.
            int i1 = generator.nextInt(colorViews.length);
            int i2 = generator.nextInt(colorViews.length);
            int i3 = generator.nextInt(colorViews.length);

            int color1 = generator.nextInt(highlightDrawables.length);
            int color2 = generator.nextInt(highlightDrawables.length);
            int color3 = generator.nextInt(highlightDrawables.length);

            colorViews[i1].setImageResource(highlightDrawables[color1]);
            colorViews[i2].setImageResource(highlightDrawables[color2]);
            colorViews[i3].setImageResource(highlightDrawables[color3]);

            // count-- > 0 tests before decrementing, so the body sees 8 down to 0 for nine pads,
            // and every pad not picked this round is dimmed.
            for (int count = colorViews.length; count -- > 0; ) {
                if (count != i1 && count != i2 && count != i3) {
                    colorViews[count].setImageResource(R.drawable.pad_inactive);
                }
            }

            // The shuffler reschedules itself on every run. resetColorPad and onDestroyView remove
            // the pending run.
            animHandler.postDelayed(this,500);
        }
    };

    /**
     * The digits entered so far, at most four. onClick and onTouch append to it, and
     * updatePasscodeState reads it and may replace it.
     */
    private StringBuilder enteredPasscode;

    @Override
    public void onClick(View view) {
        // Each digit button appends its digit only while fewer than four are held, so taps after a
        // full entry are ignored.
        switch (view.getId()) {
            case R.id.btn0:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(0);
                    updatePasscodeState();
                }
                break;
            case R.id.btn1:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(1);
                    updatePasscodeState();
                }
                break;
            case R.id.btn2:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(2);
                    updatePasscodeState();
                }
                break;
            case R.id.btn3:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(3);
                    updatePasscodeState();
                }
                break;
            case R.id.btn4:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(4);
                    updatePasscodeState();
                }
                break;
            case R.id.btn5:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(5);
                    updatePasscodeState();
                }
                break;
            case R.id.btn6:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(6);
                    updatePasscodeState();
                }
                break;
            case R.id.btn7:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(7);
                    updatePasscodeState();
                }
                break;
            case R.id.btn8:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(8);
                    updatePasscodeState();
                }
                break;
            case R.id.btn9:
                if (enteredPasscode.length() < 4) {
                    enteredPasscode.append(9);
                    updatePasscodeState();
                }
                break;
            // Cancel works as a backspace, and on an empty entry it closes the host activity
            // instead. After a wrong code the buffer is already empty during the reset delay, so
            // tapping cancel then closes the activity.
            case R.id.btnCancel:
                if (enteredPasscode.length() > 0) {
                    enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
                    updatePasscodeState();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Fills the first numOfDots dots solid and leaves the rest hollow; for example, 2 gives solid,
     * solid, hollow, hollow. Values outside 0 to 4 change nothing.
     */
    private void showPasscodeDots(int numOfDots) {
        switch (numOfDots) {
            case 0:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 1:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 2:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 3:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 4:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_soild);
                break;
        }
    }


    /**
     * Redraws the dots for the current length; only at four digits does it also check the entry,
     * while lengths 0 to 3 just update the dots.
     */
    private void updatePasscodeState() {
        switch (enteredPasscode.length()) {
            case 0:
                showPasscodeDots(0);
                break;
            case 1:
                showPasscodeDots(1);
                break;
            case 2:
                showPasscodeDots(2);
                break;
            case 3:
                showPasscodeDots(3);
                break;
            case 4:
                showPasscodeDots(4);

                // The stored "passcode" and the entry are compared as text, so leading zeros
                // count: a stored 0420 matches only the taps 0, 4, 2, 0.
                if (prefs.getString("passcode", "").equals(enteredPasscode.toString())) {
                    // Only 1213 and 1243 act on a match. For any other code the entry stays full
                    // at 4 digits, so keypad digits and pads are ignored and only cancel changes it.
                    if(requestCode == 1213){
                        // Hands the entered code back to the caller under the "result" extra with
                        // RESULT_OK, then closes the activity.
                        Intent result = new Intent();
                        result.putExtra("result", enteredPasscode.toString());
                        getActivity().setResult(Activity.RESULT_OK, result);
                        getActivity().finish();
                    } else if (requestCode == 1243){
                        // Swaps this fragment for PasscodeSetupFragment in the R.id.fragment
                        // container.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .replace(R.id.fragment, new PasscodeSetupFragment()).commit();
                    }

                } else {
                    PasscodeUtils.vibrate(getActivity());
                    // The buffer is replaced at once, so new digits start a fresh entry even while
                    // the failure animation plays.
                    enteredPasscode = new StringBuilder();

                    // The title is set to the retry text here, and nothing in this class sets it
                    // back.
                    titleText.setText(R.string.try_again);
                    PasscodeUtils.animateDots(getActivity(), passcodeDot0, passcodeDot1, passcodeDot2, passcodeDot3);

                    // After RESET_DELAY_MILLIS this redraws the dots for whatever the buffer then
                    // holds: 0 dots normally, or more if digits were tapped during the delay. An
                    // empty buffer lands in case 0, so this does not repeat.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            updatePasscodeState();
                        }
                    }, RESET_DELAY_MILLIS);
                }
                break;
        }
    }

    /**
     * Cancels every pending message on animHandler, including the shuffler's next run, and
     * schedules the shuffler to resume after 2000 ms, so each pad touch restarts that wait. It
     * dims every pad, and the caller then lights the touched one.
     */
    private void resetColorPad(){
        animHandler.removeCallbacksAndMessages(null);
        animHandler.postDelayed(colorShuffler, 2000);
        for (int count = colorViews.length; count -- > 0; ) {
            colorViews[count].setImageResource(R.drawable.pad_inactive);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN adds a digit, so one touch adds one digit however long it lasts, and
        // only while the entry holds fewer than four. Returning true consumes the whole gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN && enteredPasscode.length() < 4){
            // Pads map to digits 1 to 9 in grid order, so no pad enters 0. Each pad lights a fixed
            // colour after resetColorPad runs, because calling the reset afterwards would dim it
            // again.
            switch (view.getId()){
                case R.id.imgColor1:
                    resetColorPad();
                    colorView1.setImageResource(R.drawable.blue_highlight);

                    enteredPasscode.append(1);
                    updatePasscodeState();
                    break;
                case R.id.imgColor2:
                    resetColorPad();
                    colorView2.setImageResource(R.drawable.green_highlight);
                    enteredPasscode.append(2);
                    updatePasscodeState();
                    break;
                case R.id.imgColor3:
                    resetColorPad();
                    colorView3.setImageResource(R.drawable.purple_highlight);
                    enteredPasscode.append(3);
                    updatePasscodeState();
                    break;
                case R.id.imgColor4:
                    resetColorPad();
                    colorView4.setImageResource(R.drawable.red_highlight);
                    enteredPasscode.append(4);
                    updatePasscodeState();
                    break;
                case R.id.imgColor5:
                    resetColorPad();
                    colorView5.setImageResource(R.drawable.blue_highlight);
                    enteredPasscode.append(5);
                    updatePasscodeState();
                    break;
                case R.id.imgColor6:
                    resetColorPad();
                    colorView6.setImageResource(R.drawable.red_highlight);
                    enteredPasscode.append(6);
                    updatePasscodeState();
                    break;
                case R.id.imgColor7:
                    resetColorPad();
                    colorView7.setImageResource(R.drawable.blue_highlight);
                    enteredPasscode.append(7);
                    updatePasscodeState();
                    break;
                case R.id.imgColor8:
                    resetColorPad();
                    colorView8.setImageResource(R.drawable.red_highlight);
                    enteredPasscode.append(8);
                    updatePasscodeState();
                    break;
                case R.id.imgColor9:
                    resetColorPad();
                    colorView9.setImageResource(R.drawable.yellow_highlight);
                    enteredPasscode.append(9);
                    updatePasscodeState();
                    break;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // animHandler is only created for the padlock; onCreateView starts the shuffler again.
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Keypad-mode binding of the ten digit buttons; setupPasscodeLock repeats the same lookups and
     * listeners right after it.
     */
    private void bindDigitButtons(View rootView) {
        digitButton0 = (ImageView) rootView.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);
        digitButton1 = (ImageView) rootView.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);
        digitButton2 = (ImageView) rootView.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);
        digitButton3 = (ImageView) rootView.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);
        digitButton4 = (ImageView) rootView.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);
        digitButton5 = (ImageView) rootView.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);
        digitButton6 = (ImageView) rootView.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);
        digitButton7 = (ImageView) rootView.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);
        digitButton8 = (ImageView) rootView.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);
        digitButton9 = (ImageView) rootView.findViewById(R.id.btn9);
        digitButton9.setOnClickListener(this);
    }


}
