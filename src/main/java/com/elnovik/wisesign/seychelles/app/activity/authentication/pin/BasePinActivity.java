/*
 * Provides a four-digit PIN keypad screen that subclasses build on. Each digit handler appends its
 * digit to enteredPin, redraws the four indicator images through updatePinIndicators and briefly
 * recolours that digit's two labels through highlightDigit; the remove handler drops the last
 * digit. initViews must run after the views are bound, because it sets up the toolbar and builds
 * the progress dialog that subclasses can show. updatePinIndicators is the hook a subclass
 * overrides to act once the PIN reaches a given length.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.pin;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.callback.SuccessCallback;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.pin_activity_update)
public class BasePinActivity extends BaseAppCompatActivity implements SuccessCallback {
    /**
     * Views are bound by id after the content view is set; until then they are null, so no handler
     * may run earlier.
     */
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView titleText, enteredPinInfoText;
    @ViewById
    ImageView firstPinImage, secondPinImage, thirdPinImage, fourthPinImage;
    @ViewById
    LinearLayout pinLayout;
    /**
     * Each digit key has two label views that highlightDigit recolours as a pair, and they also
     * act as click targets for their digit; savePinButton, also in this list, is hidden whenever a
     * digit is removed.
     */
    @ViewById
    TextView zeroFirstText, zeroSecondText, fourFirstText, fourSecondText, fiveFirstText,
            fiveSecondText, sixFirstText, sixSecondText, sevenFirstText, sevenSecondText,
            eightFirstText, eightSecondText, nineFirstText, nineSecondText, oneFirstText,
            oneSecondText, twoFirstText, twoSecondText, threeFirstText, threeSecondText, savePinButton;
    /**
     * Digits typed so far, in order. It starts empty and grows by one character per digit click,
     * and nothing in this class stops it growing past four characters.
     */
    protected String enteredPin = "";
    protected boolean pinSubmitted = false;

    /**
     * Created in initViews, so it is null before the views are bound; setCancelable(false) keeps a
     * back press from closing it.
     */
    protected ProgressDialog pinProgressDialog;

    @AfterViews
    public void initViews() {
        setupToolbar(toolbar, R.string.authentication_title);
        pinProgressDialog = new ProgressDialog(this);
        pinProgressDialog.setCancelable(false);
        pinProgressDialog.setMessage(getString(R.string.dialog_message_loading));
    }

    /**
     * The toolbar up arrow closes this screen without setting a result here.
     */
    @OptionsItem(android.R.id.home)
    void onHomePressed() {
        finish();
    }

    @Override
    public void onSuccess(Object data) {

    }

    /**
     * Every digit handler takes the same three steps: append the digit, redraw the indicators
     * (where a subclass may check the PIN), then flash the key's labels. Example: with enteredPin
     * "12", pressing zero gives "120" and fills three indicators.
     */
    @Click({R.id.btnZero, R.id.tvZero1, R.id.tvZero2})
    public void onZeroClick() {
        enteredPin = enteredPin + "0";
        updatePinIndicators();
        highlightDigit(zeroFirstText, zeroSecondText);
    }

    @Click({R.id.btnFour, R.id.tvFour1, R.id.tvFour2})
    public void onFourClick() {
        enteredPin = enteredPin + "4";
        updatePinIndicators();
        highlightDigit(fourFirstText, fourSecondText);
    }

    @Click({R.id.btnFive, R.id.tvFive1, R.id.tvFive2})
    public void onFiveClick() {
        enteredPin = enteredPin + "5";
        updatePinIndicators();
        highlightDigit(fiveFirstText, fiveSecondText);
    }

    @Click({R.id.btnSix, R.id.tvSix1, R.id.tvSix2})
    public void onSixClick() {
        enteredPin = enteredPin + "6";
        updatePinIndicators();
        highlightDigit(sixFirstText, sixSecondText);
    }

    @Click({R.id.btnSeven, R.id.tvSeven1, R.id.tvSeven2})
    public void onSevenClick() {
        enteredPin = enteredPin + "7";
        updatePinIndicators();
        highlightDigit(sevenFirstText, sevenSecondText);
    }

    @Click({R.id.btnEight, R.id.tvEight1, R.id.tvEight2})
    public void onEightClick() {
        enteredPin = enteredPin + "8";
        updatePinIndicators();
        highlightDigit(eightFirstText, eightSecondText);
    }

    @Click({R.id.btnNine, R.id.tvNine1, R.id.tvNine2})
    public void onNineClick() {
        enteredPin = enteredPin + "9";
        updatePinIndicators();
        highlightDigit(nineFirstText, nineSecondText);
    }

    @Click({R.id.btnOne, R.id.tvOne1, R.id.tvOne2})
    public void onOneClick() {
        enteredPin = enteredPin + "1";
        updatePinIndicators();
        highlightDigit(oneFirstText, oneSecondText);
    }

    @Click({R.id.btnTwo, R.id.tvTwo1, R.id.tvTwo2})
    public void onTwoClick() {
        enteredPin = enteredPin + "2";
        updatePinIndicators();
        highlightDigit(twoFirstText, twoSecondText);
    }

    @Click({R.id.btnThree, R.id.tvThree1, R.id.tvThree2})
    public void onThreeClick() {
        enteredPin = enteredPin + "3";
        updatePinIndicators();
        highlightDigit(threeFirstText, threeSecondText);
    }

    /**
     * Removing from an empty PIN changes nothing but still redraws the indicators. A real removal
     * also hides the save button, which stays hidden until other code shows it again.
     */
    @Click(R.id.btnRemove)
    public void onRemoveClick() {
        if (enteredPin.length() > 0) {
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
            savePinButton.setVisibility(View.INVISIBLE);
        }
        updatePinIndicators();
    }

    // Fills one indicator per entered digit; lengths above four leave the indicators unchanged
    protected void updatePinIndicators() {
        // Cases 0 to 3 break out of the switch so the line below resets the fourth indicator. Case
        // 4 fills it and returns. Longer PINs return without touching any indicator. Example:
        // length 2 gives blue, blue, default, default.
        switch (enteredPin.length()) {
            case 0:
                firstPinImage.setImageResource(R.drawable.layer_list_circle_default);
                secondPinImage.setImageResource(R.drawable.layer_list_circle_default);
                thirdPinImage.setImageResource(R.drawable.layer_list_circle_default);
                break;

            case 1:
                firstPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                secondPinImage.setImageResource(R.drawable.layer_list_circle_default);
                thirdPinImage.setImageResource(R.drawable.layer_list_circle_default);
                break;

            case 2:
                firstPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                secondPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                thirdPinImage.setImageResource(R.drawable.layer_list_circle_default);
                break;

            case 3:
                firstPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                secondPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                thirdPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                break;

            case 4:
                firstPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                secondPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                thirdPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                fourthPinImage.setImageResource(R.drawable.layer_list_circle_blue);
                return;

            default:
                return;
        }
        fourthPinImage.setImageResource(R.drawable.layer_list_circle_default);
    }

    /**
     * Sets both labels to the hint colour now and back to black 250 ms later, using a Handler on
     * the calling thread's looper. Repeated taps queue separate resets, and each one restores
     * black.
     */
    protected void highlightDigit(final TextView firstText, final TextView secondText) {
        firstText.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        secondText.setTextColor(ContextCompat.getColor(this, R.color.hint_color));

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstText.setTextColor(ContextCompat.getColor(BasePinActivity.this, R.color.colorBlack));
                secondText.setTextColor(ContextCompat.getColor(BasePinActivity.this, R.color.colorBlack));
            }
        }, 250);
    }
}
