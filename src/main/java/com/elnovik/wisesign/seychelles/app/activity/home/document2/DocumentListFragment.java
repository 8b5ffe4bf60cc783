/*
 * Shows the user's documents in a RecyclerView and opens a tapped document in a
 * WebDocumentFragment inside MainActivity. Users whose stored role is below 2 see a not-validated
 * panel with a profile link instead of the list. Pages are fetched through AccountWebClient with
 * this fragment as the callback. Each successful page is appended to the list shared with
 * Document2Adapter and at once triggers the next request, so the whole list loads page by page
 * until totalCount is reached. The loading flag keeps one request in flight, and a local broadcast
 * only marks a refresh that runs on the next onResume.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.callback.ValueNotifier;
import app.ui.binding.FragmentDocumentBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2.DocumentModel2;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2.DocumentResponseList2;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_document2)
@OptionsMenu({R.menu.menu_refresh})
public class DocumentListFragment extends BaseFragment implements MessageListener, ResultListener<Object> {
    // Created once in setUpAdapter. While it is null, refresh treats the views as not yet set up.
    private Document2Adapter adapter;
    // Registered in onCreate and unregistered in onDestroy. It only sets a flag, and the actual
    // reload runs in onResume.
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INTENT_FILTER_ACTION_REFRESH")) {
                DocumentListFragment.this.refreshRequested = true;
            }
        }
    };
    private FragmentDocumentBinding binding;
    private AccountWebClient documentService;
    // The same list instance is handed to the adapter, so clearing or appending through the
    // adapter changes this list too.
    private ArrayList<DocumentModel2> documents = new ArrayList<>();
    private boolean firstLoad = true;
    private int lastItemCount = 0;
    // True while a page request is pending. loadNextPage does nothing while it is set, and a page
    // result or showError clears it.
    private boolean loading = false;
    @ViewById
    RecyclerView documentList;
    // Start index of the next request, which hasAllLoaded sets to the number of rows already held.
    private int offset = 0;
    private final int pageSize = 20;
    @Pref
    VirtualTokenPrefs prefs;
    private boolean refreshRequested = false;
    private IntentFilter refreshFilter;
    // A value of -1 means no page has arrived since the last reset, and hasAllLoaded answers it by
    // resetting paging.
    private int totalCount = -1;
    private VirtualTokenPrefs userPrefs;

    @Override
    public void onLoadingFinished() {
        // Each callback posts its work to the UI thread, because the handlers touch views and the
        // adapter.
        requireActivity().runOnUiThread(this::hideProgress);
    }

    @Override
    public void onFailure(Object ex) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocumentListFragment.this.showError(ex);
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocumentListFragment.this.showErrorToast(message);
            }
        });
    }

    @Override
    public void onSuccess(final Object result) {
        Logger.logDebug("bug_getDocumentGridDataMAAPI_authorization", "" + result);
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocumentListFragment.this.handleDocuments(result);
            }
        });
    }

    private void showError(Object ex) {
        this.loading = false;
        // Clearing loading here lets a later refresh or page request go out again.
        Toast.makeText(getActivity(), ex + "", Toast.LENGTH_SHORT).show();
        Logger.logDebug("bug_getDocumentGridDataMAAPI_authorization", "" + ex);
    }

    private void showErrorToast(String message) {
        // Shows the message through showProgressWithMessage, not as a toast.
        showProgressWithMessage(getActivity(), message);
    }

    private void handleDocuments(Object result) {
        if (result instanceof DocumentResponseList2) {
            this.loading = false;
            DocumentResponseList2 listResponse = (DocumentResponseList2) result;
            // Integer.parseInt throws NumberFormatException if the count is null or not numeric.
            this.totalCount = Integer.parseInt(listResponse.getTotalCount());
            List<DocumentModel2> listDocument = listResponse.getDocument();
            // An empty or missing page ends the chain, since the next request is made only after
            // rows were added.
            if (listDocument != null && listDocument.size() > 0) {
                this.adapter.addDocuments(listDocument);
                this.adapter.notifyDataSetChanged();
                // With totalCount 45, pages arrive at offsets 0, 20 and 40. After the third page
                // 45 rows are held, hasAllLoaded returns true, and no further request is made.
                loadNextPage();
            }
        } else {
            Logger.logDebug("bug_Document2Fragment_onSuccess", "= result not instanceof DocumentResponseList2");
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private void resetPaging() {
        this.refreshRequested = false;
        this.offset = 0;
        this.lastItemCount = 0;
        this.totalCount = -1;
        if (this.adapter.getDocuments() != null) {
            this.adapter.getDocuments().clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadNextPage() {
        // The checks run in this order: a request in flight wins, then a missing network shows a
        // toast, then a complete list clears the flag without a call.
        if (!this.loading) {
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                if (!hasAllLoaded()) {
                    this.loading = true;
                    AccountParams param = VirtualTokenApplication_.getInstance().createAccountParams();
                    String filterString = "[{\"selector\":\"modifiedAt\",\"desc\":true}]";
                    // Requests 20 rows from the current offset, sorted by modifiedAt descending.
                    // loading stays set until the result or failure callback arrives.
                    this.documentService.postGetDocumentGridData(param, this, this.offset, 20, filterString);
                    return;
                }
                this.loading = false;
                return;
            }
            this.loading = false;
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    }

    private void setUpAdapter() {
        adapter = new Document2Adapter(requireContext(), documents);
        adapter.setListener(new ValueNotifier() {
            @Override
            public <T> void publish(T model) {

                // The adapter publishes only DocumentModel2 items, so this cast holds for taps
                // from the list.
                DocumentModel2 document = (DocumentModel2) model;
                String docAlias=document.getAlias();
                String docTitle=document.getTitle();
                // The alias is appended as the docAlias query value of a fixed signing-page
                // address.
                String url="https://portal.example/PdfSign/PlaceSignatureMA?docAlias=".concat(docAlias);
                WebDocumentFragment_ fragment = new WebDocumentFragment_();
                Bundle bundle = new Bundle();
                // The URL is stored under WebDocumentFragment's simple class name, and the title
                // under that name plus "title".
                bundle.putString(WebDocumentFragment.class.getSimpleName(), url);
                bundle.putString(WebDocumentFragment.class.getSimpleName().concat("title"),docTitle);
                fragment.setArguments(bundle);

                // This assumes the host is MainActivity. The title is set before the fragment is
                // swapped in.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.setTitle(docTitle);
                mainActivity.setCurrentFragment(fragment);
                mainActivity.showCurrentFragment(true);
            }

            @Override
            public <T> void publishError(T model) {
            }
        });
    }

    private boolean hasAllLoaded() {
        // Once totalCount is known, the row count decides completion and also becomes the next
        // offset.
        if (this.totalCount >= 0) {
            int itemCount = this.adapter.getItemCount();
            this.lastItemCount = itemCount;
            if (itemCount >= this.totalCount) {
                return true;
            }
            this.offset = itemCount;
            return false;
        }
        // With no count yet, paging state and rows are cleared and loading proceeds from offset 0.
        resetPaging();
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logDebug("bug_doc", "onActivityCreated");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.logDebug("bug_doc", "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("bug_doc", "onCreate");
        refreshFilter=new IntentFilter("INTENT_FILTER_ACTION_REFRESH");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver,refreshFilter);
        this.userPrefs = new VirtualTokenPrefs(requireContext());
        this.documentService = new AccountWebClient(requireContext(), this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDocumentBinding.inflate(inflater, container, false);
        Logger.logDebug("bug_doc", "onCreateView");
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("bug_doc", "doclist onDestroy");
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logDebug("bug_doc", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logDebug("bug_doc", "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("bug_doc", "doclist onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("bug_doc", "doclist onResume");
        getActivity().setTitle(getString(R.string.menu_document));
        // A refresh broadcast received while the fragment was away reloads the list on return. The
        // flag is cleared here even when refresh skipped its work for a non-validated role.
        if (this.refreshRequested) {
            refresh();
            this.refreshRequested = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logDebug("bug_doc", "onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("bug_doc", "doclist onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logDebug("bug_doc", "onViewCreated");
    }

    @OptionsItem
    void refresh() {
        if (updateAccessView()) {
            // Without an adapter the views were never set up, for example when access was denied
            // at first display. Setup therefore runs and performs the first load.
            if (this.adapter == null) {
                setUpViews();
                return;
            }
            // A showing progress indicator blocks the refresh.
            if (!isProgressShowing()) {
                this.firstLoad = true;
                resetPaging();
                loadNextPage();
            }
        }
    }

    private boolean updateAccessView() {
        // For roles below 2 the list is hidden and the not-validated panel with its profile link
        // is shown.
        if (this.userPrefs.getRole().get().intValue() < 2) {
            binding.layoutNotValidate.setVisibility(View.VISIBLE);
            binding.recycleView.setVisibility(View.GONE);
            binding.tvGotoProfile.setOnClickListener(this::onRegisterClick);
        } else {
            binding.layoutNotValidate.setVisibility(View.GONE);
            binding.recycleView.setVisibility(View.VISIBLE);
        }
        return this.userPrefs.getRole().get().intValue() >= 2;
    }

    private void onRegisterClick(View v) {
        ((MainActivity) requireActivity()).onMenuItemClick(2, null);
    }

    @AfterViews
    void setUpViews() {
        Logger.logDebug("bug_doc", "afterViews mDocList " + (this.documents != null ? this.documents.size() : 0));
        if (updateAccessView()) {
            if (this.documents == null) {
                this.documents = new ArrayList<>();
            }
            if (this.adapter == null) {
                setUpAdapter();
            }
            // Only an empty list triggers a reset and the first page. If rows are already held,
            // the list is rebound without reloading.
            if (this.documents == null || this.documents.size() == 0) {
                // Orientation 1 is the vertical orientation, matching the LinearLayoutManager
                // below.
                this.documentList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                this.documentList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                this.documentList.setAdapter(this.adapter);
                resetPaging();
                loadNextPage();
                return;
            }
            this.documentList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            this.documentList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            this.documentList.setAdapter(this.adapter);
        }
    }
}
