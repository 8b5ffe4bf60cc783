/*
 * Stores certificate records in the wkcertificate table. Each row maps to a CertificateWK and is
 * tagged with a user id, which every user-scoped method takes from getRefreshToken on the
 * application instance. Rows are found by thumbprint: saveCertificates walks a list and, for each
 * item, calls existsByThumbPrint and then either insertCertificate or updateCertificate. The read,
 * insert, update and status methods act on a database handle passed in by the caller.
 * countCertificates and deleteCertificate use the inherited getDatabase, which can reopen the
 * database. When no user id is set, the user-scoped methods do nothing and return 0, null or
 * nothing.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Certificate Data Access Object
 */
public class CertificateDao extends BaseDao {

    private static final String TABLE_NAME = "wkcertificate";
    private static final String FIELD_URA_TEMPLATE_ID = "ura_template_id";
    private static final String FIELD_REQUEST_ID = "request_id";
    private static final String FIELD_CERTIFICATE_PKSC12 = "certificate_p12";
    private static final String FIELD_PASSPHRASE = "passPhrase";
    private static final String FIELD_ISSUER = "issuer";
    private static final String FIELD_VALID_FROM = "validFrom";
    private static final String FIELD_TEMPLATE_ID = "template_id";
    /**
     * Identifies a certificate for the existence check, update, status change and delete.
     */
    private static final String FIELD_THUMBPRINT = "thumb_print";
    /**
     * Holds the getRefreshToken value of the user the row belongs to.
     */
    private static final String FIELD_USER_ID = "user_id";
    private static final String FIELD_CERTIFICATE = "certificate";
    private static final String FIELD_SERIAL_NUMBER = "serialNumber";
    private static final String FIELD_KEYID = "keyId";
    private static final String FIELD_EXPIRED_DATE = "expiredDate";
    private static final String FIELD_STATUS = "status";

    private final String tag = CertificateDao.class.getSimpleName();

    public CertificateDao(Context context) {
        super(context);
    }

