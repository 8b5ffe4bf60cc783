/*
 * Shows a list of signing documents filtered by one status, reading them from the local
 * TokenRepository and, for the Pending status, merging in two server fetches. readArguments fixes
 * the signer and status during injection, setupViews creates the service and adapter, and then
 * onResume and swipe-to-refresh drive refreshDocuments or onRefresh. For Pending,
 * fetchServerDocuments hands a parsed response to applyServerResponse, which replaces the list. A
 * failed fetch or a parsed response then leads to syncServerDocuments, which appends sent
 * documents not yet listed and ends the refresh indicator. The shared documents list is sorted
 * latest expiry first, passed to the adapter by showDocuments and written back to the repository.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.DocumentAdapter;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.help.DocumentListCache;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.DocumentService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DocumentWKResponseList;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_document_list)
public class DocumentListFragment extends BaseFragment implements MessageListener, DocumentAdapter.DocumentClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    SwipeRefreshLayout swipeRefresh;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView tvEmpty;

    @Pref
    VirtualTokenPrefs prefs;
    @Bean
    DocumentListCache helper;

    /**
     * E-mail read from prefs, sent with each server fetch and set as the signer of pending
     * documents that arrive without one.
     */
    private String signer;

    private DocumentService webService;

    private DocumentAdapter adapter;
    /**
     * Current list shown by the adapter: loaded locally, replaced by a pending response and
     * extended by sent documents. It stays null until a load succeeds.
     */
    private List<DocumentWK> documents;
    /**
     * Status this tab shows; it stays null when the fragment was created without arguments.
     */
    private EDocStatus docStatus;

    /**
     * Runs during onCreate, before any view exists. The argument holds an EDocStatus name written
     * by newInstance, and valueOf throws for any other string.
     */
    @AfterInject
    void readArguments() {
        signer = prefs.getEmail().get();
        if (getArguments() != null) {
            String type = getArguments().getString("KEY_DOC_TYPE");
            docStatus = EDocStatus.valueOf(type);
        }
    }


    /**
     * On a repository error the previous documents value is kept and shown again.
     */
    private void loadLocalDocuments() {

        try {
            documents = TokenRepository.getInstance(getContext()).getDocuments(docStatus.name());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showDocuments(documents);
    }

    /**
     * Offline, the refresh indicator is stopped here; online, it is stopped once
     * syncServerDocuments is reached.
     */
    private void fetchServerDocuments() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            webService.fetchPendingDocuments(signer, prefs.getSessionToken().get(), new ResultListener<Object>() {
                @Override
                public void onFailure(Object error) {
                    Logger.logError("DocumentListFragment", "getAllDocumentOnServer, onFailed: error=" + error);
                    // A failed pending fetch still moves on to the sent documents, so the list is
                    // extended and the indicator stopped.
                    syncServerDocuments();
                }

                @Override
                public void onSuccess(Object result) {
                    if (result == null) return;

                    if (result instanceof DocumentWKResponseList) {
                        applyServerResponse((DocumentWKResponseList) result);
                    }
                }
            });
        } else {
            showNetworkError();
            stopRefreshing();
        }
    }

    /**
     * Appends sent documents to the current list. Both callbacks stop the refresh indicator first,
     * so it ends even when the response is unusable.
     */
    private void syncServerDocuments() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            webService.fetchSentDocuments(signer, prefs.getSessionToken().get(), new ResultListener<Object>() {
                @Override
                public void onFailure(Object error) {
                    stopRefreshing();
                }

                @Override
                public void onSuccess(Object result) {
                    stopRefreshing();

                    if (result instanceof DocumentWKResponseList) {
                        DocumentWKResponseList response = (DocumentWKResponseList) result;

                        List<DocumentWK> fetches = response.getDocumentList();
                        // Deduplication runs only when both lists have items, so with an empty
                        // current list every fetched document is taken. Ids compare ignoring case:
                        // current A, B and fetched a, C leave only C.
                        if (fetches != null && fetches.size() > 0 && documents != null && documents.size() > 0) {
                            // Keep only the fetched documents that are not already in the list
                            List<DocumentWK> newDocuments = new ArrayList<>();
                            for (DocumentWK dc : fetches) {
                                boolean isExisting = false;
                                for (DocumentWK doc : documents) {
                                    if (doc.getDocId() != null && doc.getDocId().equalsIgnoreCase(dc.getDocId())) {
                                        isExisting = true;
                                        break;
                                    }
                                }
                                if (!isExisting) {
                                    newDocuments.add(dc);
                                }
                            }
                            // The response list is rewritten in place, so the repository insert
                            // below stores only the new documents.
                            fetches.clear();
                            fetches.addAll(newDocuments);

                        }

                        if (fetches != null) {

                            if (documents == null) {
                                documents = new ArrayList<>();
                            }

                            for (DocumentWK dc : fetches) {
                                if (TextUtils.isEmpty(dc.getStatus())) {
                                    dc.setStatus(EDocStatus.Pending.name());
                                }

                                // Rejected documents are left out of the shown list but are still
                                // stored, because fetches keeps them.
                                if (!dc.getStatus().equals(EDocStatus.Rejected.name())) {
                                    documents.add(dc);
                                }
                            }

                            if (documents != null && documents.size() > 1) {
                                // Later expiry comes first: expiry times 100 and 200 sort as 200,
                                // 100.
                                Collections.sort(documents, new Comparator<DocumentWK>() {
                                    @Override
                                    public int compare(DocumentWK first, DocumentWK second) {
                                        return second.getExpireTime().compareTo(first.getExpireTime());
                                    }
                                });
                            }

                            showDocuments(documents);

                            try {
                                TokenRepository.getInstance(getContext()).insertDocuments(fetches);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            stopRefreshing();
        }
    }

    @AfterViews
    void setupViews() {
        getActivity().setTitle(getString(R.string.menu_document));
        setupList();
    }

    /**
     * DocumentService gets this fragment as its MessageListener, so its progress messages reach
     * onMessage and onLoadingFinished. The adapter starts empty and is attached to the
     * RecyclerView only by showDocuments.
     */
    private void setupList() {
        webService = new DocumentService(getActivity(), this);

        adapter = new DocumentAdapter(getActivity());
        adapter.setDocuments(new ArrayList<>());

        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Creates the injecting subclass DocumentListFragment_ and stores the status name that
     * readArguments expects to read back.
     */
    public static DocumentListFragment newInstance(EDocStatus docStatus) {

        DocumentListFragment instance = new DocumentListFragment_();

        Bundle args = new Bundle();
        args.putString("KEY_DOC_TYPE", docStatus.name());
        instance.setArguments(args);
        return instance;
    }

    /**
     * Called on every resume. Pending shows the stored documents at once and then asks the server;
     * other statuses use only the local repository.
     */
    private void refreshDocuments() {
        if (docStatus == EDocStatus.Pending) {
            Logger.logDebug("DocumentListFragment", docStatus.name());

            loadLocalDocuments();
            fetchServerDocuments();
        } else {
            Logger.logDebug("DocumentListFragment", docStatus.name());
            loadLocalDocuments();
        }
    }

    /**
     * Replaces the current list with the pending response, then continues with
     * syncServerDocuments, also after a caught error.
     */
    private void applyServerResponse(DocumentWKResponseList response) {
        if (response == null) {
            return;
        }

        try {
            List<DocumentWK> list = response.getDocumentList();
            // Sorting the response first decides which of two same-id entries survives below: the
            // one later in expiry order.
            if (list != null && list.size() > 1) {
                Collections.sort(list, new Comparator<DocumentWK>() {
                    @Override
                    public int compare(DocumentWK first, DocumentWK second) {
                        return second.getExpireTime().compareTo(first.getExpireTime());
                    }
                });
            }

            if (list != null) {
                // Clearing drops every locally loaded document, so the response alone defines the
                // pending list.
                if (documents == null) {
                    documents = new ArrayList<>();
                } else {
                    documents.clear();
                }

                for (DocumentWK dc : list) {
                    if (TextUtils.isEmpty(dc.getStatus())) {
                        dc.setStatus(EDocStatus.Pending.name());
                    }

                    if (TextUtils.isEmpty(dc.getSigner())) {
                        dc.setSigner(signer);
                    }

                    // documents holds only entries of this response, so this removes an earlier
                    // entry with the same id (case ignored) and the later one wins. Breaking right
                    // after the removal keeps the loop from iterating the modified list.
                    for (DocumentWK dc1 : documents) {
                        if (dc1.getDocId().equalsIgnoreCase(dc.getDocId())) {
                            documents.remove(dc1);
                            break;
                        }
                    }

                    documents.add(dc);

                }

                // Sorted again because replacing entries appends them at the end.
                Collections.sort(documents, new Comparator<DocumentWK>() {
                    @Override
                    public int compare(DocumentWK first, DocumentWK second) {
                        return second.getExpireTime().compareTo(first.getExpireTime());
                    }
                });

                showDocuments(documents);

                TokenRepository.getInstance(getContext()).hasAnyDocuments();

                TokenRepository.getInstance(getContext()).insertDocuments(documents);
            }
        } catch (Exception ex) {
            Logger.logError("DocumentListFragment", "applyServerResponse, failed: error=" + ex);
            // Restore the stored list so a partially merged list is not kept.
            loadLocalDocuments();
        }

        syncServerDocuments();
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A null list only empties an adapter that has items and leaves the empty text unchanged.
     */
    private void showDocuments(List<DocumentWK> list) {
        if(list != null) {
            adapter.setDocuments(list);
            adapter.setClickListener(this);

            // The divider, layout manager and adapter are attached once per view: a recreated view
            // brings a new RecyclerView with no adapter, so they are set up again.
            if (recyclerView != null && recyclerView.getAdapter() == null) {
                // Assume is first time add
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                recyclerView.setAdapter(adapter);
            }

            if (tvEmpty != null) {
                tvEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            if (adapter != null && adapter.getItemCount() > 0) {

                adapter.setDocuments(new ArrayList<>());
            }
        }
    }

    /**
     * Pending or status-less documents open ReadDocumentActivity_, and any other status opens
     * ViewDocumentDetailActivity_. The status comparison ignores case, and the document is passed
     * under the extra key Document.
     */
    @Override
    public <T> void onItemClick(T item) {

        if (item instanceof DocumentWK) {
            DocumentWK dc = (DocumentWK) item;

            Intent intent = null;
            if (TextUtils.isEmpty(dc.getStatus()) || dc.getStatus().equalsIgnoreCase(EDocStatus.Pending.name())) {
                intent = new Intent(getActivity(), ReadDocumentActivity_.class);
            } else {
                // Document Already Processed
                intent = new Intent(getActivity(), ViewDocumentDetailActivity_.class);
            }
            intent.putExtra("Document", dc);

            startActivity(intent);
        }
    }

    @Override
    public <T> void onItemLongClick(T item) {

    }

    /**
     * MessageListener callbacks from DocumentService that hide and show a progress dialog.
     */
    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(getActivity(), message);
    }

    /**
     * Pending relies on the fetch chain to stop the indicator; other tabs reload from the
     * repository and stop it at once.
     */
    @Override
    public void onRefresh() {
        if (docStatus == EDocStatus.Pending) {
            fetchServerDocuments();
        } else {
            loadLocalDocuments();
            stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDocuments();
    }
}
