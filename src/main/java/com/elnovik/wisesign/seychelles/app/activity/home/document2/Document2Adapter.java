/*
 * Binds a list of DocumentModel2 items to rows of row_document2. Each row shows the formatted
 * update time, the status filter name and the title, with a blank for any missing value. The list
 * passed to the constructor is kept by reference, so getDocuments and addDocuments act on the
 * caller's list, and the owner must call a notify method after changing it. Taps and long presses
 * hand the bound item to the ValueNotifier from setListener, if one is set.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueNotifier;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2.DocumentModel2;
import com.elnovik.wisesign.seychelles.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class Document2Adapter extends RecyclerView.Adapter<Document2Adapter.DocumentRowHolder> {
    private Context context;
    /**
     * This is shared with the caller, not copied. It may be null until addDocuments creates a
     * list.
     */
    private List<DocumentModel2> documents;
    private LayoutInflater inflater;
    /**
     * This is optional. When none is set, row clicks and long presses do nothing.
     */
    private ValueNotifier listener;

    public Document2Adapter(Context context, List<DocumentModel2> documents) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.documents = documents;
    }

    public List<DocumentModel2> getDocuments() {
        return this.documents;
    }

    /**
     * Caches the three text views and the root row, which carries the click handlers.
     */
    static class DocumentRowHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView statusText;
        private TextView titleText;
        private View rowView;

        public DocumentRowHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.tv_name);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentRowHolder holder, int position) {
        DocumentModel2 item = this.documents.get(position);
        // Each of the three fields falls back to an empty string, so a recycled row never keeps
        // the previous item's text.
        if (!TextUtils.isEmpty(item.getUpdatedAt())) {
            String datetime = DateFormatter.convertIsoToDateTime(item.getUpdatedAt());
            holder.dateText.setText(TextUtils.isEmpty(datetime) ? "" : datetime);
        } else {
            holder.dateText.setText("");
        }
        // Status may be null, so it is checked before its filter name is read.
        if (item.getStatus() != null && !TextUtils.isEmpty(item.getStatus().getNameFilter())) {
            holder.statusText.setText(item.getStatus().getNameFilter());
        } else {
            holder.statusText.setText("");
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setText(item.getTitle());
        } else {
            holder.titleText.setText("");
        }
        // Listeners are replaced on every bind, so a recycled holder publishes the item now bound
        // at this position.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Document2Adapter.this.listener != null) {
                    Document2Adapter.this.listener.publish(item);
                }
            }
        });
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Document2Adapter.this.listener != null) {
                    Document2Adapter.this.listener.publishError(item);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    @Override
    @NonNull
    public DocumentRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentRowHolder(this.inflater.inflate(R.layout.row_document2, parent, false));
    }

    public void setListener(ValueNotifier listener) {
        this.listener = listener;
    }

    public void addDocuments(List<DocumentModel2> listDocument) {
        // A new list is made only when the adapter was built with null. Otherwise rows are
        // appended to the shared list, so the caller's list grows too.
        if (this.documents == null) {
            this.documents = new ArrayList<>();
        }
        this.documents.addAll(listDocument);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        List<DocumentModel2> list = this.documents;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
