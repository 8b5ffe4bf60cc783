/*
 * Holds the one SQLCipher-encrypted token database file and its open handle, and also writes or
 * removes certificate exports. A singleton is built from a context; open must succeed with the
 * password before getDatabase returns a handle, which TokenRepository reads when it is
 * constructed. checkPassword, changePassword, open, close and deleteDatabase are synchronized on
 * the instance, and the stored password records the key of the last successful open or rekey.
 * Every open passes a hook whose postKey logs the cipher_migrate result.
 */
package app.database.token;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.bouncycastle.util.encoders.Base64;

public class VirtualTokenDatabase {

    private static VirtualTokenDatabase instance = null;

    private static final Map<String, String[]> migrations = createMigrations();

    /**
     * Used both for the file this instance opens and for getDatabasePath, so changing it after the
     * singleton exists makes the two differ.
     */
    public static String databaseName = "virtual_token.sqlite";

    private Context context;
    private File databaseFile;
    private SQLiteDatabase database;
    private String password;

    /**
     * A new hook per open; nothing runs before the key is applied, and postKey runs after it is
     * set.
     */
    public static SQLiteDatabaseHook createHook() {
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase sqLiteDatabase) {

            }

            @Override
            public void postKey(SQLiteDatabase sqLiteDatabase) {
                DatabaseMigrationUtil.logMigrateVersion(sqLiteDatabase);
            }
        };
        return hook;
    }

    /**
     * Decodes the base64 text and writes the bytes to Certificate.p12 in the export directory,
     * replacing an earlier export.
     */
    public static File exportCertificate(String base64Cert) {
        File cert = null;
        String filename = "Certificate.p12";
        File storagePath = exportDirectory();
        if(!storagePath.exists()) {
            storagePath.mkdirs();
        }

        final File file = new File(storagePath, filename);
        FileOutputStream fos = null;
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(Base64.decode(base64Cert));
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned when an I/O error made a catch block delete the file.
        if(file.exists()) cert = file;
        return cert;
    }

    /**
     * From Android N the mail app reads the export through the FileProvider, so it stays in the
     * app's own cache; before N it gets a file:// Uri, which only shared storage can serve.
     */
    private static File exportDirectory() {
        return new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? VirtualTokenApplication.getInstance().getCacheDir() : Environment.getExternalStorageDirectory(), "Digitalidentity");
    }

    public static String getDatabasePath(Context context) {
        return context.getDatabasePath(databaseName).getAbsolutePath();
    }

    /**
     * Falls back to the application object as context, so it works without a caller-supplied
     * context.
     */
    public static VirtualTokenDatabase getInstance() {
        if (instance == null) {
            instance = new VirtualTokenDatabase(VirtualTokenApplication.getInstance());
        }
        return instance;
    }

    public static VirtualTokenDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VirtualTokenDatabase(context);
        }
        return instance;
    }

    private VirtualTokenDatabase(Context ctx) {
        if (ctx == null)
            throw new RuntimeException("PASSED Context is NULL!");
        this.context = ctx.getApplicationContext();
        this.databaseFile = ctx.getDatabasePath(databaseName);
    }

    private static Map<String, String[]> createMigrations() {
        Map<String, String[]> migrations = new HashMap<>();
        migrations.put("1.0", new String[] { "migrate_db_from_2.5_to_3.1.sql" });
        return migrations;
    }

    /**
     * Deletes only the direct entries of the export directory, then the directory itself.
     */
    public static void deleteCertificates() {
        File certDirectory = exportDirectory();
        if (certDirectory.isDirectory()) {
            File[] files = certDirectory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            certDirectory.delete();
        }
    }

    /**
     * Opens a second, separate connection with the candidate key and closes it at once; a key that
     * cannot open the file ends in the catch and yields false, while the main handle is untouched.
     */
    public synchronized boolean checkPassword(String password) {
        try {
            SQLiteDatabase checkDb = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE, createHook());
            boolean isOpen = checkDb.isOpen();
            checkDb.close();
            return isOpen;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
            // Nulled so getDatabase returns null and the next open takes the fresh-open path.
            database = null;
        }
    }

    public synchronized void changePassword(String password) {
        EncryptedDatabaseHelper databaseHelper = new EncryptedDatabaseHelper(this.context);
        close();
        // Before any successful open or rekey the stored password is null, so the new password is
        // used to open; otherwise the current key opens the file and the new one is applied by
        // rekey.
        database = databaseHelper.getWritableDatabase(this.password != null ? this.password : password);
        DatabaseMigrationUtil.logMigrateVersion(database);
        // single quotes are doubled so the key stays one SQL string literal
        String escapedPassword = password == null ? null : password.replace("'", "''");
        String pragma = String.format("PRAGMA rekey = '%s'", escapedPassword);
        database.execSQL(pragma);
        // Stored only after rekey ran, so a failing execSQL leaves the old key recorded.
        this.password = password;
    }

    public synchronized void deleteDatabase() {
        close();
        if (databaseFile != null) {
            // exists checks the path from the application object rather than this field.
            if (exists()) {
                databaseFile.delete();
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean exists() {
        String path = getDatabasePath(VirtualTokenApplication.getInstance());
        File databaseFile = new File(path);
        return databaseFile.exists();
    }

    public synchronized boolean open(String password) {
        if (database != null && database.isOpen()) {
            // An open handle is kept as is; the password is only verified against the file, and
            // the stored password stays unchanged.
            return checkPassword(password);
        }

        try {
            // OPEN_READWRITE without a create flag, so a missing file fails and returns false
            // rather than creating an empty database.
            database = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE, createHook());
            this.password = password;
            return database.isOpen();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
