/*
 * Holds one working set of the fourteen DAOs over a shared database, built from the configs that
 * DaoMaster registered. The constructor copies each shared config, gives the copy its own entity
 * cache of the requested kind, builds the DAO on that copy and then registers the DAO under its
 * entity class, so generic session calls can find the DAO for an entity. Because the caches live
 * in the copies, two sessions never share cached entities, and clear empties only this session's
 * caches. The getters return the same DAO instances for the whole life of the session.
 */
package com.garnovex.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope,
     * which the matching DAO below and clear both use.
     */
    private final DaoConfig baseStationItemDaoConfig;
    private final DaoConfig cassRecentlyUsedItemDaoConfig;
    private final DaoConfig ePLineBHExtItemDaoConfig;
    private final DaoConfig ePLineDHExtItemDaoConfig;
    private final DaoConfig ePLineSWExtItemDaoConfig;
    private final DaoConfig geophysicalProspectExtItemDaoConfig;
    private final DaoConfig processSurveyItemDaoConfig;
    private final DaoConfig surfaceFeatureItemDaoConfig;
    private final DaoConfig surfaceFeatureItem2DaoConfig;
    private final DaoConfig surveyBaseItemDaoConfig;
    private final DaoConfig surveyExtItemDaoConfig;
    private final DaoConfig surveyMapPointItemDaoConfig;
    private final DaoConfig tiltSurveyItemDaoConfig;
    private final DaoConfig towerGroundExtItemDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so every caller of a
     * session uses the same DAO objects.
     */
    private final BaseStationItemDao baseStationItemDao;
    private final CassRecentlyUsedItemDao cassRecentlyUsedItemDao;
    private final EPLineBHExtItemDao ePLineBHExtItemDao;
    private final EPLineDHExtItemDao ePLineDHExtItemDao;
    private final EPLineSWExtItemDao ePLineSWExtItemDao;
    private final GeophysicalProspectExtItemDao geophysicalProspectExtItemDao;
    private final ProcessSurveyItemDao processSurveyItemDao;
    private final SurfaceFeatureItemDao surfaceFeatureItemDao;
    private final SurfaceFeatureItem2Dao surfaceFeatureItem2Dao;
    private final SurveyBaseItemDao surveyBaseItemDao;
    private final SurveyExtItemDao surveyExtItemDao;
    private final SurveyMapPointItemDao surveyMapPointItemDao;
    private final TiltSurveyItemDao tiltSurveyItemDao;
    private final TowerGroundExtItemDao towerGroundExtItemDao;

    /**
     * daoConfigMap must hold an entry for each of the fourteen DAO classes below; a missing key
     * makes get return null and the following clone call throw a NullPointerException. DaoMaster
     * registers exactly these classes.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's shared config untouched, so the identity scope set up next
        // belongs only to this session and other sessions on the same master keep their own
        // caches.
        baseStationItemDaoConfig = daoConfigMap.get(BaseStationItemDao.class).clone();
        // The type chosen in DaoMaster.newSession decides the kind of cache created here; with
        // IdentityScopeType.None no entity caching is done for this table.
        baseStationItemDaoConfig.initIdentityScope(type);

        cassRecentlyUsedItemDaoConfig = daoConfigMap.get(CassRecentlyUsedItemDao.class).clone();
        cassRecentlyUsedItemDaoConfig.initIdentityScope(type);

        ePLineBHExtItemDaoConfig = daoConfigMap.get(EPLineBHExtItemDao.class).clone();
        ePLineBHExtItemDaoConfig.initIdentityScope(type);

        ePLineDHExtItemDaoConfig = daoConfigMap.get(EPLineDHExtItemDao.class).clone();
        ePLineDHExtItemDaoConfig.initIdentityScope(type);

        ePLineSWExtItemDaoConfig = daoConfigMap.get(EPLineSWExtItemDao.class).clone();
        ePLineSWExtItemDaoConfig.initIdentityScope(type);

        geophysicalProspectExtItemDaoConfig = daoConfigMap.get(GeophysicalProspectExtItemDao.class).clone();
        geophysicalProspectExtItemDaoConfig.initIdentityScope(type);

        processSurveyItemDaoConfig = daoConfigMap.get(ProcessSurveyItemDao.class).clone();
        processSurveyItemDaoConfig.initIdentityScope(type);

        surfaceFeatureItemDaoConfig = daoConfigMap.get(SurfaceFeatureItemDao.class).clone();
        surfaceFeatureItemDaoConfig.initIdentityScope(type);

        surfaceFeatureItem2DaoConfig = daoConfigMap.get(SurfaceFeatureItem2Dao.class).clone();
        surfaceFeatureItem2DaoConfig.initIdentityScope(type);

        surveyBaseItemDaoConfig = daoConfigMap.get(SurveyBaseItemDao.class).clone();
        surveyBaseItemDaoConfig.initIdentityScope(type);

        surveyExtItemDaoConfig = daoConfigMap.get(SurveyExtItemDao.class).clone();
        surveyExtItemDaoConfig.initIdentityScope(type);

        surveyMapPointItemDaoConfig = daoConfigMap.get(SurveyMapPointItemDao.class).clone();
        surveyMapPointItemDaoConfig.initIdentityScope(type);

        tiltSurveyItemDaoConfig = daoConfigMap.get(TiltSurveyItemDao.class).clone();
        tiltSurveyItemDaoConfig.initIdentityScope(type);

        towerGroundExtItemDaoConfig = daoConfigMap.get(TowerGroundExtItemDao.class).clone();
        towerGroundExtItemDaoConfig.initIdentityScope(type);

        // All configs are prepared above before any DAO is built, because each DAO takes its
        // config, and with it the identity scope, at construction.
        baseStationItemDao = new BaseStationItemDao(baseStationItemDaoConfig, this);
        cassRecentlyUsedItemDao = new CassRecentlyUsedItemDao(cassRecentlyUsedItemDaoConfig, this);
        ePLineBHExtItemDao = new EPLineBHExtItemDao(ePLineBHExtItemDaoConfig, this);
        ePLineDHExtItemDao = new EPLineDHExtItemDao(ePLineDHExtItemDaoConfig, this);
        ePLineSWExtItemDao = new EPLineSWExtItemDao(ePLineSWExtItemDaoConfig, this);
        geophysicalProspectExtItemDao = new GeophysicalProspectExtItemDao(geophysicalProspectExtItemDaoConfig, this);
        processSurveyItemDao = new ProcessSurveyItemDao(processSurveyItemDaoConfig, this);
        surfaceFeatureItemDao = new SurfaceFeatureItemDao(surfaceFeatureItemDaoConfig, this);
        surfaceFeatureItem2Dao = new SurfaceFeatureItem2Dao(surfaceFeatureItem2DaoConfig, this);
        surveyBaseItemDao = new SurveyBaseItemDao(surveyBaseItemDaoConfig, this);
        surveyExtItemDao = new SurveyExtItemDao(surveyExtItemDaoConfig, this);
        surveyMapPointItemDao = new SurveyMapPointItemDao(surveyMapPointItemDaoConfig, this);
        tiltSurveyItemDao = new TiltSurveyItemDao(tiltSurveyItemDaoConfig, this);
        towerGroundExtItemDao = new TowerGroundExtItemDao(towerGroundExtItemDaoConfig, this);

        // Maps each entity class to its DAO so the generic AbstractDaoSession methods that take an
        // entity, such as insert or update, can pick the right DAO; one entity class per DAO keeps
        // that lookup unambiguous.
        registerDao(BaseStationItem.class, baseStationItemDao);
        registerDao(CassRecentlyUsedItem.class, cassRecentlyUsedItemDao);
        registerDao(EPLineBHExtItem.class, ePLineBHExtItemDao);
        registerDao(EPLineDHExtItem.class, ePLineDHExtItemDao);
        registerDao(EPLineSWExtItem.class, ePLineSWExtItemDao);
        registerDao(GeophysicalProspectExtItem.class, geophysicalProspectExtItemDao);
        registerDao(ProcessSurveyItem.class, processSurveyItemDao);
        registerDao(SurfaceFeatureItem.class, surfaceFeatureItemDao);
        registerDao(SurfaceFeatureItem2.class, surfaceFeatureItem2Dao);
        registerDao(SurveyBaseItem.class, surveyBaseItemDao);
        registerDao(SurveyExtItem.class, surveyExtItemDao);
        registerDao(SurveyMapPointItem.class, surveyMapPointItemDao);
        registerDao(TiltSurveyItem.class, tiltSurveyItemDao);
        registerDao(TowerGroundExtItem.class, towerGroundExtItemDao);
    }
    
    /**
     * Empties the cached entities of every table in this session without touching the database, so
     * later loads read rows again instead of returning previously cached objects; other sessions
     * keep their caches.
     */
    public void clear() {
        baseStationItemDaoConfig.clearIdentityScope();
        cassRecentlyUsedItemDaoConfig.clearIdentityScope();
        ePLineBHExtItemDaoConfig.clearIdentityScope();
        ePLineDHExtItemDaoConfig.clearIdentityScope();
        ePLineSWExtItemDaoConfig.clearIdentityScope();
        geophysicalProspectExtItemDaoConfig.clearIdentityScope();
        processSurveyItemDaoConfig.clearIdentityScope();
        surfaceFeatureItemDaoConfig.clearIdentityScope();
        surfaceFeatureItem2DaoConfig.clearIdentityScope();
        surveyBaseItemDaoConfig.clearIdentityScope();
        surveyExtItemDaoConfig.clearIdentityScope();
        surveyMapPointItemDaoConfig.clearIdentityScope();
        tiltSurveyItemDaoConfig.clearIdentityScope();
        towerGroundExtItemDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, which uses this session's identity
     * scope, so entities loaded through it share that session's cache.
     */
    public BaseStationItemDao getBaseStationItemDao() {
        return baseStationItemDao;
    }

    public CassRecentlyUsedItemDao getCassRecentlyUsedItemDao() {
        return cassRecentlyUsedItemDao;
    }

    public EPLineBHExtItemDao getEPLineBHExtItemDao() {
        return ePLineBHExtItemDao;
    }

    public EPLineDHExtItemDao getEPLineDHExtItemDao() {
        return ePLineDHExtItemDao;
    }

    public EPLineSWExtItemDao getEPLineSWExtItemDao() {
        return ePLineSWExtItemDao;
    }

    public GeophysicalProspectExtItemDao getGeophysicalProspectExtItemDao() {
        return geophysicalProspectExtItemDao;
    }

    public ProcessSurveyItemDao getProcessSurveyItemDao() {
        return processSurveyItemDao;
    }

    /**
     * Both surface feature tables have separate DAOs and configs, so clearing or caching on one
     * does not affect the other except through clear, which empties both.
     */
    public SurfaceFeatureItem2Dao getSurfaceFeatureItem2Dao() {
        return surfaceFeatureItem2Dao;
    }

    public SurfaceFeatureItemDao getSurfaceFeatureItemDao() {
        return surfaceFeatureItemDao;
    }

    public SurveyBaseItemDao getSurveyBaseItemDao() {
        return surveyBaseItemDao;
    }

    public SurveyExtItemDao getSurveyExtItemDao() {
        return surveyExtItemDao;
    }

    public SurveyMapPointItemDao getSurveyMapPointItemDao() {
        return surveyMapPointItemDao;
    }

    public TiltSurveyItemDao getTiltSurveyItemDao() {
        return tiltSurveyItemDao;
    }

    public TowerGroundExtItemDao getTowerGroundExtItemDao() {
        return towerGroundExtItemDao;
    }

}
