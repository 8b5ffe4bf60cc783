/*
 * Callback that receives a produced file together with the request identifier it belongs to.
 */
package app.callbacks;

import java.io.File;

public interface FileListener {
    void onFileReady(File file, String requestId);
}
