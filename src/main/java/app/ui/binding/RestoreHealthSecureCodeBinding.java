/*
 * Binds activity_restore_health_secure_code, a LinearLayout root with a code entry field and a
 * continue button, to a holder exposing both. Here codeView is an EditText, while
 * CreateHealthSecureCodeBinding binds the same id name as a TextView. Each binding searches only
 * its own root, so the two layouts never mix. bind checks codeView and then continueButton, and
 * throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class RestoreHealthSecureCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText codeView;

  @NonNull
  public final Button continueButton;

  private RestoreHealthSecureCodeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText codeView, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.codeView = codeView;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RestoreHealthSecureCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RestoreHealthSecureCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, not by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_restore_health_secure_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RestoreHealthSecureCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.codeView;
      // findViewById is generic, so if this layout's codeView were a plain TextView, the
      // assignment would throw ClassCastException rather than yield null.
      EditText codeView = rootView.findViewById(id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      // Reached only when both views were found. The root must be a LinearLayout or the cast
      // throws.
      return new RestoreHealthSecureCodeBinding((LinearLayout) rootView, codeView,
          continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
