package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.factory;

import android.content.Context;
import android.provider.Settings;

import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateRequestV2;

/**
 * Builds the bodies of the certificate issuing requests for this device. The passphrase protects
 * the PKCS#12 file the server returns.
 */
public class RequestFactory {
    private static final String OS = "Android";
    private static final String KEY_TYPE = "RSA";

    private static RequestFactory instance;

    private final Context context;

    private RequestFactory(Context context) {
        this.context = context;
    }

    public static synchronized RequestFactory getInstance(Context context) {
        if (instance == null) {
            instance = new RequestFactory(context.getApplicationContext());
        }
        return instance;
    }

    public CertificateRequestV2 createCertificateRequest(String passPhrase) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new CertificateRequestV2(OS, deviceId, KEY_TYPE, passPhrase);
    }

    /**
     * The same request for an advanced certificate issued from the given template.
     */
    public CertificateRequestV2 createTemplateCertificateRequest(int templateId, String passPhrase) {
        CertificateRequestV2 request = createCertificateRequest(passPhrase);
        request.setTemplateId(templateId);
        return request;
    }
}
