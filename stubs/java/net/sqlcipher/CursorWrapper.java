/*
 * Stand-in for SQLCipher's net.sqlcipher.CursorWrapper: gives an android.database.Cursor from
 * android.database.sqlite the net.sqlcipher.Cursor type that the stand-in database returns.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