    /**
     * Matches on thumbprint alone, across every user's rows; a null cursor is treated as no match.
     */
    public boolean existsByThumbPrint(String thumbPrint, SQLiteDatabase database) {
        Cursor cursor = database.query(TABLE_NAME, null,
                FIELD_THUMBPRINT + " = ?", new String[]{thumbPrint},
                null, null, null);
        if (cursor == null) {
            return false;
        }
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Count certificate of current user
     *
     * @return count
     */
    public int countCertificates() {

        // Counts only the current user's rows; with no user id it gives 0 without touching the
        // database.
        String userId = VirtualTokenApplication_.getInstance().getRefreshToken();

        if (TextUtils.isEmpty(userId)) {
            return 0;
        }

        String condition = FIELD_USER_ID + " = ?";

        // Builds SELECT count(*) FROM wkcertificate WHERE user_id = ? and binds the user id as an
        // argument rather than formatting it in.
        String countQuery = String.format(
                Locale.US, "SELECT count(*) FROM %s WHERE "
                + condition, TABLE_NAME);
        Cursor cursor = getDatabase().rawQuery(countQuery, new String[]{userId});
        if (cursor != null) {
            try {
                // count(*) yields exactly one row, so column 0 holds the count; finally closes the
                // cursor on every path out of this block.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
        // Reached only when rawQuery returned null, which counts as 0.
        if (cursor != null) {
            cursor.close();
        }
        return 0;
    }

    /**
     * Deletes the current user's row with the certificate's thumbprint inside a transaction. No
     * transaction is opened when no user id is set, and transactionStarted makes endTransaction
     * run only after a transaction has begun.
     */
    public boolean deleteCertificate(CertificateWK certificateWK) {
        boolean result = false;
        boolean transactionStarted = false;
        try {
            String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
            if (!TextUtils.isEmpty(userId)) {
                getDatabase().beginTransaction();
                transactionStarted = true;
                // Both conditions must hold, so a matching thumbprint stored under another user is
                // left alone.
                String condition = FIELD_USER_ID + " = ? AND " + FIELD_THUMBPRINT + " = ? ";
                int delete = getDatabase().delete(TABLE_NAME, condition,
                        new String[]{userId, certificateWK.getThumbPrint()});
                // delete returns the number of rows removed, zero or more, so result becomes true
                // whenever the call returns, including when nothing matched.
                if(delete > -1){
                    result = true;
                }
                // Marks the transaction to commit at endTransaction. If delete throws, this is
                // skipped, endTransaction rolls back, and the exception leaves the method because
                // there is no catch.
                getDatabase().setTransactionSuccessful();
            }
        }finally {
            // endTransaction runs only when beginTransaction was called.
            if (transactionStarted) {
                getDatabase().endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns null when no user is set, and an empty list when no rows match.
     */
    public List<CertificateWK> getCertificates(SQLiteDatabase database) {

        // Returns null with no user id; otherwise the list holds one entry per readable row for
        // that user.
        String userId = VirtualTokenApplication_.getInstance().getRefreshToken();

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        Cursor cursor = null;
        // Created before the query, so the errors caught below still return the list built so far,
        // which is empty if the query itself fails.
        List<CertificateWK> certificateWKS = new ArrayList<>();
        try {
            cursor = database.query(TABLE_NAME, null, FIELD_USER_ID + " = ?",
                    new String[]{userId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row that fails to read is printed and skipped, and the loop moves on to
                    // the next row.
                    try {
                        String ura_template_id = cursor.getString(cursor.getColumnIndex(FIELD_URA_TEMPLATE_ID));
                        String request_id = cursor.getString(cursor.getColumnIndex(FIELD_REQUEST_ID));
                        String certificate_pkcs12 = cursor.getString(cursor.getColumnIndex(FIELD_CERTIFICATE_PKSC12));
                        String passPhrase = cursor.getString(cursor.getColumnIndex(FIELD_PASSPHRASE));
                        String issuer = cursor.getString(cursor.getColumnIndex(FIELD_ISSUER));
                        String validFrom = cursor.getString(cursor.getColumnIndex(FIELD_VALID_FROM));
                        String templateId = cursor.getString(cursor.getColumnIndex(FIELD_TEMPLATE_ID));
                        String thumbPrint = cursor.getString(cursor.getColumnIndex(FIELD_THUMBPRINT));
                        String certificate = cursor.getString(cursor.getColumnIndex(FIELD_CERTIFICATE));
                        String serialNumber = cursor.getString(cursor.getColumnIndex(FIELD_SERIAL_NUMBER));
                        String keyId = cursor.getString(cursor.getColumnIndex(FIELD_KEYID));
                        String expriedDate = cursor.getString(cursor.getColumnIndex(FIELD_EXPIRED_DATE));
                        String status = cursor.getString(cursor.getColumnIndex(FIELD_STATUS));

                        CertificateWK certificateWK = new CertificateWK();
                        // The first seven values go straight into public fields, and the rest go
                        // through setters.
                        certificateWK.uraTemplateId = ura_template_id;
                        certificateWK.requestId = request_id;
                        certificateWK.certificate_pkcs12 = certificate_pkcs12;
                        certificateWK.passPhrase = passPhrase;
                        certificateWK.issuer = issuer;
                        certificateWK.validFrom = validFrom;
                        certificateWK.templateId = templateId;
                        certificateWK.setThumbPrint(thumbPrint);
                        certificateWK.setCertificate(certificate);
                        certificateWK.setSerialNumber(serialNumber);
                        certificateWK.setKeyId(keyId);
                        certificateWK.setExpiredDate(expriedDate);
                        certificateWK.setStatus(status);

                        certificateWKS.add(certificateWK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certificateWKS;
    }

    /**
     * Inserts a new row without checking for an existing thumbprint; user_id comes from the
     * application, not from the object. Returns the new row id, -1 if the insert fails, or 0 for a
     * null certificate or no user id.
     */
    public long insertCertificate(CertificateWK certificateWK, SQLiteDatabase database) {
        if (certificateWK == null)
            return 0;
        long result = 0;
        String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(FIELD_URA_TEMPLATE_ID, certificateWK.uraTemplateId);
        values.put(FIELD_REQUEST_ID, certificateWK.requestId);
        values.put(FIELD_TEMPLATE_ID, certificateWK.templateId);
        values.put(FIELD_CERTIFICATE_PKSC12, certificateWK.certificate_pkcs12);
        values.put(FIELD_PASSPHRASE, certificateWK.passPhrase);
        values.put(FIELD_ISSUER, certificateWK.issuer);
        values.put(FIELD_VALID_FROM, certificateWK.validFrom);
        values.put(FIELD_THUMBPRINT, certificateWK.getThumbPrint());
        values.put(FIELD_USER_ID, userId);
        values.put(FIELD_CERTIFICATE, certificateWK.getCertificate());

        values.put(FIELD_KEYID, certificateWK.getKeyId());
        values.put(FIELD_SERIAL_NUMBER, certificateWK.getSerialNumber());
        values.put(FIELD_EXPIRED_DATE, certificateWK.getExpiredDate());
        values.put(FIELD_STATUS, certificateWK.getStatus());

        result = database.insert(TABLE_NAME, null, values);
        return result;
    }

    /**
     * Inserts or updates each certificate by thumbprint, one statement at a time with no enclosing
     * transaction, so an exception part way through leaves the earlier items written. A null list
     * or no user id returns without doing anything; a null element throws at getThumbPrint.
     */
    public void saveCertificates(List<CertificateWK> certificates, SQLiteDatabase db) {

        if (certificates == null) {
            return;
        }

        String userId = VirtualTokenApplication_.getInstance().getRefreshToken();

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        for (CertificateWK certificate : certificates) {
            // existsByThumbPrint ignores the user, so a thumbprint already stored under another
            // user takes the update path.
            if (!existsByThumbPrint(certificate.getThumbPrint(), db)) {
                // Insert
                insertCertificate(certificate, db);
            } else {
                // Update
                updateCertificate(certificate, db);
            }
        }
    }

    /**
     * Rewrites every column except the thumbprint on rows with this thumbprint and returns the
     * count changed. It returns 0 for a null certificate or no user id, and -1 if anything throws.
     */
    public int updateCertificate(CertificateWK certificateWK, SQLiteDatabase database) {
        int result = 0;
        if (certificateWK == null)
            return result;

        try {
            String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
            if (TextUtils.isEmpty(userId)) {
                return result;
            }
            ContentValues values = new ContentValues();
            values.put(FIELD_URA_TEMPLATE_ID, certificateWK.uraTemplateId);
            values.put(FIELD_REQUEST_ID, certificateWK.requestId);
            values.put(FIELD_TEMPLATE_ID, certificateWK.templateId);
            values.put(FIELD_CERTIFICATE_PKSC12, certificateWK.certificate_pkcs12);
            values.put(FIELD_PASSPHRASE, certificateWK.passPhrase);
            values.put(FIELD_ISSUER, certificateWK.issuer);
            values.put(FIELD_VALID_FROM, certificateWK.validFrom);
            values.put(FIELD_CERTIFICATE, certificateWK.getCertificate());
            // Because the where clause ignores the user, this sets the row's user_id to the
            // current user even when it held another.
            values.put(FIELD_USER_ID, userId);
            values.put(FIELD_SERIAL_NUMBER, certificateWK.getSerialNumber());
            values.put(FIELD_KEYID, certificateWK.getKeyId());
            values.put(FIELD_EXPIRED_DATE, certificateWK.getExpiredDate());
            values.put(FIELD_STATUS, certificateWK.getStatus());
            result = database.update(TABLE_NAME, values,
                    FIELD_THUMBPRINT + " = ?", new String[]{certificateWK.getThumbPrint()});
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    /**
     * Sets only the status column on rows with this certificate's thumbprint, without checking the
     * user id. Returns the rows changed, 0 for a null certificate, or -1 on an exception.
     */
    public int updateStatus(CertificateWK certificateWK, String newStatus, SQLiteDatabase database) {

        int result = 0;
        if (certificateWK == null)
            return result;

        try {

            // A null or empty status falls back to Active, so updateStatus(cert, "", db) writes
            // Active.
            if (TextUtils.isEmpty(newStatus)) {
                newStatus = "Active";
            }
            ContentValues values = new ContentValues();
            values.put(FIELD_STATUS, newStatus);
            result = database.update(TABLE_NAME, values,
                    FIELD_THUMBPRINT + " = ?", new String[]{certificateWK.getThumbPrint()});
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }

        return result;
    }
}
