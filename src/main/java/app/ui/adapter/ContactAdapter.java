/*
 * Shows contacts as RecyclerView rows with one name label each, built from the contact's first
 * name, last name or email. A click on a row passes its contact to the optional ValueNotifier
 * through publish, and a long click passes it through publishError. The list given to the
 * constructor is the one the adapter reads for both binding and the item count.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import app.callback.ValueNotifier;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter <ContactAdapter.ContactViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<WiseContact> contacts;
    private ValueNotifier contactListener;

    /**
     * The context builds the inflater used for every row; the list is kept as given, so the caller
     * must notify the adapter when it changes it.
     */
    public ContactAdapter(Context ctx, List<WiseContact> items) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.contacts = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, final int position) {
        final WiseContact contact = contacts.get(position);

        /* contact name build ... */
        String displayName = "";

        // Display name falls back in order: first and last joined by one space, whichever of the
        // two is present, then elnovikEmail. For example "Ann" and "Lee" give "Ann Lee", and a
        // blank first name with "Lee" gives "Lee".
        if(!TextUtils.isEmpty(contact.firstName))
            displayName = contact.firstName;

        if(!TextUtils.isEmpty(contact.lastName)) {
            if(!TextUtils.isEmpty(displayName))
                displayName += " " + contact.lastName;
            else
                displayName = contact.lastName;
        }

        if(TextUtils.isEmpty(displayName))
            displayName = contact.elnovikEmail;

        holder.nameView.setText(displayName);

        // The listener field is read when the click happens, not at bind time, so a listener set
        // after rows are bound still gets clicks; while it is null, clicks do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactListener != null)
                    contactListener.publish(contact);
            }
        });

        // The long click is always consumed by returning true, even with no listener, so it is
        // never also handled as a plain click.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(contactListener != null)
                    contactListener.publishError(contact);
                return true;
            }

        });
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /* Inflate the row layout for the view holder ... */
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Passing null turns off both click and long-click delivery for all rows.
     */
    public void setContactListener(ValueNotifier cs) {
        this.contactListener  =cs;
    }

    /**
     *  Inner View Holder Layout ...
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The row's only label comes from the nameView id inside the item_contact layout.
            nameView = (TextView) itemView.findViewById(R.id.nameView);
        }

    }

    /**
     * The count is the current size of the constructor's list, so rows follow any change the
     * caller makes to it once notified.
     */
    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
