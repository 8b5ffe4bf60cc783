/*
 * Checks, off the UI thread, whether a certificate parsed from a string has been revoked, and
 * reports Good, Revoked or Unknown to a listener. onPreExecute can show a blocking progress
 * dialog. doInBackground runs three checks and stops at the first Revoked result: an OCSP check
 * against the bundled root certificate, a CRL check against the same root, and an OCSP check
 * against the issuer fetched from the certificate. onPostExecute dismisses the dialog and forwards
 * the result. Any throwable during the checks gives Unknown; otherwise the result is Good, even
 * when single checks answer Unknown.
 */
package com.elnovik.wisesign.seychelles.utils.certificate;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import app.callback.CertificateStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;

public class OcspCertificateTask extends AsyncTask {

    /**
     * Created only in onPreExecute, and only when showProgress is true, so onPostExecute must
     * null-check it.
     */
    private ProgressDialog progressDialog;
	private boolean showProgress = false;
	private String certSource;
	private Context context;
    private CertificateStatusListener callback;

	public OcspCertificateTask(Context context, String certSource, CertificateStatusListener callback) {
		this.certSource = certSource;
		this.context = context;
 		this.callback = callback;
	}

    /**
     * Returns null if the bundled resource fails to parse, and that null is then passed on as the
     * issuer to every check.
     */
    private Certificate loadRootCertificate(){
        Certificate root = null;
        CertificateFactory cf = createCertificateFactory();
        InputStream is = openRootStream();
        try {
            root = cf.generateCertificate(is);
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed whether or not parsing succeeded.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    private InputStream openRootStream(){
        return context.getResources().openRawResource(R.raw.msca01);
    }

    /**
     * If getInstance fails, cf stays null. The generateCertificate call then throws a
     * NullPointerException, which only CertificateException catches let through, and
     * doInBackground turns it into Unknown.
     */
    private CertificateFactory createCertificateFactory(){
        CertificateFactory cf = null;
        InputStream is = openRootStream();
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            // The parsed certificate is discarded; only the factory is returned.
            cf.generateCertificate(is);
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
        return cf;
    }

    /**
     * Yields only Revoked or Good, so any non-revoked answer from the checker counts as Good.
     */
    private ECertificateStatus checkCrlStatus(X509Certificate certificate, X509Certificate issuer) {
        CertificateRevocationChecker checker = new CertificateRevocationChecker();
        boolean revoked = checker.isRevoked(certificate, issuer);
        if (revoked) {
            return ECertificateStatus.Revoked;
        }
        return ECertificateStatus.Good;
    }

    /**
     * A null response, zero or several single responses, or a status that is neither GOOD nor
     * revoked all end in Unknown.
     */
    private ECertificateStatus checkOcspStatus(X509Certificate subject, X509Certificate issuer, String responderUrl) {
        OcspClient ocspClient = new OcspClient();
        BasicOCSPResp basicResp = ocspClient.getBasicOcspResponse(subject, issuer, responderUrl);
        if (basicResp != null) {
            SingleResp[] singleResps = basicResp.getResponses();
            if (singleResps.length == 1) {
                SingleResp singleResp = singleResps[0];
                CertificateStatus certStatus = singleResp.getCertStatus();
                if (certStatus == CertificateStatus.GOOD) {
                    return ECertificateStatus.Good;
                }
                if (certStatus instanceof RevokedStatus) {
                    return ECertificateStatus.Revoked;
                }
            }
        }
        return ECertificateStatus.Unknown;
    }


	@Override
	protected Object doInBackground(Object[] params) {

		// Only the catch block changes this value, so a run with no Revoked result returns Good,
		// including when parsing gives null.
		ECertificateStatus status = ECertificateStatus.Good;

        try {
            X509Certificate certificate = CertificateUtils.parseCertificate(certSource);
            if (certificate != null) {
                X509Certificate rootCertificate = (X509Certificate)loadRootCertificate();
                ECertificateStatus ocspStatus = checkOcspStatus(certificate, rootCertificate, null);
                // An Unknown OCSP answer does not end the run; control falls through to the CRL
                // check.
                if (ocspStatus == ECertificateStatus.Revoked){
                    return ocspStatus;
                }
                Logger.logDebug("OCSP:", ocspStatus.name());

                ECertificateStatus crlStatus = checkCrlStatus(certificate, rootCertificate);
                if (crlStatus == ECertificateStatus.Revoked){
                    return crlStatus;
                }
                Logger.logDebug("CRL:", crlStatus.name());

                CaIssuerFetcher caIssuerFetcher = new CaIssuerFetcher();
                X509Certificate issuerCertificate = caIssuerFetcher.fetchIssuerCertificate(certificate);
                // crlStatus can only be Good here because Revoked was returned above, so a missing
                // issuer certificate ends with Good.
                if (issuerCertificate == null)
                    return crlStatus;

                ECertificateStatus issuerStatus = checkOcspStatus(certificate, issuerCertificate, null);
                if (issuerStatus == ECertificateStatus.Revoked){
                    return issuerStatus;
                }
                Logger.logDebug("Root CA", "" + status);
            }

        } catch (Throwable e){
            e.printStackTrace();
            status = ECertificateStatus.Unknown;
        }
		return status;
	}

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread after doInBackground. Dismissal is wrapped in a try block so that
        // a failure there still lets the listener get the result.
        super.onPostExecute(o);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e){
            e.printStackTrace();
        }

        ECertificateStatus status = (ECertificateStatus) o;
        // Any value other than Revoked or Unknown, including null, is reported as Good.
        if (status == ECertificateStatus.Revoked) {
            callback.onStatus(ECertificateStatus.Revoked);
        } else if (status == ECertificateStatus.Unknown) {
            callback.onStatus(ECertificateStatus.Unknown);
        } else {
            callback.onStatus(ECertificateStatus.Good);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // showProgress starts false and nothing shown sets it, so by default no dialog appears.
        if (showProgress) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.dialog_message_check_ocsp));
                // Not cancelable, so the user cannot dismiss it before the check finishes.
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
