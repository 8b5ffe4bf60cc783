/*
 * Shows a virtual card screen. Accounts whose stored role is below 2 see a prompt to open their
 * profile, and others see account details plus a QR code built from a card URL fetched from the
 * server. Each refresh, from the menu or once views exist, rebinds cached details from the token
 * repository and fetches the card URL on a worker thread. When online it also reloads the profile,
 * saves it to preferences and the repository, and rebinds. Web client callbacks check for an
 * attached activity, then post their UI work with runOnUiThread.
 */
package app.ui.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;
import app.ui.binding.FragmentVirtualCardBinding;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Group;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Organization;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.ProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardUrlRes;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

@OptionsMenu(R.menu.menu_refresh)
@EFragment(R.layout.fragment_virtual_card)
public class VirtualCardFragment extends BaseFragment implements MessageListener, ResultListener<Object> {

    @Pref
    VirtualTokenPrefs prefs;

    /**
     * Separate preferences instance built in onCreate, used for role, user id and national id.
     */
    private VirtualTokenPrefs localPrefs;
    private FragmentVirtualCardBinding binding;
    /**
     * While true, refreshCard also requests the card URL. It starts true so the first refresh
     * fetches it, and the refresh menu item sets it again.
     */
    private boolean forceRefresh = true;
    private AccountWebClient webService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localPrefs = new VirtualTokenPrefs(requireContext());
        // This fragment is passed as the client's listener, so progress and message callbacks
        // arrive in onLoadingFinished and onMessage.
        webService = new AccountWebClient(requireContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This root becomes the fragment's view, and the subclass stores it for id lookups.
        binding = FragmentVirtualCardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void onHomeClick(View view) {
        ((MainActivity) requireActivity()).onMenuItemClick(2, null);
    }

    private void fetchVirtualCard() {
        // Runs on the worker thread started by fetchCardInBackground, and this fragment receives
        // the outcome through onSuccess or onFailure.
        AccountParams accountParam = VirtualTokenApplication_.getInstance().createAccountParams();
        webService.generateVCardUrl(accountParam, this);
    }

    private void showSessionExpiredDialog(final MainActivity activity) {
        // Confirming the dialog calls the activity's logout.
        DialogUtils.showOkDialogWithListener(
                activity,
                getString(R.string.app_name_mine),
                getString(R.string.inform_token_expired),
                activity::logout
        );
    }

    private void showFailure(Object resultM) {
        // Concatenating with an empty string shows a null result as the text "null" instead of
        // throwing.
        Toast.makeText(getActivity(), "" + resultM, Toast.LENGTH_SHORT).show();
        Logger.logDebug("bug_vcard", "= onFailed");
    }

    private void showMessage(String message) {
        showProgressWithMessage(getActivity(), message);
    }

    private void showCardImage(Object resultM) {
        // Any other result type is only logged, so the current QR image stays.
        if (resultM instanceof VCardUrlRes) {
            VCardUrlRes vCardUrlRes = (VCardUrlRes) resultM;
            Bitmap bitmap = QrCodeHelper.createQrCode(vCardUrlRes.data.getCardUrl());
            // A null bitmap means no QR could be made, so the previous image is kept.
            if (bitmap != null) {
                binding.imvQrcode.setImageBitmap(bitmap);
            }
        } else {
            Logger.logDebug("bug_vcard_onSuccess", "= result not instanceof VCardUrlRes");
        }
    }

    /**
     * Scalar profile fields go straight into prefs, while the phone, address and email lists,
     * group and organization are stored as Gson JSON strings. An Account built from the profile is
     * written to TokenRepository. A null getProfile() would throw at the first dereference.
     */
    private void saveProfile(ProfileResponse response) {
        Profile responseProfile = response.getProfile();
        Group responseGroup = response.getGroup();
        Organization responseOrganization = response.getOrganization();

        // Fall back to an empty group when the response has none
        if (responseGroup == null) {
            responseGroup = new Group();
        }

        // parse content response
        BasicInfo basicInfo = responseProfile.getBasicInfo();
        List<Email> emailInfo = responseProfile.getEmailList();
        List<Email> addressInfo = responseProfile.getAddressList();
        List<Email> phoneInfo = responseProfile.getPhoneList();
        responseProfile.getHandWrittenSignatureList();

        String esSignID = responseProfile.getESignElnoVik();

        // Build the local account from the profile
        Account currentAccount = Account.getAccountInfo(
                prefs.getUserId().get(),
                prefs.getEmail().get(),
                responseProfile.getGender(),
                response.getRole(),
                MessageUtils.getMobileNumber(phoneInfo),
                basicInfo,
                addressInfo);

        // Gson turns a null list into the string "null", so a missing list is stored as that text.
        Gson gson = new Gson();
        String jsonAddress = gson.toJson(addressInfo);
        String jsonEmail = gson.toJson(emailInfo);
        String jsonPhone = gson.toJson(phoneInfo);
        String jsonGroup = gson.toJson(responseGroup);
        String jsonOrg = gson.toJson(responseOrganization);

        prefs.getNationalId().put(response.getNationalId());
        prefs.getRole().put(response.getRole());
        prefs.getDateOfIssue().put(response.getProfile().getDateOfIssue());
        prefs.getExpiryDate().put(response.getProfile().getExpiryDate());
        prefs.getGender().put(response.getProfile().getGender());
        prefs.getESignElnoVik().put(esSignID);
        prefs.getJsonPhone().put(jsonPhone);
        prefs.getJsonAddress().put(jsonAddress);
        prefs.getJsonEmail().put(jsonEmail);
        prefs.getGroup().put(jsonGroup);
        // The organization is written only when present, so a previously stored value survives a
        // response without one.
        if (responseOrganization != null) {
            prefs.getOrganization().put(jsonOrg);
        }
        int result = TokenRepository.getInstance(getActivity()).updateAccount(currentAccount);
        // A non-zero result from updateAccount sets the profile-updated flag, and zero leaves the
        // flag unchanged.
        if (result != 0) {
            prefs.isProfileUpdated().put(true);
        }
    }

    @OptionsItem
    void onRefreshOption() {
        // Setting the flag makes the refresh fetch the card URL again.
        forceRefresh = true;
        updateCardView();
    }

    @AfterViews
    void refreshViews() {
        // Called through the subclass's onViewChanged once the view is created, so the binding is
        // ready.
        updateCardView();
    }

    private void updateCardView() {
        CommonUtils.registerPushIfNeeded(getActivity());
        // Role 1 shows the not-validated layout with a link to the profile, and role 2 or higher
        // shows the validated card.
        if (localPrefs.getRole().get() < 2) {
            binding.layoutNotValidate.setVisibility(View.VISIBLE);
            binding.layoutValidated.setVisibility(View.GONE);
            binding.tvGotoProfile.setOnClickListener(this::onHomeClick);
        } else {
            binding.layoutNotValidate.setVisibility(View.GONE);
            binding.layoutValidated.setVisibility(View.VISIBLE);
            // post defers refreshCard to the view's queue, so it runs on the main thread after the
            // current UI work.
            binding.layoutValidated.post(this::refreshCard);
        }
    }

    /**
     * Fills the card from the cached repository account for the stored user id. It is called
     * before the network requests and again after a profile save, so cached data shows first.
     */
    private void bindAccountDetails() {
        String userId = localPrefs.getUserId().get();
        String nin = localPrefs.getNationalId().get();
        Account account = TokenRepository.getInstance(getActivity()).getAccount(userId);
        binding.tvName.setText(account.getFullName());
        binding.tvNinValue.setText(nin);
        binding.tvDobValue.setText(account.getDateOfBirth());
        binding.tvSexValue.setText(prefs.getGender().get());
        binding.tvIssueDateValue.setText(prefs.getDateOfIssue().get());
        binding.tvExpiryDateValue.setText(prefs.getExpiryDate().get());
        String profileAvatarStr = account.getPhoto();
        if (!TextUtils.isEmpty(profileAvatarStr)) {
            // The photo is stored as Base64. BitmapFactory returns null for bytes it cannot
            // decode, which clears the avatar.
            byte[] signature = Base64.decode(profileAvatarStr);
            Bitmap bmpPhoto = BitmapFactory.decodeByteArray(signature, 0, signature.length);
            binding.imvAvatar.setImageBitmap(bmpPhoto);
        }
    }

    /**
     * Cached details are bound first. The card URL fetch and the profile reload then run
     * independently, and each updates its own part of the screen when it completes.
     */
    private void refreshCard() {
        bindAccountDetails();
        if (forceRefresh) {
            fetchCardInBackground();
        }
        if (NetworkUtils.isConnected(getActivity())) {
            loadProfile();
        }
    }

    private void loadProfile() {
        // A null listener means this call reports no progress messages here, and its result goes
        // only to the anonymous listener below.
        AccountWebClient client = new AccountWebClient(requireActivity(), null);
        AccountParams accountParams = VirtualTokenApplication_.getInstance().createAccountParams();
        client.getProfile(accountParams, new ResultListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Only a ProfileResponse is saved, after which the screen is rebound from the
                // updated cache.
                if (result instanceof ProfileResponse) {
                    saveProfile((ProfileResponse) result);
                    bindAccountDetails();
                }
            }

            @Override
            public void onFailure(Object resultM) {

            }
        });
    }

    private void fetchCardInBackground() {
        // This guard precedes requireContext, which throws when the fragment is not attached.
        if (!hasActivity()) return;
        if (NetworkUtils.isConnected(requireContext())) {
            // Each refresh starts its own thread so the network request stays off the main thread.
            new Thread(this::fetchVirtualCard).start();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onLoadingFinished() {
        // The progress indicator shown by onMessage is hidden on the UI thread.
        if (!hasActivity()) return;
        requireActivity().runOnUiThread(this::hideProgress);

    }

    @Override
    public void onSuccess(Object result) {
        if (!hasActivity()) return;
        requireActivity().runOnUiThread(() -> showCardImage(result));
    }

    @Override
    public void onFailure(Object resultM) {
        if (!hasActivity()) return;
        // These three error codes are treated as an ended session and lead to the logout dialog.
        // Any other value, including non-String results, is shown as a toast.
        if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(resultM)
                || "ERROR_USER_NOT_FOUND".equals(resultM)
                || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(resultM)) {
            //      session expired
            MainActivity activity = (MainActivity) requireActivity();
            activity.runOnUiThread(() -> showSessionExpiredDialog(activity));
        } else {
            requireActivity().runOnUiThread(() -> showFailure(resultM));
        }
    }

    @Override
    public void onMessage(String message) {
        if (!hasActivity()) return;
        // Each message replaces the progress display text on the UI thread.
        requireActivity().runOnUiThread(() -> showMessage(message));
    }
}
