package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * CertificateModel Data Access Object. Rows are keyed by owner (user_id) and certificate id;
 * "current user" is the application's user id (getRefreshToken).
 */
public class CertificateModelDao extends BaseDao {

    public static final String TABLE_NAME = "certificatemodel";
    public static final String FIELD_USER_ID = "user_id";
    public static final String FIELD_CERTIFICATE_ID = "certificate_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_UPDATED_AT = "updated_at";
    public static final String FIELD_SERIAL_NUMBER = "serial_number";
    public static final String FIELD_ISSUED_DN = "issued_dn";
    public static final String FIELD_VALID_UNTIL = "valid_until";
    public static final String FIELD_VALID_FROM = "valid_from";
    public static final String FIELD_PASSPHRASE = "pass_phrase";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_ISSUER = "issuer";
    public static final String FIELD_LEVEL = "level";
    public static final String FIELD_CERTIFICATE = "certificate";
    public static final String FIELD_CERTIFICATE_PKCS12 = "certificate_pkcs12";
    public static final String FIELD_LAST_MODIFIED = "last_modified";

    private static final String WHERE_USER = FIELD_USER_ID + " = ?";
    private static final String WHERE_USER_AND_ID = FIELD_USER_ID + " = ? AND " + FIELD_CERTIFICATE_ID + " = ?";
    /** Rows that hold the signed certificate with its private key (a PKCS#12 bundle). */
    private static final String WHERE_SIGNED = WHERE_USER + " AND " + FIELD_CERTIFICATE_PKCS12 + " IS NOT NULL AND "
            + FIELD_CERTIFICATE_PKCS12 + " != ''";

    public CertificateModelDao(Context context) {
        super(context);
    }

    /**
     * Stores the certificate for its own userId, or for the current user when it has none.
     * Returns the row id, -1 on failure, 0 for a null certificate or when there is no user.
     */
    public long insertCertificateModel(CertificateModel certificateModel, SQLiteDatabase database) {
        if (certificateModel == null) {
            return 0;
        }
        String userId = ownerOf(certificateModel);
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        return database.insert(TABLE_NAME, null, toValues(certificateModel, userId));
    }

    /**
     * Rewrites the stored row of the same owner and certificate id; returns the rows changed.
     */
    public int updateCertificateModel(CertificateModel certificateModel, SQLiteDatabase database) {
        if (certificateModel == null) {
            return 0;
        }
        String userId = ownerOf(certificateModel);
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        return database.update(TABLE_NAME, toValues(certificateModel, userId), WHERE_USER_AND_ID,
                new String[]{userId, certificateModel.getCertId()});
    }

    /**
     * Removes the stored row of the same owner and certificate id; returns the rows removed.
     */
    public int deleteCertificateModel(CertificateModel certificateModel, SQLiteDatabase database) {
        if (certificateModel == null) {
            return 0;
        }
        String userId = ownerOf(certificateModel);
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        return database.delete(TABLE_NAME, WHERE_USER_AND_ID, new String[]{userId, certificateModel.getCertId()});
    }

    /**
     * Sets only the stored status of the certificate (for example "Revoked"); the model itself is
     * left unchanged. Returns the rows changed.
     */
    public int updateCertificateModelPin(CertificateModel certificateModel, String status, SQLiteDatabase database) {
        if (certificateModel == null) {
            return 0;
        }
        String userId = ownerOf(certificateModel);
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(FIELD_STATUS, status);
        return database.update(TABLE_NAME, values, WHERE_USER_AND_ID, new String[]{userId, certificateModel.getCertId()});
    }

