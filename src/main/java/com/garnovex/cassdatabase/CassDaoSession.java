/*
 * Gives one database session its own DAO instances for the CASS code table and the recently used
 * code table. The constructor clones each registered config from the master's map and gives each
 * clone the requested identity scope, so sessions do not share cached entities. It then registers
 * each DAO by entity class so that generic session calls can find it.
 */
package com.garnovex.cassdatabase;

import com.garnovex.database.CassRecentlyUsedItem;
import com.garnovex.database.CassRecentlyUsedItemDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of Cass.db: the CASS code table and the recently used codes.
 */
public class CassDaoSession extends AbstractDaoSession {

    private final CassItemDao cassItemDao;
    private final CassRecentlyUsedItemDao cassRecentlyUsedItemDao;

    public CassDaoSession(Database db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone is needed because initIdentityScope changes the config it is called on, and
        // the map entry itself is shared by every session of the master.
        DaoConfig cassItemConfig = daoConfigMap.get(CassItemDao.class).clone();
        cassItemConfig.initIdentityScope(type);
        DaoConfig recentConfig = daoConfigMap.get(CassRecentlyUsedItemDao.class).clone();
        recentConfig.initIdentityScope(type);

        cassItemDao = new CassItemDao(cassItemConfig, this);
        cassRecentlyUsedItemDao = new CassRecentlyUsedItemDao(recentConfig);
        registerDao(CassItem.class, cassItemDao);
        registerDao(CassRecentlyUsedItem.class, cassRecentlyUsedItemDao);
    }

    public CassItemDao getCassItemDao() {
        return cassItemDao;
    }

    public CassRecentlyUsedItemDao getCassRecentlyUsedItemDao() {
        return cassRecentlyUsedItemDao;
    }
}
