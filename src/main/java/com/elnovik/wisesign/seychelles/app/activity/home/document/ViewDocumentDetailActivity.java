/*
 * Shows read-only details of one document passed in the intent: its name, requester, recipient,
 * description and times. The document is read from the extras after injection, and the fields are
 * filled once the views are bound. For documents that are not pending, the description is replaced
 * by the one in the locally stored copy. The label of the last time field changes with the
 * document's status.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import app.database.token.TokenRepository;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.DateUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_view_document_detail)
public class ViewDocumentDetailActivity extends BaseAppCompatActivity {

	@Pref
	VirtualTokenPrefs prefs;

	@ViewById
	Toolbar     toolbar;
	@ViewById
	TextView    sendTitle;
	@ViewById
	TextView    sendBy;
	@ViewById
	TextView    receiver;
	@ViewById
	TextView    signedTime;
	@ViewById
	TextView    documentName;
	@ViewById
	TextView    description;
	@ViewById
	TextView    requestTime;
	@ViewById
	TextView    expiredTime;
	@ViewById
	TextView    timeLabel;

	/**
	 * Null when the intent has no extras or no "Document" entry; setupViews then only sets up the
	 * toolbar.
	 */
	private DocumentWK document;

	@AfterInject
	void loadDocument() {
		Bundle bundle = getIntent().getExtras();

		if( bundle != null ) {

			document = (DocumentWK) bundle.getSerializable( "Document" );
		}
	}

	@AfterViews
	void setupViews() {

		setupToolbar(toolbar, R.string.home_view_document_title);

		if( document != null ) {

			bindDocument(document);
		}
	}

	/**
	 * The parameter is the same object as the document field, so the description set below on
	 * this.document is the one read later through document.
	 */
	private void bindDocument(final DocumentWK document) {

		String name = getString(R.string.signature_document_request_by_none);

		// TextUtils.isEmpty covers both null and "", so either one shows the placeholder text.
		if( !TextUtils.isEmpty(document.getDocName()) )
			name = document.getDocName();

		documentName.setText(name);


		String nameRequest = getString(R.string.signature_document_request_by_none);

		if( !TextUtils.isEmpty(document.getRequester()) )
			nameRequest = document.getRequester();

		sendBy.setText(nameRequest);


		// With no signer, the recipient shown is the email saved in preferences.
		if(TextUtils.isEmpty(document.getSigner())) {
			receiver.setText( prefs.getEmail().get() );
		} else {
			receiver.setText(document.getSigner());
		}

		if( !TextUtils.isEmpty(document.getSignedTime()) ) {
			signedTime.setText(DateUtils.convertUtcToLocal(document.getSignedTime()));
		}

		// Take the description from the locally stored copy of the document
		if(!EDocStatus.Pending.name().equalsIgnoreCase(document.getStatus())) {
			// Looks up the stored copy by document id and copies over only its description; if no
			// copy is found, the description from the intent stays.
			DocumentWK localDocument = TokenRepository.getInstance(this).getDocument(this.document.getDocId());

			if(localDocument != null) {
				this.document.setDescription(localDocument.getDescription());
			}
		}

		// Only a real description is URL-decoded; the placeholder is shown as is.
		String desc = getString(R.string.signature_document_description_none);

		if( !TextUtils.isEmpty(document.getDescription()) )
			desc = CommonUtils.urlDecode(document.getDescription());

		description.setText(desc);

		if( !TextUtils.isEmpty(document.getRequestTime()) ) {
			requestTime.setText(DateUtils.convertUtcToLocal(document.getRequestTime()));
		}


		// The Pending match here is case-sensitive, while Signed and Rejected ignore case; any
		// other status leaves timeLabel and expiredTime as the layout sets them.
		if(EDocStatus.Pending.name().equals(document.getStatus())) {

			// The expiredTime view shows the expire, signed or rejected time, and its label is
			// switched to match.
			timeLabel.setText(R.string.signature_expired_time);
			if( !TextUtils.isEmpty(document.getExpireTime()) ) {
				expiredTime.setText(DateUtils.convertUtcToLocal(document.getExpireTime()));
			}

		} else if(EDocStatus.Signed.name().equalsIgnoreCase(document.getStatus())) {

			timeLabel.setText(R.string.signature_signed_time);
			if( !TextUtils.isEmpty(document.getSignedTime()) ) {
				expiredTime.setText(DateUtils.convertUtcToLocal(document.getSignedTime()));
			}

		} else if(EDocStatus.Rejected.name().equalsIgnoreCase(document.getStatus())) {

			timeLabel.setText(R.string.rejected_time);

			if( !TextUtils.isEmpty(document.getRejectedTime()) ) {
				expiredTime.setText(DateUtils.convertUtcToLocal(document.getRejectedTime()));
			}
		}
	}

	@OptionsItem(android.R.id.home)
	void onHomePressed() {
		finish();
	}
}
