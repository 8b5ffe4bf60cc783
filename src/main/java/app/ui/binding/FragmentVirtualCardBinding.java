/*
 * Binds a ScrollView-rooted layout holding eighteen required child views: three image views, two
 * linear layouts and thirteen text views. inflate creates the tree detached, attaches it if asked
 * and delegates to bind. bind looks up every child first, then walks a single chain of null
 * checks, and constructs the binding only when nothing is missing. As a result, all public fields
 * are non-null for the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for `fragment_virtual_card.xml`.
 */
public final class FragmentVirtualCardBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot(), which is typed as ScrollView so callers get
     * the concrete root class without a cast.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView imvAvatar;

    @NonNull
    public final ImageView imvEsign;

    @NonNull
    public final ImageView imvQrcode;

    @NonNull
    public final LinearLayout layoutNotValidate;

    @NonNull
    public final LinearLayout layoutValidated;

    @NonNull
    public final TextView tvDob;

    @NonNull
    public final TextView tvDobValue;

    @NonNull
    public final TextView tvExpiryDate;

    @NonNull
    public final TextView tvExpiryDateValue;

    @NonNull
    public final TextView tvGotoProfile;

    @NonNull
    public final TextView tvIssueDate;

    @NonNull
    public final TextView tvIssueDateValue;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvNin;

    @NonNull
    public final TextView tvNinValue;

    @NonNull
    public final TextView tvSex;

    @NonNull
    public final TextView tvSexValue;

    @NonNull
    public final TextView tvStayOn;

    /**
     * Private, so an instance can only come from bind after the null checks. The parameter order
     * must match the argument order in the call at the end of bind; many parameters share the
     * TextView type, so a swap would compile but cross-wire the fields.
     */
    private FragmentVirtualCardBinding(
            @NonNull ScrollView rootView,
            @NonNull ImageView imvAvatar,
            @NonNull ImageView imvEsign,
            @NonNull ImageView imvQrcode,
            @NonNull LinearLayout layoutNotValidate,
            @NonNull LinearLayout layoutValidated,
            @NonNull TextView tvDob,
            @NonNull TextView tvDobValue,
            @NonNull TextView tvExpiryDate,
            @NonNull TextView tvExpiryDateValue,
            @NonNull TextView tvGotoProfile,
            @NonNull TextView tvIssueDate,
            @NonNull TextView tvIssueDateValue,
            @NonNull TextView tvName,
            @NonNull TextView tvNin,
            @NonNull TextView tvNinValue,
            @NonNull TextView tvSex,
            @NonNull TextView tvSexValue,
            @NonNull TextView tvStayOn
    ) {
        this.rootView = rootView;
        this.imvAvatar = imvAvatar;
        this.imvEsign = imvEsign;
        this.imvQrcode = imvQrcode;
        this.layoutNotValidate = layoutNotValidate;
        this.layoutValidated = layoutValidated;
        this.tvDob = tvDob;
        this.tvDobValue = tvDobValue;
        this.tvExpiryDate = tvExpiryDate;
        this.tvExpiryDateValue = tvExpiryDateValue;
        this.tvGotoProfile = tvGotoProfile;
        this.tvIssueDate = tvIssueDate;
        this.tvIssueDateValue = tvIssueDateValue;
        this.tvName = tvName;
        this.tvNin = tvNin;
        this.tvNinValue = tvNinValue;
        this.tvSex = tvSex;
        this.tvSexValue = tvSexValue;
        this.tvStayOn = tvStayOn;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVirtualCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout root that bind
        // expects. When attachToParent is true, the tree is added to parent afterwards, which
        // requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_virtual_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVirtualCardBinding bind(@NonNull View rootView) {
        // All lookups run before any check, so a missing view is detected only after the whole
        // list has been queried. findViewById searches the root and all its descendants.
        ImageView imvAvatar = rootView.findViewById(R.id.imv_avatar);
        ImageView imvEsign = rootView.findViewById(R.id.imv_esign);
        ImageView imvQrcode = rootView.findViewById(R.id.imv_qrcode);
        LinearLayout layoutNotValidate = rootView.findViewById(R.id.layout_not_validate);
        LinearLayout layoutValidated = rootView.findViewById(R.id.layout_validated);
        TextView tvDob = rootView.findViewById(R.id.tv_dob);
        TextView tvDobValue = rootView.findViewById(R.id.tv_dob_value);
        TextView tvExpiryDate = rootView.findViewById(R.id.tv_expiry_date);
        TextView tvExpiryDateValue = rootView.findViewById(R.id.tv_expiry_date_value);
        TextView tvGotoProfile = rootView.findViewById(R.id.tv_goto_profile);
        TextView tvIssueDate = rootView.findViewById(R.id.tv_issue_date);
        TextView tvIssueDateValue = rootView.findViewById(R.id.tv_issue_date_value);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        TextView tvNin = rootView.findViewById(R.id.tv_nin);
        TextView tvNinValue = rootView.findViewById(R.id.tv_nin_value);
        TextView tvSex = rootView.findViewById(R.id.tv_sex);
        TextView tvSexValue = rootView.findViewById(R.id.tv_sex_value);
        TextView tvStayOn = rootView.findViewById(R.id.tv_stay_on);

        // Zero marks that nothing is missing; Android resource IDs are never zero, so no real ID
        // can be mistaken for it.
        int missingId = 0;
        // The else-if chain stops at the first null, in field order, so only one ID is reported.
        // If tv_dob and tv_sex are both absent, the message names tv_dob alone, and the missing
        // tv_sex shows up only once tv_dob is restored.
        if (imvAvatar == null) missingId = R.id.imv_avatar;
        else if (imvEsign == null) missingId = R.id.imv_esign;
        else if (imvQrcode == null) missingId = R.id.imv_qrcode;
        else if (layoutNotValidate == null) missingId = R.id.layout_not_validate;
        else if (layoutValidated == null) missingId = R.id.layout_validated;
        else if (tvDob == null) missingId = R.id.tv_dob;
        else if (tvDobValue == null) missingId = R.id.tv_dob_value;
        else if (tvExpiryDate == null) missingId = R.id.tv_expiry_date;
        else if (tvExpiryDateValue == null) missingId = R.id.tv_expiry_date_value;
        else if (tvGotoProfile == null) missingId = R.id.tv_goto_profile;
        else if (tvIssueDate == null) missingId = R.id.tv_issue_date;
        else if (tvIssueDateValue == null) missingId = R.id.tv_issue_date_value;
        else if (tvName == null) missingId = R.id.tv_name;
        else if (tvNin == null) missingId = R.id.tv_nin;
        else if (tvNinValue == null) missingId = R.id.tv_nin_value;
        else if (tvSex == null) missingId = R.id.tv_sex;
        else if (tvSexValue == null) missingId = R.id.tv_sex_value;
        else if (tvStayOn == null) missingId = R.id.tv_stay_on;

        if (missingId != 0) {
            // getResourceName turns the numeric ID into its package:type/name form for the
            // message. NullPointerException is unchecked, so callers are not forced to handle it.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }

        // Arguments follow the constructor's parameter order exactly; the root cast throws
        // ClassCastException when the layout's root is not a ScrollView.
        return new FragmentVirtualCardBinding(
                (ScrollView) rootView,
                imvAvatar,
                imvEsign,
                imvQrcode,
                layoutNotValidate,
                layoutValidated,
                tvDob,
                tvDobValue,
                tvExpiryDate,
                tvExpiryDateValue,
                tvGotoProfile,
                tvIssueDate,
                tvIssueDateValue,
                tvName,
                tvNin,
                tvNinValue,
                tvSex,
                tvSexValue,
                tvStayOn
        );
    }
}