    /**
     * Stores every certificate under the given owner: rows with the same certificate id are
     * rewritten (pass phrase included), new ones inserted, other stored rows stay.
     */
    public void updateCertificateModels(List<CertificateModel> certificateModels, String userId, SQLiteDatabase database) {
        if (certificateModels == null || TextUtils.isEmpty(userId)) {
            return;
        }
        database.beginTransaction();
        try {
            for (CertificateModel certificateModel : certificateModels) {
                if (certificateModel == null) {
                    continue;
                }
                certificateModel.setUserId(userId);
                ContentValues values = toValues(certificateModel, userId);
                int updated = database.update(TABLE_NAME, values, WHERE_USER_AND_ID,
                        new String[]{userId, certificateModel.getCertId()});
                if (updated <= 0) {
                    database.insert(TABLE_NAME, null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public int countCertificateModels() {
        String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        return count(WHERE_USER, new String[]{userId});
    }

    /**
     * Certificates of the current user that hold a PKCS#12 bundle, whether or not their pass
     * phrase is known.
     */
    public int countSignedCertificateModels() {
        String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        return count(WHERE_SIGNED, new String[]{userId});
    }

    public boolean hasCertificateModel(CertificateModel certificateModel) {
        if (certificateModel == null) {
            return false;
        }
        String userId = ownerOf(certificateModel);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(certificateModel.getCertId())) {
            return false;
        }
        return count(WHERE_USER_AND_ID, new String[]{userId, certificateModel.getCertId()}) > 0;
    }

    /**
     * A certificate of the current user, latest validity first. With signed, only one that can
     * sign: it holds a PKCS#12 bundle and its pass phrase and is not revoked. Null when none.
     */
    public CertificateModel getCertificateModel(SQLiteDatabase database, boolean signed) {
        String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String where = WHERE_USER;
        String[] args = new String[]{userId};
        if (signed) {
            where = WHERE_SIGNED + " AND " + FIELD_PASSPHRASE + " IS NOT NULL AND " + FIELD_PASSPHRASE + " != ''"
                    + " AND (" + FIELD_STATUS + " IS NULL OR " + FIELD_STATUS + " != ?)";
            args = new String[]{userId, ECertificateStatus.Revoked.name()};
        }
        List<CertificateModel> models = query(database, where, args, true);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * All certificates of the current user, latest validity first; empty when there are none.
     */
    public List<CertificateModel> getCertificateModels(SQLiteDatabase database) {
        String userId = currentUserId();
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        return query(database, WHERE_USER, new String[]{userId}, false);
    }

    private List<CertificateModel> query(SQLiteDatabase database, String where, String[] args, boolean firstOnly) {
        List<CertificateModel> models = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, null, where, args, null, null, FIELD_VALID_UNTIL + " DESC");
        if (cursor == null) {
            return models;
        }
        try {
            while (cursor.moveToNext()) {
                models.add(toModel(cursor));
                if (firstOnly) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private int count(String where, String[] args) {
        Cursor cursor = getDatabase().rawQuery("SELECT count(*) FROM " + TABLE_NAME + " WHERE " + where, args);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String currentUserId() {
        return VirtualTokenApplication_.getInstance().getRefreshToken();
    }

    private static String ownerOf(CertificateModel certificateModel) {
        return TextUtils.isEmpty(certificateModel.getUserId()) ? currentUserId() : certificateModel.getUserId();
    }

    private static ContentValues toValues(CertificateModel model, String userId) {
        ContentValues values = new ContentValues();
        values.put(FIELD_USER_ID, userId);
        values.put(FIELD_CERTIFICATE_ID, model.getCertId());
        values.put(FIELD_NAME, model.getName());
        values.put(FIELD_UPDATED_AT, model.getUpdatedAt());
        values.put(FIELD_SERIAL_NUMBER, model.getSerialNumber());
        values.put(FIELD_ISSUED_DN, model.getIssuedDN());
        values.put(FIELD_VALID_UNTIL, model.getValidUntil());
        values.put(FIELD_VALID_FROM, model.getValidFrom());
        values.put(FIELD_PASSPHRASE, model.getPassPhrase());
        values.put(FIELD_STATUS, model.getStatus());
        values.put(FIELD_ISSUER, model.getIssuer());
        values.put(FIELD_LEVEL, model.getType());
        values.put(FIELD_CERTIFICATE, model.getCertificate());
        values.put(FIELD_CERTIFICATE_PKCS12, model.getCertificate_pkcs12());
        values.put(FIELD_LAST_MODIFIED, model.getLast_modified());
        return values;
    }

    private static CertificateModel toModel(Cursor cursor) {
        CertificateModel model = new CertificateModel();
        model.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_USER_ID)));
        model.setCertificateId(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_CERTIFICATE_ID)));
        model.setName(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME)));
        model.setUpdatedAt(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_UPDATED_AT)));
        model.setSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_SERIAL_NUMBER)));
        model.setIssuedDN(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ISSUED_DN)));
        model.setValidUntil(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_VALID_UNTIL)));
        model.setValidFrom(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_VALID_FROM)));
        model.setPassPhrase(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_PASSPHRASE)));
        model.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_STATUS)));
        model.setIssuer(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ISSUER)));
        model.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_LEVEL)));
        model.setCertificate(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_CERTIFICATE)));
        model.setCertificate_pkcs12(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_CERTIFICATE_PKCS12)));
        model.setLast_modified(cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_MODIFIED)));
        return model;
    }
}
