/*
 * Holds one TallyDao per session, with its own copy of the DAO config and therefore its own entity
 * cache, which clear empties.
 */
package com.lormevik.miaocai.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class TallySession extends AbstractDaoSession {

    private final DaoConfig config;

    private final TallyDao tallyDao;

    public TallySession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that each session gets its own identity scope instead of sharing cached
        // entities with other sessions.
        config = daoConfigMap.get(TallyDao.class).clone();
        config.initIdentityScope(type);
        tallyDao = new TallyDao(config, this);
        registerDao(Tally.class, tallyDao);
    }

    public void clear() {
        // Drops the cached entities; the DAO remains usable afterwards.
        config.getIdentityScope().clear();
    }

    /**
     * TallyDao 类
     * @return
     */
    public TallyDao getTallyDao() {
        return tallyDao;
    }

}
