/*
 * Binds activity_health_data to a holder of its create and import buttons under a LinearLayout
 * root. inflate builds the tree and passes it to bind. bind finds createButton and then
 * importButton, and either returns the holder or throws naming the first of the two it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class HealthDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createButton;

  @NonNull
  public final Button importButton;

  private HealthDataBinding(@NonNull LinearLayout rootView, @NonNull Button createButton,
      @NonNull Button importButton) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.importButton = importButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards lets the parent supply
    // layout params while attachment stays under this method's flag. A true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_health_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Because id is updated before each lookup, missing both buttons reports createButton, which
    // is checked first.
    missingId: {
      id = R.id.createButton;
      Button createButton = rootView.findViewById(id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.importButton;
      Button importButton = rootView.findViewById(id);
      if (importButton == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new HealthDataBinding((LinearLayout) rootView, createButton, importButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
