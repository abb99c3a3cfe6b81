/*
 * Sets up the app's CASS database and menu data as one shared instance. init must run first: it
 * copies the bundled symbol database to external storage and opens the named database through a
 * wrapper that treats the name as a file path. It then opens a session and builds the menu tree
 * and the work-definition labels, both of which query SYS_WORKDEF through that session. The menu
 * tree comes from a serialized cache file when present, otherwise from a JSON asset that is then
 * written to that cache.
 */
package com.garnovex.cassdb;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garnovex.map.ProjectManager;
import com.garnovex.util.CassMenuFirstLevelItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class CassDataManager {
	/**
	 * Created eagerly at class load, so every caller shares one context, session and set of lists.
	 */
	private static final CassDataManager instance = new CassDataManager();

	private Context context;

	private CassDaoSession daoSession;
	/**
	 * Appended to by loadWorkDefLabels and never cleared, so calling init twice leaves duplicate
	 * labels.
	 */
	ArrayList<String> labels = new ArrayList<>();
	private ArrayList<SysWorkDef> workDefs;
	private ArrayList<CassMenuFirstLevelItem> menuItems = new ArrayList<CassMenuFirstLevelItem>();

	private CassDataManager() {

	}

	public static CassDataManager getInstance() {
		return instance;
	}

	/**
	 * Turns a number into a JSON key: the tens digit becomes a letter, A for 1, and the ones digit
	 * is appended unless it is 0. For example 2 gives "2", 10 gives "A", 12 gives "A2", 20 gives
	 * "B" and 0 gives an empty string.
	 */
	private String toCassCode(int value) {
		String code = "";
		int first = value / 10;
		int last = value % 10;

		if (first >= 1) {
			char c = (char) (65 + first - 1);// tens digit 1 -> 'A', 2 -> 'B', ...
			String codeFirst = c + "";
			code = code + codeFirst;
		}

		if (!(last + "").equals("0")) {
			String codeSecond = last + "";
			code = code + codeSecond;
		}

		return code;
	}

	/**
	 * Once CassList.obj exists under the project root, the JSON asset is never read again, so
	 * asset changes only show after that file is deleted.
	 */
	private void loadMenuItems(Context context) {
		String menuFile = Environment.getExternalStorageDirectory() + "/" + ProjectManager.rootDirName + "/" + "CassList.obj";
		File f = new File(menuFile);
		if (f.exists()){
			try {
				ObjectInputStream in;

				in = new ObjectInputStream(new FileInputStream(menuFile)) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only ArrayList, String, CassMenuFirstLevelItem and its nested classes
						// may be resolved; any other class throws InvalidClassException, printed
						// by the IOException catch, and menuItems keeps its previous value.
						String name = desc.getName();
						String itemClass = CassMenuFirstLevelItem.class.getName();
						if (!name.equals(ArrayList.class.getName())
								&& !name.equals(String.class.getName())
								&& !name.equals(itemClass)
								&& !name.startsWith(itemClass + "$")) {
							throw new InvalidClassException(name, "Unexpected class in menu file");
						}
						return super.resolveClass(desc);
					}
				};
				menuItems = (ArrayList<CassMenuFirstLevelItem>) in.readObject();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			try {
				InputStream is = context.getAssets().open("CassList.txt");
				//获得字节数
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] b;
				try {
					b = new byte[bis.available()];
					//将文件内容读到字节数组
					bis.read(b, 0, b.length);
				} finally {
					bis.close();
				}
				String str = new String(b);
				JSONObject jobject = new JSONObject(str);
				menuItems =  new ArrayList<CassMenuFirstLevelItem>();
				// Top-level keys start at "2" and deeper levels at "1"; each loop stops at the
				// first missing key, so with keys 2, 3 and 5 only 2 and 3 are read.
				for(int i = 2; jobject.has(toCassCode(i)); i++){
					JSONObject object = jobject.getJSONObject(toCassCode(i));
					CassMenuFirstLevelItem menuFirstLevelItem = new CassMenuFirstLevelItem();
					menuItems.add(menuFirstLevelItem);
					menuFirstLevelItem.name = object.getString("name");

					for (int j = 1; object.has(toCassCode(j)); j++){
						JSONObject object2 = object.getJSONObject(toCassCode(j));
						CassMenuFirstLevelItem.CassMenuSecondLevelItem menuSecondLevelItem = new CassMenuFirstLevelItem.CassMenuSecondLevelItem();
						menuFirstLevelItem.cassMenuSecondLevelItemList.add(menuSecondLevelItem);
						menuSecondLevelItem.name = object2.getString("name");

						for (int k = 1; object2.has(toCassCode(k)); k++){
							JSONObject object3 = object2.getJSONObject(toCassCode(k));
							CassMenuFirstLevelItem.CassMenuThirdLevelItem menuThirdLevelItem = new CassMenuFirstLevelItem.CassMenuThirdLevelItem();
							menuThirdLevelItem.name = object3.getString("name");
							menuThirdLevelItem.code = object3.getString("code");
							menuThirdLevelItem.icon = object3.getString("icon");

							QueryBuilder<SysWorkDef> cassWorkDefQueryBuilder = getSysWorkDefDao().queryBuilder();
							// Matches the first six characters of icon against UserCode; a shorter
							// icon throws StringIndexOutOfBoundsException, which neither catch
							// here handles, so it reaches init's catch.
							cassWorkDefQueryBuilder.where(SYS_WORKDEFDao.Properties.userCode.eq(menuThirdLevelItem.icon.substring(0, 6)));
							List<SysWorkDef> cassWorkDefList = cassWorkDefQueryBuilder.list();
							// A third-level item is kept only when exactly one SYS_WORKDEF row has
							// that UserCode; with none or several it is dropped.
							if(cassWorkDefList.size() == 1) {
								boolean bInsert = false;
								// An existing item with the same code is replaced in place,
								// keeping its position; otherwise the item is appended.
								for (int l = 0; l < menuSecondLevelItem.cassMenuThirdLevelItemList.size(); l++){
									if (menuSecondLevelItem.cassMenuThirdLevelItemList.get(l).code.equals(menuThirdLevelItem.code)) {
										menuSecondLevelItem.cassMenuThirdLevelItemList.set(l, menuThirdLevelItem);
										bInsert = true;
										break;
									}
								}
								if (!bInsert) {
									if (!menuSecondLevelItem.cassMenuThirdLevelItemList.contains(menuThirdLevelItem)) {
										menuSecondLevelItem.cassMenuThirdLevelItemList.add(menuThirdLevelItem);
									}
								}
							}
						}
					}
				}


				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(menuFile));
				out.writeObject(menuItems);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void copySymbolDatabase() {
		// Runs on every init and overwrites the copy from the asset each time, since
		// FileOutputStream truncates the file; createNewFile does nothing when the file already
		// exists.
		String symbolDBFilePath = Environment.getExternalStorageDirectory() + "/" + ProjectManager.rootDirName + "/" + "Symbol500.db";
		File sbDBfile = new File(symbolDBFilePath);
		try {
			sbDBfile.getParentFile().mkdirs();
			sbDBfile.createNewFile();

			InputStream is = context.getAssets().open("Symbol500.db");
			FileOutputStream fos = new FileOutputStream(sbDBfile);
			byte[] buffer = new byte[1024 * 10];
			int length;
			while((length = is.read(buffer)) != -1){
				fos.write(buffer, 0, length);
			}

			is.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void loadWorkDefLabels() {
		QueryBuilder<SysWorkDef> cassWorkDefQueryBuilder = getSysWorkDefDao().queryBuilder();
		// Keeps rows whose Type is not -1, the column default, and whose UserCode is neither NULL
		// nor empty.
		cassWorkDefQueryBuilder.where(SYS_WORKDEFDao.Properties.type.notEq(-1),
				SYS_WORKDEFDao.Properties.userCode.isNotNull(),
				SYS_WORKDEFDao.Properties.userCode.notEq(""));
		workDefs = (ArrayList<SysWorkDef>) cassWorkDefQueryBuilder.list();
		for (int i = 0 ; i < workDefs.size(); i++){
			SysWorkDef _cassWorkDef = workDefs.get(i);
			// Each label reads UserName-Type-CadLayer-UserCode; for example a row with name Road,
			// type 2, layer L1 and code 123456 gives "Road-2-L1-123456".
			labels.add(_cassWorkDef.getUserName() + "-" + _cassWorkDef.getType() + "-" + _cassWorkDef.getCadLayer()+ "-" + _cassWorkDef.getUserCode());
		}
	}

	public void init(Context context, String filename) {
		this.context = context;
		this.copySymbolDatabase();

		try {
			// Makes the open helper treat the database name as a file path, creating parent
			// directories and an empty file first; returns null when external storage is not
			// mounted.
			ContextWrapper contextWrapper = new ContextWrapper(context) {
				@Override
				public File getDatabasePath(String name) {

					String state = Environment.getExternalStorageState();
					if (!Environment.MEDIA_MOUNTED.equals(state)) {
						return null;
					}
					File dbFile = new File(name);
					if (!dbFile.getParentFile().exists()) {
						dbFile.getParentFile().mkdirs();
					}

					boolean isFileCreateSuccess = false;
					File file = new File(name);
					if (!file.exists()) {
						try {
							isFileCreateSuccess = file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else
						isFileCreateSuccess = true;

					if (isFileCreateSuccess)
						return file;
					else
						return super.getDatabasePath(name);
				}

				@Override
				public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
					// Mode and factory are ignored; the database is always opened at the path
					// chosen by getDatabasePath.
					return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
				}

				@Override
				public SQLiteDatabase openOrCreateDatabase(String name, int mode,
														   SQLiteDatabase.CursorFactory factory,
														   DatabaseErrorHandler errorHandler) {
					return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
				}
			};

			DevOpenHelper devOpenHelper = new DevOpenHelper(contextWrapper, filename, null);
			SQLiteDatabase db = devOpenHelper.getWritableDatabase();
			CassDaoMaster daoMaster = new CassDaoMaster(db);
			daoSession = daoMaster.newSession();
			// Must follow newSession, because both loaders query SYS_WORKDEF through daoSession.
			this.loadMenuItems(context);
			loadWorkDefLabels();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SYS_COLORDao getSysColorDao() {
		return daoSession.getSysColorDao();
	}

	public SYS_SYMBOLDao getSysSymbolDao() {
		return daoSession.getSysSymbolDao();
	}

	public SYS_SYMBOLASSISTDao getSysSymbolAssistDao() {
		return daoSession.getSysSymbolAssistDao();
	}

	public SYS_WORKDEFDao getSysWorkDefDao() {
		return daoSession.getSysWorkDefDao();
	}

	public CASS_WORKDEFDao getCassWorkDefDao() {
		return daoSession.getCassWorkDefDao();
	}

	public ArrayList<CassMenuFirstLevelItem> getMenuItems() {
		return menuItems;
	}

	public ArrayList<SysWorkDef> getWorkDefs() {
		return workDefs;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}
}
