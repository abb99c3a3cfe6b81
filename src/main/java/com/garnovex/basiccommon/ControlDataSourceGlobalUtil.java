package com.garnovex.basiccommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnovex.draw.StrokeStyle;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.mappingstar.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * App-wide state shared by every screen: the theme and identity set at start-up, the screen
 * classes to navigate back to, and the request codes and intent keys the screens pass each other.
 */
public class ControlDataSourceGlobalUtil {
    public enum collect_type {
        collect_type_immediately, collect_type_smooth, collect_type_control, collect_type_indirect, collect_type_auto
    }

    // Theme of every screen (setTheme) and the logo shown in dialogs and about.
    public static int sourceType = R.style.Theme_apptheme;
    public static int secondaryType = R.drawable.app_logo;

    public static String appName = "mappingstar";
    public static String appFlavor = "mappingstar";
    public static String appVersion = "";
    public static String versionName = "";
    public static String softwareName = "";
    public static String softwareVersion = "";
    public static int softwareCode = 0;
    public static int productCode = 0;
    public static int deviceType = 0;
    public static Application application;

    // The map screen in front (set on its resume) and the screens to return to.
    public static Activity currentActivity;
    public static Class<?> serviceClass;
    public static Class<?> targetActivityClass;
    public static Class<?> returnActivityClass;

    public static final int closeProjectRequestCode = 1001;
    public static final int openProjectRequestCode = 100;
    public static final int collectResultRequestCode = 1003;
    public static final int coorSystemRequestCode = 1004;
    public static final int editRequestCode = 1005;
    public static final int fieldRequestCode = 1006;
    public static final int layerRequestCode = 1007;
    public static final int lineRequestCode = 1008;
    public static final int menuRequestCode = 1009;
    public static final int selectRequestCode = 1010;
    public static final int settingRequestCode = 1011;
    public static final int stakeInfoRequestCode = 1012;
    public static final int surfaceRequestCode = 1013;
    public static final int symbolRequestCode = 1014;
    public static final int templateRequestCode = 1015;
    public static final int REQUEST_CODE_SETTINGS = 1016;
    public static final int REQUEST_LAYER_CONFIG = 1017;

    public static final String FINISH_RESULT_KEY = "FinishResult";
    public static final String KEY_MEASURE_MODE = "MeasureMode";
    public static final String KEY_RECORD_ID = "RecordId";
    public static final String KEY_STAKE_TYPE = "StakeType";
    public static final String LAYER_INDEX_KEY = "LayerIndex";
    public static final String colorSelectIndexKey = "ColorSelectIndex";
    public static final String coorSystemBackStatusKey = "CoorSystemBackStatus";
    public static final String dataChangedKey = "DataChanged";
    public static final String keyCommonStakeoutMode = "CommonStakeoutMode";
    public static final String keyStakeoutMode = "StakeoutMode";
    public static final String keyStakeoutPointId = "StakeoutPointId";
    public static final String mainUiActionTypeKey = "MainUiActionType";
    public static final String mainUiStakeoutIndexKey = "MainUiStakeoutIndex";
    public static final String mainUiStakeoutTypeKey = "MainUiStakeoutType";
    public static final String pageCodeKey = "PageCode";
    public static final String selectLayerIndexKey = "SelectLayerIndex";
    public static final String surfaceSaveConfirmedKey = "SurfaceSaveConfirmed";
    public static final String surfaceSaveEntityIndexKey = "SurfaceSaveEntityIndex";
    public static final String symbolSelectIndexKey = "SymbolSelectIndex";
    public static final String symbolTypeKey = "SymbolType";
    public static final String templateListDataKey = "TemplateListData";
    public static final String templateSelectIndexKey = "TemplateSelectIndex";
    public static final String templateTitleKey = "TemplateTitle";

    /**
     * Called once by the main screen: the theme of every screen, and the device type, which is also
     * the product and software code the app registers and checks updates under.
     */
    public static void initSourceConfig(Activity activity, int themeRes, int type) {
        sourceType = themeRes;
        deviceType = type;
        productCode = type;
        softwareCode = type;
        versionName = getVersionName(activity);
        appVersion = versionName;
        softwareVersion = versionName;
        softwareName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /** Mode 0 follows the system, 1 is Chinese, anything above is English. */
    public static void setLanguage(Context context, int mode) {
        Locale locale = mode == 0 ? Locale.getDefault() : (mode == 1 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Mode 0 is portrait, 1 landscape, 2 follows the sensor (the items of R.array.screen_orientation). */
    public static void setScreenOrientation(Activity activity, int mode) {
        if (mode == 0)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (mode == 1)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The version under the product code, e.g. "34_1.2.3". */
    public static String getProductVersionName(Context context) {
        return productCode + "_" + getVersionName(context);
    }

    /** The version the registration server records: app name and version, e.g. "mappingstar_1.2.3". */
    public static String getFullVersion(Activity activity) {
        return appName + "_" + getVersionName(activity);
    }

    /** Grows the list to the height of all its rows, so it can sit inside a ScrollView. */
    public static void fitListViewHeight(ListView listView) {
        if (listView == null)
            return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null)
            return;
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Cuts text longer than maxLength. */
    public static String limitLength(String text, int maxLength) {
        if (text == null || text.length() <= maxLength)
            return text;
        return text.substring(0, maxLength);
    }

    /** Lower-case hex MD5 of a file's bytes, "" when it can't be read. */
    public static String getFileMd5(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                md.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The drawing styles a layer of this shape (0 point, 1 line, 2 polygon) can take. */
    public static int getSourceCount(int shape) {
        StyleLibrary library = StyleLibrary.getInstance();
        return shape == 0 ? library.getPointCount() : shape == 1 ? library.getPolyLineCount() : library.getPolygonCount();
    }

    public static StrokeStyle getSourceItem(int shape, int index) {
        StyleLibrary library = StyleLibrary.getInstance();
        return shape == 0 ? library.getPoint(index) : shape == 1 ? library.getPolyLine(index) : library.getPolygon(index);
    }
}
