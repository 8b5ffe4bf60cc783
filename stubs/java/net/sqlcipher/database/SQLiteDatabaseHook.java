/*
 * Stand-in for SQLCipher's SQLiteDatabaseHook: called right before (preKey) and right after (postKey)
 * the key would be applied when a database is opened. The stand-in database applies no key, but
 * calls both at the same points.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
