package app.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * String key/value pairs, one row per key; putting a key again replaces its value.
 */
public class CacheInfoTable {

    public static final String TABLE_NAME = "cache_info";
    private static final String FIELD_KEY = "info_key";
    private static final String FIELD_VALUE = "info_value";

    private final SQLiteOpenHelper helper;

    public CacheInfoTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + FIELD_KEY + " TEXT PRIMARY KEY NOT NULL, "
                + FIELD_VALUE + " TEXT)");
    }

    /**
     * The stored value, or defaultValue when the key has no row.
     */
    public String getValue(String key, String defaultValue) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{FIELD_VALUE},
                FIELD_KEY + " = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the value under the key, replacing an earlier one.
     */
    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(FIELD_KEY, key);
        values.put(FIELD_VALUE, value);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
