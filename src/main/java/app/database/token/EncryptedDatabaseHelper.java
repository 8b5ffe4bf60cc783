package app.database.token;

import android.content.Context;

import app.db.dao.CertificateModelDao;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Creates the encrypted token database (VirtualTokenDatabase.databaseName) with the tables the
 * DAOs in app.db.dao use; the column names are theirs. getWritableDatabase(password) opens it,
 * creating it on first use.
 */
public class EncryptedDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public EncryptedDatabaseHelper(Context context) {
        super(context, VirtualTokenDatabase.databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AccountDao
        db.execSQL("CREATE TABLE IF NOT EXISTS account ("
                + "userId TEXT PRIMARY KEY, "
                + "email TEXT, username TEXT, mobile TEXT, firstname TEXT, lastname TEXT, "
                + "country TEXT, organization TEXT, stateProvince TEXT, role INTEGER DEFAULT 0, "
                + "city TEXT, address TEXT, photo TEXT, subscribe TEXT, dateOfBirth TEXT, "
                + "jobTitle TEXT, website TEXT)");

        // CertificateDao
        db.execSQL("CREATE TABLE IF NOT EXISTS wkcertificate ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, thumb_print TEXT, ura_template_id TEXT, request_id TEXT, "
                + "template_id TEXT, certificate_p12 TEXT, passPhrase TEXT, issuer TEXT, "
                + "validFrom TEXT, certificate TEXT, serialNumber TEXT, keyId TEXT, "
                + "expiredDate TEXT, status TEXT)");

        // DocumentDao: saveDocument leaves sig_type out for an unset type, and toDocument parses
        // it as a number, so it defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS document ("
                + "doc_id TEXT PRIMARY KEY, "
                + "user_id TEXT, app_id TEXT, document_name TEXT, doc_hash TEXT, "
                + "request_time TEXT, signed_time TEXT, expired_time TEXT, rejected_time TEXT, "
                + "description TEXT, sender TEXT, recipient TEXT, "
                + "sig_type INTEGER NOT NULL DEFAULT 0, "
                + "viewer_url TEXT, doc_url TEXT, status TEXT)");

        // ESignDao
        db.execSQL("CREATE TABLE IF NOT EXISTS tblESign ("
                + "eSignId TEXT, userLoginId TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, "
                + "data TEXT, PRIMARY KEY (userLoginId, eSignId))");

        // CertificateModelDao
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CertificateModelDao.TABLE_NAME + " ("
                + CertificateModelDao.FIELD_USER_ID + " TEXT NOT NULL, "
                + CertificateModelDao.FIELD_CERTIFICATE_ID + " TEXT, "
                + CertificateModelDao.FIELD_NAME + " TEXT, "
                + CertificateModelDao.FIELD_UPDATED_AT + " TEXT, "
                + CertificateModelDao.FIELD_SERIAL_NUMBER + " TEXT, "
                + CertificateModelDao.FIELD_ISSUED_DN + " TEXT, "
                + CertificateModelDao.FIELD_VALID_UNTIL + " TEXT, "
                + CertificateModelDao.FIELD_VALID_FROM + " TEXT, "
                + CertificateModelDao.FIELD_PASSPHRASE + " TEXT, "
                + CertificateModelDao.FIELD_STATUS + " TEXT, "
                + CertificateModelDao.FIELD_ISSUER + " TEXT, "
                + CertificateModelDao.FIELD_LEVEL + " INTEGER DEFAULT 0, "
                + CertificateModelDao.FIELD_CERTIFICATE + " TEXT, "
                + CertificateModelDao.FIELD_CERTIFICATE_PKCS12 + " TEXT, "
                + CertificateModelDao.FIELD_LAST_MODIFIED + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists; the CREATE ... IF NOT EXISTS statements add missing tables
        onCreate(db);
    }
}
