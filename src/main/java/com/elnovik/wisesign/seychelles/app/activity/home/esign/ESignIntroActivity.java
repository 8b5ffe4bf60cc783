/*
 * Shows the user's stored e-signature, the handwritten image used when a document is signed, or a
 * notice that there is none. The add button opens ESignCreateActivity_ with the current signature,
 * and the signature is read again when this screen comes back. The delete button, after a
 * confirmation, removes the stored signature rows of the user and clears the profile's handwritten
 * signature on the server, so the next profile load does not bring it back.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callback.ResultListener;
import app.database.token.TokenRepository;
import app.database.token.VirtualTokenDatabase;
import app.db.dao.ESignDao;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

import java.util.ArrayList;

@EActivity(R.layout.activity_esign_intro)
public class ESignIntroActivity extends BaseAppCompatActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    FloatingActionButton fab;

    @ViewById(R.id.tvEmptyESign)
    TextView emptyText;

    @ViewById(R.id.imgESign)
    ImageView signatureImage;

    /**
     * Bound to imbDeleteESign: despite its name it is the delete button of the shown signature.
     */
    @ViewById(R.id.imbDeleteESign)
    ImageButton addButton;

    @Pref
    VirtualTokenPrefs preferences;

    /**
     * The stored signature, or null when the user has none.
     */
    private ESign eSign;

    @AfterInject
    void afterInject() {
        eSign = TokenRepository.getInstance(this).getESign();
    }

    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.esign_intro_title);
        showSignature();
    }

    /**
     * The signature data is Base64 image bytes, decoded the same way the signing screens do.
     */
    private void showSignature() {
        Bitmap bitmap = null;
        if (eSign != null && !TextUtils.isEmpty(eSign.getData())) {
            try {
                bitmap = QrCodeHelper.getInstance().decodeBitmap(Base64.decode(eSign.getData().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            signatureImage.setImageBitmap(bitmap);
            signatureImage.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            signatureImage.setImageDrawable(null);
            signatureImage.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Coming back from the create screen: the signature may have been drawn or replaced there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        eSign = TokenRepository.getInstance(this).getESign();
        if (signatureImage != null) {
            showSignature();
        }
    }

    @Click(R.id.fab)
    void onAddClick() {
        launchActivityWithExtras(ESignCreateActivity_.class, eSign, "KEY_E_SIGN");
    }

    @Click(R.id.imbDeleteESign)
    void onDeleteButtonClick() {
        DialogUtils.showYesNoActivityDialog(this, getString(R.string.dialog_title),
                getString(R.string.esign_delete_confirm), new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        deleteSignature();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    private void deleteSignature() {
        try {
            new ESignDao(this).deleteESigns(VirtualTokenDatabase.getInstance(this).getDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        eSign = TokenRepository.getInstance(this).getESign();
        if (eSign == null) {
            preferences.isSetupESign().put(false);
        }
        showSignature();

        Profile profile = new Profile();
        profile.setHandWrittenSignatureList(new ArrayList<>());
        new AccountWebClient(this, null).updateProfile(VirtualTokenApplication_.getInstance().createAccountParams(), profile,
                new ResultListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailure(Object error) {
                        showDialogOnUiThread(getString(R.string.dialog_title), String.valueOf(error));
                    }
                });
    }

    @OptionsItem(android.R.id.home)
    void onHomeOptionSelected() {
        finish();
    }
}
