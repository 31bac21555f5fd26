/*
 * Collects a four-digit code twice and returns it to the caller once both entries agree. onCreate
 * reads the "type_lock" preference to show either a numeric keypad (0) or a nine-pad colour
 * padlock (1). Either way each digit is appended to the shared input buffer and checkInput is
 * called, which redraws the four dots and drives the enter-then-confirm sequence. In padlock mode
 * a Handler reposts highlightTask every 500 ms to light random pads, and a touch pauses that
 * animation for two seconds. A match is returned as the "result" extra with RESULT_OK; cancelling
 * on an empty entry finishes without setting a result.
 */
package com.valsadex.ataturklockscreen.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsadex.ataturklockscreen.R;
import com.valsadex.ataturklockscreen.View.TextViewSanFranciscoLight;

import java.util.Random;

import jp.wasabeef.blurry.Blurry;

public class ChangePassCodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout padlockLayout;
    private LinearLayout passcodeLayout;
    private TextViewSanFranciscoLight titleView;

    private ImageView blurBackground;
    private SharedPreferences preferences;

    private ImageView passcodeDot0;
    private ImageView passcodeDot1;
    private ImageView passcodeDot2;
    private ImageView passcodeDot3;

    private ImageView colorImage1;
    private ImageView colorImage2;
    private ImageView colorImage3;
    private ImageView colorImage4;
    private ImageView colorImage5;
    private ImageView colorImage6;
    private ImageView colorImage7;
    private ImageView colorImage8;
    private ImageView colorImage9;
    /**
     * Pads in order imgColor1 to imgColor9, so index 0 is pad 1. highlightTask and resetHighlight
     * walk this array, and it stays null unless padlock mode was initialised.
     */
    private ImageView[] colorViews;
    /**
     * The five highlight drawables that highlightTask picks from at random.
     */
    private int[] highlightResIds;
    /**
     * Created only in initPadLock, so it stays null in keypad mode; it queues highlightTask, and
     * resetHighlight and onDestroy empty it.
     */
    private Handler handler;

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

    private TextViewSanFranciscoLight cancelButton;

    /**
     * Digits typed so far. onClick refuses a fifth digit, and checkInput replaces the buffer or
     * finishes as soon as it reaches four.
     */
    private StringBuilder input;
    /**
     * Holds the first complete entry. It is given the old input builder itself, which stays intact
     * because input is then pointed at a new builder rather than cleared.
     */
    private StringBuilder firstInput;
    /**
     * False while the first entry is typed and true once it is complete. It is never set back to
     * false, so a mismatch only repeats the second entry.
     */
    private boolean confirming = false;

    /**
     * This will highlight 3 random pads every 500 ms
     */
    Runnable highlightTask = new Runnable() {
        @Override
        public void run() {
            // The three positions are drawn independently and may coincide, so one to three pads
            // end up lit on each pass.
            Random rand = new Random();

            int pos1 = rand.nextInt(colorViews.length);
            int pos2 = rand.nextInt(colorViews.length);
            int pos3 = rand.nextInt(colorViews.length);


            // Choose 3 random colors to highlight
            int color1 = rand.nextInt(highlightResIds.length);
            int color2 = rand.nextInt(highlightResIds.length);
            int color3 = rand.nextInt(highlightResIds.length);

            colorViews[pos1].setImageResource(highlightResIds[color1]);
            colorViews[pos2].setImageResource(highlightResIds[color2]);
            colorViews[pos3].setImageResource(highlightResIds[color3]);

            // Counts down from length-1 to 0: the test uses the old value, so with nine pads i
            // runs 8 through 0, and every pad not just chosen is reset to pad_inactive.
            for (int i = colorViews.length; i-- != 0; ) {
                if (i != pos1 && i != pos2 && i != pos3) {
                    colorViews[i].setImageResource(R.drawable.pad_inactive);
                }
            }


            // Reposts itself, so the cycle continues until resetHighlight or onDestroy removes all
            // callbacks on handler.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Fills the first length dots solid and leaves the rest hollow; for example, length 2 gives
     * solid, solid, hollow, hollow. Values outside 0..4 leave the dots unchanged.
     */
    private void updatePasscodeDots(int length) {

        switch (length) {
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
     * Binds the nine pads to onTouch, builds the two arrays highlightTask reads, and only then
     * posts the first run, so highlightTask never sees null arrays.
     */
    private void initPadLock() {
        colorImage1 = (ImageView) this.findViewById(R.id.imgColor1);
        colorImage2 = (ImageView) this.findViewById(R.id.imgColor2);
        colorImage3 = (ImageView) this.findViewById(R.id.imgColor3);
        colorImage4 = (ImageView) this.findViewById(R.id.imgColor4);
        colorImage5 = (ImageView) this.findViewById(R.id.imgColor5);
        colorImage6 = (ImageView) this.findViewById(R.id.imgColor6);
        colorImage7 = (ImageView) this.findViewById(R.id.imgColor7);
        colorImage8 = (ImageView) this.findViewById(R.id.imgColor8);
        colorImage9 = (ImageView) this.findViewById(R.id.imgColor9);

        colorImage1.setOnTouchListener(this);
        colorImage2.setOnTouchListener(this);
        colorImage3.setOnTouchListener(this);
        colorImage4.setOnTouchListener(this);
        colorImage5.setOnTouchListener(this);
        colorImage6.setOnTouchListener(this);
        colorImage7.setOnTouchListener(this);
        colorImage8.setOnTouchListener(this);
        colorImage9.setOnTouchListener(this);

        highlightResIds = new int[]{R.drawable.blue_highlight,
                R.drawable.green_highlight,
                R.drawable.purple_highlight,
                R.drawable.red_highlight,
                R.drawable.yellow_highlight};

        colorViews = new ImageView[]{colorImage1, colorImage2, colorImage3,
                colorImage4, colorImage5, colorImage6, colorImage7, colorImage8, colorImage9};
        handler = new Handler();
        handler.post(highlightTask);
    }

    /**
     * Routes all ten keypad buttons to onClick, which maps each button id to its digit.
     */
    private void initDigitButtons() {
        digitButton0 = (ImageView) this.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);
        digitButton1 = (ImageView) this.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);
        digitButton2 = (ImageView) this.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);
        digitButton3 = (ImageView) this.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);
        digitButton4 = (ImageView) this.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);
        digitButton5 = (ImageView) this.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);
        digitButton6 = (ImageView) this.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);
        digitButton7 = (ImageView) this.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);
        digitButton8 = (ImageView) this.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);
        digitButton9 = (ImageView) this.findViewById(R.id.btn9);
        digitButton9.setOnClickListener(this);
    }

    /**
     * Update the dots; after four digits ask for the code again, and return it once both entries match.
     */
    private void checkInput() {

        // Worked case: entering 1,2,3,4 stores that builder in firstInput, switches the title,
        // then recurses with an empty buffer so the dots clear. Entering 1,2,3,4 again matches and
        // finishes, while 1,2,3,5 only clears the buffer and waits for another second entry.
        switch (input.length()) {
            case 0:
                updatePasscodeDots(0);
                break;
            case 1:
                updatePasscodeDots(1);
                break;
            case 2:
                updatePasscodeDots(2);
                break;
            case 3:
                updatePasscodeDots(3);

                break;
            case 4:
                updatePasscodeDots(4);
                // showRepeatPrompt must run before input is replaced, because it only acts while
                // input still holds four digits.
                if (confirming == false) {
                    firstInput = input;
                    showRepeatPrompt();

                    input = new StringBuilder();

                    // The recursive call sees length 0 and clears all four dots.
                    checkInput();
                    break;
                } else {
                    // Compared as strings because StringBuilder does not override equals.
                    if (input.toString().equals(firstInput.toString())) {
                        Intent data = new Intent();
                        data.putExtra("result", input.toString());
                        // The caller receives the confirmed code under the "result" extra.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        input = new StringBuilder();
                        checkInput();
                    }

                }
                break;
        }
    }

    /**
     * Clear the highlighted colors and after 2 seconds start highlighting again.
     */
    private void resetHighlight() {
        // Passing null removes every pending callback and message on handler, which cancels the
        // queued highlightTask before a fresh one is queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(highlightTask, 2000);
        // Runs after the reschedule, and onTouch then relights the touched pad, so only that pad
        // shows a colour until the animation resumes.
        for (int i = colorViews.length; i-- != 0; ) {
            colorViews[i].setImageResource(R.drawable.pad_inactive);
        }
    }

    /**
     * Show the user he has to reenter his code.
     */
    public void showRepeatPrompt() {
        // Guards against repeated calls: the title changes and confirming flips only once, on the
        // first complete entry.
        if (input.length() == 4 && confirming == false) {
            titleView.setText(getString(R.string.repeat_enter_passcode));
            confirming = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit button appends its digit only while fewer than four are held; a tap at four
        // is ignored.
        switch (v.getId()) {
            case R.id.btn0:
                if (input.length() < 4) {
                    input.append(0);
                    checkInput();
                }
                break;
            case R.id.btn1:
                if (input.length() < 4) {
                    input.append(1);
                    checkInput();

                }
                break;
            case R.id.btn2:
                if (input.length() < 4) {
                    input.append(2);
                    checkInput();

                }
                break;
            case R.id.btn3:
                if (input.length() < 4) {
                    input.append(3);
                    checkInput();

                }
                break;
            case R.id.btn4:
                if (input.length() < 4) {
                    input.append(4);
                    checkInput();

                }
                break;
            case R.id.btn5:
                if (input.length() < 4) {
                    input.append(5);
                    checkInput();

                }
                break;
            case R.id.btn6:
                if (input.length() < 4) {
                    input.append(6);
                    checkInput();

                }
                break;
            case R.id.btn7:
                if (input.length() < 4) {
                    input.append(7);
                    checkInput();

                }
                break;
            case R.id.btn8:
                if (input.length() < 4) {
                    input.append(8);
                    checkInput();

                }
                break;
            case R.id.btn9:
                if (input.length() < 4) {
                    input.append(9);
                    checkInput();
                }
                break;
            case R.id.btnCancel:
                //Remove the latest character
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    checkInput();
                } else {
                    // Backspace on an empty entry closes the screen without setResult, so the
                    // caller sees a cancelled result.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lock_passcode);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        blurBackground = (ImageView) findViewById(R.id.imgbgBlur);


        //Blur the background
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.a1);

        // The bundled a1 image is blurred off the main thread, with radius 5 after downsampling by
        // 8, and is drawn into the background view when done.
        Blurry.with(this)
                .radius(5)
                .async()
                .sampling(8)
                .from(image)
                .into(blurBackground);


        padlockLayout = (RelativeLayout) findViewById(R.id.layout_padlock);
        passcodeLayout = (LinearLayout) findViewById(R.id.layout_passcodelock);

        // A missing key reads as 0, the keypad. Only 0 and 1 are handled; any other stored value
        // wires neither input method, leaving only the cancel button active.
        switch (preferences.getInt("type_lock", 0)) {
            case 0:
                padlockLayout.setVisibility(View.GONE);
                passcodeLayout.setVisibility(View.VISIBLE);
                initDigitButtons();
                break;
            case 1:
                padlockLayout.setVisibility(View.VISIBLE);
                passcodeLayout.setVisibility(View.GONE);
                initPadLock();
                break;
        }

        // These views are looked up in both modes, because checkInput and showRepeatPrompt use
        // them whichever input method is shown.
        passcodeDot0 = (ImageView) this.findViewById(R.id.lock_passcode_dot0);
        passcodeDot1 = (ImageView) this.findViewById(R.id.lock_passcode_dot1);
        passcodeDot2 = (ImageView) this.findViewById(R.id.lock_passcode_dot2);
        passcodeDot3 = (ImageView) this.findViewById(R.id.lock_passcode_dot3);
        titleView = (TextViewSanFranciscoLight) this.findViewById(R.id.tvTitle);
        cancelButton = (TextViewSanFranciscoLight) this.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        // Created last but still before any tap arrives, since clicks and touches are delivered
        // only after onCreate returns.
        input = new StringBuilder();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting highlightTask. handler is only created in pad mode.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // Only ACTION_DOWN counts as a press, so a tap adds one digit instead of one per move or
        // release event.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
            switch (id) {
                case R.id.imgColor1:
                    // resetHighlight blanks every pad first, and the touched pad is then lit with
                    // its fixed colour; reversing the order would blank the touched pad too.
                    resetHighlight();
                    colorImage1.setImageResource(R.drawable.blue_highlight);
                    input.append(1);
                    break;
                case R.id.imgColor2:
                    resetHighlight();
                    colorImage2.setImageResource(R.drawable.green_highlight);
                    input.append(2);
                    break;
                case R.id.imgColor3:
                    resetHighlight();
                    colorImage3.setImageResource(R.drawable.purple_highlight);
                    input.append(3);
                    break;
                case R.id.imgColor4:
                    resetHighlight();
                    colorImage4.setImageResource(R.drawable.red_highlight);
                    input.append(4);
                    break;
                case R.id.imgColor5:
                    resetHighlight();
                    colorImage5.setImageResource(R.drawable.blue_highlight);
                    input.append(5);
                    break;
                case R.id.imgColor6:
                    resetHighlight();
                    colorImage6.setImageResource(R.drawable.red_highlight);
                    input.append(6);
                    break;
                case R.id.imgColor7:
                    resetHighlight();
                    colorImage7.setImageResource(R.drawable.blue_highlight);
                    input.append(7);
                    break;
                case R.id.imgColor8:
                    resetHighlight();
                    colorImage8.setImageResource(R.drawable.red_highlight);
                    input.append(8);
                    break;
                case R.id.imgColor9:
                    resetHighlight();
                    colorImage9.setImageResource(R.drawable.yellow_highlight);
                    input.append(9);
                    break;
                // Touches from other views are consumed without adding a digit.
                default:
                    return true;
            }

            // No length check here, because checkInput empties the buffer or finishes at four; the
            // fourth pad press completes an entry.
            checkInput();

        }

        // Returning true consumes every event, so the pads get no click handling of their own.
        return true;
    }
}
