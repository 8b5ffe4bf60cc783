/*
 * Holds three in-memory document lists (signed, pending and rejected) in one app-wide instance
 * created through AndroidAnnotations' singleton scope; nothing is persisted.
 */
package com.elnovik.wisesign.seychelles.help;

import com.elnovik.wisesign.seychelles.app.model.DocumentModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Cache document data
 */
@EBean(scope = EBean.Scope.Singleton)
public class DocumentListCache {
    private List<DocumentModel> signedDocuments = new ArrayList<>();
    private List<DocumentModel> pendingDocuments = new ArrayList<>();
    private List<DocumentModel> rejectedDocuments = new ArrayList<>();

    /**
     * Empties the lists in place instead of replacing them.
     */
    public void clearAll() {
        this.signedDocuments.clear();
        this.rejectedDocuments.clear();
        this.pendingDocuments.clear();
    }
}
