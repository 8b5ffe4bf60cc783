/*
 * Shows a read-only view of a WiseContact passed in the intent extra "contact". bindContact runs
 * once the views are bound and fills the plain text fields and the name-value lists. The edit menu
 * item opens EditContactActivity_ with the same contact under request code 100. A successful edit
 * result is passed unchanged to this screen's caller, and this screen then closes.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.model.NameValue;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * The menu and the layout are declared here; the subclass ContactDetailActivity_ inflates them and
 * routes item clicks to the annotated methods.
 */
@OptionsMenu({R.menu.menu_contact_detail})
@EActivity(R.layout.activity_detail_contact)
public class ContactDetailActivity extends BaseAppCompatActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView firstNameView, lastNameView, birthdayView, organizationView, jobView, elnoVikEmailView, sexView, groupView;
    @ViewById
    LinearLayout addressLayout, emailLayout, phoneLayout, websiteLayout;

    // Stays null when the intent carries no "contact" extra; bindContact and openEditContact then
    // do nothing.
    WiseContact contact;

    private void showFieldList(List<NameValue> data, String title, ViewGroup layout) {
        // Each list is rendered as R.layout.name_value rows under the given title inside the
        // target layout.
        CommonUtils.populateNameValueViews(this, R.layout.name_value, data, title, layout);
    }

    @OptionsItem
    void openEditContact() {
        if (contact != null) {
            Intent openScreenIntent = new Intent(this, EditContactActivity_.class);
            openScreenIntent.putExtra("contact", contact);
            startActivityForResult(openScreenIntent, 100);
        }
    }

    @AfterViews
    void bindContact() {
        setupToolbar(toolbar, R.string.contact_detail);

        // Read here rather than in onCreate because this method runs only after every view field
        // has been assigned.
        contact = (WiseContact) getIntent().getSerializableExtra("contact");

        if (contact != null) {
            firstNameView.setText(contact.firstName);
            lastNameView.setText(contact.lastName);

            showFieldList(contact.phones, getString(R.string.edt_hint_phone_number), phoneLayout);

            showFieldList(contact.addresses, getString(R.string.edt_hint_address), addressLayout);
            showFieldList(contact.emails, getString(R.string.edt_hint_email), emailLayout);
            showFieldList(contact.urls, getString(R.string.website), websiteLayout);

            birthdayView.setText(contact.dateOfBirth);
            organizationView.setText(contact.company);
            jobView.setText(contact.title);
            elnoVikEmailView.setText(contact.elnovikEmail);
            sexView.setText(contact.sex);
            groupView.setText(contact.group);
        }
    }

    @OptionsItem(android.R.id.home)
    void closeScreen() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 closes the screen. A cancelled edit leaves
        // the detail screen open with the old data.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
