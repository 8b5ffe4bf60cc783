/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library cannot
 * load on the JVM, so this hands every call on to android.database.sqlite (which Robolectric runs):
 * the database files are PLAIN SQLite. The password is accepted and NOT used - nothing is encrypted.
 * The SQLCipher-only statements get the answer they have on an unencrypted database: "PRAGMA key" /
 * "PRAGMA rekey" change nothing, and "PRAGMA cipher_migrate" answers 0 (nothing to migrate).
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.MatrixCursor;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

import java.util.Locale;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the database file at the path with the flags; the password is not used. The hook hears
     * preKey and postKey as with SQLCipher.
     */
    public static SQLiteDatabase openDatabase(String path, String password,
                                              android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                              int flags, SQLiteDatabaseHook hook) {
        SQLiteDatabase db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
        db.keyed(hook);
        return db;
    }

    /** Calls the hook where SQLCipher would apply the key, which is not applied here. */
    void keyed(SQLiteDatabaseHook hook) {
        if (hook != null) {
            hook.preKey(this);
            hook.postKey(this);
        }
    }

    android.database.sqlite.SQLiteDatabase unwrap() {
        return database;
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }

    public void execSQL(String sql) {
        if (isCipherPragma(sql)) {
            return;
        }
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (isCipherPragma(sql)) {
            MatrixCursor result = new MatrixCursor(new String[]{"result"});
            if (pragmaName(sql).equals("cipher_migrate")) {
                result.addRow(new Object[]{"0"});
            }
            return new CursorWrapper(result);
        }
        return new CursorWrapper(database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return new CursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /** The name of the PRAGMA the statement runs, lower case, or "" if it is no PRAGMA. */
    private static String pragmaName(String sql) {
        String s = sql == null ? "" : sql.trim().toLowerCase(Locale.ROOT);
        if (!s.startsWith("pragma")) {
            return "";
        }
        s = s.substring("pragma".length()).trim();
        int end = 0;
        while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_')) {
            end++;
        }
        return s.substring(0, end);
    }

    private static boolean isCipherPragma(String sql) {
        String name = pragmaName(sql);
        return name.equals("key") || name.equals("rekey") || name.startsWith("cipher_");
    }
}
