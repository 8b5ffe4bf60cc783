package app.callback;

import com.elnovik.wisesign.seychelles.health.model.DocumentFile;

public interface e {
    /**
     * Callbacks of a health document row: a for a tap, b for a long press.
     */
    void a(DocumentFile file);

    void b(DocumentFile file);
}
