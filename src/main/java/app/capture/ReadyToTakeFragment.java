/*
 * Shows the screen a user sees just before a photo or video capture step. It fills a heading, an
 * icon and two instruction lines, chosen by the verification type and media type passed to
 * newInstance. onCreate restores those arguments. onCreateView binds the views, rewrites the
 * supported document name for display, calls one of the show*Instructions methods and wires the
 * two buttons. Both buttons report through one ReadyToTakeListener set with setReadyListener, and
 * the skip button differs only by passing isSkipped as true. The show methods read the fields set
 * in onCreate and write the views and the shared instruction strings, so they depend on bindViews
 * having run first.
 */
package app.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.DrawableResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.resources.ViewIds;

public class ReadyToTakeFragment extends Fragment {

    /**
     * Picks the screen in onCreateView: 0 face, 1 document, 2 address, 3 consent, 4 the second
     * document screen; any other value leaves the layout's own text in place.
     */
    private int verificationType;
    /**
     * Only tested for the substring "image"; any other value, such as "video", gets the video
     * wording everywhere.
     */
    private String mediaType;
    /**
     * Inserted between spaces into the instruction line; the show methods turn an empty value into
     * a single space before using it.
     */
    private String country;
    /**
     * In the two document screens this selects the backside wording; in onCreateView it is also
     * the only case in which the skip button's visibility is changed.
     */
    private boolean isTwoSided;
    private String imageInstruction, videoInstruction;
    /**
     * Only has an effect when isTwoSided is true, where it hides the skip button.
     */
    private boolean forceCapture;
    /**
     * This default holds only when there is no arguments bundle; onCreateView rewrites whatever
     * value is here for display, e.g. "driving_license" becomes "Driving License".
     */
    private String supportedType = "document";
    /**
     * Read at tap time by both click handlers, so it may be set before or after the view is
     * created; while null, taps do nothing.
     */
    ReadyToTakeListener listener;

    public interface ReadyToTakeListener {
        void onReadyClicked(int verificationType, boolean isSkipped);
    }

    TextView firstLine, secondLine, headingView;
    ImageView mainImage;
    Button readyButton, skipButton;

    /**
     * The passport test runs on the display form made in onCreateView, and equalsIgnoreCase
     * matches "Passport". With country "Canada" and type "Utility Bill" the image line reads as
     * the address image text, then " Canada Utility Bill".
     */
    private void showAddressInstructions() {
        this.headingView.setText(getString(StringIds.address_verifications));
        this.mainImage.setImageResource(DrawableResources.document_icon);
        this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
        if (this.country.isEmpty()) this.country = " ";
        if (supportedType.equalsIgnoreCase("passport")) {
            imageInstruction = getText(StringIds.ready_to_take_document_image_of_passport) + " " + country + " " + supportedType;
            videoInstruction = getText(StringIds.ready_to_take_document_video_of_passport) + " " + country + " " + supportedType;
        } else {
            imageInstruction = getText(StringIds.ready_to_take_addressImage) + " " + country + " " + supportedType;
            videoInstruction = getText(StringIds.ready_to_take_addressVideo) + " " + country + " " + supportedType;
        }
        this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
    }

