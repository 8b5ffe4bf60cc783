/*
 * Shows the outcome of a verification: the title argument selects the text colour, the wording and
 * an SVG from the app assets, which is loaded into a WebView. onCreate reads the title, message
 * and privacy flag from the arguments. onCreateView binds the views, shows or hides the link text
 * according to the privacy flag, fills them through showResult and wires the button that notifies
 * a ResultCompleteListener.
 */
package app.capture;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.shutipro.sdk.activities.ShuftiVerifyActivity;

import app.resources.ColorResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.resources.ViewIds;

public class ResultFragment extends Fragment {

    ResultCompleteListener listener;

    /**
     * The argument is stored in a ResultCompleteListener field, so the activity type accepted here
     * implements that interface.
     */
    public void setListener(ShuftiVerifyActivity listener) {
        this.listener = listener;
    }

    public interface ResultCompleteListener {
        void onComplete();
    }

    TextView mainText, secondText, linkText;
    private String title, message, privacy;

    Button processedButton;
    WebView statusWebView;

    /**
     * Reads privacy, so it must run after onCreate; LinkMovementMethod lets links inside the link
     * text respond to taps.
     */
    private void bindViews(View v) {
        this.mainText = v.findViewById(ViewIds.main_tv);
        this.secondText = v.findViewById(ViewIds.secound_tv);
        this.linkText = v.findViewById(ViewIds.link_tv);
        this.processedButton = v.findViewById(ViewIds.processed_btn);
        this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        this.statusWebView = v.findViewById(ViewIds.webView);
        // Only the exact text "0", ignoring case, hides the link; any other value shows it.
        if (privacy.equalsIgnoreCase("0"))
            this.linkText.setVisibility(View.GONE);
        else
            this.linkText.setVisibility(View.VISIBLE);
    }

    public ResultFragment() {
        // Required empty public constructor
    }

    /**
     * The privacyCheck value "0" hides the link text on the result screen.
     */
    public static ResultFragment newInstance(String result, String subString, String privacyCheck) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString("title", result);
        args.putString("message", subString);
        args.putString("privacy", privacyCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.message = getArguments().getString("message");
            this.privacy = getArguments().getString("privacy");
        }
    }

    /**
     * Titles are matched without regard to case. "Success" and "Failure" show fixed localized text
     * and ignore the message. The other known titles show the message, and "Request Unauthorized"
     * is reworded as "Unauthorized Request". Any unknown title falls to the last branch, with red
     * text, the title and message as given, and the cross image; e.g. "request timeout" gets the
     * timeout image with its own spelling kept.
     */
    private void showResult() {
        if (title.equalsIgnoreCase("Success")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_success_green));
            mainText.setText(getString(StringIds.Verified));
            secondText.setText(getString(StringIds.Your_dentity_is_verified));
            statusWebView.loadUrl("file:///android_asset/tick.svg");
        } else if (title.equalsIgnoreCase("Failure")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_error_red));
            mainText.setText(getString(StringIds.Verification_Unsuccessful));
            secondText.setText(getString(StringIds.Sorry_Your_Identity_is_not_verified));
            statusWebView.loadUrl("file:///android_asset/cross.svg");
        } else if (title.equalsIgnoreCase("Verification Completed")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_success_green));
            mainText.setText(title);
            secondText.setText(message);
            statusWebView.loadUrl("file:///android_asset/like.svg");
        } else if (title.equalsIgnoreCase("Invalid Request")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_error_red));
            mainText.setText(title);
            secondText.setText(message);
            statusWebView.loadUrl("file:///android_asset/warning.svg");
        } else if (title.equalsIgnoreCase("Request Unauthorized")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_error_red));
            mainText.setText("Unauthorized Request");
            secondText.setText(message);
            statusWebView.loadUrl("file:///android_asset/warning.svg");
        } else if (title.equalsIgnoreCase("Request Timeout")) {
            mainText.setTextColor(getResources().getColor(ColorResources.color_error_red));
            mainText.setText(title);
            secondText.setText(message);
            statusWebView.loadUrl("file:///android_asset/timeout.svg");
        } else {
            mainText.setTextColor(getResources().getColor(ColorResources.color_error_red));
            mainText.setText(title);
            secondText.setText(message);
            statusWebView.loadUrl("file:///android_asset/cross.svg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.fragment_result, container, false);

        this.bindViews(v);
        this.showResult();

        this.processedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing.
                if (listener != null) listener.onComplete();
            }
        });

        return v;
    }
}
