/*
 * Lists signature documents as RecyclerView rows with an icon, a name, the requester and a local
 * expiry time. The list arrives through setDocuments, which also redraws every row; documents
 * starts out null, so setDocuments must run before the RecyclerView asks for the item count. Each
 * bound row stores its document as the view tag, and the click handlers pass that tag to the
 * DocumentClickListener. The icon depends on whether the stored user email matches the document's
 * signer.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.DateUtils;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter <DocumentAdapter.DocumentViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<DocumentWK> documents;

    private DocumentWK selectedDocument;
    private DocumentClickListener clickListener;
    VirtualTokenPrefs userPrefs;

    /**
     * Both methods receive the document taken from the clicked row's tag; the generic type lets
     * the receiver pick the type it casts to.
     */
    public interface DocumentClickListener {
        public <T> void onItemClick(T item);
        public <T> void onItemLongClick(T item);
    }

    /**
     * The prefs object is built once here and read on every bind to get the current user's email.
     */
    public DocumentAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        userPrefs = new VirtualTokenPrefs(context);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // This field is overwritten on every bind, so it holds the last bound row rather than the
        // clicked one; clicks use the view tag instead.
        selectedDocument = documents.get(position);
        // A null entry returns early, so the recycled holder keeps whatever text, icon and
        // listeners an earlier bind gave it.
        if(selectedDocument == null)
            return;

        final String emptyRequester = context.getString(R.string.signature_document_request_by_none);

        // A document with an empty name shows the signature_document_request_by_none string
        // instead.
        final String displayName = TextUtils.isEmpty(selectedDocument.getDocName()) ? emptyRequester : selectedDocument.getDocName();
        String pTime = DateUtils.convertUtcToLocal(selectedDocument.getExpireTime());

        if(TextUtils.isEmpty(pTime))
            pTime =  DateUtils.convertUtcToLocal(selectedDocument.getExpireTime());

        int iconDocType = R.drawable.doc_send;

        // Emails are compared ignoring case; a match means the user is the signer and the row gets
        // the receive icon, otherwise it keeps the send icon.
        if(userPrefs.getEmail().get().equalsIgnoreCase(selectedDocument.getSigner())) {
            iconDocType = R.drawable.doc_receive;
        }

        holder.iconView.setImageResource(iconDocType);
        holder.nameView.setText(displayName);
        holder.timeView.setText(pTime);
        holder.descriptionView.setText(selectedDocument.getRequester());

        // The tag is reset on each bind, so a recycled row reports the document it now shows.
        holder.itemView.setTag(selectedDocument);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener is called without a null check, so setClickListener must run before
                // any row can be clicked.
                clickListener.onItemClick(view.getTag());

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickListener.onItemLongClick(v.getTag());
                // Returning true consumes the long click, so the view does not also treat it
                // as a click.
                return true;
            }
        });
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* Inflate the row layout for the view holder ... */
        View view = inflater.inflate(R.layout.row_document, parent, false);
        return new DocumentViewHolder(view);
    }

    /**
     * The list reference is replaced, not copied, and every row is redrawn.
     */
    public void setDocuments(List<DocumentWK> items) {
        this.documents= items;
        notifyDataSetChanged();
    }

    public void setClickListener(DocumentClickListener cs) {
        this.clickListener  =cs;
    }

    /**
     *  Inner View Holder Layout ...
     */
    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imgDocIcon);
            nameView = (TextView) itemView.findViewById(R.id.tvDocSignedName);
            descriptionView = (TextView) itemView.findViewById(R.id.tvDocSignedDes);
            timeView = (TextView) itemView.findViewById(R.id.tvDocSignedTime);
        }

    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
