/*
 * Reads and writes one profile row per user in the account table of an SQLCipher database, copying
 * seventeen columns to and from an Account object. Every method works on the database handle the
 * caller passes in, not on the inherited getDatabase. saveAccount first calls exists on the userId
 * and then either inserts a new row or hands off to updateAccount, which rewrites all columns of
 * the row whose userId matches. getAccount is the read path and returns null when the id is empty
 * or no row matches.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.model.Account;

import net.sqlcipher.database.SQLiteDatabase;

public class AccountDao extends BaseDao {

    private static final String TABLE_NAME = "account";
    /**
     * Key column: exists, getAccount and updateAccount all select rows by this value.
     */
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_EMAIL = "email";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_FIRSTNAME = "firstname";
    private static final String FIELD_LASTNAME = "lastname";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_ORGANIZATION = "organization";
    private static final String FIELD_STATE_PROVINCE = "stateProvince";
    /**
     * The only column read and written as an int; every other column is handled as a string.
     */
    private static final String FIELD_ROLE = "role";
    private static final String FIELD_CITY = "city";
    private static final String FIELD_ADDRESS = "address";
    private static final String FIELD_PHOTO = "photo";
    private static final String FIELD_SUBSCRIBE = "subscribe";
    private static final String FIELD_DATE_OF_BIRTH = "dateOfBirth";
    private static final String FIELD_JOB_TITLE = "jobTitle";
    private static final String FIELD_WEBSITE = "website";

    private final String tag = AccountDao.class.getSimpleName();

    public AccountDao(Context context) {
        super(context);
    }

    /**
     * Counts rows whose userId equals the argument and reports whether there was at least one; the
     * cursor is closed before returning.
     */
    public boolean exists(String userId, SQLiteDatabase database) {
        Cursor cursor = database.query(TABLE_NAME, null,
                FIELD_USER_ID + " = ?", new String[]{userId},
                null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public Account getAccount(String userId, SQLiteDatabase database) {

        // A null or empty id skips the query and returns null, the same result as a missing row.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        Cursor cursor = null;
        Account account = null;
        try {
            cursor = database.query(TABLE_NAME, null, FIELD_USER_ID + " = ?", new String[]{userId}, null, null, null);
            // moveToFirst is false for an empty result, so the loop is skipped and account stays
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                // Each row builds a fresh Account that replaces the previous one, so if several
                // rows share the userId the last row read is the one returned.
                do {
                    // A failure while reading one row is printed and swallowed; account then keeps
                    // whatever the previous row produced, or null if it was the first row.
                    try {
                        String userID = cursor.getString(cursor.getColumnIndex(FIELD_USER_ID));
                        String email = cursor.getString(cursor.getColumnIndex(FIELD_EMAIL));
                        String username = cursor.getString(cursor.getColumnIndex(FIELD_USERNAME));
                        String mobile = cursor.getString(cursor.getColumnIndex(FIELD_MOBILE));
                        String firstname = cursor.getString(cursor.getColumnIndex(FIELD_FIRSTNAME));
                        String lastname = cursor.getString(cursor.getColumnIndex(FIELD_LASTNAME));
                        String country = cursor.getString(cursor.getColumnIndex(FIELD_COUNTRY));
                        String organization = cursor.getString(cursor.getColumnIndex(FIELD_ORGANIZATION));
                        String stateProvince = cursor.getString(cursor.getColumnIndex(FIELD_STATE_PROVINCE));
                        int role = cursor.getInt(cursor.getColumnIndex(FIELD_ROLE));
                        String city = cursor.getString(cursor.getColumnIndex(FIELD_CITY));
                        String address = cursor.getString(cursor.getColumnIndex(FIELD_ADDRESS));
                        String photo = cursor.getString(cursor.getColumnIndex(FIELD_PHOTO));
                        String subscribe = cursor.getString(cursor.getColumnIndex(FIELD_SUBSCRIBE));
                        String dateOfBirth = cursor.getString(cursor.getColumnIndex(FIELD_DATE_OF_BIRTH));
                        String jobTitle = cursor.getString(cursor.getColumnIndex(FIELD_JOB_TITLE));
                        String website = cursor.getString(cursor.getColumnIndex(FIELD_WEBSITE));
                        account = new Account();
                        account.setUserId(userID);
                        account.setEmail(email);
                        account.setUsername(username);
                        account.setMobile(mobile);
                        account.setFirstname(firstname);
                        account.setLastname(lastname);
                        account.setCountry(country);
                        account.setOrganization(organization);
                        account.setStateProvince(stateProvince);
                        account.setRole(role);
                        account.setCity(city);
                        account.setAddress(address);
                        account.setPhoto(photo);
                        account.setSubscribe(subscribe);
                        account.setDateOfBirth(dateOfBirth);
                        account.setJobTitle(jobTitle);
                        account.setWebsite(website);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Advance before testing isAfterLast, so the loop ends right after the last
                    // row is processed.
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Errors from the query itself are printed and swallowed, and the method falls through
            // to return null or the last account built.
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Returns the new row id from insert, the updated-row count from updateAccount widened to
     * long, or -1 for a null account. For example, saving an account whose userId is already
     * stored returns 1 when that one row is rewritten.
     */
    public long saveAccount(Account account, SQLiteDatabase database) {

        if (account == null)
            return -1;

        long result = -1;
        // The existence check and the insert run as separate statements, not inside a transaction.
        if (!exists(account.getUserId(), database)) {
            ContentValues values = new ContentValues();
            values.put(FIELD_USER_ID, account.getUserId());
            values.put(FIELD_EMAIL, account.getEmail());
            values.put(FIELD_USERNAME, account.getUsername());
            values.put(FIELD_MOBILE, account.getMobile());
            values.put(FIELD_FIRSTNAME, account.getFirstname());
            values.put(FIELD_LASTNAME, account.getLastname());
            values.put(FIELD_COUNTRY, account.getCountry());
            values.put(FIELD_ORGANIZATION, account.getOrganization());
            values.put(FIELD_STATE_PROVINCE, account.getStateProvince());
            values.put(FIELD_ROLE, account.getRole());
            values.put(FIELD_CITY, account.getCity());
            values.put(FIELD_ADDRESS, account.getAddress());
            values.put(FIELD_PHOTO, account.getPhoto());
            values.put(FIELD_SUBSCRIBE, account.getSubscribe());
            values.put(FIELD_DATE_OF_BIRTH, account.getDateOfBirth());
            values.put(FIELD_JOB_TITLE, account.getJobTitle());
            values.put(FIELD_WEBSITE, account.getWebsite());
            // SQLiteDatabase.insert returns -1 if the row could not be inserted.
            result = database.insert(TABLE_NAME, null, values);
        } else {
            return updateAccount(account, database);
        }
        return result;
    }

    /**
     * Returns the number of rows changed: 0 for a null account or when no row has this userId.
     */
    public int updateAccount(Account account, SQLiteDatabase database) {

        if (account == null)
            return 0;

        int result = 0;
        ContentValues values = new ContentValues();
        // userId is written back with the same value the where clause matches, so it does not
        // change here.
        values.put(FIELD_USER_ID, account.getUserId());
        values.put(FIELD_EMAIL, account.getEmail());
        values.put(FIELD_USERNAME, account.getUsername());
        values.put(FIELD_MOBILE, account.getMobile());
        values.put(FIELD_FIRSTNAME, account.getFirstname());
        values.put(FIELD_LASTNAME, account.getLastname());
        values.put(FIELD_COUNTRY, account.getCountry());
        values.put(FIELD_ORGANIZATION, account.getOrganization());
        values.put(FIELD_STATE_PROVINCE, account.getStateProvince());
        values.put(FIELD_ROLE, account.getRole());
        values.put(FIELD_CITY, account.getCity());
        values.put(FIELD_ADDRESS, account.getAddress());
        values.put(FIELD_PHOTO, account.getPhoto());
        values.put(FIELD_SUBSCRIBE, account.getSubscribe());
        values.put(FIELD_DATE_OF_BIRTH, account.getDateOfBirth());
        values.put(FIELD_JOB_TITLE, account.getJobTitle());
        values.put(FIELD_WEBSITE, account.getWebsite());
        // Every row matching the userId receives all seventeen values.
        result = database.update(TABLE_NAME, values,
                FIELD_USER_ID + " = ?", new String[]{account.getUserId()});
        return result;
    }
}
