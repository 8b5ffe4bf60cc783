/*
 * Drives first-time PIN setup as two entries on top of BasePinActivity. After four digits, the
 * first entry is kept in firstPin and the indicators clear for a repeat. A matching repeat sets
 * pinSubmitted and shows the save button, and a mismatch shows an error and starts over.
 * onDoneClick returns the PIN to the caller as the key_pin extra.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.pin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.pin_activity_update)
public class SetUpPinActivity extends BasePinActivity {

    /**
     * Null until the first four-digit entry, and null again after a mismatch, so the next entry
     * counts as the first.
     */
    private String firstPin;

    @AfterViews
    @Override
    public void initViews() {
        super.initViews();
        enteredPinInfoText.setText(R.string.enter_pin_registration);
    }

    @Override
    public void onSuccess(Object data) {
        pinProgressDialog.dismiss();
        pinLayout.setVisibility(View.GONE);

    }

    @Override
    protected void updatePinIndicators() {
        super.updatePinIndicators();

        // Checked after the parent has added the digit. Example: with firstPin null, entering
        // "1234" moves to the re-entry step, and entering "1234" again matches.
        if (enteredPin.length() == 4) {
            if (TextUtils.isEmpty(firstPin)) {
                firstPin = enteredPin;
                resetIndicators();
                enteredPinInfoText.setText(R.string.re_enter_pin);
                savePinButton.setVisibility(View.INVISIBLE);
            } else {
                if (firstPin.equals(enteredPin)) {
                    titleText.setText("");
                    enteredPinInfoText.setText(getString(R.string.success_pin));
                    pinSubmitted = true;
                    savePinButton.setVisibility(View.VISIBLE);
                } else {
                    resetIndicators();
                    titleText.setText(R.string.wrong_pin);
                    enteredPinInfoText.setText(R.string.enter_pin_registration);
                    firstPin = null;
                    savePinButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Also clears pinSubmitted, so Done shows the empty-PIN toast until a matching repeat is
     * entered.
     */
    private void resetIndicators() {
        pinSubmitted = false;

        enteredPin = "";

        firstPinImage.setImageResource(R.drawable.layer_list_circle_default);
        secondPinImage.setImageResource(R.drawable.layer_list_circle_default);
        thirdPinImage.setImageResource(R.drawable.layer_list_circle_default);
        fourthPinImage.setImageResource(R.drawable.layer_list_circle_default);
    }

    @Click
    void onDoneClick() {
        if (pinSubmitted) {
            // Keeps only the first four characters, so "12345" becomes "1234".
            if (enteredPin.length() > 4) {
                enteredPin = enteredPin.substring(0, 4);
            }
            Intent intent = new Intent();
            intent.putExtra("key_pin", enteredPin);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.pin_empty), Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.btnOpenMainActivity)
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }
}
