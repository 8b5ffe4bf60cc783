package app.callback;

import com.elnovik.wisesign.seychelles.health.model.DocumentFile;

public interface DocumentFileListener {
    /**
     * Callbacks of a health document row: a tap and a long press.
     */
    void onDocumentClick(DocumentFile file);

    void onDocumentLongClick(DocumentFile file);
}
