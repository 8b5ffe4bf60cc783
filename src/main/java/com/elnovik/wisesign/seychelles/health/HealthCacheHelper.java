/*
 * Gives the health screens one shared entry point to the session and the cache. The access token
 * and username come from the application object, and string key/value pairs go through the cache
 * database's info table. Reads and writes are gated on the database existing: before it exists,
 * reads fall back to the caller's default and writes are silently dropped.
 */
package com.elnovik.wisesign.seychelles.health;

import app.cache.CacheDatabase;
import app.cache.table.CacheInfoTable;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

public class HealthCacheHelper {

    private static HealthCacheHelper instance;

    /**
     * Lazily creates the single instance. The inner null check keeps two threads that both passed
     * the first check from building two instances.
     */
    public static HealthCacheHelper getInstance() {
        if (instance == null) {
            synchronized (HealthCacheHelper.class) {
                if (instance == null) {
                    instance = new HealthCacheHelper();
                }
            }
        }

        return instance;
    }

    public String getToken() {
        return VirtualTokenApplication.getInstance().getAccessToken();
    }

    public String getAccountId() {
        return VirtualTokenApplication.getInstance().getUsername();
    }

    public String getCachedValue(String key, String defaultValue) {
        CacheInfoTable table = isCacheEnabled() ? cacheTable() : null;
        if (table != null) {
            return table.getValue(key, defaultValue);
        }

        return defaultValue;
    }

    public boolean isCacheEnabled() {
        return CacheDatabase.getInstance(app()).databaseExists();
    }

    public void putCachedValue(String key, String value) {
        CacheInfoTable table = isCacheEnabled() ? cacheTable() : null;
        if (table != null) {
            table.putValue(key, value);
        }
    }


    private CacheInfoTable cacheTable() {
        // This only logs when the table is missing; the null is still returned, and both callers
        // check for it.
        if (CacheDatabase.getInstance(app()).getCacheInfoTable() == null) {
            Logger.logDebug("getCacheInfoTable ", "null");
        }
        return CacheDatabase.getInstance(app()).getCacheInfoTable();
    }

    private VirtualTokenApplication app() {
        return VirtualTokenApplication.getInstance();
    }
}
