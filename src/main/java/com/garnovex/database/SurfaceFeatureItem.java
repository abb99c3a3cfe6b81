package com.garnovex.database;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity that owns a to-many list of SurveyBaseItem. The list and the delete, refresh and update
 * methods work only after a DaoSession has been attached.
 */
public class SurfaceFeatureItem {

    private Long Id;
    private String Name;
    /**
     * 层 means layer.
     */
    private String SurfaceFeatureLayer; //层

    /**
     * A primitive long, so it is never null and defaults to 0 on the no-arg constructor.
     */
    private long CassItemId;


    private int EntityType;

    private int SurfaceFeatureCode;
    private String SurfaceFeatureName;

    //这些点来自哪个记录
    private String PointsId;

    private boolean IsDelete;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient SurfaceFeatureItemDao myDao;

    /**
     * null means not loaded yet. Once loaded, the list is cached until resetPointList.
     */
    private List<SurveyBaseItem> pointList;


    /**
     * Parameter order differs from field order: SurfaceFeatureLayer comes after
     * SurfaceFeatureCode. No session is set here, so the entity starts detached.
     */
    public SurfaceFeatureItem(Long Id, String Name, long CassItemId, int EntityType, int SurfaceFeatureCode,
            String SurfaceFeatureLayer, String SurfaceFeatureName, String PointsId, boolean IsDelete) {
        this.Id = Id;
        this.Name = Name;
        this.CassItemId = CassItemId;
        this.EntityType = EntityType;
        this.SurfaceFeatureCode = SurfaceFeatureCode;
        this.SurfaceFeatureLayer = SurfaceFeatureLayer;
        this.SurfaceFeatureName = SurfaceFeatureName;
        this.PointsId = PointsId;
        this.IsDelete = IsDelete;
    }

    /**
     * Leaves Id null and the entity detached.
     */
    public SurfaceFeatureItem() {
    }


    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSurfaceFeatureLayer() {
        return SurfaceFeatureLayer;
    }

    public void setSurfaceFeatureLayer(String SurfaceFeatureLayer) {
        this.SurfaceFeatureLayer = SurfaceFeatureLayer;
    }

    public long getCassItemId() {
        return this.CassItemId;
    }

    public void setCassItemId(long CassItemId) {
        this.CassItemId = CassItemId;
    }


    public int getEntityType() {
        return this.EntityType;
    }

    public void setEntityType(int EntityType) {
        this.EntityType = EntityType;
    }

    public int getSurfaceFeatureCode() {
        return this.SurfaceFeatureCode;
    }

    public void setSurfaceFeatureCode(int SurfaceFeatureCode) {
        this.SurfaceFeatureCode = SurfaceFeatureCode;
    }

    public String getSurfaceFeatureName() {
        return this.SurfaceFeatureName;
    }

    public void setSurfaceFeatureName(String SurfaceFeatureName) {
        this.SurfaceFeatureName = SurfaceFeatureName;
    }

    public String getPointsId() {
        return this.PointsId;
    }

    public void setPointsId(String PointsId) {
        this.PointsId = PointsId;
    }

    public boolean getIsDelete() {
        return this.IsDelete;
    }

    public void setIsDelete(boolean IsDelete) {
        this.IsDelete = IsDelete;
    }


    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getSurfaceFeatureItemDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SurveyBaseItem> getPointList() {
        // The query runs outside the lock, so two threads may both query. The synchronized check
        // keeps only the first result, and both then return that one list.
        if (pointList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyBaseItemDao targetDao = daoSession.getSurveyBaseItemDao();
            // Loads the points whose link matches this entity's Id.
            List<SurveyBaseItem> pointListNew = targetDao._querySurfaceFeatureItem_PointList(Id);
            synchronized (this) {
                if (pointList == null) {
                    pointList = pointListNew;
                }
            }
        }
        // Returns the cached list even if the table has changed since it was loaded. Call
        // resetPointList to force a new query.
        return pointList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPointList() {
        // Synchronized on this, like the assignment in getPointList, so a reset and a concurrent
        // load do not interleave.
        pointList = null;
    }


    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails fast with DaoException when no session is attached, rather than with a
        // NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


}
