/*
 * Shows the user's health card as a QR code and routes to scanning, viewing and editing.
 * loadHealthCard runs on a background pool: it fetches the card JSON with the session id and key,
 * colours the QR by health status, and embeds the account photo or an initial. It then posts the
 * card and bitmap back through a weak reference, so a fragment that is gone is never touched.
 * Results from the scanner, editor and secure-store screens are only recorded in onActivityResult
 * and acted on in onResume, keyed by request codes 100, 101 and 102; code 103 is the camera
 * permission request.
 */
package com.elnovik.wisesign.seychelles.health;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.token.TokenRepository;
import app.ui.binding.FragmentHealthBinding;
import healthcard.api.SecureDataApi;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.health.model.GetMyHealthResult;
import com.elnovik.wisesign.seychelles.health.model.HealthCard;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class HealthCardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    FragmentHealthBinding binding;

    /**
     * Holds the last card returned by loadHealthCard. It is null until a load succeeds and again
     * after a failed one; while it is null the tap-to-view handler does nothing and openEditor
     * passes null.
     */
    HealthCard healthCard;

    /**
     * Set by onActivityResult and consumed once by onResume, which resets requestCode to -1 so the
     * same result is not handled twice.
     */
    int requestCode, resultCode;
    Intent resultData;

    /**
     * Static, with a weak reference, so the task holds no strong reference to the fragment while
     * the network call runs.
     */
    private static void loadHealthCard(final WeakReference<HealthCardFragment> ref) {
        AsyncTask<Void, Void, HealthCard> task = new AsyncTask<Void, Void, HealthCard>() {

            // Written in doInBackground and read in onPostExecute. It stays null when the card has
            // no URL or the request throws, so the previous image is kept.
            Bitmap qrBitmap;

            // Fallback ARGB colours, used only if onPreExecute finds no live fragment; otherwise
            // they are replaced with resource colours before doInBackground starts.
            int goodColor = 0xff00ff00;
            int normalColor = 0xffffff00;
            int badColor = 0xffff0000;

            @Override
            protected HealthCard doInBackground(Void... voids) {
                String sessionId = VirtualTokenApplication.getInstance().getSessionManager().getSessionId();
                String sessionKey = VirtualTokenApplication.getInstance().getSessionManager().getSessionKey();
                SecureDataApi securedataApi = new SecureDataApi(VirtualTokenApplication.getInstance());
                try {
                    String cardData = securedataApi.getMyHealthCardWithAuthorization(sessionId, sessionKey);
                    Gson gson = new Gson();
                    GetMyHealthResult getMyHealthResult = gson.fromJson(cardData, GetMyHealthResult.class);
                    // If the JSON parses to a null result, this line throws and the catch returns
                    // null. Without data or a card URL no QR is drawn, but data is still returned
                    // so the fragment's card gets updated.
                    if (getMyHealthResult.data != null && !TextUtils.isEmpty(getMyHealthResult.data.cardUrl)) {

                        // Opaque black is used for any status other than good, normal or bad,
                        // which are compared case-insensitively.
                        int color = 0xff000000;
                        if ("good".equalsIgnoreCase(getMyHealthResult.data.healthStatus)) {
                            color = goodColor;
                        } else if ("normal".equalsIgnoreCase(getMyHealthResult.data.healthStatus)) {
                            color = normalColor;
                        } else if ("bad".equalsIgnoreCase(getMyHealthResult.data.healthStatus)) {
                            color = badColor;
                        }

                        Bitmap photo = null;
                        String name = "";

                        // The account lookup and photo decoding are best effort. Any failure
                        // leaves the photo null and the name empty, and the QR is then drawn
                        // plainly.
                        try {
                            String refreshToken = VirtualTokenApplication.getInstance().getRefreshToken();
                            Account account = TokenRepository.getInstance(VirtualTokenApplication.getInstance()).getAccount(refreshToken);

                            if (account != null) {
                                name = CommonUtils.joinWithSpace(account.getFirstname(), account.getLastname());
                                if (!TextUtils.isEmpty(account.getPhoto())) {
                                    byte[] decode = Base64.decode(account.getPhoto(), Base64.DEFAULT);
                                    // decodeByteArray returns null for bytes that are not an
                                    // image, which sends control to the initial fallback below.
                                    photo = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // Without a photo, a 128x128 tile is drawn with the name's first
                        // character, in the status colour on white. For example, the name "ana
                        // lee" gives "A".
                        if (photo == null && !TextUtils.isEmpty(name)) {
                            String initials = "";
                            if (!TextUtils.isEmpty(name)) {
                                initials += name.charAt(0);
                            }
                            initials = initials.toUpperCase(Locale.US);
                            photo = QrCodeHelper.createTextBitmap(initials, 128, 128, color, 0xFFFFFFFF);
                        }

                        // With an image, the QR is built with that image and a border in the
                        // status colour, sized by qrcode_border_size. With neither a photo nor a
                        // name, a plain QR of the URL is made.
                        if (photo != null) {
                            qrBitmap = QrCodeHelper.createDefaultBorderedQrCode(getMyHealthResult.data.cardUrl,
                                    photo,
                                    color,
                                    VirtualTokenApplication.getInstance().getResources().getDimension(R.dimen.qrcode_border_size)
                            );
                        } else {
                            qrBitmap = QrCodeHelper.createBarcode(getMyHealthResult.data.cardUrl, BarcodeFormat.QR_CODE.toString());
                        }

                        // The source photo is no longer needed once the QR bitmap exists. The
                        // identity check keeps the returned bitmap from being recycled if the
                        // helper hands back the same object.
                        if (photo != qrBitmap && photo != null) {
                            photo.recycle();
                        }
                    }

                    return getMyHealthResult.data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HealthCard healthCard) {
                super.onPostExecute(healthCard);

                HealthCardFragment healthCardFragment = ref.get();
                // Skips all UI work if the fragment was collected or has no activity, for example
                // when the user left during the request.
                if (healthCardFragment != null && healthCardFragment.hasActivity()) {
                    healthCardFragment.binding.swipeRefreshLayout.setRefreshing(false);
                    healthCardFragment.binding.progressBar.setVisibility(View.GONE);

                    // Overwritten even with null, so after a failed refresh, taps on the QR do
                    // nothing.
                    healthCardFragment.healthCard = healthCard;

                    if (qrBitmap != null) {
                        healthCardFragment.binding.qrcode.setImageBitmap(qrBitmap);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                HealthCardFragment healthCardFragment = ref.get();
                if (healthCardFragment != null && healthCardFragment.hasActivity()) {
                    healthCardFragment.binding.progressBar.setVisibility(View.VISIBLE);

                    // Resolved on the main thread before the background work, so doInBackground
                    // reads the final colours. getColor(int) is the older Resources call, which
                    // takes no theme.
                    goodColor = healthCardFragment.getResources().getColor(R.color.status_level_1);
                    normalColor = healthCardFragment.getResources().getColor(R.color.status_level_2);
                    badColor = healthCardFragment.getResources().getColor(R.color.status_level_3);
                }
            }
        };

        // The thread pool lets a refresh start while an earlier load is still running; whichever
        // finishes last sets the card and the image.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.health_card, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHealthBinding.inflate(inflater, container, false);
        // Pull-to-refresh and the first load both go through loadHealthCard. Loading starts after
        // inflation because onPreExecute runs synchronously on this thread and touches the
        // binding.
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.scanButton.setOnClickListener(this::onScanClicked);
        binding.qrcode.setOnClickListener(this::onViewClicked);

        loadHealthCard(new WeakReference<>(this));

        return binding.getRoot();
    }

    private void onScanClicked(View v) {
        // Without camera permission, the scan continues in onRequestPermissionsResult under code
        // 103.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
        }
    }

    private void onViewClicked(View v) {
        if (healthCard != null) {
            // Opens the editor read-only, via the "viewMode" extra, only once a card with a URL
            // has loaded.
            if (!TextUtils.isEmpty(healthCard.cardUrl)) {
                Intent intent = new Intent(getActivity(),  EditHealthActivity.class);
                intent.putExtra("viewMode", true);
                intent.putExtra("healthCard", healthCard);
                startActivity(intent);
            }
        }
    }

    private void startScan() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Result code 100 is handled in onResume, which reads the decoded text from the
        // SCAN_RESULT extra.
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("PROMPT_MESSAGE", " ");
        startActivityForResult(intent, 100);
    }

    /*
        Results are only stored here and handled in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // With a non-empty cached "healthSeed" the editor opens at once. Otherwise the user is
            // asked first and, on yes, sent to HealthSecureStoreActivity under code 102.
            String cachedHealthSeed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
            if (!TextUtils.isEmpty(cachedHealthSeed)) {
                openEditor();
            } else {
                DialogUtils.showYesNoDialogFromRes(getActivity(), R.string.app_name_mine, R.string.edit_health_secure_msg,
                        new DialogUtils.ConfirmListener() {

                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(getActivity(), HealthSecureStoreActivity.class);
                                startActivityForResult(intent, 102);
                            }

                            @Override
                            public void onNegative() {

                            }

                        });

            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openEditor() {
        Intent intent = new Intent(getActivity(), EditHealthActivity.class);
        intent.putExtra("healthCard", healthCard);
        // Code 101: a successful edit that returns result data makes onResume reload the card.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onRefresh() {
        loadHealthCard(new WeakReference<>(this));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 103) {
            // A denial, or an empty result from an interrupted request, does nothing and shows no
            // message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The local copy keeps the original code for the comparisons below after the field is
        // reset.
        int requestCode = this.requestCode;
        if (requestCode > 0) {
            if (requestCode == 100) {
                this.requestCode = -1;
                if (resultCode == Activity.RESULT_OK) {
                    if (resultData != null) {
                        String qrCodeString = resultData.getStringExtra("SCAN_RESULT");
                        // Only http(s) text containing "healthcard" opens HealthDetailActivity;
                        // anything else, including a null scan text, shows the invalid-QR toast. A
                        // scan that is not RESULT_OK is ignored.
                        if (!TextUtils.isEmpty(qrCodeString) && qrCodeString.startsWith("http") && qrCodeString.contains("healthcard")) {
                            Intent intent = new Intent(getActivity(), HealthDetailActivity.class);
                            intent.putExtra("url", qrCodeString);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == 101) {
                this.requestCode = -1;
                if (resultCode == Activity.RESULT_OK) {
                    if (resultData != null) {
                        loadHealthCard(new WeakReference<>(this));
                    }
                }
            } else {
                // Any other positive code is cleared here too, and only code 102 acts: when the
                // secure store returns OK with data, the editor opens with the current card.
                this.requestCode = -1;
                if (requestCode == 102) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (resultData != null) {
                            openEditor();
                        }
                    }
                }
            }
        }
    }
}
