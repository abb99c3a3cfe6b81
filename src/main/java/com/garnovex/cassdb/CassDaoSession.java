/*
 * Builds one greenDAO session holding a DAO for each of the five tables. The constructor copies
 * each config from the master's daoConfigMap, gives the copy an identity scope of the requested
 * type, builds the DAO on it and registers it under an entity class. The getters then return those
 * same instances for the life of the session.
 */
package com.garnovex.cassdb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
 */
public class CassDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, so
     * cached entities are not shared with other sessions.
     */
    private final DaoConfig cassWorkDefConfig;
    private final DaoConfig sysColorConfig;
    private final DaoConfig sysSymbolConfig;
    private final DaoConfig sysSymbolAssistConfig;
    private final DaoConfig sysWorkDefConfig;

    private final CASS_WORKDEFDao cassWorkDefDao;
    private final SYS_COLORDao sysColorDao;
    private final SYS_SYMBOLDao sysSymbolDao;
    private final SYS_SYMBOLASSISTDao sysSymbolAssistDao;
    private final SYS_WORKDEFDao sysWorkDefDao;

    public CassDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, which would throw here;
        // clone keeps initIdentityScope from touching the master's template config.
        cassWorkDefConfig = daoConfigMap.get(CASS_WORKDEFDao.class).clone();
        cassWorkDefConfig.initIdentityScope(type);

        sysColorConfig = daoConfigMap.get(SYS_COLORDao.class).clone();
        sysColorConfig.initIdentityScope(type);

        sysSymbolConfig = daoConfigMap.get(SYS_SYMBOLDao.class).clone();
        sysSymbolConfig.initIdentityScope(type);

        sysSymbolAssistConfig = daoConfigMap.get(SYS_SYMBOLASSISTDao.class).clone();
        sysSymbolAssistConfig.initIdentityScope(type);

        sysWorkDefConfig = daoConfigMap.get(SYS_WORKDEFDao.class).clone();
        sysWorkDefConfig.initIdentityScope(type);

        cassWorkDefDao = new CASS_WORKDEFDao(cassWorkDefConfig, this);
        sysColorDao = new SYS_COLORDao(sysColorConfig, this);
        sysSymbolDao = new SYS_SYMBOLDao(sysSymbolConfig, this);
        sysSymbolAssistDao = new SYS_SYMBOLASSISTDao(sysSymbolAssistConfig, this);
        sysWorkDefDao = new SYS_WORKDEFDao(sysWorkDefConfig, this);

        // The session's generic entity calls use these pairs to pick a DAO, so an object of one of
        // these classes is handled by the DAO paired with it here.
        registerDao(CassMenuEntry.class, cassWorkDefDao);
        registerDao(SymbolParams.class, sysColorDao);
        registerDao(LabelEntry.class, sysSymbolDao);
        registerDao(SymbolAssist.class, sysSymbolAssistDao);
        registerDao(SysWorkDef.class, sysWorkDefDao);
    }
    
    public CASS_WORKDEFDao getCassWorkDefDao() {
        return cassWorkDefDao;
    }

    public SYS_COLORDao getSysColorDao() {
        return sysColorDao;
    }

    public SYS_SYMBOLDao getSysSymbolDao() {
        return sysSymbolDao;
    }

    public SYS_SYMBOLASSISTDao getSysSymbolAssistDao() {
        return sysSymbolAssistDao;
    }

    public SYS_WORKDEFDao getSysWorkDefDao() {
        return sysWorkDefDao;
    }

}
