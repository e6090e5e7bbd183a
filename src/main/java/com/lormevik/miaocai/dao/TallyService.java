/*
 * Ties DaoSupport to Tally rows through the shared session's TallyDao.
 */
package com.lormevik.miaocai.dao;

import de.greenrobot.dao.AbstractDao;

public class TallyService extends DaoSupport<Tally, Long> {

    @Override
    public AbstractDao<Tally, Long> getAbstractDao() {
        return session.getTallyDao();
    }

}
