/*
 * Shows the remembered account, using the email and optional avatar from preferences, and lets the
 * user either continue with it or switch accounts. Continuing needs a network connection and then
 * picks the next screen from the stored lock settings in a fixed priority: password, then PIN,
 * then the login screen. Switching clears the application extras and returns to LoginActivity_.
 * This screen finishes itself in both cases. What it was started with from outside is held in the
 * application for the main screen after sign-in and unlock: a link, another app's secure-login
 * request (ccCode), or a signing request's extras (docAlias...).
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.password.CheckPassActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.view.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

@EActivity(R.layout.activity_authentication)
public class LoginAuthActivity extends BaseAppCompatActivity {

    @Pref
    VirtualTokenPrefs prefs;

    @ViewById
    CircleImageView avatarImage;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView emailText;

    @ViewById
    Button openButton;

    @AfterViews
    void setupViews() {
        setupToolbarWithoutBack(toolbar, R.string.authentication_title);

        emailText.setText(prefs.getEmail().get());
        openButton.setText(getString(R.string.btn_continue_with, prefs.getEmail().get()));
        // The avatar is stored as Base64 text. A null or empty value leaves the layout's image
        // unchanged, and BitmapFactory yields null for bytes that are not an image.
        String photoBase64 = prefs.getPhoto().get();
        if (!TextUtils.isEmpty(photoBase64)) {
            byte[] data = Base64.decode(photoBase64);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            avatarImage.setImageBitmap(bitmap);
        }
        Intent intent = getIntent();
        if (intent.getData() != null) {
            VirtualTokenApplication.getInstance().setRedirectUri(intent.getData());
        } else if (intent.hasExtra("ccCode")) {
            VirtualTokenApplication.getInstance().setIntent(intent);
        } else if (intent.getExtras() != null) {
            VirtualTokenApplication.getInstance().setExtras(intent.getExtras());
        }
    }

    @Click
    void onChangeAccountClick() {
        // Extras held by the application are cleared before the login screen opens.
        VirtualTokenApplication.getInstance().setExtras(null);
        startActivity(new Intent(LoginAuthActivity.this, LoginActivity_.class));
        finish();
    }

    @Click
    void onOpenClick() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            navigateNext();
        } else {
            showNetworkErrorSnackbar();
        }
    }

    public void navigateNext() {
        Intent intent;
        // Password takes priority over every other setting. PIN or the login screen is chosen only
        // when both device lock and biometric lock are off. For example, password off, device lock
        // off, biometric off and PIN on opens EnterPinActivity_.
        if (prefs.isPasswordSet().get()) {
            intent = new Intent(this, CheckPassActivity_.class);
            startActivity(intent);
        } else if (!prefs.isPatternSet().get() && !prefs.isFingerPrint().get()) {
            if (prefs.isPinSet().get()) {
                intent = new Intent(this, EnterPinActivity_.class);
            } else {
                intent = new Intent(this, LoginActivity_.class);
            }
            startActivity(intent);
        }
        // finish runs on every path, including the case where device or biometric lock is on and
        // no screen was started here.
        this.finish();
    }
}
