/*
 * Stand-in for the authenticator app's AuthenticatorActivity (another app, the OTP generator): a plain
 * screen saying it is the stand-in of that app.
 */
package com.google.android.apps.authenticator;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AuthenticatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("Stand-in of the OTP generator app (authenticator): no one-time passwords are generated here.");
        setContentView(text);
    }
}
