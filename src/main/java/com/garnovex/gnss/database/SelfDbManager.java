/*
 * Keeps one process-wide handle on a writable SQLite database opened through the DevOpenHelper,
 * and one DAO session built on that handle, so every caller shares the same session. getInstance
 * is synchronized and builds the instance on the first call from the application context; later
 * calls return it and ignore their context argument. Each DAO getter asks that shared session for
 * its table's DAO.
 */
package com.garnovex.gnss.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 用于数据库访问的管理类
 */

public class SelfDbManager {

    private DaoMaster mDaomaster;
    private DaoSession mDaoSession;
    private final SQLiteDatabase db;
    private static final String DATABASE_NAME = "garnovex_net_setting.db";
    private static SelfDbManager mInstance = null;

    private SelfDbManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DATABASE_NAME, null);
        db = helper.getWritableDatabase();
        mDaomaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = mDaomaster.newSession();
    }

    public static synchronized SelfDbManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SelfDbManager(context);
        return mInstance;
    }

    public DaoMaster getDaomaster() {
        return mDaomaster;
    }

    public NetGeneralItemsDao getGeneraDao() {
        return mDaoSession.getNetGeneralItemsDao();
    }

    public NetMobileItemsDao getMobileDao() {
        return mDaoSession.getNetMobileItemsDao();
    }

    public NetBlueItemsDao getBlueDao() {
        return mDaoSession.getNetBlueItemsDao();
    }

    public NetWifiItemsDao getWifiDao() {
        return mDaoSession.getNetWifiItemsDao();
    }

}
