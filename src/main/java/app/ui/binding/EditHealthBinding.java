/*
 * Binds activity_edit_health to a holder of final references to its 25 child views: EditText
 * inputs, TextView values and labels, LinearLayout sections and one Button. inflate builds the
 * view tree and hands it to bind. bind resolves every child by id in a fixed order, then either
 * constructs the holder or throws, naming the first id it could not find. The holder keeps nothing
 * beyond these references and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class EditHealthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText allergiesView;

  /**
   * Looked up under the id tv_blood, not bloodLabel. The other label fields likewise come from ids
   * named differently from them: tv_covid, tv_influenza, tvMalaria, tv_medical, tv_vaccin and
   * tvYellow.
   */
  @NonNull
  public final TextView bloodLabel;

  @NonNull
  public final TextView bloodTypeView;

  @NonNull
  public final TextView covidLabel;

  @NonNull
  public final EditText conditionView;

  @NonNull
  public final TextView demoDocView;

  @NonNull
  public final TextView docsView;

  @NonNull
  public final EditText emergencyView;

  @NonNull
  public final LinearLayout healthDocLayout;

  @NonNull
  public final EditText heightView;

  @NonNull
  public final TextView influenzaLabel;

  @NonNull
  public final EditText insuranceCompanyView;

  @NonNull
  public final LinearLayout medicalTestLayout;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final EditText medicationView;

  @NonNull
  public final LinearLayout photoLayout;

  @NonNull
  public final Button selectDocButton;

  @NonNull
  public final LinearLayout signedDocLayout;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView vaccinLabel;

  /**
   * Resolved from the id vaccinationCertificate.
   */
  @NonNull
  public final TextView vaccinationCertificateView;

  /**
   * Resolved from the id vaccincationsLayout, spelled as it stands among the layout ids.
   */
  @NonNull
  public final LinearLayout vaccinationsLayout;

  @NonNull
  public final EditText weightView;

  @NonNull
  public final TextView yellowFeverLabel;

  @NonNull
  public final TextView malariaLabel;

  /**
   * Parameters are positional and many share the TextView or EditText type. A reordered argument
   * still compiles but binds a field to the wrong view. The call at the end of bind must follow
   * this order, which is not the order of the lookups.
   */
  private EditHealthBinding(@NonNull LinearLayout rootView, @NonNull EditText allergiesView,
      @NonNull TextView bloodLabel, @NonNull TextView bloodTypeView, @NonNull TextView covidLabel,
      @NonNull EditText conditionView, @NonNull TextView demoDocView, @NonNull TextView docsView,
      @NonNull EditText emergencyView, @NonNull LinearLayout healthDocLayout,
      @NonNull EditText heightView, @NonNull TextView influenzaLabel,
      @NonNull EditText insuranceCompanyView, @NonNull LinearLayout medicalTestLayout,
      @NonNull TextView medicalLabel, @NonNull EditText medicationView,
      @NonNull LinearLayout photoLayout, @NonNull Button selectDocButton,
      @NonNull LinearLayout signedDocLayout, @NonNull TextView statusView,
      @NonNull TextView vaccinLabel, @NonNull TextView vaccinationCertificateView,
      @NonNull LinearLayout vaccinationsLayout, @NonNull EditText weightView,
      @NonNull TextView yellowFeverLabel, @NonNull TextView malariaLabel) {
    this.rootView = rootView;
    this.allergiesView = allergiesView;
    this.bloodLabel = bloodLabel;
    this.bloodTypeView = bloodTypeView;
    this.covidLabel = covidLabel;
    this.conditionView = conditionView;
    this.demoDocView = demoDocView;
    this.docsView = docsView;
    this.emergencyView = emergencyView;
    this.healthDocLayout = healthDocLayout;
    this.heightView = heightView;
    this.influenzaLabel = influenzaLabel;
    this.insuranceCompanyView = insuranceCompanyView;
    this.medicalTestLayout = medicalTestLayout;
    this.medicalLabel = medicalLabel;
    this.medicationView = medicationView;
    this.photoLayout = photoLayout;
    this.selectDocButton = selectDocButton;
    this.signedDocLayout = signedDocLayout;
    this.statusView = statusView;
    this.vaccinLabel = vaccinLabel;
    this.vaccinationCertificateView = vaccinationCertificateView;
    this.vaccinationsLayout = vaccinationsLayout;
    this.weightView = weightView;
    this.yellowFeverLabel = yellowFeverLabel;
    this.malariaLabel = malariaLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached.
   */
  @NonNull
  public static EditHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done by addView under this
    // method's own flag. The parent is still passed so the root's layout params come from it.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_edit_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditHealthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the id being tried. A break out of this block therefore leaves it at the
    // first view whose lookup returned null, and no later lookup runs.
    missingId: {
      id = R.id.allergiesView;
      EditText allergiesView = rootView.findViewById(id);
      if (allergiesView == null) {
        break missingId;
      }

      id = R.id.bloodTypeView;
      TextView bloodTypeView = rootView.findViewById(id);
      if (bloodTypeView == null) {
        break missingId;
      }

      id = R.id.conditionView;
      EditText conditionView = rootView.findViewById(id);
      if (conditionView == null) {
        break missingId;
      }

      id = R.id.demoDocView;
      TextView demoDocView = rootView.findViewById(id);
      if (demoDocView == null) {
        break missingId;
      }

      id = R.id.docsView;
      TextView docsView = rootView.findViewById(id);
      if (docsView == null) {
        break missingId;
      }

      id = R.id.emergencyView;
      EditText emergencyView = rootView.findViewById(id);
      if (emergencyView == null) {
        break missingId;
      }

      id = R.id.healthDocLayout;
      LinearLayout healthDocLayout = rootView.findViewById(id);
      if (healthDocLayout == null) {
        break missingId;
      }

      id = R.id.heightView;
      EditText heightView = rootView.findViewById(id);
      if (heightView == null) {
        break missingId;
      }

      id = R.id.insuranceCompanyView;
      EditText insuranceCompanyView = rootView.findViewById(id);
      if (insuranceCompanyView == null) {
        break missingId;
      }

      id = R.id.medicalTestLayout;
      LinearLayout medicalTestLayout = rootView.findViewById(id);
      if (medicalTestLayout == null) {
        break missingId;
      }

      id = R.id.medicationView;
      EditText medicationView = rootView.findViewById(id);
      if (medicationView == null) {
        break missingId;
      }

      id = R.id.photoLayout;
      LinearLayout photoLayout = rootView.findViewById(id);
      if (photoLayout == null) {
        break missingId;
      }

      id = R.id.selectDocButton;
      Button selectDocButton = rootView.findViewById(id);
      if (selectDocButton == null) {
        break missingId;
      }

      id = R.id.signedDocLayout;
      LinearLayout signedDocLayout = rootView.findViewById(id);
      if (signedDocLayout == null) {
        break missingId;
      }

      id = R.id.statusView;
      TextView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      // Label lookups come after all the value and layout views. With several views missing, the
      // exception names whichever comes first in this sequence, not in field order. For example,
      // if statusView and tv_covid are both missing, statusView is reported.
      id = R.id.tv_blood;
      TextView bloodLabel = rootView.findViewById(id);
      if (bloodLabel == null) {
        break missingId;
      }

      id = R.id.tv_covid;
      TextView covidLabel = rootView.findViewById(id);
      if (covidLabel == null) {
        break missingId;
      }

      id = R.id.tv_influenza;
      TextView influenzaLabel = rootView.findViewById(id);
      if (influenzaLabel == null) {
        break missingId;
      }

      id = R.id.tvMalaria;
      TextView malariaLabel = rootView.findViewById(id);
      if (malariaLabel == null) {
        break missingId;
      }

      id = R.id.tv_medical;
      TextView medicalLabel = rootView.findViewById(id);
      if (medicalLabel == null) {
        break missingId;
      }

      id = R.id.tv_vaccin;
      TextView vaccinLabel = rootView.findViewById(id);
      if (vaccinLabel == null) {
        break missingId;
      }

      id = R.id.tvYellow;
      TextView yellowFeverLabel = rootView.findViewById(id);
      if (yellowFeverLabel == null) {
        break missingId;
      }

      id = R.id.vaccinationCertificate;
      TextView vaccinationCertificateView = rootView.findViewById(id);
      if (vaccinationCertificateView == null) {
        break missingId;
      }

      id = R.id.vaccincationsLayout;
      LinearLayout vaccinationsLayout = rootView.findViewById(id);
      if (vaccinationsLayout == null) {
        break missingId;
      }

      id = R.id.weightView;
      EditText weightView = rootView.findViewById(id);
      if (weightView == null) {
        break missingId;
      }

      // Reached only after all 25 lookups succeed. The cast assumes the layout root is a
      // LinearLayout; any other root type throws ClassCastException here even though every child
      // was found.
      return new EditHealthBinding((LinearLayout) rootView, allergiesView, bloodLabel, bloodTypeView,
          covidLabel, conditionView, demoDocView, docsView, emergencyView, healthDocLayout,
          heightView, influenzaLabel, insuranceCompanyView, medicalTestLayout, medicalLabel,
          medicationView, photoLayout, selectDocButton, signedDocLayout, statusView, vaccinLabel,
          vaccinationCertificateView, vaccinationsLayout, weightView, yellowFeverLabel, malariaLabel);
    }
    // getResourceName turns the numeric id into its full package:id/entry name so the message is
    // readable. It throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
