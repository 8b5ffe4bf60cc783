/*
 * Edits or creates one contact. It reads a WiseContact from the launching intent, fills fixed text
 * fields and a date picker, and builds one removable row for each phone, address, email and URL
 * entry in four layouts. Each entry object is linked to its row in mapHolders, so save can copy
 * the typed text back into the model before it drops blank entries. Save and delete go through
 * AccountWebClient with this activity as listener. onMessage shows progress, onLoadingFinished
 * hides it, and onSuccess returns the contact as an OK result and closes. initContactViews must
 * run after the views are bound and before any add button or save is used.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.callback.SuccessCallback;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.NameValue;
import com.elnovik.wisesign.seychelles.app.model.NameValueViewHolder;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.view.dialog.ContactTypeDialog;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

/**
 * Implements both listener interfaces so the web client reports progress, results and errors
 * straight back to this screen.
 */
@OptionsMenu({R.menu.menu_edit_contact})
@EActivity(R.layout.activity_edit_contact)
public class EditContactActivity extends BaseAppCompatActivity implements
        ResultListener<Object>, MessageListener {

    @ViewById
    Toolbar toolbar;

    @ViewById
    EditText edtUserFirstName;

    @ViewById
    EditText edtUserLastName;

    @ViewById
    EditText edtOrganization;

    @ViewById
    EditText edtJobTitle;

    @ViewById
    EditText edtElnoVikEmail;

    @ViewById
    TextView edtSexTitle;

    @ViewById
    EditText edtGroupTitle;

    @ViewById
    DatePicker birthdayPicker;

    @ViewById
    LinearLayout addressLayout;

    @ViewById
    LinearLayout emailLayout;

    @ViewById
    LinearLayout phoneLayout;

    @ViewById
    LinearLayout websiteLayout;

    @OptionsMenuItem
    MenuItem actionDelete;

    // Model being edited. It is set only from the intent in initContactViews, then changed in
    // place by row edits, add buttons and save, and returned in the result intent. When it is
    // null, the form stays empty and save and delete do nothing.
    WiseContact contact;

    private AccountWebClient contactService;

    // Per-section labels from string resources, set in initContactViews only when a contact is
    // present. Each row stores one as its type, and the label click compares it case-insensitively
    // to choose which list of types the dialog offers.
    String phoneHint;
    String addressHint;
    String emailHint;
    String websiteHint;

    // Links each entry object to the row that shows it, so save can read the row's current text.
    // Rows made by the add buttons and by addExistingNameValueViews both register here, and the
    // minus button unregisters them.
    private HashMap<NameValue, NameValueViewHolder> mapHolders = new HashMap<>();

    // Inflates one editable row with no parent, so it is not yet attached, and copies the entry's
    // label and value into it. It also wires the label and minus listeners. Callers attach
    // rootView to a layout and register the holder themselves.
    private NameValueViewHolder createNameValueView(NameValue nameValue, String hint) {
        final View view = getLayoutInflater().inflate(R.layout.name_value_edt, null);
        TextView nameView = view.findViewById(R.id.nameView);
        TextView valueView = view.findViewById(R.id.valueView);
        View minusButton = view.findViewById(R.id.minusView);
        nameView.setText(nameValue.name);
        valueView.setText(nameValue.value);

        NameValueViewHolder viewHolder = new NameValueViewHolder();
        viewHolder.nameView = nameView;
        viewHolder.valueView = valueView;
        viewHolder.minusButton = minusButton;
        viewHolder.nameValue = nameValue;
        viewHolder.rootView = view;
        viewHolder.type = hint;

        setupViewHolderListeners(viewHolder);
        return viewHolder;
    }

    // Filters the list in place, so the contact keeps the same list object. The first pass pulls
    // each row's current text, trimmed, into its entry; an entry with no registered row keeps its
    // stored value. The second pass keeps only non-empty values: rows holding "  555 " and "   "
    // leave a single entry, "555".
    private void trimAndRemoveEmptyValues(List<NameValue> values) {
        for (NameValue nameValue : values) {
            NameValueViewHolder viewHolder = mapHolders.get(nameValue);
            if (viewHolder != null) {
                nameValue.value = viewHolder.valueView.getText().toString().trim();
            }
        }

        // Copies the list first so it can be cleared and refilled without iterating over a list
        // that is changing.
        List<NameValue> oldValues = new ArrayList<>(values);
        values.clear();
        for (NameValue nameValue : oldValues) {
            if (!TextUtils.isEmpty(nameValue.value)) {
                values.add(nameValue);
            }
        }
    }

    // A label click opens a type picker and a minus click deletes the entry. Both listeners close
    // over this holder, so every row needs its own call.
    private void setupViewHolderListeners(final NameValueViewHolder viewHolder) {
        if (viewHolder.nameView != null) {
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Address types are the fallback when the row has no type. Otherwise the type
                    // is matched against the section hints, and any unmatched value, websiteHint
                    // included, gets the website types.
                    String[] types = getResources().getStringArray(R.array.profile_address_items);
                    if (viewHolder.type != null) {
                        if (viewHolder.type.equalsIgnoreCase(phoneHint)) {
                            types = getResources().getStringArray(R.array.profile_phone_items);
                        } else if (viewHolder.type.equalsIgnoreCase(addressHint)) {
                            types = getResources().getStringArray(R.array.profile_address_items);
                        } else if (viewHolder.type.equalsIgnoreCase(emailHint)) {
                            types = getResources().getStringArray(R.array.profile_email_items);
                        } else {
                            types = getResources().getStringArray(R.array.profile_website_items);
                        }
                    }
                    new ContactTypeDialog(EditContactActivity.this, types, new SuccessCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Updates both the model and the row, so what save sends matches what
                            // is shown.
                            viewHolder.nameValue.name = result;
                            viewHolder.nameView.setText(result);
                        }
                    }).show();
                }
            });
        }

        if (viewHolder.minusButton != null) {
            viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder does not record which list owns its entry, so removal is
                    // attempted on all four lists and all four layouts, skipping any list that is
                    // null.
                    if (contact.phones != null) {
                        contact.phones.remove(viewHolder.nameValue);
                    }

                    if (contact.emails != null) {
                        contact.emails.remove(viewHolder.nameValue);
                    }

                    if (contact.addresses != null) {
                        contact.addresses.remove(viewHolder.nameValue);
                    }

                    if (contact.urls != null) {
                        contact.urls.remove(viewHolder.nameValue);
                    }

                    // Drops the link, so the map no longer holds the removed row's views.
                    mapHolders.remove(viewHolder.nameValue);

                    phoneLayout.removeView(viewHolder.rootView);
                    emailLayout.removeView(viewHolder.rootView);
                    addressLayout.removeView(viewHolder.rootView);
                    websiteLayout.removeView(viewHolder.rootView);
                }
            });
        }
    }

    // Builds rows for entries already on the contact through CommonUtils, registers the returned
    // holders, then adds the label and minus listeners to each. A null result adds nothing.
    private void addExistingNameValueViews(List<NameValue> nameValues, String hint, ViewGroup viewGroup) {
        HashMap<NameValue, NameValueViewHolder> viewHolders = CommonUtils.populateNameValueViews(this, R.layout.name_value_edt, nameValues, hint, viewGroup);
        if (viewHolders != null) {
            mapHolders.putAll(viewHolders);

            List<NameValueViewHolder> viewHolderArray = new ArrayList<>(viewHolders.values());
            for (NameValueViewHolder viewHolder : viewHolderArray) {
                setupViewHolderListeners(viewHolder);
            }
        }
    }

    @Override
    public void onLoadingFinished() {
        // Hides the progress indicator that onMessage showed, once the client reports the request
        // finished.
        dismissProgress();
    }

    // Asks for confirmation first. Only a positive answer sends the delete for contact.id, and the
    // reply arrives in onSuccess or onFailure. Without a contact, nothing happens.
    @OptionsItem
    void actionDelete() {
        if (contact != null) {
            DialogUtils.showYesNoDialogFromRes(this, R.string.app_name_mine, R.string.confirm_delete_contact, new DialogUtils.ConfirmListener() {
                @Override
                public void onPositive() {
                    contactService.deleteContact(
                            VirtualTokenApplication_.getInstance().getAccountParams(),
                            contact.id, EditContactActivity.this);
                }

                // Declining only closes the dialog, and the contact is left untouched.
                @Override
                public void onNegative() {

                }
            });
        }
    }

    // Copies every form field into the contact, then sends it as a one-element list: as an add in
    // add mode, otherwise as an update. The server reply comes back through onSuccess or
    // onFailure.
    @OptionsItem
    void actionSave() {
        if (contact != null) {
            contact.firstName = edtUserFirstName.getText().toString().trim();
            contact.lastName = edtUserLastName.getText().toString().trim();

            // A null list becomes an empty one, so that both the filter and the request see a
            // list.
            if (contact.phones == null) {
                contact.phones = new ArrayList<>();
            }
            trimAndRemoveEmptyValues(contact.phones);

            if (contact.addresses == null) {
                contact.addresses = new ArrayList<>();
            }
            trimAndRemoveEmptyValues(contact.addresses);

            if (contact.emails == null) {
                contact.emails = new ArrayList<>();
            }
            trimAndRemoveEmptyValues(contact.emails);

            if (contact.urls == null) {
                contact.urls = new ArrayList<>();
            }
            trimAndRemoveEmptyValues(contact.urls);

            contact.company = edtOrganization.getText().toString().trim();
            contact.title = edtJobTitle.getText().toString().trim();
            contact.elnovikEmail = edtElnoVikEmail.getText().toString().trim();
            contact.group = edtGroupTitle.getText().toString().trim();
            contact.sex = edtSexTitle.getText().toString().trim();

            // Builds yyyy-MM-dd with the month and day zero-padded. DatePicker months start at 0,
            // hence the +1: year 1990, month index 2 and day 7 give "1990-03-07", while day 15
            // gives "-15" with no padding.
            String birthDate = String.valueOf(birthdayPicker.getYear());
            if ((birthdayPicker.getMonth() + 1) > 9) {
                birthDate += "-" + (birthdayPicker.getMonth() + 1);
            } else {
                birthDate += "-0" + (birthdayPicker.getMonth() + 1);
            }

            if (birthdayPicker.getDayOfMonth() > 9) {
                birthDate += "-" + birthdayPicker.getDayOfMonth();
            } else {
                birthDate += "-0" + birthdayPicker.getDayOfMonth();
            }
            contact.dateOfBirth = birthDate;

            List<WiseContact> contacts = new ArrayList<>();
            contacts.add(contact);

            if (isAddMode) {
                contactService.addContacts(VirtualTokenApplication_.getInstance().getAccountParams(), contacts, this);
            } else {
                contactService.updateContacts(VirtualTokenApplication_.getInstance().getAccountParams(), contacts, this);
            }
        }
    }

    // Read from the "AddContact" intent extra. It decides between add and update on save, sets the
    // toolbar title, and controls whether delete is shown. It stays false until initContactViews
    // runs.
    private boolean isAddMode = false;

    // Adds a blank entry labelled home to the contact, with a matching row at the end of the phone
    // section. Save drops it again unless a value is typed.
    @Click
    void addPhoneButton() {
        NameValue nameValue = new NameValue();
        nameValue.value = "";
        nameValue.name = getString(R.string.home);
        NameValueViewHolder viewHolder = createNameValueView(nameValue, phoneHint);

        if (contact.phones == null) {
            contact.phones = new ArrayList<>();
        }
        contact.phones.add(nameValue);

        mapHolders.put(nameValue, viewHolder);
        phoneLayout.addView(viewHolder.rootView);
    }

    // Works like addPhoneButton, but for the address list and layout.
    @Click
    void addAddressButton() {
        NameValue nameValue = new NameValue();
        nameValue.value = "";
        nameValue.name = getString(R.string.home);
        NameValueViewHolder viewHolder = createNameValueView(nameValue, addressHint);

        if (contact.addresses == null) {
            contact.addresses = new ArrayList<>();
        }
        contact.addresses.add(nameValue);

        mapHolders.put(nameValue, viewHolder);
        addressLayout.addView(viewHolder.rootView);
    }

    // Works like addPhoneButton, but for the email list and layout.
    @Click
    void addEmailButton() {
        NameValue nameValue = new NameValue();
        nameValue.value = "";
        nameValue.name = getString(R.string.home);
        NameValueViewHolder viewHolder = createNameValueView(nameValue, emailHint);

        if (contact.emails == null) {
            contact.emails = new ArrayList<>();
        }
        contact.emails.add(nameValue);

        mapHolders.put(nameValue, viewHolder);
        emailLayout.addView(viewHolder.rootView);
    }

    // Works like addPhoneButton, but for the URL list and the website layout.
    @Click
    void addWebsiteButton() {
        NameValue nameValue = new NameValue();
        nameValue.value = "";
        nameValue.name = getString(R.string.home);
        NameValueViewHolder viewHolder = createNameValueView(nameValue, websiteHint);

        if (contact.urls == null) {
            contact.urls = new ArrayList<>();
        }
        contact.urls.add(nameValue);

        mapHolders.put(nameValue, viewHolder);
        websiteLayout.addView(viewHolder.rootView);
    }

    @AfterViews
    void initContactViews() {
        // The contact and mode come from the "contact" and "AddContact" intent extras; a missing
        // mode extra means edit mode.
        contact = (WiseContact) getIntent().getSerializableExtra("contact");
        
        isAddMode = getIntent().getBooleanExtra("AddContact", false);
        if (isAddMode) {
            setupToolbar(toolbar, R.string.button_add_contact);

            // The menu item may not exist yet at this point. onCreateOptionsMenu applies the same
            // visibility once it does.
            if (actionDelete != null) {
                actionDelete.setVisible(false);
            }
        } else {
            setupToolbar(toolbar, R.string.edit_contact);

            if (actionDelete != null) {
                actionDelete.setVisible(true);
            }
        }

        // The web client is created here, so save or delete work only after this method has run.
        contactService = new AccountWebClient(this, this);

        if (contact != null) {
            edtUserFirstName.setText(contact.firstName);

            edtUserLastName.setText(contact.lastName);

            edtOrganization.setText(contact.company);

            edtJobTitle.setText(contact.title);

            edtElnoVikEmail.setText(contact.elnovikEmail);

            edtSexTitle.setText(contact.sex);

            edtGroupTitle.setText(contact.group);

            // The date is applied only when parseDateParts returns exactly three parts. Otherwise
            // the picker keeps its current date.
            if (!TextUtils.isEmpty(contact.dateOfBirth)) {
                int[] arrayParts = DateUtils.parseDateParts(contact.dateOfBirth);

                if (arrayParts != null && arrayParts.length == 3) {
                    birthdayPicker.updateDate(arrayParts[0], arrayParts[1], arrayParts[2]);
                }
            }

            // create views programmatically
            phoneHint = getString(R.string.edt_hint_phone_number);
            addressHint = getString(R.string.edt_hint_address);
            emailHint = getString(R.string.edt_hint_email);
            websiteHint = getString(R.string.website);

            // Entries with a blank label get the "other" string, so every row shows a label that
            // the type picker can later replace. The same is done for each section below.
            if (contact.phones != null && contact.phones.size() > 0) {
                for (NameValue nv : contact.phones) {
                    if (TextUtils.isEmpty(nv.name)) {
                        nv.name = getString(R.string.other);
                    }
                }
            }

            if (contact.addresses != null && contact.addresses.size() > 0) {
                for (NameValue nv : contact.addresses) {
                    if (TextUtils.isEmpty(nv.name)) {
                        nv.name = getString(R.string.other);
                    }
                }
            }

            if (contact.emails != null && contact.emails.size() > 0) {
                for (NameValue nv : contact.emails) {
                    if (TextUtils.isEmpty(nv.name)) {
                        nv.name = getString(R.string.other);
                    }
                }
            }

            if (contact.urls != null && contact.urls.size() > 0) {
                for (NameValue nv : contact.urls) {
                    if (TextUtils.isEmpty(nv.name)) {
                        nv.name = getString(R.string.other);
                    }
                }
            }

            // Rows are built after the labels are filled in, so they show the defaulted labels.
            addExistingNameValueViews(contact.phones, phoneHint, phoneLayout);
            addExistingNameValueViews(contact.addresses, addressHint, addressLayout);
            addExistingNameValueViews(contact.emails, emailHint, emailLayout);
            addExistingNameValueViews(contact.urls, websiteHint, websiteLayout);
        }
    }

    @Override
    public void onMessage(String message) {
        // The message text itself is not shown; any message only brings up the progress indicator,
        // which onLoadingFinished later hides.
        showProgress();
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Applies the mode to the delete item whenever the menu is built, since initContactViews
        // may have run before the item existed.
        if (actionDelete != null) {
            actionDelete.setVisible(!isAddMode);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSuccess(Object result) {
        // Returns the contact as RESULT_OK and closes. A delete reply takes this path too,
        // returning the contact that was deleted.
        Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();

        Intent data = new Intent();
        data.putExtra("contact", contact);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    @Override
    public void onFailure(Object errorMsg) {
        // Shows the error text in a dialog and leaves the screen open, with all the form's
        // contents in place.
        showDialogOnUiThread(getString(R.string.dialog_title), (String) errorMsg);
    }

    // Offers a fixed list of sex options; the chosen text is what save later stores in
    // contact.sex.
    @Click(R.id.edtSexTitle)
    void onSexClicked() {
        String[] types = getResources().getStringArray(R.array.profile_sex_items);
        new ContactTypeDialog(this, types, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                edtSexTitle.setText(result);
            }
        }).show();
    }
}
