/*
 * Wraps greenDAO CRUD calls for one entity type behind methods that return true or false instead
 * of throwing SQLiteException. One static open helper and one static session are shared by every
 * subclass. initOpenHelper must run first, because every operation reaches the helper and would
 * otherwise hit a null. Each operation replaces the shared session with a fresh one on a readable
 * or writable database before calling the subclass's getAbstractDao, so no entity cache outlives a
 * single call. Exceptions other than SQLiteException reach the caller, as do all exceptions from
 * loadAll and the query methods.
 */
package com.lormevik.miaocai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lormevik.miaocai.dao.TallyDaoMaster.DatabaseOpenHelper;
import com.lormevik.miaocai.util.StringUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

/**
 * 基类
 */
public abstract class DaoSupport<M, K> {

    /**
     * Shared by all subclasses and replaced on every operation. It is null until initOpenHelper
     * runs, and again after closeDbConnections or clearDaoSession.
     */
    protected static TallySession session;
    /**
     * One helper for the whole process; createOpenHelper closes the previous one before making a
     * new one.
     */
    private static DatabaseOpenHelper openHelper;

    public static void initOpenHelper(Context context) {
        // Default file name; the overload below lets a caller choose another database file.
        String dbName = "tally.db";
        openHelper = createOpenHelper(context, dbName);
        // Opens the database at once, so SQLiteOpenHelper creates the table here on first run
        // rather than on the first query.
        openWritableSession();
    }

    public static void initOpenHelper(Context context, String dbName) {
        openHelper = createOpenHelper(context, dbName);
        openWritableSession();
    }

    protected static void openReadableSession() {
        // Builds a new master and session on each call, so entities loaded by an earlier call are
        // not shared with this one.
        session = new TallyDaoMaster(getReadableDatabase()).newSession();
    }

    protected static void openWritableSession() {
        session = new TallyDaoMaster(getWritableDatabase()).newSession();
    }

    private static SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    private static SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    private static DatabaseOpenHelper createOpenHelper(Context context, String dbName) {
        // Closing first means a second initOpenHelper call leaves only the new helper and no stale
        // session.
        closeDbConnections();
        return new DatabaseOpenHelper(context, dbName, null);
    }

    public static void closeDbConnections() {
        // Both fields are null-checked, so calling this before initialization or twice in a row
        // does nothing.
        if (null != openHelper) {
            openHelper.close();
            openHelper = null;
        }
        if (null != session) {
            session.clear();
            session = null;
        }
    }

    /**
     * 清空会话缓存
     */
    public void clearDaoSession() {
        // Only the cache goes; the next operation opens a new session, so later calls still work.
        if (null != session) {
            session.clear();
            session = null;
        }
    }

    /**
     * 获取AbstractDao，不同的Dao实现该方法
     *
     * @return
     */
    abstract AbstractDao<M, K> getAbstractDao();

