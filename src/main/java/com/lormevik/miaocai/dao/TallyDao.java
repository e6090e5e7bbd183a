/*
 * Maps Tally objects to and from rows of the TALLY table for greenDAO. createTable and dropTable
 * manage the table itself; bindValues turns an entity into statement parameters for inserts and
 * updates, and the two readEntity methods build or refill an entity from a cursor row. Column
 * order is fixed: SQL column i, cursor offset + i, Properties ordinal i and the constructor's
 * argument at position i all mean the same field, while bind positions are one higher. After an
 * insert the new row id is written back into the entity, which is how a null id becomes a real
 * key.
 */
package com.lormevik.miaocai.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TallyDao extends AbstractDao<Tally, Long> {

    /**
     * Must match the 'TALLY' name written literally in the SQL strings below.
     */
    public static final String TABLENAME = "TALLY";

    public TallyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * TallySession uses this form, which gives the DAO access to that session's identity scope.
     */
    public TallyDao(DaoConfig config, TallySession session) {
        super(config, session);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, IF NOT EXISTS makes repeated calls harmless. The master passes false from
        // onCreate, where the table cannot exist yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so a row inserted
        // without an id gets one from SQLite. Booleans go into an INTEGER column as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'TALLY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_ID' INTEGER," + // 1: loginId
                "'TALLY_ID' INTEGER," + // 2: tallyId
                "'AMOUNT_PAID' REAL," + // 3: amountPaid
                "'FIRST_CLASSIFY_NAME' TEXT," + // 4: firstClassifyName
                "'SECOND_CLASSIFY_NAME' TEXT," + // 5: secondClassifyName
                "'REMARKS' TEXT," + // 6: remarks
                "'ALI_TRAN_NUM' TEXT," + // 7: aliTranNum
                "'TALLY_ADD' TEXT," + // 8: tallyAdd
                "'SOURCES_OF_SPENDING' TEXT," + // 9: sourcesOfSpending
                "'TALLY_TIME' TEXT," + // 10: tallyTime
                "'CACHE_TYPE' INTEGER," + // 11: cacheType
                "'IS_CACHE' INTEGER);"); // 12: isCache
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALLY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tally entity) {
        // Clears values left by the previous entity bound to this reused statement, so each null
        // field skipped below is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based: column 0 (_id) binds at 1 and column 12 (IS_CACHE) at
            // 13.
            stmt.bindLong(1, id);
        }
 
        Integer loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindLong(2, loginId);
        }
 
        Integer tallyId = entity.getTallyId();
        if (tallyId != null) {
            stmt.bindLong(3, tallyId);
        }
 
        Float amountPaid = entity.getAmountPaid();
        if (amountPaid != null) {
            // The Float widens to double, so 0.1f is stored as 0.10000000149011612 and reads back
            // as 0.1f through getFloat.
            stmt.bindDouble(4, amountPaid);
        }
 
        String firstClassifyName = entity.getFirstClassifyName();
        if (firstClassifyName != null) {
            stmt.bindString(5, firstClassifyName);
        }
 
        String secondClassifyName = entity.getSecondClassifyName();
        if (secondClassifyName != null) {
            stmt.bindString(6, secondClassifyName);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(7, remarks);
        }
 
        String aliTranNum = entity.getAliTranNum();
        if (aliTranNum != null) {
            stmt.bindString(8, aliTranNum);
        }
 
        String tallyAdd = entity.getTallyAdd();
        if (tallyAdd != null) {
            stmt.bindString(9, tallyAdd);
        }
 
        String sourcesOfSpending = entity.getSourcesOfSpending();
        if (sourcesOfSpending != null) {
            stmt.bindString(10, sourcesOfSpending);
        }
 
        String tallyTime = entity.getTallyTime();
        if (tallyTime != null) {
            stmt.bindString(11, tallyTime);
        }
 
        Integer cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindLong(12, cacheType);
        }
 
        Boolean isCache = entity.getIsCache();
        if (isCache != null) {
            // true is stored as 1 and false as 0; a null isCache leaves the column NULL.
            stmt.bindLong(13, isCache ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is not 0 when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tally readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, and a NULL column gives a null field rather than 0,
        // an empty string or false.
        Tally entity = new Tally( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // loginId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tallyId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // amountPaid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstClassifyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secondClassifyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remarks
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // aliTranNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tallyAdd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sourcesOfSpending
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tallyTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // cacheType
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isCache
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tally entity, int offset) {
        // Overwrites every field of the given object, nulls included, instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTallyId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAmountPaid(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setFirstClassifyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondClassifyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemarks(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAliTranNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTallyAdd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSourcesOfSpending(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTallyTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCacheType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // Any nonzero stored value reads as true, so 2 or -1 also become true.
        entity.setIsCache(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tally entity, long rowId) {
        // Copies SQLite's new rowid into the entity; because _id aliases the rowid, this is the
        // key that was stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tally entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity Tally.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal matches its column index and cursor offset, and only Id is flagged as the
         * primary key. Constant names mix cases and must be used as spelled, for example
         * Properties.LoginId but Properties.amountPaid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginId = new Property(1, Integer.class, "loginId", false, "LOGIN_ID");
        public final static Property TallyId = new Property(2, Integer.class, "tallyId", false, "TALLY_ID");
        public final static Property amountPaid = new Property(3, Float.class, "amountPaid", false, "AMOUNT_PAID");
        public final static Property firstClassifyName = new Property(4, String.class, "firstClassifyName", false, "FIRST_CLASSIFY_NAME");
        public final static Property secondClassifyName = new Property(5, String.class, "secondClassifyName", false, "SECOND_CLASSIFY_NAME");
        public final static Property remarks = new Property(6, String.class, "remarks", false, "REMARKS");
        public final static Property aliTranNum = new Property(7, String.class, "aliTranNum", false, "ALI_TRAN_NUM");
        public final static Property tallyAdd = new Property(8, String.class, "tallyAdd", false, "TALLY_ADD");
        public final static Property sourcesOfSpending = new Property(9, String.class, "sourcesOfSpending", false, "SOURCES_OF_SPENDING");
        public final static Property TallyTime = new Property(10, String.class, "tallyTime", false, "TALLY_TIME");
        public final static Property CacheType = new Property(11, Integer.class, "cacheType", false, "CACHE_TYPE");
        public final static Property IsCache = new Property(12, Boolean.class, "isCache", false, "IS_CACHE");
    } ;


}
