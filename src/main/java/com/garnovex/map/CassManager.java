/*
 * Opens the symbol database at dbPath under the project root, then fills it and builds a
 * three-level symbol menu from asset files on a background thread. initTables must run before
 * loadCassList, because each menu entry is kept only when exactly one table row has the entry's
 * code, and that row is then flagged as matched. The table is seeded only while it is empty, so
 * the asset files are read into it once per database file. Callers reach the tables through the
 * two DAO getters.
 */
package com.garnovex.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.garnovex.cassdatabase.CassDaoMaster;
import com.garnovex.cassdatabase.CassDaoSession;
import com.garnovex.cassdatabase.CassDatabaseOpenHelper;
import com.garnovex.cassdatabase.CassItem;
import com.garnovex.cassdatabase.CassItemDao;
import com.garnovex.database.CassRecentlyUsedItemDao;
import com.garnovex.util.CassMenuFirstLevelItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class CassManager
{
    private static volatile CassManager instance;

    /**
     * Computed once when the class loads, from the project root at that moment; a later root
     * change does not move the database.
     */
    public static String dbPath = ProjectManager.getInstance().getRootPath() + "/Cass.db";

    private CassDaoSession daoSession;

    private ArrayList<CassMenuFirstLevelItem> menuItems = new ArrayList<>();

    private CassManager(final Context context)
    {
        try
        {
            // The wrapper makes the open helper treat the name as an absolute file path instead of
            // a name inside the app's database folder.
            ContextWrapper contextWrapper = new ContextWrapper(context)
            {
                @Override
                public File getDatabasePath(String name)
                {
                    // Without mounted external storage no file is returned.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        return null;
                    }

                    // dbfile ：自定义的数据库路径
                    File dbFile = new File(name);
                    // 判断是否存在
                    if (!dbFile.getParentFile().exists()) {
                        // 创建文件夹
                        dbFile.getParentFile().mkdirs();
                    }
                    // A missing file is created empty first, along with its parent folders. Only
                    // when creation fails does the lookup fall back to the app's default database
                    // folder.
                    if (!dbFile.exists())
                    {
                        boolean res =false;
                        try {
                            res = dbFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            return dbFile;
                        }
                    }
                    else
                    {
                        return dbFile;
                    }
                    return super.getDatabasePath(name);
                }

                @Override
                public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                    // Mode, cursor factory and error handler are all ignored; the database opens
                    // at the path resolved above.
                    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                }

                @Override
                public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                }

            };

            CassDatabaseOpenHelper openHelper = new CassDatabaseOpenHelper(contextWrapper, dbPath, null);
            CassDaoMaster daoMaster = new CassDaoMaster(openHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();

            // Both steps run off the calling thread, so the menu and table contents may still be
            // filling when getInstance returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initTables(context);
                    loadCassList(context);
                }
            }).start();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The context is used only by the first call, which builds the instance; later calls return it
     * whatever context they pass.
     */
    public static CassManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (CassManager.class)
            {
                if (instance == null)
                {
                    instance = new CassManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Turns a number into a menu key: the last digit, with "0" dropped, after a letter for the
     * tens counted from A = 1. Traced: 2 gives "2", 10 gives "A", 12 gives "A2", 25 gives "B5".
     */
    private String indexToCode(int index)
    {
        String code = "" + index % 10;
        String code2 = "" + (char) (index / 10 + 65 - 1);

        return (index >= 10 ? code2 : "") + (code.equals("0") ? "" : code);
    }

    /**
     * 加载配置文件
     */
    private void loadCassList(Context context)
    {
        // The whole asset is read in one go into a buffer sized by available() and decoded with
        // the platform charset.
        try (InputStream inputStream = context.getAssets().open("CassList.txt"))
        {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[bis.available()];
            bis.read(buffer, 0, buffer.length);
            String jsonText = new String(buffer);

            JSONObject jsonObject = new JSONObject(jsonText);

            menuItems = new ArrayList<>();

            // Top-level keys are tried from "2" upward and lower levels from "1". Each loop stops
            // at the first missing key, so a gap ends that level.
            int i = 2;
            while (jsonObject.has(indexToCode(i)))
            {
                JSONObject jsonLeaf1 = jsonObject.getJSONObject(indexToCode(i));
                {
                    CassMenuFirstLevelItem firstLevelItem = new CassMenuFirstLevelItem();
                    menuItems.add(firstLevelItem);

                    firstLevelItem.name = jsonLeaf1.getString("name");

                    int j = 1;
                    while (jsonLeaf1.has(indexToCode(j)))
                    {
                        JSONObject jsonLeaf2 = jsonLeaf1.getJSONObject(indexToCode(j));

                        CassMenuFirstLevelItem.CassMenuSecondLevelItem secondLevelItem = new CassMenuFirstLevelItem.CassMenuSecondLevelItem();
                        firstLevelItem.cassMenuSecondLevelItemList.add(secondLevelItem);

                        secondLevelItem.name = jsonLeaf2.getString("name");

                        int k = 1;
                        while (jsonLeaf2.has(indexToCode(k)))
                        {
                            JSONObject jsonLeaf3 = jsonLeaf2.getJSONObject(indexToCode(k));

                            CassMenuFirstLevelItem.CassMenuThirdLevelItem thirdLevelItem = new CassMenuFirstLevelItem.CassMenuThirdLevelItem();

                            thirdLevelItem.name = jsonLeaf3.getString("name");
                            thirdLevelItem.code = jsonLeaf3.getString("code");
                            thirdLevelItem.icon = jsonLeaf3.getString("icon");
                            
                            QueryBuilder<CassItem> queryBuilder = getCassItemDao().queryBuilder();
                            // The lookup key is the first six characters of the icon, so every
                            // icon must be at least that long.
                            queryBuilder.where(CassItemDao.Properties.Code.eq(thirdLevelItem.icon.substring(0,6)));
                            List<CassItem> list = queryBuilder.list();

                            // Entries with no match or several matches are left out of the menu,
                            // while their second-level group is still added, possibly empty.
                            if (list.size() == 1)
                            {
                                list.get(0).setMatch(true);
                                getCassItemDao().update(list.get(0));
                                
                                // An entry with the same code replaces the earlier one in place.
                                // The contains check then finds it there, so only new codes are
                                // appended.
                                for(int l = 0; l < secondLevelItem.cassMenuThirdLevelItemList.size(); l++)
                                {
                                    if(secondLevelItem.cassMenuThirdLevelItemList.get(l).code.equals(thirdLevelItem.code))
                                    {
                                        secondLevelItem.cassMenuThirdLevelItemList.set(l, thirdLevelItem);
                                        break;
                                    }
                                }
                                
                                if(!secondLevelItem.cassMenuThirdLevelItemList.contains(thirdLevelItem))
                                {
                                    secondLevelItem.cassMenuThirdLevelItemList.add(thirdLevelItem);
                                }

                            }

                            k++;
                        }

                        j++;
                    }
                }

                i++;
            }
        }
        catch (IOException e)
        {
            // A read or JSON error stops parsing; menuItems keeps whatever items were built before
            // it.
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initTables(Context context)
    {
        List<CassItem> cassItems = getCassItemDao().loadAll();
        // Seeding happens only on an empty table, so rows already present are not touched here.
        if (cassItems.size() == 0)
        {
            // 读取cass基本配置表数据
            try (InputStream cassTypeInput = context.getAssets().open("CassType.txt"))
            {

                InputStreamReader reader = new InputStreamReader(cassTypeInput, Charset.forName("UTF-8"));
                BufferedReader bufferedReader = new BufferedReader(reader);

                String lineString;
                while ((lineString = bufferedReader.readLine()) != null)
                {
                    // split drops trailing empty fields, so a line ending in empty columns can
                    // fall under seven fields and is skipped. Fields past the seventh are ignored.
                    String[] items = lineString.split("\\|");

                    if (items.length < 7)
                    {
                        continue;
                    }

                    // A NumberFormatException while building or inserting the item skips just that
                    // line.
                    try
                    {
                        CassItem cassItem = new CassItem();
                        cassItem.setName(items[0]);
                        cassItem.setCode(items[1]);
                        cassItem.setLayer(items[2]);
                        cassItem.setType(items[3]);
                        cassItem.setArg1(items[4]);
                        cassItem.setArg2(items[5]);
                        cassItem.setEntityType(items[6]);

                        getCassItemDao().insert(cassItem);
                    }
                    catch (NumberFormatException nfee)
                    {
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "InitCassTableDataFail");

                // If the type table cannot be read, the SVG name step is skipped too.
                return;
            }

            // 读取Svg图形名称表数据
            try (InputStream cassTypeInput = context.getAssets().open("SvgNameAndCassCode.csv"))
            {

                // This table is decoded as GBK, unlike the UTF-8 type table. Column 3 holds the
                // numeric code and column 2 the SVG name.
                InputStreamReader reader = new InputStreamReader(cassTypeInput, Charset.forName("GBK"));
                BufferedReader bufferedReader = new BufferedReader(reader);

                String lineString;
                while ((lineString = bufferedReader.readLine()) != null)
                {
                    String[] items = lineString.split(",");

                    if (items.length < 3)
                    {
                        continue;
                    }

                    try
                    {
                        Integer code = Integer.valueOf(items[2]);
                        // unique() gives null when no row has the code, and the line is then
                        // ignored.
                        CassItem cassItem = getCassItemDao().queryBuilder().where(CassItemDao.Properties.Code.eq(code)).unique();
                        if (cassItem != null)
                        {
                            cassItem.setSvgName(items[1]);
                            getCassItemDao().update(cassItem);
                        }
                    }
                    catch (NumberFormatException nfee)
                    {
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both getters read from the session opened in the constructor.
     */
    public CassItemDao getCassItemDao()
    {
        return daoSession.getCassItemDao();
    }

    public CassRecentlyUsedItemDao getRecentlyUsedDao()
    {
        return daoSession.getCassRecentlyUsedItemDao();
    }
}
