package app.db.dao;

import android.content.Context;

/**
 * Session Data Access Object
 **/

public class SessionDao extends BaseDao {

    public SessionDao(Context context) {
        super(context);
    }
}
