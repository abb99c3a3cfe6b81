/*
 * Works through the DAO classes in argument order, reading each table's column list through
 * getColumns before and after the DAO recreates it. A table that does not exist yet is simply
 * created, with no copy step.
 */
package com.garnovex.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades tables to the DAOs' current columns keeping their rows: each table is copied to a
 * temporary one, recreated by its DAO, and the columns both versions share are copied back.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            List<String> oldColumns = getColumns(db, table);
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // Calls the static createTable(Database, boolean) by reflection, and true adds IF
                // NOT EXISTS. The name is free at this point because the old table was renamed.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (oldColumns.isEmpty()) {
                continue;
            }
            StringBuilder common = new StringBuilder();
            // Keeps the new-schema columns that also existed before. For example, old _id,A,B and
            // new _id,A,C give "_id","A", so C takes its default and B's values are not carried
            // over.
            for (String column : getColumns(db, table)) {
                if (oldColumns.contains(column)) {
                    common.append(common.length() > 0 ? "," : "").append('"').append(column).append('"');
                }
            }
            if (common.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + common + ") SELECT " + common + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
