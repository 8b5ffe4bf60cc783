/*
 * Binds activity_signed_doc, whose root is a ScrollView, to a holder of its four TextViews and one
 * Button. inflate builds the tree and defers to bind. bind looks up the five children in field
 * order and returns the holder only if every one is present. Otherwise it throws a
 * NullPointerException with the resource name of the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class SignedDocBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView documentNameView;

  @NonNull
  public final TextView signatureTimeView;

  @NonNull
  public final TextView signerViewView;

  /**
   * Declared as a TextView. VaccinationCertificateBinding binds the same id name, statusImage, as
   * an ImageView, which works only because each binding searches its own layout.
   */
  @NonNull
  public final TextView statusImage;

  @NonNull
  public final Button viewDocButton;

  private SignedDocBinding(@NonNull ScrollView rootView, @NonNull TextView documentNameView,
      @NonNull TextView signatureTimeView, @NonNull TextView signerViewView,
      @NonNull TextView statusImage, @NonNull Button viewDocButton) {
    this.rootView = rootView;
    this.documentNameView = documentNameView;
    this.signatureTimeView = signatureTimeView;
    this.signerViewView = signerViewView;
    this.statusImage = statusImage;
    this.viewDocButton = viewDocButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignedDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignedDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_signed_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignedDocBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.documentNameView;
      TextView documentNameView = rootView.findViewById(id);
      if (documentNameView == null) {
        break missingId;
      }

      id = R.id.signatureTimeView;
      TextView signatureTimeView = rootView.findViewById(id);
      if (signatureTimeView == null) {
        break missingId;
      }

      id = R.id.signerViewView;
      TextView signerViewView = rootView.findViewById(id);
      if (signerViewView == null) {
        break missingId;
      }

      id = R.id.statusImage;
      // If this layout's statusImage were not a TextView, the generic findViewById would throw
      // ClassCastException here instead of breaking out.
      TextView statusImage = rootView.findViewById(id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.viewDocButton;
      Button viewDocButton = rootView.findViewById(id);
      if (viewDocButton == null) {
        break missingId;
      }

      // Four of the five arguments are TextViews, so their order must match the constructor
      // exactly; swapping two still compiles but misbinds the fields.
      return new SignedDocBinding((ScrollView) rootView, documentNameView, signatureTimeView,
          signerViewView, statusImage, viewDocButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
