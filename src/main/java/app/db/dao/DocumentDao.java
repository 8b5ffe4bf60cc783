package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.help.EDocStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DocumentDao extends BaseDao {
    private final String TAG = DocumentDao.class.getSimpleName();

    public DocumentDao(Context context) {
        super(context);
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must already sit on a row. Some
     * columns map to differently named fields: doc_hash becomes signingCode, sender becomes
     * requester and recipient becomes signer.
     */
    private DocumentWK toDocument(Cursor cursor) {
        String docId = cursor.getString(cursor.getColumnIndex("doc_id"));
        String appId = cursor.getString(cursor.getColumnIndex("app_id"));
        String docName = cursor.getString(cursor.getColumnIndex("document_name"));
        String signingCode = cursor.getString(cursor.getColumnIndex("doc_hash"));
        String requestTime = cursor.getString(cursor.getColumnIndex("request_time"));
        String signedTime = cursor.getString(cursor.getColumnIndex("signed_time"));
        String expireTime = cursor.getString(cursor.getColumnIndex("expired_time"));
        String rejectedTime = cursor.getString(cursor.getColumnIndex("rejected_time"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String requester = cursor.getString(cursor.getColumnIndex("sender"));
        String signer = cursor.getString(cursor.getColumnIndex("recipient"));
        String sigType = cursor.getString(cursor.getColumnIndex("sig_type"));
        String viewerUrl = cursor.getString(cursor.getColumnIndex("viewer_url"));
        String docUrl = cursor.getString(cursor.getColumnIndex("doc_url"));
        String status = cursor.getString(cursor.getColumnIndex("status"));

        final DocumentWK document = new DocumentWK();
        document.setDocId(docId);
        document.setDocName(docName);
        document.setAppId(appId);
        document.setSigningCode(signingCode);
        document.setRequester(requester);
        document.setSigner(signer);
        document.setStatus(status);
        document.setDescription(description);
        document.setRequestTime(requestTime);
        document.setExpireTime(expireTime);
        document.setSignedTime(signedTime);
        document.setRejectedTime(rejectedTime);
        // Integer.parseInt throws when sig_type is null or not numeric. findByStatus catches this
        // per row and skips that document; findDocument catches it and returns null.
        document.setSigType(Integer.parseInt(sigType));
        document.setViewerUrl(viewerUrl);
        document.setDocUrl(docUrl);

        return document;
    }

    /**
     * Matches on doc_id alone with no user_id filter, so a row saved under another user also
     * counts. Query exceptions propagate to the caller, and the cursor is closed before returning.
     */
    private boolean exists(final String docId, final SQLiteDatabase db) throws Exception{
        final String where = "doc_id = ?";
        final String[] whereArgs = new String[] { docId };

        final android.database.Cursor cursor = db.query(
                "document", null, where, whereArgs, null, null, null);
        final boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    /**
     * True when a row with the document's doc_id is stored, for any user.
     */
    public boolean isDocumentStored(DocumentWK document) throws Exception{
        // A null document yields false without querying.
        return document != null && exists(document.getDocId(), getDatabase());
    }

    /**
     * True when the current user has at least one stored document; false without a user.
     */
    public boolean hasAnyDocuments(){
        // The refresh token is the value compared against the user_id column.
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        final android.database.Cursor cursor = getDatabase().rawQuery(
                "SELECT count(*) FROM document WHERE user_id = ?", new String[]{userId});
        if (cursor == null) {
            return false;
        }
        try {
            // count(*) returns a single row. The finally block closes the cursor on both return
            // paths.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts rows across all users, with no user_id filter. Because the match uses LIKE, SQLite
     * compares ASCII letters case-insensitively and treats % and _ in the argument as wildcards.
     * For example, "Pending" also counts rows stored as "pending".
     */
    public int countByStatus(final String status){
        // the status is bound as an argument rather than formatted into the SQL text
        final String query = String.format(Locale.US, "SELECT count(*) FROM %s WHERE %s LIKE ?", "document", "status");
        // String.valueOf turns a null status into the text "null", which matches rows holding that
        // text rather than SQL NULL.
        final android.database.Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(status)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
                return 0;
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return 0;
    }

    /**
     * Removes the current user's rows whose status matches EDocStatus.Pending.name() under LIKE,
     * inside one transaction on getDatabase(). With no user set it returns false before any
     * transaction begins.
     */
    public boolean deletePendingDocuments(){
        boolean ret = false;
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return ret;
        }
        try {
            getDatabase().beginTransaction();
            final String where = "user_id = ? AND status LIKE ?";
            final String[] whereArgs = new String[]{userId, EDocStatus.Pending.name()};
            final int affectedRows = getDatabase().delete("document", where, whereArgs);
            ret = affectedRows > -1;
            getDatabase().setTransactionSuccessful();
        }finally {
            // Ends the transaction begun above.
            getDatabase().endTransaction();
        }
        return ret;
    }

    /**
     * Deletes by doc_id for any user. A null document throws a NullPointerException after
     * beginTransaction; the finally block then ends the transaction without it being marked
     * successful, so it rolls back.
     */
    public boolean deleteDocument(DocumentWK document) throws Exception{
        boolean ret = false;
        try {
            getDatabase().beginTransaction();

            final String where = "doc_id = ? ";
            final String[] whereArgs = new String[] { document.getDocId() };

            final int affectedRows = getDatabase().delete("document", where, whereArgs);
            ret = affectedRows > -1;
            getDatabase().setTransactionSuccessful();
        }finally {
            getDatabase().endTransaction();
        }
        return ret;
    }

    /**
     * Returns the current user's documents whose status equals the argument exactly. Unlike
     * countByStatus, this uses = rather than LIKE, so the comparison is case-sensitive. The result
     * is null when no user is set, when no rows match, or when sorting fails; otherwise it is a
     * non-empty list.
     */
    public List<DocumentWK> findByStatus(final String status, final SQLiteDatabase db){
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        List<DocumentWK> documents = null;
        Cursor cursor = null;

        try {
            final String where = "user_id = ? AND status = ?";
            final String[] whereArgs = new String[]{userId, status};
            cursor = db.query("document", null, where, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                documents = new ArrayList<>();
                do {
                    // A row that fails to convert is logged and skipped, and the loop continues
                    // with the next row.
                    try {
                        final DocumentWK document = toDocument(cursor);
                        documents.add(document);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The loop advances with moveToNext and then stops once isAfterLast is true,
                    // so each row is visited exactly once.
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        try {
            // latest expiry time first
            if (documents != null && documents.size() > 1) {
                Collections.sort(documents, new Comparator<DocumentWK>() {
                    @Override
                    public int compare(DocumentWK lhs, DocumentWK rhs) {
                        // rhs is compared to lhs, so the order is descending. compareTo is
                        // lexicographic: for expiry values "b" and "a", "b" comes first. A null
                        // expireTime throws inside the sort, which sends control to the catch
                        // below and makes the method return null.
                        return rhs.getExpireTime().compareTo(lhs.getExpireTime());
                    }
                });
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return documents;
    }

    /**
     * Looks up a document by both user_id and doc_id, so another user's row with the same doc_id
     * is not returned. Any Throwable, including a sig_type parse failure, is logged and yields
     * null.
     */
    public DocumentWK findDocument(final String docId, final SQLiteDatabase db){
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        DocumentWK document = null;
        try {
            final String where = "user_id = ? AND doc_id = ?";
            final String[] whereArgs = new String[]{userId, docId};
            final Cursor cursor = db.query("document", null, where, whereArgs, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    document = toDocument(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Throwable ex) {
            ex.printStackTrace();
        }

        return document;
    }

    /**
     * Works as an upsert keyed on doc_id. Because exists ignores user_id, a row stored by another
     * user with the same doc_id goes to updateDocument, which rewrites that row's user_id to the
     * current user. Exceptions from exists propagate to the caller.
     */
    public void saveDocument(DocumentWK document, SQLiteDatabase db) throws Exception{
        if (document == null) {
            return;
        }

        if (!exists(document.getDocId(), db)) {
            final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
            // The user check happens only on the insert path; updateDocument performs its own
            // check.
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            final ContentValues values = new ContentValues();
            values.put("doc_id", document.getDocId());
            values.put("user_id", userId);
            values.put("app_id", document.getAppId());
            values.put("document_name", document.getDocName());
            values.put("doc_hash", document.getSigningCode());
            values.put("request_time", document.getRequestTime());
            values.put("signed_time", document.getSignedTime());
            values.put("expired_time", document.getExpireTime());
            values.put("rejected_time", document.getRejectedTime());
            values.put("description", document.getDescription());
            values.put("sender", document.getRequester());
            values.put("recipient", document.getSigner());
            values.put("status", document.getStatus());
            values.put("viewer_url", document.getViewerUrl());
            values.put("doc_url", document.getDocUrl());
            // A sigType of -1 means sig_type is left out of the insert entirely.
            if (document.getSigType() != -1) {
                values.put("sig_type", document.getSigType());
            }

            db.insert("document", null, values);
        } else {
            updateDocument(document, db);
        }
    }

    /**
     * Opens no transaction of its own. Each document is saved separately, so an exception stops
     * the loop while the earlier documents stay written, unless the caller's db is already inside
     * a transaction. Null elements are skipped by saveDocument.
     */
    public void saveDocuments(final List<DocumentWK> documents, SQLiteDatabase db) throws Exception{
        if (documents == null) {
            return;
        }

        for (DocumentWK document : documents) {
            saveDocument(document, db);
        }
    }

    /**
     * Updates the row with a matching doc_id regardless of its owner and sets user_id to the
     * current user. request_time and description keep their stored values when the new value is
     * empty, and sig_type keeps its stored value when the new one is -1. Every other column is
     * overwritten, even with null. For example, an empty description leaves the old description in
     * place, but a null signed time clears signed_time.
     */
    public void updateDocument(DocumentWK document, SQLiteDatabase db) throws Exception{
        if (document == null) {
            return;
        }

        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final String where = "doc_id = ?";
        final String[] whereArgs = new String[]{document.getDocId()};

        final ContentValues values = new ContentValues();
        values.put("doc_id", document.getDocId());
        values.put("user_id", userId);
        values.put("app_id", document.getAppId());
        values.put("document_name", document.getDocName());
        values.put("doc_hash", document.getSigningCode());

        if (!TextUtils.isEmpty(document.getRequestTime())) {
            values.put("request_time", document.getRequestTime());
        }

        values.put("signed_time", document.getSignedTime());
        values.put("expired_time", document.getExpireTime());
        values.put("rejected_time", document.getRejectedTime());

        if (!TextUtils.isEmpty(document.getDescription())) {
            values.put("description", document.getDescription());
        }

        if (document.getSigType() != -1) {
            values.put("sig_type", document.getSigType());
        }

        values.put("sender", document.getRequester());
        values.put("recipient", document.getSigner());
        values.put("status", document.getStatus());
        values.put("viewer_url", document.getViewerUrl());
        values.put("doc_url", document.getDocUrl());

        db.update("document", values, where, whereArgs);
    }
}
