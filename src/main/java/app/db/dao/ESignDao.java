/*
 * Stores records in tblESign, each keyed by userLoginId (the application's refresh token) and
 * eSignId and holding width, height and data. Every method runs on a SQLiteDatabase passed in by
 * the caller. saveESign calls exists and then either inserts a row or delegates to updateESign.
 * findESign reads the current user's rows, and deleteESigns removes them all.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.ESign;

import net.sqlcipher.database.SQLiteDatabase;

public class ESignDao extends BaseDao {
    private final String TAG = ESignDao.class.getSimpleName();

    public ESignDao(Context context) {
        super(context);
    }

    /**
     * The userId is taken as a parameter rather than read from the application. Query exceptions
     * propagate, and the cursor is closed before returning.
     */
    public boolean exists(final String userId, final String eSignId, SQLiteDatabase db){
        final String where = "userLoginId = ?  AND eSignId = ?";
        final String[] whereArgs = new String[] { userId, eSignId };
        final android.database.Cursor cursor = db.query(
                "tblESign", null, where, whereArgs, null, null, null);
        final boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    /**
     * The caller's db is used and a transaction is opened on it; with no user set it returns false
     * before any transaction begins.
     */
    public boolean deleteESigns(SQLiteDatabase db){
        boolean ret = false;
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            db.beginTransaction();

            final String where = "userLoginId = ?";
            final String[] whereArgs = new String[]{userId};

            final int affectedRows = db.delete("tblESign", where, whereArgs);
            ret = affectedRows > -1;
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Each row overwrites eSign, so when the user has several rows the one returned is the last in
     * cursor order. The result is null when no user is set, no rows match, or the query throws.
     */
    public ESign findESign(SQLiteDatabase db){
        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        ESign eSign = null;

        final String where = "userLoginId = ?";
        final String[] argsWhere = new String[] {userId};
        try {
            final Cursor cursor = db.query("tblESign", null, where, argsWhere, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        final String eSignId = cursor
                                .getString(cursor.getColumnIndex("eSignId"));
                        final int width = cursor
                                .getInt(cursor.getColumnIndex("width"));
                        final int height = cursor
                                .getInt(cursor.getColumnIndex("height"));
                        final String data = cursor
                                .getString(cursor.getColumnIndex("data"));

                        eSign = new ESign();
                        eSign.seteSignId(eSignId);
                        eSign.setWith(width);
                        eSign.setHeight(height);
                        eSign.setData(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }

            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return eSign;
    }

    /**
     * Returns -1 for a null eSign or an empty userId. Otherwise it returns the number of rows
     * changed, which is 0 when no row matches the pair. Only width, height and data are rewritten.
     */
    public int updateESign(final String userId, final ESign eSign, SQLiteDatabase db){
        if(eSign == null){
            return -1;
        }
        if(TextUtils.isEmpty(userId)){
            return -1;
        }

        final ContentValues values = new ContentValues();
        values.put("width", eSign.getWith());
        values.put("height", eSign.getHeight());
        values.put("data", eSign.getData());

        final String where = "userLoginId = ?  AND eSignId = ? ";
        final String[] whereArgs = new String[] { userId, eSign.geteSignId() };

        final int affectedRows = db.update("tblESign", values, where,
                whereArgs);

        return affectedRows;
    }

    /**
     * Returns -1 when there is no eSign or no user. Otherwise a positive result means different
     * things on the two paths: a row id from insert, or a changed-row count from updateESign.
     */
    public long saveESign(ESign eSign, SQLiteDatabase db){
        if(eSign == null){
            return -1;
        }

        final String userId = VirtualTokenApplication_.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }

        if(!exists(userId, eSign.geteSignId(), db)){
            final ContentValues values = new ContentValues();
            values.put("eSignId", eSign.geteSignId());
            values.put("userLoginId", userId);
            values.put("width", eSign.getWith());
            values.put("height", eSign.getHeight());
            values.put("data", eSign.getData());

            return db.insert("tblESign", null, values);
        }else{
            return updateESign(userId, eSign, db);
        }
    }

}
