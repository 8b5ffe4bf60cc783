/*
 * Runs a two-tab screen: a scanning tab, whose scanner comes from CaptureActivity, and a tab that
 * shows the signed-in user's own contact QR code. onCreate binds the views and the tab listeners,
 * and opens straight onto the own-code tab when the "viewMyCode" extra is set. showMyCode
 * highlights its tab and, only when the panel becomes visible, calls refreshMyQrCode. That method
 * looks up the stored account and hands it to loadQrCode. loadQrCode builds the bitmap on a pool
 * thread and posts it back through a weak reference, so a closed activity is neither kept alive
 * nor touched.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.ContactUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.lang.ref.WeakReference;

import org.bouncycastle.util.encoders.Base64;

import app.database.token.TokenRepository;

/**
 * getLayoutId is overridden so the base capture screen inflates this activity's own layout, which
 * holds both tabs and the own-code panel.
 */
public class AddContactActivity extends CaptureActivity {
    private static final String logTag = AddContactActivity.class.getSimpleName();

    private TextView myCodeText;
    private View myCodeTab;
    private TextView scanCodeText;
    private View scanCodeTab;
    private View myCodeLayout;
    private ImageView qrCodeImage;
    private View progressBar;
    private TextView scanMeText;

    /**
     * Resolved once in onCreate; the tab strips are painted with selectedColor for the active tab
     * and normalColor for the other.
     */
    int normalColor;
    int selectedColor;

    /**
     * Used here only to read the current user id when the own QR code is rebuilt.
     */
    VirtualTokenPrefs contactHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The findViewById calls below need the content view in place, so the base onCreate must
        // run before them.
        super.onCreate(savedInstanceState);

        selectedColor = getResources().getColor(R.color.tab_selected);
        normalColor = getResources().getColor(R.color.tab_normal);

        contactHelper = new VirtualTokenPrefs(this);

        myCodeLayout = findViewById(R.id.myCodeLayout);

        scanCodeText = (TextView) findViewById(R.id.scanCodeView);
        scanCodeTab = findViewById(R.id.scanCodeTab);
        myCodeText = (TextView) findViewById(R.id.myCodeView);
        myCodeTab = findViewById(R.id.myCodeTab);
        qrCodeImage = (ImageView) findViewById(R.id.qrCodeView);
        progressBar = findViewById(R.id.progressBar);
        scanMeText = (TextView) findViewById(R.id.scanMeView);

        // The scan tab only hides the own-code panel. INVISIBLE rather than GONE keeps the panel's
        // space in the layout, and the bitmap already built stays in qrCodeImage for the next
        // switch back.
        scanCodeText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                scanCodeText.setTypeface(scanCodeText.getTypeface(), Typeface.BOLD);
                scanCodeTab.setBackgroundColor(selectedColor);

                if (myCodeLayout.getVisibility() != View.INVISIBLE)
                    myCodeLayout.setVisibility(View.INVISIBLE);
            }
        });

        myCodeText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyCode();
            }
        });

        findViewById(R.id.backButton).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Callers can pass "viewMyCode" = true to land on the own-code tab; the default false
        // leaves the scan tab active with no tab highlighted.
        if (getIntent().getBooleanExtra("viewMyCode", false))
            showMyCode();
    }

    private void showMyCode() {
        resetTabColors();
        myCodeText.setTypeface(myCodeText.getTypeface(), Typeface.BOLD);
        myCodeTab.setBackgroundColor(selectedColor);

        // The code is rebuilt only on the change from hidden to visible. Repeated taps on an
        // already open tab therefore start no further background task.
        if (myCodeLayout.getVisibility() != View.VISIBLE) {
            myCodeLayout.setVisibility(View.VISIBLE);

            refreshMyQrCode();
        }
    }

    /**
     * Both tabs are cleared before one is highlighted. setTypeface(null, NORMAL) swaps in the
     * default typeface, which drops the bold that the click handlers set on the current one.
     */
    private void resetTabColors() {
        scanCodeTab.setBackgroundColor(normalColor);
        myCodeTab.setBackgroundColor(normalColor);

        scanCodeText.setTypeface(null, Typeface.NORMAL);
        myCodeText.setTypeface(null, Typeface.NORMAL);
    }

    private void refreshMyQrCode() {
        String userId = contactHelper.getUserId().get();
        TokenRepository repository = TokenRepository.getInstance(this);
        Account account = repository.getAccount(userId);
        // Passing a WeakReference lets the activity be collected even while the background task is
        // still running.
        AddContactActivity.loadQrCode(account, new WeakReference<>(this));
    }

    // Builds the account's QR code in the background, using the profile photo as logo when there is one.
    private static void loadQrCode(
            Account account, final WeakReference<AddContactActivity> activityRef) {
        // executeOnExecutor with the thread pool runs this task in parallel instead of queueing it
        // behind other AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, Bitmap>() {
            // 240 is only a fallback. onPreExecute replaces it with the barcode_height dimension
            // in pixels, truncated by the cast: a dimension of 240.75 px becomes 240.
            int barcodeSize = 240;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Resources come from the application, so the size is read even when the activity
                // has already gone.
                Resources res = VirtualTokenApplication_.getInstance().getResources();
                barcodeSize = (int) res.getDimension(R.dimen.barcode_height);
                AddContactActivity addContactActivity = activityRef.get();
                if (addContactActivity != null && !addContactActivity.isFinishing()) {
                    addContactActivity.progressBar.setVisibility(View.VISIBLE);
                    addContactActivity.scanMeText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    String qrcodeValue = ContactUtils.toQrContent(account);
                    // Empty or null content yields a null bitmap; onPostExecute then only hides
                    // the progress bar and leaves the "scan me" hint hidden.
                    if (qrcodeValue == null || qrcodeValue.length() <= 0) return null;
                    Logger.logVerbose(AddContactActivity.logTag, "qrcode=" + qrcodeValue);

                    Bitmap logoBitmap = null;
                    // Failures here only cost the logo. Bad Base64 throws and is caught, and
                    // undecodable image bytes make decodeByteArray return null, so both fall back
                    // to the plain code below.
                    try {
                        String photoData = account.getPhoto();

                        if (!TextUtils.isEmpty(photoData)) {
                            byte[] decoded = Base64.decode(photoData);
                            logoBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    Bitmap qrCodeBitmap;
                    // With a usable photo, the logo variant is built at barcodeSize by
                    // barcodeSize; otherwise a plain QR code is built at the same size.
                    if (logoBitmap != null) {
                        qrCodeBitmap = QrCodeHelper
                                .createQrCodeWithLogo(qrcodeValue, barcodeSize, barcodeSize, logoBitmap);
                    } else {
                        qrCodeBitmap = QrCodeHelper
                                .encodeBarcode(qrcodeValue, BarcodeFormat.QR_CODE.toString(), barcodeSize);
                    }

                    return qrCodeBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                AddContactActivity addContactActivity = activityRef.get();
                // Checked again because the activity may have finished or been collected while the
                // background work ran.
                if (addContactActivity != null && !addContactActivity.isFinishing()) {
                    if (bitmap != null) {
                        addContactActivity.qrCodeImage.setImageBitmap(bitmap);
                        addContactActivity.scanMeText.setVisibility(View.VISIBLE);
                    }
                    addContactActivity.progressBar.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
