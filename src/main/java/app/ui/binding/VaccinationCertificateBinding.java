/*
 * Binds activity_vaccination_certificate, a RelativeLayout root, to a holder of four TextViews and
 * one ImageView. Both inflate overloads defer to bind. bind resolves birthday, certDate,
 * covidStatus, name and statusImage in that order, then either constructs the holder or throws
 * naming the first missing id. Every field is final and non-null once the holder exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class VaccinationCertificateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final TextView certDate;

  @NonNull
  public final TextView covidStatus;

  @NonNull
  public final TextView name;

  /**
   * Here statusImage is an ImageView, while SignedDocBinding binds the same id name as a TextView;
   * each lookup is scoped to its own root.
   */
  @NonNull
  public final ImageView statusImage;

  private VaccinationCertificateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView birthday, @NonNull TextView certDate, @NonNull TextView covidStatus,
      @NonNull TextView name, @NonNull ImageView statusImage) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.certDate = certDate;
    this.covidStatus = covidStatus;
    this.name = name;
    this.statusImage = statusImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaccinationCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VaccinationCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attachment is left to addView, so a true flag
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_vaccination_certificate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaccinationCertificateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id tracks the current lookup, so a break reports only the first gap. For example, if
    // certDate and name are both absent, certDate is named and name is never looked up.
    missingId: {
      id = R.id.birthday;
      TextView birthday = rootView.findViewById(id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.certDate;
      TextView certDate = rootView.findViewById(id);
      if (certDate == null) {
        break missingId;
      }

      id = R.id.covidStatus;
      TextView covidStatus = rootView.findViewById(id);
      if (covidStatus == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = rootView.findViewById(id);
      if (statusImage == null) {
        break missingId;
      }

      // Reached only when all five views were found. The root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new VaccinationCertificateBinding((RelativeLayout) rootView, birthday, certDate,
          covidStatus, name, statusImage);
    }
    // getResourceName turns the numeric id into its package:id/entry form for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
