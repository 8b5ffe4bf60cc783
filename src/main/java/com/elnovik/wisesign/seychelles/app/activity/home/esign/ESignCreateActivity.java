/*
 * Lets the user draw a handwritten e-signature and stores it. The drawing is saved as a PNG, Base64
 * encoded, in an ESign with its width and height: the form the signing screens read back from
 * TokenRepository.getESign. The signature passed under "KEY_E_SIGN" (or else the stored one) keeps
 * its id, so saving replaces it instead of adding a second row. A successful save returns RESULT_OK
 * with the new ESign under the same key.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;

import java.io.ByteArrayOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

@EActivity(R.layout.activity_e_sign_create)
public class ESignCreateActivity extends BaseAppCompatActivity {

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

        Intent data = new Intent();
        data.putExtra("KEY_E_SIGN", signature);
        setResult(RESULT_OK, data);
        finish();
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
