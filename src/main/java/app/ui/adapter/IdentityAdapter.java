/*
 * Binds certificate models to rows whose behaviour depends on a mode set with setCertType. In
 * Detail mode the radio button is hidden, and taps and long presses pass the certificate to the
 * ValueNotifier. In Import or Choose mode the radio button is shown, and tapping it selects that
 * row alone and publishes it. Each row shows an icon and a summary chosen by the certificate type,
 * a masked serial number and a validity label. The list, listener and mode must be set before rows
 * are bound or tapped.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueNotifier;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.ECertType;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.ERole;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

import java.util.List;

public class IdentityAdapter extends RecyclerView.Adapter<IdentityAdapter.IdentityViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ValueNotifier listener;
    private List<CertificateModel> certificates;
    private CertificateModel currentCertificate;

    /**
     * Defaults to Choose, so rows show selection radio buttons until setCertType sets another
     * mode.
     */
    private ECertType certType = ECertType.Choose;

    public IdentityAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    @NonNull
    @Override
    public IdentityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_identities_update, parent, false);
        return new IdentityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdentityViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled row as an earlier bind drew it.
        currentCertificate = certificates.get(position);
        if (currentCertificate == null) {
            return;
        }
        // Only Detail, Import and Choose are handled. Any other mode leaves the radio button and
        // arrow as the recycled row had them.
        if (certType == ECertType.Detail) {
            holder.selectRadio.setVisibility(View.GONE);
            if (currentCertificate.getStatus().equalsIgnoreCase(ECertificateStatus.Revoked.name().toLowerCase())
                    || currentCertificate.getStatus().equalsIgnoreCase(ECertificateStatus.Unknown.name().toLowerCase())) {
                holder.validUntilText.setText(currentCertificate.getStatus());
                holder.validUntilText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            }
        } else if (certType == ECertType.Import || certType == ECertType.Choose) {
            holder.selectRadio.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        }
        // The certificate's type value is compared with role values: ValidatedPro, then Validated,
        // and anything else gets the basic icon.
        if (currentCertificate.getType() == ERole.ValidatedPro.getValue()) {
            holder.typeIcon.setImageResource(R.drawable.cert_validate_pro);
        } else if (currentCertificate.getType() == ERole.Validated.getValue()) {
            holder.typeIcon.setImageResource(R.drawable.cert_validate);
        } else {
            holder.typeIcon.setImageResource(R.drawable.cert_basic);
        }

        holder.itemView.setTag(currentCertificate);
        // Taps on the row publish only in Detail mode. In the selection modes, taps are handled by
        // the radio button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (certType == ECertType.Detail)
                    listener.publish(view.getTag());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (certType == ECertType.Detail)
                    listener.publishError(view.getTag());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The radio button's state comes from the model's check flag, so a selection survives
        // recycling and rebinding.
        holder.selectRadio.setChecked(((CertificateModel) holder.itemView.getTag()).isCheck());
        holder.selectRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. All flags are rewritten and all rows
                // rebound before the chosen certificate is published.
                updateSelection(holder, position, true);
                listener.publish(certificates.get(position));
            }
        });

        // ValidatedPro rows show the full summary of the issued DN, Validated rows the subject
        // summary, and all others only the first value.
        if (currentCertificate.getType() == ERole.ValidatedPro.getValue()) {
            holder.emailText.setText(MessageUtils.getFullSummary(currentCertificate.getIssuedDN()));
        } else if (currentCertificate.getType() == ERole.Validated.getValue()) {
            holder.emailText.setText(MessageUtils.getSubjectSummary(currentCertificate.getIssuedDN()));
        } else {
            holder.emailText.setText(MessageUtils.getFirstLineValue(currentCertificate.getIssuedDN()));
        }
        holder.serialText.setText(MessageUtils.maskNumber(currentCertificate.getSerialNumber()));

        // Expiry is judged from the valid-until date before the status is looked at, so an expired
        // certificate shows Expired whatever its status.
        if (CertificateUtils.isExpired(currentCertificate.getValidUntil())) {
            holder.validUntilText.setText(ECertificateStatus.Expired.name());
            holder.validUntilText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (ECertificateStatus.Active.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Activated.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Issued.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Good.name().equalsIgnoreCase(currentCertificate.getStatus())) {
            // Reached when the status equals Active, Activated, Issued or Good, ignoring case. The
            // valid-until date is shown in green.
            String validUntil = DateUtils.formatDisplayDate(currentCertificate.getValidUntil());
            holder.validUntilText.setText(validUntil);
            holder.validUntilText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else {
            // Any other status is shown as it is, in red.
            holder.validUntilText.setText(currentCertificate.getStatus());
            holder.validUntilText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }
    }

    /**
     * With isSelect true, marks only the selected model and clears the others, giving a single
     * choice. Example: tapping position 2 in a list of 4 sets the flags to false, false, true,
     * false. The closing notifyDataSetChanged rebinds every row, so each radio button reflects its
     * flag.
     */
    private void updateSelection(IdentityViewHolder holder, int selectedPosition, boolean isSelect) {
        for (int i = 0; i < certificates.size(); i++) {
            CertificateModel item = certificates.get(i);
            if (i == selectedPosition) {
                item.setCheck(isSelect);
                holder.selectRadio.setChecked(true);
            } else {
                item.setCheck(!isSelect);
                holder.selectRadio.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list starts null, so this throws if setCertificates has not been called yet.
        return certificates.size();
    }

    /**
     * Keeps a reference to the caller's list, whose check flags are changed by selection, and
     * redraws every row.
     */
    public void setCertificates(List<CertificateModel> data) {
        certificates = data;
        notifyDataSetChanged();
    }

    public void setListener(ValueNotifier listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw anything by itself. Rows bound afterwards use the new mode, and the click
     * handlers read it when tapped.
     */
    public void setCertType(ECertType certType) {
        this.certType = certType;
    }

    /**
     * Looks up the row's child views once so binds do not search the layout again.
     */
    static class IdentityViewHolder extends RecyclerView.ViewHolder {
        private TextView emailText;
        private TextView serialText;
        private TextView validUntilText;
        private RadioButton selectRadio;
        private ImageView typeIcon;
        private ImageView arrowIcon;

        public IdentityViewHolder(@NonNull View itemView) {
            super(itemView);
            emailText = itemView.findViewById(R.id.cerEmail);
            serialText = itemView.findViewById(R.id.cerSerialNumber);
            validUntilText = itemView.findViewById(R.id.cerValidUntil);
            selectRadio = itemView.findViewById(R.id.rbSelect);
            typeIcon = itemView.findViewById(R.id.imgCertType);
            arrowIcon = itemView.findViewById(R.id.imgArrow);
        }
    }
}
