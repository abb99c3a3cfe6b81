/*
 * Open helper used by CassDataManager that builds missing tables and keeps existing data,
 * replacing the drop-everything upgrade it inherits.
 */
package com.garnovex.cassdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DevOpenHelper extends CassDaoMaster.DropAllOpenHelper {
	private Context context;

	public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);

		this.context = context;
	}

	@Override
	public void onCreate(Database db) {
		CassDaoMaster.createAllTables(db, true);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		// IF NOT EXISTS only adds missing tables; columns added to an existing table are not
		// applied.
		CassDaoMaster.createAllTables(db, true);
	}
}
