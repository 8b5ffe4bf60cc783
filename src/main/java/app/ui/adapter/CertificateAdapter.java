/*
 * Binds a list of certificates to rows that show a masked serial number, a detail text and a
 * validity label. The constructor looks up the signed-in user's account once. That account's role
 * decides whether rows show subject fields parsed from the certificate, and the built text is
 * cached per certificate. A tap passes the row's certificate to the ValueNotifier through publish,
 * and a long press passes it through publishError. setCertificates must be called before the list
 * is laid out, and setListener before any row is touched.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueNotifier;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.CertificateDetail;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.ERole;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both click handlers call this without a null check, so it must be set before rows can be
     * tapped.
     */
    private ValueNotifier listener;
    private List<CertificateWK> certificates;
    /**
     * Scratch field for the row being bound. Every bind overwrites it, so it is meaningful only
     * inside onBindViewHolder.
     */
    private CertificateWK currentCertificate;
    /**
     * Maps a certificate to its built detail text. Lookups depend on the certificate class's
     * equals and hashCode. Entries are only ever added.
     */
    private final HashMap<CertificateWK, String> detailCache = new HashMap<>();
    private final VirtualTokenPrefs preferences;
    private Account account;

    /**
     * Resolves the account for the stored user id once. If the repository returns no account, the
     * detail text is never built and rows keep the text set earlier in the bind.
     */
    public CertificateAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.preferences = new VirtualTokenPrefs(this.context);
        String userId = preferences.getUserId().get();
        this.account = TokenRepository.getInstance(ctx).getAccount(userId);
    }

    @NonNull
    @Override
    public CertificateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.row_certificate, parent, false);
        return new CertificateViewHolder(view);
    }

    private void onItemClick(View view) {
        listener.publish(view.getTag());
    }

    private boolean onItemLongClick(View view) {
        listener.publishError(view.getTag());
        // Returning false leaves the long press unconsumed, so the view's default handling still
        // runs.
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull CertificateViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled row showing whatever an earlier bind
        // put into it.
        currentCertificate = certificates.get(position);
        if (currentCertificate == null) {
            return;
        }

        // The icon, tag and listeners are set again on every bind because the holder is reused for
        // other positions.
        holder.iconImage.setImageResource(R.drawable.cert_basic);
        holder.itemView.setTag(currentCertificate);
        holder.itemView.setOnClickListener(view -> onItemClick(view));

        holder.itemView.setOnLongClickListener(view -> onItemLongClick(view));

        holder.emailText.setText(VirtualTokenApplication_.getInstance().getAccessToken());
        holder.serialText.setText(MessageUtils.maskNumber(currentCertificate.getSerialNumber()));

        // The text is built only when the cached value is missing or empty and an account is
        // known. A certificate whose cached text is empty is therefore built again on its next
        // bind.
        String certDetail = detailCache.get(currentCertificate);
        if (TextUtils.isEmpty(certDetail) && account != null) {
            CertificateDetail detail = CertificateUtils.getCertificateDetail(currentCertificate.getCertificate());
            if (detail != null) {
                // Only the Validated and ValidatedPro roles see subject fields. Every other role
                // caches an empty string.
                if (account.getRole() == ERole.Validated.getValue() || account.getRole() == ERole.ValidatedPro.getValue()) {
                    if (!TextUtils.isEmpty(detail.name)) {
                        certDetail = detail.name;
                    } else {
                        certDetail = "";
                    }
                    if (!TextUtils.isEmpty(detail.email)) {
                        if (!TextUtils.isEmpty(certDetail)) {
                            // Fields are joined in a fixed order, one per line: name, email,
                            // organization, country, state or province, locality. Empty fields are
                            // skipped. Example: name "A", no email and organization "B" give
                            // "A\nB".
                            certDetail = String.format("%s%s%s", certDetail, '\n', detail.email);
                        } else {
                            certDetail = detail.email;
                        }
                    }
                    if (!TextUtils.isEmpty(detail.organization)) {
                        if (!TextUtils.isEmpty(certDetail)) {
                            certDetail = String.format("%s%s%s", certDetail, '\n', detail.organization);
                        } else {
                            certDetail = detail.organization;
                        }
                    }
                    if (!TextUtils.isEmpty(detail.country)) {
                        // The country field is treated as a region code and shown as its display
                        // name in the device's default locale. For example, "FR" shows as "France"
                        // on an English device.
                        String country = new Locale("", detail.country).getDisplayCountry();
                        if (!TextUtils.isEmpty(certDetail)) {
                            certDetail = String.format("%s%s%s", certDetail, '\n', country);
                        } else {
                            certDetail = country;
                        }
                    }
                    if (!TextUtils.isEmpty(detail.stateProvince)) {
                        if (!TextUtils.isEmpty(certDetail)) {
                            certDetail = String.format("%s%s%s", certDetail, '\n', detail.stateProvince);
                        } else {
                            certDetail = detail.stateProvince;
                        }
                    }
                    if (!TextUtils.isEmpty(detail.locality)) {
                        if (!TextUtils.isEmpty(certDetail)) {
                            certDetail = String.format("%s%s%s", certDetail, '\n', detail.locality);
                        } else {
                            certDetail = detail.locality;
                        }
                    }
                } else {
                    certDetail = "";
                }
                detailCache.put(currentCertificate, certDetail);
            }
        }
        // The text set earlier is replaced only when some detail was built.
        if (!TextUtils.isEmpty(certDetail)) {
            holder.emailText.setText(certDetail);
        }
        // Expiry is checked first, so an expired certificate shows Expired even if its status says
        // Active.
        if (currentCertificate.isExpired()) {
            holder.validUntilText.setText(ECertificateStatus.Expired.name());
            holder.validUntilText.setTextColor(ContextCompat.getColor(this.context, R.color.colorRed));
        } else if (ECertificateStatus.Active.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Activated.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Issued.name().equalsIgnoreCase(currentCertificate.getStatus())
                || ECertificateStatus.Good.name().equalsIgnoreCase(currentCertificate.getStatus())) {
            // Reached when the status equals Active, Activated, Issued or Good, ignoring case. The
            // formatted expiry date is shown in green.
            String validUntil = DateUtils.formatDisplayDate(currentCertificate.getExpiredDate());
            holder.validUntilText.setText(validUntil);
            holder.validUntilText.setTextColor(ContextCompat.getColor(this.context, R.color.colorGreen));
        } else {
            // Any other status is shown as it is, in red. A null status leaves the label empty.
            holder.validUntilText.setText(currentCertificate.getStatus());
            holder.validUntilText.setTextColor(ContextCompat.getColor(this.context, R.color.colorRed));
        }
    }

    @Override
    public int getItemCount() {
        // The list starts null, so this throws if setCertificates has not been called yet.
        return this.certificates.size();
    }

    /**
     * Keeps a reference to the caller's list and redraws every row. The detail cache is left as it
     * is.
     */
    public void setCertificates(List<CertificateWK> data) {
        certificates = data;
        notifyDataSetChanged();
    }

    public void setListener(ValueNotifier listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once so binds do not search the layout again.
     */
    static class CertificateViewHolder extends RecyclerView.ViewHolder {
        private TextView emailText;
        private TextView serialText;
        private TextView validUntilText;
        private ImageView iconImage;
        private ImageView arrowIcon;

        public CertificateViewHolder(@NonNull View itemView) {
            super(itemView);
            emailText = itemView.findViewById(R.id.cerEmail);
            serialText = itemView.findViewById(R.id.cerSerialNumber);
            validUntilText = itemView.findViewById(R.id.cerValidUntil);
            iconImage = itemView.findViewById(R.id.imgCertType);
            arrowIcon = itemView.findViewById(R.id.imgArrow);
        }
    }
}
