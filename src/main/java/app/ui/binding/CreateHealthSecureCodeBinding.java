/*
 * Wraps the layout inflated from activity_create_health_secure_code in a holder with typed
 * references to its code text, continue button and QR image view. Both inflate overloads end in
 * bind, which looks up each child once and fails at once if any is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class CreateHealthSecureCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ImageView qrCode;

  private CreateHealthSecureCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView codeView, @NonNull Button continueButton, @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.codeView = codeView;
    this.continueButton = continueButton;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form inflates with no parent, so the root gets no parent-derived layout
   * params and is left unattached.
   */
  @NonNull
  public static CreateHealthSecureCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateHealthSecureCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. Attaching
    // happens through addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_health_secure_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateHealthSecureCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before the null check, so a break carries the id of the first
    // missing view. For example, if continueButton is absent, qrCode is never looked up and the
    // message names continueButton's resource.
    missingId: {
      id = R.id.codeView;
      TextView codeView = rootView.findViewById(id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      return new CreateHealthSecureCodeBinding((LinearLayout) rootView, codeView, continueButton,
          qrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
