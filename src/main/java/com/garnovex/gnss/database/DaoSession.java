/*
 * Holds one DAO per network-settings table for a session. Each DAO is built on its own copy of the
 * DaoConfig that DaoMaster registered, with an identity scope of the requested type.
 */
package com.garnovex.gnss.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final NetGeneralItemsDao netGeneralItemsDao;
    private final NetMobileItemsDao netMobileItemsDao;
    private final NetBlueItemsDao netBlueItemsDao;
    private final NetWifiItemsDao netWifiItemsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        netGeneralItemsDao = new NetGeneralItemsDao(config(daoConfigMap, NetGeneralItemsDao.class, type), this);
        netMobileItemsDao = new NetMobileItemsDao(config(daoConfigMap, NetMobileItemsDao.class, type), this);
        netBlueItemsDao = new NetBlueItemsDao(config(daoConfigMap, NetBlueItemsDao.class, type), this);
        netWifiItemsDao = new NetWifiItemsDao(config(daoConfigMap, NetWifiItemsDao.class, type), this);
        // Registering by entity class lets the session's generic calls, such as insert(entity),
        // find the matching DAO.
        registerDao(NetGeneralItems.class, netGeneralItemsDao);
        registerDao(NetMobileItems.class, netMobileItemsDao);
        registerDao(NetBlueItems.class, netBlueItemsDao);
        registerDao(NetWifiItems.class, netWifiItemsDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // Cloning keeps each session's identity scope apart from other sessions on the same
        // daoConfigMap; get returns null, and clone then throws, for a DAO class that DaoMaster
        // did not register.
        DaoConfig config = map.get(dao).clone();
        // With IdentityScopeType.Session, repeated loads of one key in this session return the
        // same object; None turns that cache off.
        config.initIdentityScope(type);
        return config;
    }

    public NetGeneralItemsDao getNetGeneralItemsDao() { return netGeneralItemsDao; }
    public NetMobileItemsDao getNetMobileItemsDao() { return netMobileItemsDao; }
    public NetBlueItemsDao getNetBlueItemsDao() { return netBlueItemsDao; }
    public NetWifiItemsDao getNetWifiItemsDao() { return netWifiItemsDao; }
}
