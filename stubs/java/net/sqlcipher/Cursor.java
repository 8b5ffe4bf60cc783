/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor: the cursor type its queries return, an
 * android.database.Cursor (the stand-in database hands on to android.database.sqlite).
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