    /**
     * 重新打开可写会话
     *
     * @return
     */
    public boolean dropDatabase() {
        try {
            // Only replaces the shared session with a new writable one. Any exception, not just
            // SQLiteException, gives false.
            openWritableSession();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 插入一个对象
     *
     * @param m
     */
    public boolean insert(M m) {
        try {
            // A null entity returns false without touching the database.
            if (null != m) {
                openWritableSession();
                // greenDAO writes the new row id back into the entity through the DAO's
                // updateKeyAfterInsert.
                getAbstractDao().insert(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 插入或更新
     *
     * @param m
     */
    public boolean insertOrReplace(M m) {
        try {
            if (null != m) {
                openWritableSession();
                // Uses SQLite INSERT OR REPLACE, so a row with the same primary key is overwritten
                // instead of rejected.
                getAbstractDao().insertOrReplace(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 删除
     *
     * @param m
     */
    public boolean delete(M m) {
        try {
            if (null != m) {
                openWritableSession();
                getAbstractDao().delete(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 根据主键删除对象
     *
     * @return
     */
    public boolean deleteByKey(K k) {
        try {
            // The key's string form decides: if StringUtils.isEmpty accepts it, the method returns
            // false and deletes nothing. k itself must be non-null, because toString is called on
            // it.
            if (!StringUtils.isEmpty(k.toString())) {
                openWritableSession();
                getAbstractDao().deleteByKey(k);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 根据主键删除对象 事务性
     *
     * @return
     */
    @SuppressWarnings("unchecked")
	public boolean deleteByKeyInTx(K... k) {
        try {
            // There is no emptiness check, so a call with zero keys still opens a session and
            // reaches greenDAO.
            openWritableSession();
            getAbstractDao().deleteByKeyInTx(k);
            return true;
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 删除一集合
     *
     * @param m
     */
    public boolean deleteList(List<M> m) {
        try {
            // Null and empty lists both return false before any session is opened.
            if (null != m && !(m.size() == 0)) {
                openWritableSession();
                // Runs in one transaction, so a failure part-way leaves none of the listed rows
                // removed.
                getAbstractDao().deleteInTx(m);
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 删除所有
     */
    public boolean deleteAll() {
        try {
            openWritableSession();
            // Removes every row of the entity's table; the table itself remains.
            getAbstractDao().deleteAll();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 更新
     *
     * @param m
     * @return
     */
    public boolean update(M m) {
        try {
            if (null != m) {
                openWritableSession();
                // The row to change is found by the primary key that the DAO's getKey reads from
                // the entity.
                getAbstractDao().update(m);
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 更新
     *
     * @param m
     * @return
     */
    @SuppressWarnings("unchecked")
	public boolean updateInTx(M... m) {
        try {
            // A varargs array is not null when arguments are listed, so updateInTx() with no
            // arguments passes an empty array past this check.
            if (null != m) {
                openWritableSession();
                getAbstractDao().updateInTx(m);
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 更新一集合
     *
     * @param m
     */
    public boolean updateList(List<M> m) {
        try {
            if (null != m && !(m.size() == 0)) {
                openWritableSession();
                // Same transactional update as updateInTx, taken from a list after the null and
                // empty checks.
                getAbstractDao().updateInTx(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 通过主键查询
     *
     * @return M
     */
    public M selectByPrimaryKey(K k) {
        // Stays null both when no row has key k and on a SQLiteException, so callers cannot tell
        // the two cases apart.
        M m = null;
        try {
            openReadableSession();
            m = getAbstractDao().load(k);
        } catch (SQLiteException e) {
        }
        return m;
    }

    /**
     * 查询全部
     *
     * @return List<M>
     */
    public List<M> loadAll() {
        // Nothing is caught here, so a SQLiteException reaches the caller, unlike in the write
        // methods.
        openReadableSession();
        List<M> m = getAbstractDao().loadAll();
        return m;
    }

    /**
     * 刷新 重新加载
     *
     * @param m
     * @return
     */
    public boolean refresh(M m) {
        try {
            if (null != m) {
                openWritableSession();
                // Re-reads the row by key and overwrites the entity's fields in place, though
                // through a writable session.
                getAbstractDao().refresh(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 在事务中运行一次
     *
     * @param runnable
     */
    public boolean runInTx(Runnable runnable) {
        try {
            // Opened first so the transaction runs on the writable database behind this new
            // session.
            openWritableSession();
            // A SQLiteException gives false. Other exceptions from the runnable propagate.
            session.runInTx(runnable);
            return true;
        } catch (SQLiteException e) {
        }
        return false;
    }

    /**
     * 插入一集合
     *
     * @return
     */
    public boolean insertList(List<M> m) {
        try {
            if (null != m && !(m.size() == 0)) {
                openWritableSession();
                // Inserts all entities in one transaction and fills each one's id as it goes.
                getAbstractDao().insertInTx(m);
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * 可以插入或更新一集合
     *
     * @param m
     */
    public boolean insertOrReplaceList(List<M> m) {
        try {
            if (null != m && !(m.size() == 0)) {
                openWritableSession();
                // Each entity either replaces the row with its key or is inserted, all within one
                // transaction.
                getAbstractDao().insertOrReplaceInTx(m);
                return true;
            }
        } catch (SQLiteException e) {
        }
        return false;
    }

    public QueryBuilder<M> getQueryBuilder() {
        openReadableSession();
        // The builder comes from the DAO of the session opened here; a later operation replaces
        // the shared session but not this builder's DAO.
        return getAbstractDao().queryBuilder();
    }

    public List<M> queryRaw(String where, String... selectionArg) {
        openReadableSession();
        // where is appended after greenDAO's own SELECT over the table, so it should begin with
        // WHERE or a join. For example, ("WHERE LOGIN_ID = ?", "7") fills the one placeholder with
        // "7".
        return getAbstractDao().queryRaw(where, selectionArg);
    }

    public Query<M> queryRawCreate(String where, Object... selectionArg) {
        openReadableSession();
        // Same SQL form as queryRaw, but returns a Query that can be run later instead of a list.
        return getAbstractDao().queryRawCreate(where, selectionArg);
    }

    public Query<M> queryRawCreateListArgs(String where, Collection<Object> selectionArg) {
        openReadableSession();
        // Same as queryRawCreate, with the placeholder values given as a collection in order.
        return getAbstractDao().queryRawCreateListArgs(where, selectionArg);
    }


}
