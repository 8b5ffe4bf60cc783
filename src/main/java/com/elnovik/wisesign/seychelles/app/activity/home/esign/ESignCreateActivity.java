/*
 * Lets the user draw a handwritten e-signature and stores it. The drawing is saved as a PNG, Base64
 * encoded, in an ESign with its width and height: the form the signing screens read back from
 * TokenRepository.getESign. The signature passed under "KEY_E_SIGN" (or else the stored one) keeps
 * its id, so saving replaces it instead of adding a second row. The signature is also sent as the
 * profile's handwritten signature (v1/account/profile), encrypted with the account's email as
 * MainActivity.saveProfile decrypts it, so it comes back on the next profile load and on other
 * devices. Once the server has it, RESULT_OK is returned with the new ESign under the same key.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Esign;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

@EActivity(R.layout.activity_e_sign_create)
public class ESignCreateActivity extends BaseAppCompatActivity implements MessageListener {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.signView)
    SignaturePadView signaturePad;

    @ViewById(R.id.imvClear)
    ImageButton clearButton;

    @ViewById(R.id.btnSave)
    Button saveButton;

    @Pref
    VirtualTokenPrefs prefs;

    /**
     * Null when the caller has no signature yet.
     */
    @Extra("KEY_E_SIGN")
    ESign eSign;

    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.esign_create_title);
    }

    @Click(R.id.imvClear)
    void onClearClick() {
        signaturePad.clear();
    }

    @Click(R.id.btnSave)
    void onSaveClick() {
        Bitmap bitmap = signaturePad.getSignatureBitmap();
        if (bitmap == null) {
            showToast(getString(R.string.esign_draw_empty));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        TokenRepository repository = TokenRepository.getInstance(this);
        ESign stored = eSign != null ? eSign : repository.getESign();
        ESign signature = new ESign();
        signature.seteSignId(stored != null && stored.geteSignId() != null ? stored.geteSignId() : IdGenerator.generateId(8));
        signature.setWith(bitmap.getWidth());
        signature.setHeight(bitmap.getHeight());
        signature.setData(Base64.toBase64String(out.toByteArray()));

        if (repository.insertESign(signature) < 0) {
            showToast(getString(R.string.error));
            return;
        }
        prefs.isSetupESign().put(true);
        uploadSignature(signature);
    }

    /**
     * Sends the signature as the profile's only handwritten signature; only that member of the
     * profile is sent, so the server keeps the others.
     */
    private void uploadSignature(final ESign signature) {
        String encrypted;
        try {
            encrypted = CryptoUtils.encryptWithPasswordToBase64(signature.getData(), prefs.getEmail().get());
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.error));
            return;
        }
        List<Esign> signatures = new ArrayList<>();
        signatures.add(new Esign("handwrittenSignature", encrypted));
        Profile profile = new Profile();
        profile.setHandWrittenSignatureList(signatures);
        AccountWebClient client = new AccountWebClient(this, this);
        client.setLoadingMessage(getString(R.string.dialog_message_saving));
        client.updateProfile(VirtualTokenApplication_.getInstance().createAccountParams(), profile, new ResultListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> {
                    Intent data = new Intent();
                    data.putExtra("KEY_E_SIGN", signature);
                    setResult(RESULT_OK, data);
                    finish();
                });
            }

            @Override
            public void onFailure(Object error) {
                showDialogOnUiThread(getString(R.string.dialog_title), String.valueOf(error));
            }
        });
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
