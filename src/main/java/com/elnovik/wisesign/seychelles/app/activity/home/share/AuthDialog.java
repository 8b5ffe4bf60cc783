/*
 * The Twitter sign-in dialog TwitterManager shows when no account is linked: a user name and a
 * password field, a sign-in button and a spinner shown while the sign-in runs. The typed values go
 * to the listener; an error is shown under the fields and the dialog stays open for another try.
 * Backing out of the dialog reports onCancel.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;

public class AuthDialog extends Dialog {

    public interface Listener {
        void onSignIn(String userName, String password);

        void onCancel();
    }

    private final EditText userNameField;
    private final EditText passwordField;
    private final TextView errorText;
    private final ProgressBar loadingView;
    private final Button signInButton;

    public AuthDialog(Context context, final Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.twitter_sign_in_title);
        title.setTextSize(18);
        content.addView(title);

        userNameField = new EditText(context);
        userNameField.setHint(R.string.twitter_user_name_hint);
        userNameField.setInputType(InputType.TYPE_CLASS_TEXT);
        content.addView(userNameField);

        passwordField = new EditText(context);
        passwordField.setHint(R.string.twitter_password_hint);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordField);

        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        errorText.setVisibility(View.GONE);
        content.addView(errorText);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        content.addView(loadingView);

        signInButton = new Button(context);
        signInButton.setText(R.string.twitter_sign_in);
        signInButton.setOnClickListener(v -> {
            errorText.setVisibility(View.GONE);
            listener.onSignIn(userNameField.getText().toString().trim(), passwordField.getText().toString());
        });
        content.addView(signInButton);

        setContentView(content);
        setOnCancelListener(dialog -> listener.onCancel());
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        signInButton.setEnabled(false);
    }

    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
        signInButton.setEnabled(true);
    }

    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
