/*
 * Shows an instruction screen for one verification step, chosen by an integer state: 0 face, 1
 * document, 4 second document, 2 address, 3 consent. newInstance stores the state and a mode
 * string in the argument bundle. onCreateView inflates the layout, bindViews reads those
 * arguments, a state from the attached StateCallback overrides them, and updateContent then fills
 * the heading, the picture and up to five instruction lines. The capture button passes the current
 * state back to the callback, so setCallback must run before the view is created for both the
 * override and the button to act.
 */
package app.capture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callbacks.StateCallback;
import app.dallefen.launcher.config.ConfigHolder;
import app.dallefen.launcher.config.VerifyConfig;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class TutorialFragment extends Fragment {
    WebView webView;
    /**
     * Step selector read by updateContent. Values outside 0–4 match no case, so only the border
     * and the instructions heading are set and the other texts stay as the layout defines them.
     */
    private int currentState = 0;
    private TextView headingText, instructionText, secondInstructionText, thirdInstructionText,fourthInstructionText,fifthInstructionText,instructionHeadingText,fifthPointText;
    private LinearLayout imageBorder,fourthSection,fifthSection,instructionsContainer;
    private Button captureButton;
    /**
     * Any mode that contains "video" selects the video texts. Every other value, including this
     * empty default, selects the image texts.
     */
    private String verificationMode = "";
    private Context context;
    /**
     * Optional. While it is null the capture button does nothing and the state taken from the
     * arguments is kept.
     */
    private StateCallback callback;

    public TutorialFragment() {

    }

    /**
     * Looks up every view that updateContent writes to, so it must run before updateContent. It
     * also copies the arguments into fields. A missing key, or a null mode, falls back to state 0
     * and mode "video". A fragment with no arguments keeps the field defaults: state 0 and the
     * empty mode, which selects the image texts.
     */
    private void bindViews(View view) {
        context = getActivity();
        captureButton = view.findViewById(ViewIds.btn_capture);
        headingText = view.findViewById(ViewIds.headingTextView);
        instructionHeadingText = view.findViewById(ViewIds.instructionHeadingTextView);
        instructionText = view.findViewById(ViewIds.instructionTextView);
        secondInstructionText = view.findViewById(ViewIds.secondInstructionTextView);
        thirdInstructionText = view.findViewById(ViewIds.thirdInstructionTextView);
        fourthInstructionText = view.findViewById(ViewIds.fourthInstructionTextView);
        fifthInstructionText = view.findViewById(ViewIds.fiveInstructionTextView);
        fourthSection = view.findViewById(ViewIds.fourthInstructionSection);
        fifthSection = view.findViewById(ViewIds.fifthInstructionSection);
        instructionsContainer = view.findViewById(ViewIds.all_instructions_container);
        // setPadding takes raw pixels, so this is 30 px on the left and right, not dp.
        instructionsContainer.setPadding(30,0,30,0);
        imageBorder = view.findViewById(ViewIds.verification_image_border);
        fifthPointText = view.findViewById(ViewIds.fifthPoint5);
        webView = view.findViewById(ViewIds.webView);

        Bundle args = getArguments();
        if (args != null) {
            currentState = args.getInt("currentState",0);
            verificationMode = args.getString("verification_mode","video");
        }
    }

    /**
     * Use this instead of the empty constructor so that the state and mode live in the arguments,
     * which the fragment framework restores when it recreates the fragment. A null mode is read
     * back as "video".
     */
    public static TutorialFragment newInstance(int state,String verificationMes) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("currentState", state);
        args.putString("verification_mode", verificationMes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires bindViews to have run first. Each case sets the visibility of the fourth and fifth
     * sections itself, because the same views are reused whenever the content is refreshed.
     * Example: state 1 with mode "image" shows both sections, the document picture and the five
     * document image texts.
     */
    public void updateContent() {
        imageBorder.setVisibility(View.VISIBLE);
        instructionHeadingText.setText(getString(StringIds.instructions));
        switch (currentState) {
            case 0:
                // The face step has only three points, so the last two sections are hidden.
                fifthSection.setVisibility(View.GONE);
                fourthSection.setVisibility(View.GONE);
                webView.loadUrl("file:///android_asset/face_verification.svg");
                headingText.setText(getString(StringIds.face_verifications));
                instructionText.setText(getText(verificationMode.contains("video") ? StringIds.face_first_video : StringIds.face_first_image));
                secondInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.face_second_video : StringIds.face_second_image));
                thirdInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.face_third_video : StringIds.face_third_image));
                break;

            case 1:
                fifthSection.setVisibility(View.VISIBLE);
                fourthSection.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/document_verification.svg");
                headingText.setText(getString(StringIds.document_verifications));
                instructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_first_video : StringIds.document_first_image));
                secondInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_second_video : StringIds.document_second_image));
                thirdInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_third_video : StringIds.document_third_image));
                fourthInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_fourth_video : StringIds.document_fourth_image));
                fifthInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_fifth_video : StringIds.document_fifth_image));
                break;

            // Uses the same picture and most of the same texts as state 1 under a different
            // heading. The second and fifth points use the image texts whatever the mode is.
            case 4:
                fifthSection.setVisibility(View.VISIBLE);
                fourthSection.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/document_verification.svg");
                headingText.setText(getString(StringIds.document_two_verifications));
                instructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_first_video : StringIds.document_first_image));
                secondInstructionText.setText(getText(StringIds.document_second_image));
                thirdInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_third_video : StringIds.document_third_image));
                fourthInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.document_fourth_video : StringIds.document_fourth_image));
                fifthInstructionText.setText(getText(StringIds.document_fifth_image));
                break;

            case 2:
                fifthSection.setVisibility(View.VISIBLE);
                fourthSection.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/address_verification.svg");
                headingText.setText(getString(StringIds.address_verifications));
                instructionText.setText(getText(verificationMode.contains("video") ? StringIds.address_first_video : StringIds.address_first_image));
                secondInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.address_second_video : StringIds.address_second_image));
                thirdInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.address_third_video : StringIds.address_third_image));
                fourthInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.address_fourth_video : StringIds.address_fourth_image));
                fifthInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.address_fifth_video : StringIds.address_fifth_image));
                break;

            case 3:
                fifthSection.setVisibility(View.VISIBLE);
                fourthSection.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/consent_verification.svg");
                headingText.setText(getString(StringIds.consent_verify));
                instructionText.setText(getText(verificationMode.contains("video") ? StringIds.consent_first_video : StringIds.consent_first_image));
                secondInstructionText.setText(getText(verificationMode.contains("video") ? StringIds.consent_second_video : StringIds.consent_second_image));
                // The third consent point uses the image text in both modes.
                thirdInstructionText.setText(getText(StringIds.consent_third_image));
                // The fourth point depends on the accepted consent type; otherwise it is hidden
                VerifyConfig config = ConfigHolder.shared;
                // The comparison ignores case, so "Printed" or "HANDWRITTEN" also select a prefix
                // for the fourth point.
                if(config.getFirstJson() !=null) {
                    if (config.getFirstJson().equalsIgnoreCase("handwritten"))
                        fourthInstructionText.setText("Only handwritten " + getText(StringIds.consent_fourth_image));
                    else if (config.getFirstJson().equalsIgnoreCase("printed"))
                        fourthInstructionText.setText("Only printed " + getText(StringIds.consent_fourth_image));
                    else {
                        // The fifth point's marker is relabelled "4" so the numbering has no gap
                        // once the fourth section is hidden.
                        fifthPointText.setText("4 ");
                        fourthSection.setVisibility(View.GONE);
                    }
                } else {
                    fifthPointText.setText("4 ");
                    fourthSection.setVisibility(View.GONE);
                }
                // The fifth consent point is set in every branch, using the image text whatever
                // the mode.
                fifthInstructionText.setText(getText(StringIds.consent_fifth_image));
                break;
        }
    }

    /**
     * The button handler reads this field at click time, so a later call still affects clicks. The
     * state override in onCreateView only happens if this was called before the view was created.
     */
    public void setCallback(StateCallback stateCallback) {
        callback = stateCallback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // bindViews later overwrites this with getActivity().
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_tutorial, container, false);
        bindViews(view);
        // Reports the state as it stood when the content was drawn, with an empty message.
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback !=null) {
                    callback.onStateChanged(currentState, "");
                }
            }
        });

        // When a callback is present, its state takes priority over the argument state, so the
        // arguments act only as a fallback.
        if (callback != null) {
            currentState = callback.getState();
        }
        updateContent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
