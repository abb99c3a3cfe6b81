/*
 * Carries the SQL and cursor work shared by the four network-settings DAOs. Each subclass supplies
 * its id accessors, its text fields as an array and a factory, and this class creates the table,
 * binds statements and reads rows. Text index i is column ordinal i + 1 and statement parameter i
 * + 2, behind the _id key at ordinal 0 and parameter 1.
 */
package com.garnovex.gnss.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for the network-settings tables: a "_id" key and text columns, in Property order.
 */
abstract class TextColumnsDao<T> extends AbstractDao<T, Long> {

    TextColumnsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    abstract Long getId(T entity);

    abstract void setId(T entity, Long id);

    /** The text columns, ordinal 1 on. */
    abstract String[] getTexts(T entity);

    abstract void setTexts(T entity, String[] texts);

    abstract T newEntity();

    static void createTable(Database db, boolean ifNotExists, String table, Property[] properties) {
        // Example: NET_WIFI_ITEMS with Id and Name and ifNotExists false gives CREATE TABLE
        // "NET_WIFI_ITEMS" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT, "NAME" TEXT);
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i < properties.length; i++)
            sql.append(", \"").append(properties[i].columnName).append("\" TEXT");
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Needed because greenDAO reuses statements: without it, a null id or text would keep the
        // previous entity's value instead of binding NULL.
        stmt.clearBindings();
        // A null id stays unbound, so the insert stores NULL and SQLite assigns a new row id.
        if (getId(entity) != null)
            stmt.bindLong(1, getId(entity));
        String[] texts = getTexts(entity);
        for (int i = 0; i < texts.length; i++)
            if (texts[i] != null)
                stmt.bindString(i + 2, texts[i]);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        if (getId(entity) != null)
            stmt.bindLong(1, getId(entity));
        String[] texts = getTexts(entity);
        for (int i = 0; i < texts.length; i++)
            if (texts[i] != null)
                stmt.bindString(i + 2, texts[i]);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // One slot per Property after the key; offset points at _id, so text i is read at offset +
        // i + 1.
        String[] texts = new String[getProperties().length - 1];
        for (int i = 0; i < texts.length; i++)
            texts[i] = cursor.isNull(offset + i + 1) ? null : cursor.getString(offset + i + 1);
        setId(entity, readKey(cursor, offset));
        setTexts(entity, texts);
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back lets the entity be updated or deleted
        // by key afterwards.
        setId(entity, rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        return entity == null ? null : getId(entity);
    }

    @Override
    public boolean hasKey(T entity) {
        return getId(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
