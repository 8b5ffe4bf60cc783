/*
 * Base for the data access classes. It resolves a Context, falling back to the application
 * instance when null, and caches the SQLCipher handle from the VirtualTokenDatabase singleton.
 * getDatabase returns that cached handle while it is open, and otherwise reopens the database
 * first.
 */
package app.db.dao;

import android.content.Context;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

import app.database.token.VirtualTokenDatabase;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseDao {
    private SQLiteDatabase database;
    private Context context;

    public BaseDao(Context context) {
        if(context == null) {
            context = VirtualTokenApplication.getInstance();
        }
        database = VirtualTokenDatabase.getInstance(context).getDatabase();
        this.context = context;
    }

    public SQLiteDatabase getDatabase() {
        if(context == null) {
            context = VirtualTokenApplication.getInstance();
        }

        // A closed or missing handle is fetched again first; the password is decrypted only when
        // the singleton has no open database either.
        if(database == null || !database.isOpen()){
            database = VirtualTokenDatabase.getInstance(context).getDatabase();
            if(database == null || !database.isOpen()){
                // Reopen the encrypted database with the stored password, decrypted by the PIN
                String password = "";
                try{
                    String pin = AppPrefs.getString(context, context.getString(R.string.key_pin));
                    password = AppPrefs.getString(context, context.getString(R.string.key_password));
                    // The stored password is kept AES-encrypted with the PIN as key and is
                    // decrypted here before opening.
                    password = CryptoUtils.decryptAes(password, pin);
                }catch (Exception e) {
                    e.printStackTrace();
                    password = "";
                }
                VirtualTokenDatabase.getInstance().open(password);
                // Fetched again after open so the returned handle is the newly opened one.
                database = VirtualTokenDatabase.getInstance(context).getDatabase();
            }
        }
        return database;
    }
}