    /**
     * Capitalizes the first letter of each run of ASCII letters and lowercases the rest of the
     * run, copying all other characters unchanged through appendReplacement and appendTail. For
     * example "id card" becomes "Id Card", and "bank2x" becomes "Bank2X" because the digit splits
     * the run.
     */
    private String toTitleCase(String input) {
        StringBuffer titleCase = new StringBuffer();
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(input);
        while (m.find()) {
            m.appendReplacement(titleCase, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(titleCase).toString();
    }

    /**
     * Unlike the document and address screens, the consent wording uses neither country nor
     * supportedType.
     */
    private void showConsentInstructions() {
        this.headingView.setText(getString(StringIds.consent_verify));
        this.mainImage.setImageResource(DrawableResources.document_icon);
        this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
        imageInstruction = (String) getText(StringIds.ready_to_take_consent_image);
        videoInstruction = (String) getText(StringIds.ready_to_take_consent_video);
        this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
    }

    /**
     * Follows the same two-sided and passport choices as showDocumentInstructions; only the
     * heading string differs.
     */
    private void showDocumentTwoInstructions() {
        if (isTwoSided) {
            this.headingView.setText(getString(StringIds.document_two_verifications));
            this.mainImage.setImageResource(DrawableResources.document_icon);
            this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
            if (this.country.isEmpty()) this.country = " ";
            if (supportedType.equalsIgnoreCase("passport")) {
                imageInstruction = getText(StringIds.ready_to_take_document_image_backside_of_passport) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_backside_of_passport) + " " + country + " " + supportedType;
            } else {
                imageInstruction = getText(StringIds.ready_to_take_document_image_backside) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_backside) + " " + country + " " + supportedType;
            }
            this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
        } else {
            this.headingView.setText(getString(StringIds.document_two_verifications));
            this.mainImage.setImageResource(DrawableResources.document_icon);
            this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
            if (this.country.isEmpty()) this.country = " ";
            if (supportedType.equalsIgnoreCase("passport")) {
                imageInstruction = getText(StringIds.ready_to_take_document_image_of_passport) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_of_passport) + " " + country + " " + supportedType;
            } else {
                imageInstruction = getText(StringIds.ready_to_take_document_image) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video) + " " + country + " " + supportedType;
            }
            this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
        }
    }

    /**
     * Both branches set the same heading, icon and first line, and differ only in using backside
     * strings when isTwoSided is true.
     */
    private void showDocumentInstructions() {
        if (isTwoSided) {
            this.headingView.setText(getString(StringIds.document_verifications));
            this.mainImage.setImageResource(DrawableResources.document_icon);
            this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
            if (this.country.isEmpty()) this.country = " ";
            if (supportedType.equalsIgnoreCase("passport")) {
                imageInstruction = getText(StringIds.ready_to_take_document_image_backside_of_passport) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_backside_of_passport) + " " + country + " " + supportedType;
            } else {
                imageInstruction = getText(StringIds.ready_to_take_document_image_backside) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_backside) + " " + country + " " + supportedType;
            }
            this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
        } else {
            this.headingView.setText(getString(StringIds.document_verifications));
            this.mainImage.setImageResource(DrawableResources.document_icon);
            this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
            if (this.country.isEmpty()) this.country = " ";
            if (supportedType.equalsIgnoreCase("passport")) {
                imageInstruction = getText(StringIds.ready_to_take_document_image_of_passport) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video_of_passport) + " " + country + " " + supportedType;
            } else {
                imageInstruction = getText(StringIds.ready_to_take_document_image) + " " + country + " " + supportedType;
                this.videoInstruction = getText(StringIds.ready_to_take_document_video) + " " + country + " " + supportedType;
            }
            this.secondLine.setText(mediaType.contains("image") ? imageInstruction : videoInstruction);
        }
    }

    /**
     * The face screen uses its own icon and fixed second-line strings, with no country or document
     * name.
     */
    private void showFaceInstructions() {
        this.headingView.setText(getString(StringIds.face_verifications));
        this.mainImage.setImageResource(DrawableResources.face_icon);
        this.firstLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_photo : StringIds.ready_to_take_video));
        this.secondLine.setText(getText(mediaType.contains("image") ? StringIds.ready_to_take_face_image : StringIds.ready_to_take_face_video));
    }

    /**
     * Every view field used by the show methods and the button wiring is assigned here, so this
     * must run before any of them.
     */
    private void bindViews(View v) {
        this.firstLine = v.findViewById(ViewIds.first_line);
        this.secondLine = v.findViewById(ViewIds.second_line);
        this.mainImage = v.findViewById(ViewIds.main_image);
        this.headingView = v.findViewById(ViewIds.headingTextView);
        this.readyButton = v.findViewById(ViewIds.ready_btn);
        this.skipButton = v.findViewById(ViewIds.skip_btn);
    }

    public ReadyToTakeFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments Bundle so that a fragment rebuilt through the empty
     * constructor reads them again in onCreate; the keys "mood" and "key" carry the media type and
     * the two-sided flag.
     */
    public static ReadyToTakeFragment newInstance(int verificationType, String mediaType, String country, boolean isTwoSided, String supportedType, boolean forceCapture) {
        ReadyToTakeFragment fragment = new ReadyToTakeFragment();
        Bundle args = new Bundle();
        args.putInt("type", verificationType);
        args.putString("mood", mediaType);
        args.putString("country", country);
        args.putBoolean("key", isTwoSided);
        args.putString("supportedType", supportedType);
        args.putBoolean("forceCapture", forceCapture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default, e.g. verificationType 0, which selects
        // the face screen.
        if (getArguments() != null) {
            verificationType = getArguments().getInt("type");
            mediaType = getArguments().getString("mood");
            country = getArguments().getString("country");
            isTwoSided = getArguments().getBoolean("key");
            supportedType = getArguments().getString("supportedType");
            forceCapture = getArguments().getBoolean("forceCapture");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.fragment_ready_to_take, container, false);
        bindViews(v);
        // The display name is built in three steps: underscores become spaces, then title case,
        // then one special case, so "id_card" becomes "id card", then "Id Card", then "ID Card".
        supportedType = supportedType.replaceAll("_", " ");
        supportedType = toTitleCase(supportedType);
        if (supportedType.equalsIgnoreCase("Id card")) supportedType = "ID Card";

        // When not two-sided, the skip button keeps whatever visibility the layout gives it.
        if (isTwoSided) {
            if (forceCapture) skipButton.setVisibility(View.GONE);
            else skipButton.setVisibility(View.VISIBLE);
        }

        if (verificationType == 0) {
            showFaceInstructions();
        } else if (verificationType == 1) {
            showDocumentInstructions();
        } else if (verificationType == 2) {
            showAddressInstructions();
        } else if (verificationType == 3) {
            showConsentInstructions();
        } else if (verificationType == 4) {
            showDocumentTwoInstructions();
        }

        // The ready button reports the same verificationType that chose the screen, with isSkipped
        // false.
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReadyClicked(verificationType, false);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the ready button, a tap before setReadyListener is ignored.
                if (listener != null) listener.onReadyClicked(verificationType, true);
            }
        });

        return v;
    }

    public void setReadyListener(ReadyToTakeListener listener) {
        this.listener = listener;
    }
}
