package app.database.token;

import android.database.Cursor;

import com.elnovik.wisesign.seychelles.utils.log.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseMigrationUtil {

    public static void logMigrateVersion(SQLiteDatabase database) {
        String sql = "PRAGMA cipher_migrate;";

        String migrateVersion = queryFirstString(database, sql);
        String TAG = "checkMigrateDatabaseVersion";

        Logger.logDebug(TAG, migrateVersion + "");
    }

    public static String queryFirstString(SQLiteDatabase database, String sql) {
        Cursor cursor = database.rawQuery(sql, new String[]{});
        String result = "";
        if (cursor != null) {
            // Only column 0 of the first row is read; a null cursor skips reading.
            cursor.moveToFirst();
            result = cursor.getString(0);
            cursor.close();
        }

        return result;
    }
}
