package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.table.CacheInfoTable;

/**
 * Plain (unencrypted) SQLite database for cached values, created on first use: getInstance
 * opens it, which creates the file and its tables.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "cache.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static CacheDatabase instance;

    private final Context context;
    private CacheInfoTable cacheInfoTable;

    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private CacheDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        try {
            getWritableDatabase();
        } catch (RuntimeException e) {
            // left without a file: databaseExists() stays false and the cache is not used
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CacheInfoTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CacheInfoTable.createTable(db);
    }

    public boolean databaseExists() {
        return context.getDatabasePath(DATABASE_NAME).exists();
    }

    /**
     * The key/value table; null when the database cannot be opened.
     */
    public synchronized CacheInfoTable getCacheInfoTable() {
        if (cacheInfoTable == null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                CacheInfoTable.createTable(db);
                cacheInfoTable = new CacheInfoTable(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }
        return cacheInfoTable;
    }
}
