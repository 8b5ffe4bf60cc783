/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: creates, opens and upgrades the
 * database through android.database.sqlite.SQLiteOpenHelper (see the stand-in SQLiteDatabase: plain
 * SQLite, the password is accepted and NOT used). The hook hears preKey/postKey when the database is
 * opened, before onCreate/onUpgrade.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook) {
        this.hook = hook;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                wrap(db).keyed(SQLiteOpenHelper.this.hook);
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.unwrap() != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    /** Opens (creating or upgrading it if needed) the database for writing; the password is not used. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(helper.getWritableDatabase());
    }

    /** Opens (creating or upgrading it if needed) the database; the password is not used. */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(helper.getReadableDatabase());
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
