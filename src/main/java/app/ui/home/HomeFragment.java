/*
 * Shows the signed-in user's dashboard: a greeting, the counts of pending and signed documents
 * from TokenRepository, and three setup rows that get a check icon once the matching preference
 * flags, and any stored certificates, show the step is done. HomeFragment_ injects preferences
 * before onCreate runs. onCreate must set documentStore before onResume reads the counts, and
 * views and click bindings arrive later through setupViews. Each resume re-reads the stored group
 * JSON, the counts and the setup flags. Email verification goes through AccountWebClient, which
 * reports back through this fragment's listener methods.
 */
package app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.vallalia.CertificateTabsFragment_;
import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentTabFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignIntroActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Group;
import com.elnovik.wisesign.seychelles.utils.EmailUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Only the HomeFragment_ subclass inflates fragment_home, fills the view fields and preferences,
 * and binds the click methods, so the fragment must be created as HomeFragment_.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements MessageListener, ResultListener<Object> {

    @ViewById
    TextView userNameText;
    @ViewById
    TextView virtualCardLink;

    @ViewById
    LinearLayout signRequestGroup;
    @ViewById
    LinearLayout tutorialGroup;

    @ViewById
    TextView pendingRequestCountText;
    @ViewById
    TextView signedCountText;

    @ViewById
    TextView validateEmailText;
    @ViewById
    TextView setupESignText;
    @ViewById
    TextView setupIdentityText;

    @ViewById
    Button proceedSigningButton;

    @ViewById
    View backgroundLayout;
    @ViewById
    View foregroundLayout;
    @ViewById
    View otpLayout;
    @ViewById
    View qrcodeLayout;
    @ViewById
    View certLayout;
    @ViewById
    View virtualCardLayout;

    @ViewById
    View headerDocumentLayout;
    @ViewById
    RecyclerView documentListView;


    /**
     * Set by HomeFragment_ before super.onCreate runs, so it can be used from onCreate onward.
     */
    @Pref
    VirtualTokenPrefs preferences;

    private AccountWebClient webServiceClient;
    private Account account;

    TokenRepository documentStore;

    /**
     * Runs from HomeFragment_.onViewChanged after every view field has been looked up, so
     * each listener below can use the views. The hosting activity must be a MainActivity, or the
     * cast throws ClassCastException.
     */
    @AfterViews
    void setupViews() {
        getActivity().setTitle(getString(R.string.dashboard));

        // This fragment is passed both here and to verifyEmail, so the client has a listener to
        // call back into the methods below.
        webServiceClient = new AccountWebClient(getActivity(), this);

        // The account holds the stored email and session token as they were at view setup.
        // startVerification sends this object, so later preference changes reach it only after the
        // view is set up again.
        account = new Account();
        account.setEmail(preferences.getEmail().get());
        account.setSessionToken(preferences.getSessionToken().get());

        userNameText.setText(getString(R.string.home_say_hello, preferences.getEmail().get()));

        virtualCardLink.setOnClickListener(view -> openHomeTab(view));

        MainActivity activity = (MainActivity) requireActivity();
        // The section numbers are the indexes that MainActivity.onMenuItemClick takes. The virtual
        // card tile and the virtualCardLink text both open section 1.
        otpLayout.setOnClickListener(view -> activity.onMenuItemClick(6,null));
        qrcodeLayout.setOnClickListener(view -> activity.onMenuItemClick(5,null));
        certLayout.setOnClickListener(view -> activity.onMenuItemClick(4,null));
        virtualCardLayout.setOnClickListener(view -> activity.onMenuItemClick(1,null));
        openDashboard();

    }

    /**
     * Any failure, including a host that is not a MainActivity, is only logged, so the dashboard
     * still shows.
     */
    private void openDashboard() {
        try {
            ((MainActivity) getActivity()).setScreenTitle(getString(R.string.dashboard));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showGroup(Group group) {
    }

    /**
     * Returns early once HomeFragment_.onDestroyView has cleared the views. Documents are counted
     * by status name. For example, a count of 0 hides the proceed button with INVISIBLE, which
     * keeps its space in the layout, while a count of 3 shows "3" and the button.
     */
    private void updatePendingCount() {
        if (pendingRequestCountText == null || proceedSigningButton == null)
            return;

        int count = documentStore.countDocumentsBy(EDocStatus.Pending.name());

        pendingRequestCountText.setText(String.valueOf(count));

        proceedSigningButton.setVisibility(count < 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Counts the documents whose status is EDocStatus.Signed's name and writes the number as plain
     * text.
     */
    private void updateSignedCount() {
        int count = documentStore.countDocumentsBy(EDocStatus.Signed.name());

        signedCountText.setText(String.valueOf(count));
    }

    @Click
    void onPendingDocumentsClick(View view) {
        // Opens the document tabs in R.id.container with data 0. onRecentEditClick differs only by
        // passing 1.
        DocumentTabFragment_ contentFragment = new DocumentTabFragment_();

        addFragmentWithData((AppCompatActivity) getActivity(), contentFragment, R.id.container, true,
                DocumentTabFragment_.class.getName(), 0);
    }
    @Click
    void onRecentEditClick(View view) {
        DocumentTabFragment_ contentFragment = new DocumentTabFragment_();

        addFragmentWithData((AppCompatActivity) getActivity(), contentFragment, R.id.container, true,
                DocumentTabFragment_.class.getName(), 1);
    }

    /**
     * Puts ic_verify at the left, clears the other compound drawables, and stops clicks. It must
     * run after HomeFragment_.onViewChanged sets the listeners, because setOnClickListener makes a
     * view clickable again.
     */
    private void markVerified(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verify, 0, 0, 0);
        view.setClickable(false);
    }

    /**
     * The identity row needs both its flag and at least one stored certificate model. When the
     * stored email is not valid, the flag is ignored and the row depends only on stored
     * certificate WKs: with an invalid email and 2 WKs it is marked, with 0 it is not. Rows are
     * only ever marked here, never reset.
     */
    private void refreshStatusViews() {
        boolean isSetupEmail = preferences.isSetupValidateEmail().get();
        boolean isSetupESign = preferences.isSetupESign().get();
        boolean isSetupIdentity = preferences.isSetupIdentity().get() &&
                TokenRepository.getInstance(getActivity()).countCertificateModels() > 0;

        // check email
        if (!EmailUtils.isValid(preferences.getEmail().get()))
            isSetupIdentity = TokenRepository.getInstance(getActivity()).countCertificateWKs() > 0;

        if (isSetupEmail) {
            markVerified(validateEmailText);
        }

        if (isSetupESign) {
            markVerified(setupESignText);
        }

        if (isSetupIdentity) {
            markVerified(setupIdentityText);
        }

        // The foreground replaces the background layout only after the rows are marked.
        foregroundLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
    }

    @Click
    void onProceedSigningClick(View view) {
        addFragment((AppCompatActivity) getActivity(), new DocumentTabFragment_(), R.id.container, true,
                DocumentTabFragment_.class.getName());
    }

    @Click
    void onValidateEmailClick(View view) {
        startVerification();
    }

    @Click
    void onSetupESignClick(View view) {
        // The intro screen starts with KEY_INTRODUCE_E_SIGN set to true, and no result is awaited.
        startActivity(new Intent(getActivity(), ESignIntroActivity_.class)
                .putExtra("KEY_INTRODUCE_E_SIGN", true));
    }

    @Click
    void onSetupIdentityClick(View view) {
        Fragment contentFragment = new CertificateTabsFragment_();

         // set first tab
        if (EmailUtils.isValid(preferences.getEmail().get()) && TokenRepository.getInstance(getActivity()).countCertificateModels() > 0) {
            Bundle args = new Bundle();
            args.putInt("selectedTabIdx", 0);
            contentFragment.setArguments(args);
        }

        addFragment((AppCompatActivity) getActivity(), contentFragment, R.id.container, true, CertificateTabsFragment_.class.getName());
    }

    private void startVerification() {
        // With no connection the request is never sent. Otherwise the loading message is set
        // first, then verifyEmail is called with the current account.
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetworkError();
        } else {
            webServiceClient.setLoadingMessage(getActivity().getString(R.string.dialog_message_verify));
            webServiceClient.verifyEmail(account, this);
        }
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @Override
    public void onFailure(Object object) {
        // The failure payload is cast to String and shown as the dialog message, so callers must
        // pass a String.
        showDialog(getActivity().getString(R.string.dialog_title), (String) object);
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(getActivity(), message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository is fetched with the host activity, and it must be set before onResume
        // counts documents.
        documentStore = TokenRepository.getInstance(getActivity());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onResume() {
        super.onResume();
        // profile stays null when no group JSON is stored or when Gson fails to parse it. The
        // parse error is only logged.
        Group profile = null;

        String json = preferences.getGroup().get();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                profile = gson.fromJson(json, Group.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        this.showGroup(profile);
        // The counts and setup rows are refreshed on every resume, so work done on other screens
        // shows on return.
        this.updatePendingCount();
        this.updateSignedCount();
        this.refreshStatusViews();
    }

    private void openHomeTab(View view) {
        FragmentActivity activity = getActivity();
        // requireNonNull throws NullPointerException when the fragment is no longer attached,
        // before the cast is tried.
        Objects.requireNonNull(activity);
        ((MainActivity) activity).onMenuItemClick(1, null);
    }

    /**
     * The result is compared with two string resources. The verification text only shows a dialog.
     * The verified text also marks the email row and stores the flag, so refreshStatusViews keeps
     * the row marked on later resumes. Any other string is ignored.
     */
    private void handleVerificationResult(String result) {
        if (getActivity().getString(R.string.email_verification).equals(result)) {
            showDialog(getString(R.string.dialog_title), result);
        } else if (getActivity().getString(R.string.email_verified).equals(result)) {
            showDialog(getString(R.string.dialog_title), result);
            markVerified(validateEmailText);
            preferences.isSetupValidateEmail().put(true);
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Null and non-String results are dropped, and only strings go on to the verification
        // check.
        if (object == null)
            return;

        if (object instanceof String) {
            handleVerificationResult((String) object);
        }
    }

}
