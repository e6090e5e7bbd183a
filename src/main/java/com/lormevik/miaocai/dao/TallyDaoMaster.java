/*
 * Builds greenDAO sessions over one SQLite database that holds the TALLY table at schema version
 * 1. Its open helper creates the table when the database is new. When the stored version differs,
 * it drops and recreates the table, which discards all rows.
 */
package com.lormevik.miaocai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class TallyDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DatabaseOpenHelper.onUpgrade run on the next open, which deletes every
     * stored tally row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TallyDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TallyDao.dropTable(db, ifExists);
    }
    
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
        
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough, because onCreate runs only for a database with no version yet, so
            // the table cannot exist already.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DatabaseOpenHelper extends BaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public TallyDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registers the DAO's config in daoConfigMap, where each TallySession clones it.
        registerDaoClass(TallyDao.class);
    }
    
    @Override
    public TallySession newSession() {
        // Session scope keeps one object per key for the life of the session, and DaoSupport opens
        // a new session for every call.
        return new TallySession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public TallySession newSession(IdentityScopeType type) {
        return new TallySession(db, type, daoConfigMap);
    }
    
}
