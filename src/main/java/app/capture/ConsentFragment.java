/*
 * Shows a consent screen whose confirm button is gated by a check icon that the user toggles, and
 * reports the choice to a VerificationListener. onCreateView inflates the layout, binds the views,
 * makes links in the text tappable and wires the three click listeners.
 */
package app.capture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.VerificationListener;
import app.resources.DrawableResources;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ConsentFragment extends Fragment {

    Button confirmButton, cancelButton;
    ImageView checkIcon;
    TextView linkText;
    /**
     * Starts false and flips on every tap of the icon, so the first tap enables confirmButton; the
     * button's state at inflation comes from the layout.
     */
    boolean checked = false;
    private VerificationListener listener;
    private void bindViews(View view) {
        confirmButton = view.findViewById(ViewIds.con_btn);
        cancelButton = view.findViewById(ViewIds.cancel_btn);
        checkIcon = view.findViewById(ViewIds.check);
        linkText = view.findViewById(ViewIds.link_tv);
        // LinkMovementMethod makes link spans in this text respond to taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static ConsentFragment newInstance() {
        return new ConsentFragment();
    }

    public void setListener(VerificationListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_consent, container, false);
        bindViews(view);

        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onClick(View v) {
                // Tests the old value before flipping it at the end: coming from checked, the
                // button is greyed and disabled, otherwise it gets the blue background and is
                // enabled.
                if(checked)
                {
                    checkIcon.setImageResource(DrawableResources.radio_icon_uncheck);
                    confirmButton.setBackgroundResource(DrawableResources.account_type_border_grey);
                    confirmButton.setEnabled(false);
                }else {
                    checkIcon.setImageResource(DrawableResources.radio_icon_check);
                    confirmButton.setBackgroundResource(DrawableResources.blue_round_button);
                    confirmButton.setEnabled(true);
                }
                checked = !checked;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener is ignored.
                if (listener != null) listener.onProceed();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports leaving without consent; ignored while no listener is set.
                if (listener != null) listener.onBack();
            }
        });


        return view;
    }


}
