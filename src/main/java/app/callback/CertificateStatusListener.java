/*
 * Callback that receives a single certificate status value.
 */
package app.callback;

import com.elnovik.wisesign.seychelles.help.ECertificateStatus;

public interface CertificateStatusListener {
    void onStatus(ECertificateStatus status);
}
