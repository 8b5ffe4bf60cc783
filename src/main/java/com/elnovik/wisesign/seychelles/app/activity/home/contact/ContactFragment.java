/*
 * Shows the signed-in account's contacts in a swipe-to-refresh list, backed by a JSON copy kept in
 * preferences and synced with the account web service. On start, initViews draws the cached list
 * and then asks the server for its last update time. syncContacts compares that time with the
 * stored one and, if the server is newer, fetches every page into allContacts before rewriting the
 * cache. New contacts arrive from a QR scan (request 100) or a deep-link argument, are checked
 * against allContacts for duplicates, and go to the edit screen. Each edit, add or detail screen
 * (request 101) causes a reload from the cache on return.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.ContactAdapter;
import app.callback.MessageListener;
import app.callback.ValueNotifier;
import app.callback.ResultListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Pagination;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ContactUpdatedTime;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ListContactResponse;
import com.elnovik.wisesign.seychelles.utils.ContactUtils;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@OptionsMenu(R.menu.menu_contacts)
@EFragment(R.layout.fragment_contacts)
public class ContactFragment extends BaseFragment implements MessageListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ContactFragment.class.getSimpleName();
    /**
     * Hosts accepted as sources of downloadable contact cards, matched exactly or as a parent
     * domain by isContactHost.
     */
    private static final String[] CONTACT_HOSTS = {"cards.alpha.example", "cards.beta.example", "cards.gamma.example"};
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @Pref
    VirtualTokenPrefs preferences;
    private AccountWebClient contactService;
    @ViewById
    RecyclerView recycleView;
    @ViewById
    ProgressBar progressBar;
    private ContactAdapter contactAdapter;
    @ViewById
    TextView tvEmpty;
    /**
     * List handed to the adapter; addContacts refills it in place so the adapter keeps seeing the
     * same instance, while loadContacts replaces it and then builds a new adapter.
     */
    private ArrayList<WiseContact> contacts = new ArrayList<>();
    /**
     * Full sorted list used for duplicate checks and written to the cache; contacts is refilled
     * from it.
     */
    private ArrayList<WiseContact> allContacts = new ArrayList<>();

    /**
     * Swipe gesture: starts the same timestamp check as startup; every path through
     * checkUpdatedTime and syncContacts ends in stopRefreshing.
     */
    @Override
    public void onRefresh() {
        checkUpdatedTime();
    }

    /**
     * Opens the edit screen in add mode; the 101 result makes onActivityResult reload the cached
     * list.
     */
    private void startAddContact(WiseContact contact) {
        Intent addContact = new Intent(getActivity(), EditContactActivity_.class);
        addContact.putExtra("contact", contact);
        addContact.putExtra("AddContact", true);
        startActivityForResult(addContact, 101);
    }

    /**
     * Accepts only http or https URLs whose host equals a listed host or ends with a dot plus it,
     * compared in lower case. For example, "x.cards.beta.example" matches, but
     * "evilcards.beta.example" does not, because the dot is required. Malformed text returns
     * false.
     */
    private static boolean isContactHost(String link) {
        try {
            URL url = new URL(link);
            String protocol = url.getProtocol();
            if (!"https".equalsIgnoreCase(protocol) && !"http".equalsIgnoreCase(protocol)) {
                return false;
            }
            String host = url.getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            for (String h : CONTACT_HOSTS) {
                if (host.equals(h) || host.endsWith("." + h)) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads and parses a contact card off the main thread. The task holds the fragment only
     * through the weak reference, and onPostExecute acts only while the fragment is still added to
     * an activity.
     */
    private static void fetchContactFromUrl(WeakReference<ContactFragment> ref, String url) {
        new AsyncTask<Void, Void, WiseContact>() {

            protected void onPostExecute(WiseContact contact) {
                super.onPostExecute(contact);
                final ContactFragment fragment = ref.get();
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                    fragment.dismissProgress();
                    if (contact != null) {
                        // A duplicate offers update or create; isAddedContact has already copied
                        // the stored id into contact, so the update edits the existing entry.
                        if (fragment.isAddedContact(contact)) {
                            DialogUtils.showContactExistsDialog(fragment.getActivity(), contact, new DialogUtils.ContactActionListener() {
                                @Override
                                public void onUpdate(final WiseContact contact) {
                                    fragment.startEditContact(contact);
                                }

                                @Override
                                public void onCreate(final WiseContact contact) {
                                    fragment.startAddContact(contact);
                                }
                            });
                        } else fragment.startAddContact(contact);
                    } else {
                        // Reached when the download or parse threw or returned null, because
                        // doInBackground catches every Throwable and returns null.
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.malformed_data), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            protected WiseContact doInBackground(Void... unused) {
                WiseContact c = null;

                try {
                    String json = NetworkUtils.downloadString(url);
                    c = ContactUtils.parseContact(json);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return c;
            }

            protected void onPreExecute() {
                super.onPreExecute();
                final ContactFragment fragment = ref.get();
                if (fragment != null) {
                    fragment.showProgress(fragment.getActivity());
                }
            }
        }.execute();
    }

    /**
     * Linear search with ContactUtils.isSameContact. As a side effect, a match copies the stored
     * id onto the passed contact, which callers rely on for the update path.
     */
    private boolean isAddedContact(WiseContact contact) {
        Logger.logError(TAG, "isAddedContact, size=" + allContacts.size());
        if (allContacts != null) {
            for (WiseContact item : allContacts) {
                if (ContactUtils.isSameContact(item, contact)) {
                    contact.id = item.id;
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Appends a fetched page, re-sorts the whole accumulated list and mirrors it into the
     * adapter's list. A null or empty page changes nothing, including the empty-text visibility.
     */
    private void addContacts(List<WiseContact> data) {
        if (data != null && data.size() > 0) {
            allContacts.addAll(data);
            Collections.sort(allContacts, new Comparator<WiseContact>() {
                @Override
                public int compare(WiseContact o1, WiseContact o2) {
                    // Sort key is "first last", or the first name alone when the last name is
                    // empty, or the last name when the first name is null or empty. A null key
                    // becomes "". For example, {first "anna", last null} sorts before {first "",
                    // last "Bob"} because "anna" precedes "Bob" ignoring case.
                    String firstName = o1.firstName != null && o1.firstName.length() >= 1 ?
                            !TextUtils.isEmpty(o1.lastName) ? o1.firstName.concat(" ").concat(o1.lastName) : o1.firstName
                            : o1.lastName;

                    if (firstName == null) {
                        firstName = "";
                    }

                    String firstName2 = o2.firstName != null && o2.firstName.length() >= 1 ?
                            !TextUtils.isEmpty(o2.lastName) ? o2.firstName.concat(" ").concat(o2.lastName) : o2.firstName
                            : o2.lastName;

                    if (firstName2 == null) {
                        firstName2 = "";
                    }

                    return firstName.compareToIgnoreCase(firstName2);
                }
            });

            contacts.clear();
            contacts.addAll(allContacts);
            contactAdapter.notifyDataSetChanged();
            tvEmpty.setVisibility(contacts == null || contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Highlights the contacts entry in the host's menu; any exception, such as the host not being
     * a MainActivity, is only printed.
     */
    private void setMainTitle() {
        try {
            ((MainActivity) getActivity()).selectMenuItem(getString(R.string.secure_contact));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startEditContact(WiseContact contact) {
        Intent intent = new Intent(getActivity(), EditContactActivity_.class);
        intent.putExtra("contact", contact);
        startActivityForResult(intent, 101);
    }

    /**
     * Menu action: launches the scan screen with the scan action and history saving off; its
     * result returns as request 100 with the text under "SCAN_RESULT".
     */
    @OptionsItem
    void actionAddContact() {
        Intent scan = new Intent(getActivity(),
                AddContactActivity.class);
        scan.setAction("com.google.zxing.client.android.SCAN");
        scan.putExtra("SAVE_HISTORY", false);
        try {
            startActivityForResult(scan, 100);
        } catch (ActivityNotFoundException error) {
            error.printStackTrace();
        }
    }

    @AfterViews
    void initViews() {

        Logger.logError(TAG, "afterViews");
        // Progress from the web client is reported back through onMessage and onLoadingFinished.
        getActivity().setTitle(getString(R.string.secure_contact));

        // The listener passed to the web client is this fragment, which gets progress through
        // onMessage and onLoadingFinished. A deep link, if present, is handled after the cached list has
        // loaded, so isAddedContact can find duplicates.
        if (getActivity() != null && isAdded()) {
            contactService = new AccountWebClient(getActivity(), this);
            showProgress(getActivity());
            loadContacts();
            if (getArguments() != null) {
                fetchContacts();
            }
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        setMainTitle();
    }

    /**
     * Deep-link path. The "contactUri" argument carries an encoded card URL after the "/contact:"
     * prefix. Only a URL passing isContactHost is downloaded; otherwise progress is dismissed and
     * a toast shown. Any exception, including a bad encoding, is shown in a dialog.
     */
    private void fetchContacts() {
        try {
            Uri uri = getArguments().getParcelable("contactUri");
            if (uri != null) {
                String data = uri.toString();
                if (data.contains("/contact")) {
                    // the encoded contact link follows "<scheme>://<host>/contact:"
                    int index = (uri.getScheme() + "://" + uri.getHost() + "/contact:").length();
                    data = URLDecoder.decode(data.substring(index), "utf-8");
                    if (isContactHost(data)) {
                        fetchContactFromUrl(new WeakReference<>(this), data);
                    } else {
                        dismissProgress();
                        Toast.makeText(getContext(), getString(R.string.malformed_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            showDialog(getString(R.string.secure_contact), ex.getMessage());
        }
    }

    /**
     * Runs on the UI thread with the server's update time. It refetches when either timestamp is
     * empty, when the server time is later, or when parsing fails (result stays 1). Otherwise, or
     * when offline or detached, it only stops the spinner and progress.
     */
    @UiThread
    public void syncContacts(String updatedTime) {
        String oldUpdatedTime = preferences.getContactUpdatedTime().get();

        // 1 when the server list is newer than the cached one (or the dates can't be compared)
        int result = 1;
        if (!TextUtils.isEmpty(updatedTime) && !TextUtils.isEmpty(oldUpdatedTime)) {
            try {
                Date newUpdatedDate = DateUtils.parseDateTime(updatedTime);
                Date oldUpdatedDate = DateUtils.parseDateTime(oldUpdatedTime);
                // Equal times give 0, so an unchanged list is not downloaded again.
                result = newUpdatedDate.getTime() > oldUpdatedDate.getTime() ? 1 : 0;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (getActivity() != null && isAdded() && NetworkUtils.isNetworkAvailable(getActivity())
                && (TextUtils.isEmpty(updatedTime) || TextUtils.isEmpty(oldUpdatedTime) || result == 1)) {
            showProgress(getActivity());

            // Cleared first because addContacts appends every page to it.
            allContacts.clear();
            // Fetches page 1. The listener keeps requesting pages until the accumulated count
            // reaches the server's totalItems.
            contactService.getContacts(VirtualTokenApplication_.getInstance().createAccountParams(), 1, new ResultListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (data == null) {
                        stopRefreshing();
                        return;
                    } else if (data instanceof ListContactResponse) {
                        List<WiseContact> wiseContacts = ((ListContactResponse) data).contacts;
                        addContacts(wiseContacts);
                        try {
                            Pagination page = ((ListContactResponse) data).pagination;
                            int totalCount = Integer.parseInt(page.totalItems);
                            // For example, with totalItems "45" and pages of 20, the sizes go 20,
                            // 40 and then 45, so only the third response writes the cache.
                            if (allContacts.size() >= totalCount) {
                                String json = new Gson().toJson(allContacts);
                                // The list and its timestamp are stored together and only once the
                                // list is complete, so the next check compares against the time of
                                // a full cache.
                                preferences.getContact().put(json);
                                preferences.getContactUpdatedTime().put(updatedTime);
                                stopRefreshing();
                            } else {
                                // request the next page with the same listener
                                int currentPage = Integer.parseInt(page.currentPage) + 1;
                                contactService.getContacts(VirtualTokenApplication_.getInstance().createAccountParams(), currentPage, this);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            stopRefreshing();
                        }
                    }
                }

                @Override
                public void onFailure(Object data) {
                    stopRefreshing();
                    showDialog(getString(R.string.dialog_title), (String) data);
                }
            });
        } else {
            stopRefreshing();
            dismissProgress();
        }
    }

    @UiThread
    void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds both lists from the preferences cache, recreates the adapter, then checks the
     * server. It returns early once the fragment has no context, such as after it is detached.
     */
    public void loadContacts() {

        if (getContext() == null) {
            return;
        }
        contacts.clear();
        String strContacts = preferences.getContact().get();
        if (!TextUtils.isEmpty(strContacts)) {
            contacts = (ArrayList<WiseContact>) new Gson().fromJson(strContacts, new TypeToken<ArrayList<WiseContact>>() {
            }.getType());
            // allContacts is refilled from the cache, so it holds the same objects as contacts and
            // is not duplicated.
            allContacts.clear();
            if (contacts != null && contacts.size() > 0) {
                allContacts.addAll(contacts);
            }
        }
        setupRecyclerView();

        checkUpdatedTime();
    }


    @Background
    void checkUpdatedTime() {
        final AccountParams accountParams = VirtualTokenApplication_.getInstance().createAccountParams();
        contactService.getContactUpdatedTime(accountParams, new ResultListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof ContactUpdatedTime) {
                    syncContacts(((ContactUpdatedTime) data).data);
                }
            }

            @Override
            public void onFailure(Object data) {
                stopRefreshing();
            }
        });
    }


    @UiThread
    public void setupRecyclerView() {
        if (getActivity() != null && isAdded()) {
            progressBar.setVisibility(View.GONE);
            tvEmpty.setVisibility(contacts == null || contacts.isEmpty() ? View.VISIBLE : View.GONE);

            if (contacts == null) {
                contacts = new ArrayList<>();
            }

            contactAdapter = new ContactAdapter(getActivity(), contacts);
            contactAdapter.setContactListener(new ValueNotifier() {
                @Override
                public <T> void publish(T item) {
                    WiseContact contact = (WiseContact) item;
                    Intent contactDetailFragIntent = new Intent(getActivity(), ContactDetailActivity_.class);
                    contactDetailFragIntent.putExtra("contact", contact);
                    startActivityForResult(contactDetailFragIntent, 101);
                }

                @Override
                public <T> void publishError(T item) {
                    // Used as a delete request: after confirmation the contact is deleted on the
                    // server by id.
                    final WiseContact contact = (WiseContact) item;

                    DialogUtils.showYesNoActivityDialog(getActivity(), getString(R.string.app_name_mine),
                            getString(R.string.confirm_delete_contact), new DialogUtils.ConfirmListener() {
                                @Override
                                public void onPositive() {
                                    showProgress(getContext());
                                    final AccountParams accountParams = VirtualTokenApplication_.getInstance().createAccountParams();
                                    contactService.deleteContact(accountParams, contact.id, new ResultListener<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // Removal works in both lists because they share the
                                            // same contact objects; the cache is rewritten without
                                            // changing the stored update time.
                                            allContacts.remove(contact);
                                            contacts.remove(contact);
                                            contactAdapter.notifyDataSetChanged();
                                            String json = new Gson().toJson(allContacts);
                                            preferences.getContact().put(json);
                                        }

                                        @Override
                                        public void onFailure(Object data) {
                                            showDialog(getString(R.string.dialog_title), (String) data);
                                        }
                                    });
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                }
            });

            if (recycleView != null) {
                if (recycleView.getItemDecorationCount() == 0) {
                    recycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                }
                recycleView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                recycleView.setAdapter(contactAdapter);
            }
        }
    }

    @UiThread
    @Override
    public void onLoadingFinished() {
        // Counterpart of onMessage: hides the inline bar and the progress dialog when a web-client
        // request ends.
        progressBar.setVisibility(View.GONE);
        dismissProgress();
    }

    @UiThread
    @Override
    public void onMessage(String message) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String result = null;
            if (intent != null) {
                result = intent.getStringExtra("SCAN_RESULT");
            }

            Logger.logError(TAG, "scanResult=" + result);

            if (result != null && result.length() > 0) {
                // The scanned text is first parsed as a contact. Only when that fails and the text
                // is a contact-host URL is the card downloaded instead.
                WiseContact wiseContact = ContactUtils.parseContact(result);
                if (wiseContact == null) {
                    if (isContactHost(result)) {
                        try {
                            URL url = new URL(result);
                            String path = url.getPath();
                            if (path.startsWith("/id")) {
                                path = "/vcard" + path.substring(3);
                            }
                            result = url.getProtocol() + "://" + url.getAuthority() + path;
                            fetchContactFromUrl(new WeakReference<>(this), result);
                            return;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                if (wiseContact != null) {
                    if (isAddedContact(wiseContact)) {
                        DialogUtils.showContactExistsDialog(getActivity(), wiseContact, new DialogUtils.ContactActionListener() {
                            @Override
                            public void onUpdate(final WiseContact contact) {
                                startEditContact(contact);
                            }

                            @Override
                            public void onCreate(final WiseContact contact) {
                                startAddContact(contact);
                            }
                        });

                        return;
                    } else {
                        startAddContact(wiseContact);
                    }
                    return;
                }
            }

            // Reached for empty text, for text that is neither a contact nor a contact-host URL,
            // and when the URL rewrite throws.
            Toast.makeText(getContext(), getString(R.string.malformed_data), Toast.LENGTH_SHORT).show();

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadContacts();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logError(TAG, "onSaveInstanceState");
    }

}
