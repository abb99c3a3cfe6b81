/*
 * Serves the main survey screen as one shared helper for status-bar text, stakeout readouts,
 * registration checks, opening projects, restoring the map view and loading localized strings into
 * other singletons. A single instance is created lazily under a class lock. It keeps a static
 * reference to an activity, and later getInstance calls replace that reference only when the
 * caller's class matches ControlDataSourceGlobalUtil.targetActivityClass. Most methods read or
 * write shared singletons such as LocationTracker, TopDeviceManager, ProjectManager,
 * ProjectConfigStore and RegisterClient2. Most resource lookups and every toast go through the
 * stored activity, so getInstance must have run with a non-null activity before those methods are
 * used.
 */
package com.garnovex.basiccommon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.garnovex.basic.user.UserPageManageRegisterActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.SouthUploaLocationService;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.export.SectionExporter;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.location.MapTransform;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.register.RegisterClient2;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeOutOverlay;
import com.garnovex.stakeout.StakeoutCurveOverlay;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.stakeout.TinSurface;
import com.garnovex.util.ProjectConfigStore;
import com.vividsolutions.jts.geom.Coordinate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SurveyMainHelper {

    /**
     * Assigned only inside the synchronized block of getInstance. The volatile modifier makes the
     * assigned instance visible to other threads.
     */
    private static volatile SurveyMainHelper instance = null;
    /**
     * Static, so every caller of the singleton shares one activity. The constructor writes it, and
     * getInstance may replace it later.
     */
    static private CustomActivity activity;

    PolylineItem curveLibrary = new PolylineItem();

    /**
     * Stores the first caller's activity whatever its class, even when that activity is null.
     */
    private SurveyMainHelper(CustomActivity activity) {
        this.activity = activity;
    }

    /**
     * The whole check runs under the class lock, so each call pays for synchronization. The first
     * call creates the instance with any activity. A later call replaces the stored activity only
     * when it is non-null and its runtime class is exactly the target class. A subclass fails the
     * == comparison, and any other activity leaves the stored one unchanged.
     */
    public static SurveyMainHelper getInstance(CustomActivity activity) {
        synchronized (SurveyMainHelper.class) {
            if (instance == null) {
                instance = new SurveyMainHelper(activity);
            } else {
                if (activity != null && activity.getClass() == ControlDataSourceGlobalUtil.targetActivityClass) {
                    SurveyMainHelper.activity = activity;
                }
            }
        }
        return instance;
    }

    /**
     * Builds a two-button dialog. The title and button texts come from the stored activity, while
     * msg supplies the body. Confirming starts the registration page from context, and cancelling
     * runs an empty listener.
     */
    private void showRegisterDialog(final Context context, String msg) {
        final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(context);
        builder.setTitleText(activity.getResources().getString(R.string.RegisterDialogTip));
        builder.setMessageText(msg);
        builder.setPositiveButtonText(activity.getResources().getString(R.string.RegisterDialogTipSure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(context, UserPageManageRegisterActivity.class);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
            }
        });
        builder.setNegativeButtonText(activity.getResources().getString(R.string.RegisterDialogTipCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Walks the tree depth first. It sends one media-scanner broadcast for each child, directories
     * included, and then descends into each directory. listFiles returns null for a missing,
     * unreadable or non-directory path and an empty array for an empty folder; either result ends
     * that branch. For example, a root holding a/ with a/b.txt broadcasts a and then a/b.txt.
     */
    private void scanMediaRecursively(File file) {
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            for (File childFile : childFiles) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(childFile));
                activity.sendBroadcast(intent);
                if (childFile.isDirectory()) {
                    scanMediaRecursively(childFile);
                }
            }
        }
    }

    /**
     * Returns the text for status field index and needs no instance. When the receiver link is not
     * SUCCESS, or when index lies outside 0 to 9, the result is an empty string. Cases 1 to 6
     * store a number in value and break to the shared formatting at the end. Cases 0, 7, 8 and 9
     * return their own text.
     */
    public static String getStatusValue(int index) {
        LocationTracker tracker = LocationTracker.getInstance();

        // Stays 0.0 unless one of cases 1 to 6 sets it. Only those cases reach the final
        // formatDefault call.
        double value = 0.0;
        TopDeviceManager deviceManager = TopDeviceManager.getInstance(null);
        if (deviceManager.getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS) {
            switch (index) {
                case 0: {
                    SurveyDataManager manager = SurveyDataManager.getInstance(null);
                    return manager.currentPointName();
                }
                case 1:
                    value = tracker.getDisplayLat();
                    break;
                case 2:
                    value = tracker.getDisplayLon();
                    break;
                case 3:
                    // When the project setting asks for display height, that value is used.
                    // Otherwise the solved latitude, longitude and raw altitude are converted to
                    // grid coordinates, and only the height is kept. The one-element arrays act as
                    // output parameters for geodeticToGrid.
                    if (ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isUseDisplayHeight()) {
                        value = tracker.getDisplayHeight();
                    } else {
                        double[] gridNorth = new double[1];
                        double[] gridEast = new double[1];
                        double[] gridHeight = new double[1];
                        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(tracker.getSolvedLat(), tracker.getSolvedLon(), tracker.getRawAltitude(), gridNorth, gridEast, gridHeight);
                        value = gridHeight[0];
                    }
                    break;
                case 4:
                    value = tracker.computeUndulation();
                    break;
                case 5:
                    value = tracker.getBearing();
                    break;
                case 6:
                    value = tracker.getSpeed();
                    break;
                case 7: {
                    SurveyDataManager manager = SurveyDataManager.getInstance(null);
                    // Cases 7 to 9 measure against firstItem. When the data manager has no item,
                    // each of them returns an empty string.
                    SurveyBaseItem item = manager.firstItem();
                    if (item != null) {
                        // Display latitude and longitude are passed in the same slots as the
                        // item's north and east. The result is the azimuth from the current
                        // position to the item, formatted by formatWithPrecision.
                        double directionAngle = MeasureUtils.azimuth(tracker.getDisplayLat(), tracker.getDisplayLon(), item.getNorth(), item.getEast());
                        return MeasureUtils.formatWithPrecision(directionAngle, 3, 8);
                    }
                    return "";
                }

                case 8: {
                    SurveyDataManager manager = SurveyDataManager.getInstance(null);
                    SurveyBaseItem item = manager.firstItem();
                    if (item != null) {
                        double distance = MeasureUtils.distance2d(tracker.getDisplayLat(), tracker.getDisplayLon(), item.getNorth(), item.getEast());
                        // Plain 2D distance from the current position to the item, formatted with
                        // MeasureUtils.formatThreeDecimals.
                        return String.format(MeasureUtils.formatThreeDecimals, distance);
                    }
                    return "";
                }

                case 9: {
                    SurveyDataManager manager = SurveyDataManager.getInstance(null);
                    SurveyBaseItem item = manager.firstItem();
                    if (item != null) {
                        // Item height minus current display height, so the result is positive when
                        // the item lies higher. For example, an item at 12.5 with the receiver at
                        // 10.0 gives 2.5 before formatting.
                        double high = item.getHigh() - tracker.getDisplayHeight();
                        return MeasureUtils.formatDefault(high);
                    }
                    return "";
                }
                default:
                    return "";
            }
        } else {
            return "";
        }

        // Reached only by cases 1 to 6, which leave their number in value.
        return MeasureUtils.formatDefault(value);
    }

    public CustomActivity getActivity() {
        return activity;
    }

    /**
     * Returns the label for status slot index. With a successful receiver link it includes live
     * values. Without one it returns only the label prefixes, so the bar keeps its layout. Indices
     * outside 0 to 5 give an empty string. Locale.ENGLISH keeps the decimal separator a point in
     * every locale.
     */
    public String getStatusLabel(int index) {
        LocationTracker tracker = LocationTracker.getInstance();
        TopDeviceManager deviceManager = TopDeviceManager.getInstance(activity);
        if (deviceManager.getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS) {
            switch (index) {
                case 0: {
                    // Builds label:Ns from the tracker's differential age, for example label:3s.
                    return String.format(java.util.Locale.ENGLISH, "%s:%ds", activity.getString(R.string.SpecifyPointAgeOfDiff),
                            LocationTracker.getInstance().getDiffAge());
                }
                case 1: {
                    // The %S conversion upper-cases the label. The receiver's local time in
                    // milliseconds is shown as HH:mm:ss, using the default time zone and a new
                    // formatter on each call.
                    return String.format(java.util.Locale.ENGLISH, "%S:%s", activity.getString(R.string.setting_item_collect_condition_time),
                            new SimpleDateFormat("HH:mm:ss").format(new Date(LocationTracker.getInstance().getLocalTime())));
                }
                case 2: {

                    // The satellite summary is appended after two spaces only when at least one
                    // satellite is in use. Otherwise only the mode name is shown.
                    if (tracker.getUsedSatellites() > 0) {
                        return tracker.getCurrentModeName() + "  " + tracker.buildSatelliteLabel();
                    } else {
                        return tracker.getCurrentModeName();
                    }
                }
                case 3:
                    // Indices 3 to 5 print with three decimals after a fixed prefix, so 1.23456
                    // becomes 1.235.
                    return String.format(java.util.Locale.ENGLISH, "PDOP:%.3f", LocationTracker.getInstance().getHdop());
                case 4:
                    return String.format(java.util.Locale.ENGLISH, "H:%.3f", LocationTracker.getInstance().getAccuracy());
                case 5:
                    return String.format(java.util.Locale.ENGLISH, "V:%.3f", LocationTracker.getInstance().getPdop());
            }
        } else {
            // Without a connection each slot shows only its prefix. The mode slot shows
            // describeMode(0).
            switch (index) {
                case 0: {
                    return activity.getString(R.string.SpecifyPointAgeOfDiff) + ":";
                }
                case 1: {
                    return activity.getString(R.string.setting_item_collect_condition_time) + ":";
                }
                case 2: {
                    return tracker.describeMode(0);
                }
                case 3:
                    return "PDOP:";
                case 4:
                    return "H:";
                case 5:
                    return "V:";
            }
        }
        return "";
    }

    /**
     * A zero timestamp is ignored. The expiry check runs only while the register client reports
     * the date as not valid. The timestamp is read in the default time zone. Calendar.MONTH counts
     * from zero, hence the +1, so a March timestamp yields MONTH 2 and passes 3.
     */
    public void updateRegisterDate(long timeMills) {
        if (timeMills == 0) {
            return;
        }

        if (!RegisterClient2.getInstance(null).isDateValid()) {

            Calendar calendar = Calendar.getInstance();
            Date date = new Date(timeMills);
            calendar.setTime(date);

            // Timestamps before the year 2000 are dropped, so a receiver clock that reads near the
            // epoch (year 1970) never reaches checkExpiryDays.
            if (calendar.get(calendar.YEAR) < 2000) {
                return;
            }

            RegisterClient2.getInstance(null).checkExpiryDays(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH) + 1, calendar.get(calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Ignores a null context. Otherwise it asks the system to stop the upload location service by
     * its class.
     */
    public void stopUploadService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SouthUploaLocationService.class);
            context.stopService(intent);
        }
    }

    /**
     * Copies the options returned by a stakeout settings screen into both the live overlay or
     * manager and the project config. This keeps what is drawn in step with what is saved.
     * StakeoutMode picks the section: 1 for point, 2 for line, 3 for curve and 4 for road
     * stakeout. A missing key gives Bundle's default of false or 0.0, and a missing mode (0)
     * changes nothing. data itself must not be null.
     */
    public void applyStakeoutIntent(Intent data) {
        Bundle bundle = new Bundle();
        bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        int stakeoutType = bundle.getInt("StakeoutMode");
        switch (stakeoutType) {
            case 1:
                // Both the label overlay and the point config take DisplayAllPoint. markDirty runs
                // last, after every point setting is stored.
                LabelOverlay.getInstance().setShowAll(bundle.getBoolean("DisplayAllPoint"));
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().displayAllPoint = bundle.getBoolean("DisplayAllPoint");
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().autoStakeLastPoint = bundle.getBoolean("AutoStakeLastPoint");
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().promptBound = bundle.getDouble("StakePromptBound");
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().useAutoZoom = bundle.getBoolean("StakeUseAutoZoom");
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().selectLease = bundle.getBoolean("IsSelectLease");
                ProjectConfigStore.getInstance().getProjectConfig().getPointStake().usePointNameAdd = bundle.getBoolean("usePointNameAdd");
                LabelOverlay.getInstance().markDirty();
                break;
            case 2: {
                StakeoutCurveOverlay.getInstance().setShowAll(bundle.getBoolean("DisplayAllLine"));
                // MileageInterval is read with an explicit 0 default, both here and for the
                // config. The default line file is reopened after the show-all and interval
                // settings are applied.
                StakeoutCurveOverlay.getInstance().setMileageInterval(bundle.getDouble("MileageInterval", 0));
                StakeoutCurveOverlay.getInstance().openLineFile(StakeoutManager.getInstance().getDefaultLinePath());
                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().displayAllLine = bundle.getBoolean("DisplayAllLine");

                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().autoStakeLastLine = bundle.getBoolean("AutoStakeLastLine");
                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().mileageInterval = bundle.getDouble("MileageInterval", 0);
                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().promptBound = bundle.getDouble("StakePromptBound");
                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().useAutoZoom = bundle.getBoolean("StakeUseAutoZoom");
                ProjectConfigStore.getInstance().getProjectConfig().getLineStake().selectLease = bundle.getBoolean("IsSelectLease");
            }
            break;
            case 3:
                // DisplayCurve and DisplayAllPoint drive the curve overlay's curve and stake
                // drawing and are then saved to the curve config.
                StakeOutOverlay.getInstance().setDrawCurve(bundle.getBoolean("DisplayCurve"));
                StakeOutOverlay.getInstance().setDrawStakes(bundle.getBoolean("DisplayAllPoint"));
                ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().displayCurve = bundle.getBoolean("DisplayCurve");
                ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().displayAllPoint = bundle.getBoolean("DisplayAllPoint");
                ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().autoStakeLastPoint = bundle.getBoolean("AutoStakeLastPoint");
                ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().promptBound = bundle.getDouble("StakePromptBound");
                ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().useAutoZoom = bundle.getBoolean("StakeUseAutoZoom");
                break;
            case 4:
                // The key spellings, such as DisplayIndentify, must match what the sending screen
                // puts in the bundle. Otherwise the value silently falls back to false or 0.0.
                RoadStakeoutManager.getInstance().setVerticalLineLength(bundle.getDouble("VerticalLineLength"));
                RoadStakeoutManager.getInstance().setDisplayRoad(bundle.getBoolean("DisplayRoad"));
                RoadStakeoutManager.getInstance().setDisplayIdentify(bundle.getBoolean("DisplayIndentify"));
                RoadStakeoutManager.getInstance().setDisplayPluspeg(bundle.getBoolean("DisplayPluspeg"));
                RoadStakeoutManager.getInstance().setDisplayCalculate(bundle.getBoolean("DisplayCalculate"));
                // The manager takes the limit flag and the start and end mileages in one call. The
                // config keeps them as three separate fields.
                RoadStakeoutManager.getInstance().setMileageLimit(bundle.getBoolean("UseMileageLimit"), bundle.getDouble("StartMileage"), bundle.getDouble("EndMileage"));

                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().verticalLineLength = bundle.getDouble("VerticalLineLength");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().displayRoad = bundle.getBoolean("DisplayRoad");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().displayIdentify = bundle.getBoolean("DisplayIndentify");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().displayPluspeg = bundle.getBoolean("DisplayPluspeg");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().displayCalculate = bundle.getBoolean("DisplayCalculate");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().useMileageLimit = bundle.getBoolean("UseMileageLimit");

                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().startMileage = bundle.getDouble("StartMileage");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().endMileage = bundle.getDouble("EndMileage");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().promptBound = bundle.getDouble("StakePromptBound");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().useAutoZoom = bundle.getBoolean("StakeUseAutoZoom");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().mileageIsName = bundle.getBoolean("MileageIsName");

                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().freeSectionStake = bundle.getBoolean("freeSectionStake");
                ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().useSectionLength = bundle.getBoolean("useSectionLength");

                break;
            default:
        }
    }

    /**
     * Runs the coordinate-system checks at most once for each time CassLocator's needCheck flag is
     * set. It waits until the solved longitude differs from zero by more than 1e-8, so an exactly
     * zero longitude counts as no fix yet. Parameters are decrypted with the register code, and a
     * failure shows only a toast. Encrypted parameters are then verified and checked against their
     * limit date. Finally the longitude is compared with the central meridian.
     */
    public void checkCoordinateSystem(LocationTracker tracker) {
        CassLocator cassLocator = CassLocator.getInstance();
        if (Math.abs(tracker.getSolvedLon()) > 1e-8 && cassLocator.isNeedCheck()) {
            // The flag is cleared before any outcome is known. Each path, including the error
            // paths, therefore shows at most one toast until needCheck is set again.
            cassLocator.setNeedCheck(false);
            if (cassLocator.decryptParameters(RegisterClient2.getInstance(null).getRegisterCode())) {
                if (cassLocator.isEncrypted()) {
                    String limitDate = "";

                    // An encrypted parameter set that fails verification stops here. The expiry
                    // and meridian checks do not run.
                    if (!cassLocator.isVerified()) {
                        String verifyErrorInfo = activity.getString(R.string.EncryptCoordSystemParameterPasswordError);
                        activity.showToast(verifyErrorInfo);
                        return;
                    }

                    // The limit date is split on dashes and rebuilt with zero-padded month and
                    // day. Month 3 and day 5 become 03 and 05, so string comparison follows
                    // calendar order. If there are fewer than three parts or a part is not
                    // numeric, limitDate stays empty. An empty string compares below any date, so
                    // the parameters count as expired.
                    String[] split = cassLocator.getEncryptParameter().getLimitDate().split("-");
                    try {
                        limitDate = String.format(java.util.Locale.ENGLISH, "%d-%02d-%02d", Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
                    } catch (Exception ex) {

                    }
                    Calendar calendar = Calendar.getInstance();
                    // Today is taken from the receiver's local time, not the device clock, and is
                    // formatted the same way as limitDate.
                    calendar.setTime(new Date(tracker.getLocalTime()));
                    String today = String.format(java.util.Locale.ENGLISH, "%d-%02d-%02d", calendar.get(calendar.YEAR), calendar.get(calendar.MONTH) + 1, calendar.get(calendar.DAY_OF_MONTH));
                    String validTip = String.format("%s: %s", activity.getString(R.string.EncryptCoordSystemParameterLimitDate), limitDate);
                    // An expired limit shows the over-limit message, resets the locator with init,
                    // reloads the project coordinate system and stops. Otherwise the limit date is
                    // shown and the meridian check follows.
                    if (limitDate.compareTo(today) < 0) {
                        validTip = String.format("%s %s", activity.getString(R.string.EncryptCoordSystemParameterOverLimitDate), validTip);
                        activity.showToast(validTip);
                        cassLocator.init();
                        ProjectManager.getInstance().reloadCoordinateSystem();
                        return;
                    } else {
                        activity.showToast(validTip);
                    }
                }

                // A central meridian of exactly 114 returns here without a warning. Values outside
                // -180 to 180 skip the warning as well.
                double proj = cassLocator.getCentralMeridian();
                if (proj == 114) {
                    return;
                }
                // warn when the current longitude is more than 3 degrees away from the central meridian
                if (proj >= -180 && proj <= 180) {
                    // With a meridian of 117, a longitude of 113.5 lies below 114 and triggers the
                    // warning. A longitude of 115 does not. The meridian is shown through
                    // formatByUnit with the same arguments used for azimuths.
                    if (proj - 3 > tracker.getSolvedLon() || proj + 3 < tracker.getSolvedLon()) {
                        String centerDegree = String.format("%s%s,%s", activity.getResources().getString(R.string.titleProgramCoordSystemProjOne),
                                MeasureUtils.formatByUnit(proj, 5, false),
                                activity.getResources().getString(R.string.titleProgramCoordSystemProjTwo));
                        activity.showToast(centerDegree);
                    }
                }
            } else {
                String decryptErrorInfo = activity.getString(R.string.EncryptCoordSystemParameterFaile);
                activity.showToast(decryptErrorInfo);
            }
        }
    }

    /**
     * Opens the last used project. When no name is stored, it takes the first subdirectory of the
     * project data folder whose NAME/NAME.gp opens; listFiles gives no guaranteed order. It
     * returns true only when a name was found and openProject returns 0.
     */
    public boolean openDefaultProject() {
        String lastProjectName = AppPreferences.getInstance(activity).getLastProjectName();
        if (lastProjectName.isEmpty()) {
            File myFilePath = new File(ProjectManager.getInstance().getProjectDataDir());
            com.garnovex.southcxxlib.utility.ProjectFile projectConfig = new com.garnovex.southcxxlib.utility.ProjectFile();
            File[] files = myFilePath.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    if (!files[i].isDirectory()) {
                        continue;
                    }
                    String fileName = files[i].getPath() + "/" + files[i].getName() + ".gp";
                    if (projectConfig.open(fileName)) {
                        lastProjectName = files[i].getName();
                        break;
                    }
                }
            }
        }

        // The last map offset and scale are restored before the project is opened, so the view is
        // set even when opening fails. North goes to Y and east to X.
        MapTransform.getInstance().setOffsetY(AppPreferences.getInstance(null).getMapLastStartCoordN());
        MapTransform.getInstance().setOffsetX(AppPreferences.getInstance(null).getMapLastStartCoordE());
        MapTransform.getInstance().setScale(AppPreferences.getInstance(null).getMapLastScale());
        if (lastProjectName.isEmpty() || ProjectManager.getInstance().openProject(lastProjectName) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns true unless registration has expired. An expired but verified registration shows the
     * over-time message, and an unverified one shows the not-registered message. The dialog is
     * shown without waiting, and false is returned at once.
     */
    public boolean checkRegistration(Context context) {
        boolean result = true;
        if (RegisterClient2.getInstance(context).isExpired()) {
            int res = 0;
            if (RegisterClient2.getInstance(context).isVerified()) {
                res = R.string.RegisterDialogOverTime;
            } else {
                res = R.string.RegisterDialogNoRegister;
            }

            showRegisterDialog(context, context.getResources().getString(res));
            result = false;
        }
        return result;
    }

    /**
     * Point, line, curve and road stakeout show their stake values. Otherwise the surface height lookup
     * runs on every call, whatever the index. Indices 3 and 4 both return the display height.
     */
    public String getStakeoutValue(int index) {
        if (UIStatePar.mainStatus == UIStatePar.main_status.main_PointStakeout || UIStatePar.mainStatus == UIStatePar.main_status.main_LineStakeout
                || UIStatePar.mainStatus == UIStatePar.main_status.main_CurveStakeout
                || UIStatePar.mainStatus == UIStatePar.main_status.main_RoadStakeout)
            return getTargetStakeValue(index);
        LocationTracker tracker = LocationTracker.getInstance();
        double[] height = new double[1];
        // The lookup uses the display latitude and longitude as the coordinate. On success it
        // writes the surface height into height[0].
        boolean isInSurface = TinSurface.getInstance().interpolateHeight(new Coordinate(tracker.getDisplayLat(), tracker.getDisplayLon()), height);
        switch (index) {
            case 0:
                return TinSurface.getInstance().getFileName();
            case 1:
                return MeasureUtils.formatDefault(tracker.getDisplayLat());
            case 2:
                return MeasureUtils.formatDefault(tracker.getDisplayLon());
            case 3:
            case 4:
                return MeasureUtils.formatDefault(tracker.getDisplayHeight());
            case 5:
                if (isInSurface) {
                    return MeasureUtils.formatDefault(height[0]);
                } else {
                    return activity.getString(R.string.NoInSurfaceRange);
                }

            // Current display height minus surface height, so 105.2 over a surface at 103.0 gives
            // 2.2. Outside the surface, case 6 falls through to the empty string.
            case 6:
                if (isInSurface) {
                    return MeasureUtils.formatDefault(tracker.getDisplayHeight() - height[0]);
                }
        }
        return "";
    }

    /**
     * The stake result in the order of StakeTargetSpinnerArr: the target's name, the north, east
     * and height differences to it, distance and azimuth, and the position's mileage and offset
     * (lines, curves and roads). Empty while there is no target, as the guidance line then is hidden.
     */
    private String getTargetStakeValue(int index) {
        StakeResult result = StakeoutManager.getInstance().getCurve();
        if (result.getDistance() >= 2000000)
            return "";
        switch (index) {
            case 0:
                return result.getName();
            case 1:
                return MeasureUtils.formatDefault(result.getDetalN());
            case 2:
                return MeasureUtils.formatDefault(result.getDetalE());
            case 3:
                return MeasureUtils.formatDefault(result.getDetalH());
            case 4:
                return MeasureUtils.formatDefault(result.getDistance());
            case 5:
                // The azimuth of the vector from the origin to (dN, dE), formatted by formatByUnit
                // like the central meridian in checkCoordinateSystem.
                return MeasureUtils.formatByUnit(MeasureUtils.azimuth(0, 0, result.getDetalN(), result.getDetalE()), 5, false);
            case 6:
                return MeasureUtils.formatDefault(result.getMileage());
            case 7:
                return MeasureUtils.formatDefault(result.getOffset());
        }
        return "";
    }

    /**
     * Returns false only when the project data folder cannot be listed. Otherwise it returns true,
     * even if no folder matches the current project. A subdirectory whose name equals the open
     * project name, ignoring case, and whose .gp file opens is registered as the current project
     * with its description, path, owner, remark and version. Afterwards the default point and line
     * stake libraries are made sure to exist.
     */
    public boolean loadProjectFiles() {
        ProjectManager projectManager = ProjectManager.getInstance();

        File myFilePath = new File(projectManager.getProjectDataDir());
        com.garnovex.southcxxlib.utility.ProjectFile projectConfig = new com.garnovex.southcxxlib.utility.ProjectFile();

        File[] files = myFilePath.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; ++i) {
            if (!files[i].isDirectory()) {
                continue;
            }

            String fileName = files[i].getPath() + "/" + files[i].getName() + ".gp";
            // The name comparison comes first, so only the matching folder's .gp file is opened.
            // Each other folder is skipped without reading its file.
            if (projectManager.getProjectName().equalsIgnoreCase(files[i].getName()) && projectConfig.open(fileName)) {
                ProjectRegistry.ProjectInfo projectInfo = BasicCommonHolder.getInstance().registry.createProjectInfo();
                projectInfo.setName(files[i].getName());
                projectInfo.setDescription(projectConfig.getDescription());
                projectInfo.setPath(projectConfig.getPath());
                // setTimestamp receives the path of img.png inside the project folder.
                projectInfo.setTimestamp(files[i].getPath() + "/img.png");
                projectInfo.setOwner(projectConfig.getOwner());
                projectInfo.setRemark(projectConfig.getRemark());
                projectInfo.setVersion(projectConfig.getVersion());

                BasicCommonHolder.getInstance().registry.setCurrentProject(projectInfo);
            }
        }

        // default.skp, and below it default.skl, are written from a new manager only when missing.
        // Existing library files are never overwritten.
        String filePath = String.format("%s/%s", ProjectManager.getInstance().getProjectConfigDir(), "default.skp");
        File pointFile = new File(filePath);
        if (!pointFile.exists()) {
            StakePointManage stakePointManage = new StakePointManage();
            stakePointManage.savePointFile(filePath);
        }
        //加载线要素库
        filePath = String.format("%s/%s", ProjectManager.getInstance().getProjectConfigDir(), "default.skl");
        File lineFile = new File(filePath);
        if (!lineFile.exists()) {
            StakeLineManage stakeLineManage = new StakeLineManage();
            stakeLineManage.saveLineFile(filePath);
        }
        return true;
    }

    /**
     * Sends serial number, position, minutes of use and full app version to the register client's
     * asynchronous registration. The position stays 90, 90 when the linker is in DEMO mode. A live
     * fix is used and saved as the last position. Without one, the last saved position is used.
     */
    public void submitRegisterInfo() {
        String szSerial = "";
        szSerial = DeviceConfigManager.getInstance().getSerialNumber();
        // A null or empty serial is normalized to an empty string before it is sent.
        if (TextUtils.isEmpty(szSerial)) {
            szSerial = "";
        }

        double lat = 90;
        double lon = 90;

        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.DEMO) {
            lat = 90;
            lon = 90;
        } else {
            // A latitude or longitude of exactly 0 counts as no fix, and the last saved position
            // is used instead.
            if (LocationTracker.getInstance().getSolvedLat() != 0 && LocationTracker.getInstance().getSolvedLon() != 0) {
                lat = LocationTracker.getInstance().getSolvedLat();
                lon = LocationTracker.getInstance().getSolvedLon();

                AppPreferences.getInstance(null).saveLastPosition(
                        LocationTracker.getInstance().getSolvedLat(),
                        LocationTracker.getInstance().getSolvedLon());
            } else {
                lat = AppPreferences.getInstance(null).getLastLatitude();
                lon = AppPreferences.getInstance(null).getLastLongitude();
            }
        }

        String minute = "";

        double mint = 0;
        if (AppPreferences.getInstance(null).getUseTime() > 0) {
            // Converts the stored use time to minutes by dividing by 60000. For example, 150000
            // gives "2" after the int cast. minute stays empty when the stored use time is zero or
            // negative.
            mint = AppPreferences.getInstance(null).getUseTime() / 60000;
            if (mint > 0) {
                minute = String.valueOf((int) mint);
            }
        }

        RegisterClient2.getInstance(activity).registerAsync(ControlDataSourceGlobalUtil.getFullVersion(activity),
                lat, lon, "", minute, "", szSerial);

    }

    /**
     * Pushes localized resource strings into singletons that have no context of their own: tracker
     * field labels and mode names, stakeout icons, default style names, export formats and field
     * titles, section export formats, projection names and map source names. Receivers read these
     * arrays by position, so reordering or resizing an array changes what each index shows.
     * Requires the stored activity to be set.
     */
    public void initLocalizedStrings() {
        String[] problems = new String[]{
                activity.getResources().getString(R.string.StatusErrorMissSingle),
                activity.getResources().getString(R.string.StatusErrorMissDiff3D),
                activity.getResources().getString(R.string.StatusErrorMissFloat),
                activity.getResources().getString(R.string.StatusErrorMissFixed),
                activity.getResources().getString(R.string.StatusErrorMissHRMS),
                activity.getResources().getString(R.string.global_collect_env_gps_unvalid),
                activity.getResources().getString(R.string.StatusErrorMissVRMS),
                activity.getResources().getString(R.string.StatusErrorMissPDOP),
                activity.getResources().getString(R.string.StatusErrorMissDiffAge)
        };
        LocationTracker.getInstance().setFieldLabels(problems);

        // The array is reused for the six mode names, which go to setModeNames in this order.
        problems = new String[]{
                activity.getResources().getString(R.string.setting_item_collect_condition_status_limit_3d),
                activity.getResources().getString(R.string.setting_item_collect_condition_status_limit_diff),
                activity.getResources().getString(R.string.setting_item_collect_condition_status_limit_fix),
                activity.getResources().getString(R.string.setting_item_collect_condition_status_limit_float),
                activity.getResources().getString(R.string.setting_item_collect_condition_status_fixedpos),
                activity.getResources().getString(R.string.setting_item_collect_condition_status_rtx),
        };
        LocationTracker.getInstance().setModeNames(problems);
        StakeoutManager.getInstance().loadIcon(activity.getResources(), R.drawable.stakeouttarget);
        RoadStakeoutManager.getInstance().loadIcon(activity.getResources(), R.drawable.stakeouttarget);
        String[] standardNames = {
                activity.getResources().getString(R.string.DefaultPointSymbolName),
                activity.getResources().getString(R.string.DefaultLineSymbolName),
                activity.getResources().getString(R.string.DefaultPolygonSymbolName),
                activity.getResources().getString(R.string.DefaultTextSymbolName)
        };
        StyleLibrary.getInstance().loadDefaults(standardNames);

        // Thirteen export format names, by position. Entry 11 is entry 7 followed by the
        // custom-file suffix, and entries 1 and 9 are fixed literals.
        String[] formats = new String[13];
        formats[0] = activity.getResources().getString(R.string.FormatNameStringDxf);
        formats[1] = "Google earth";
        formats[2] = activity.getResources().getString(R.string.FormatNameStringCass2);
        formats[3] = activity.getResources().getString(R.string.FormatNameStringStakePoint);
        formats[4] = activity.getResources().getString(R.string.FormatNameStringRTK);
        formats[5] = activity.getResources().getString(R.string.FormatNameStringResultRTK);
        formats[6] = activity.getResources().getString(R.string.FormatNameStringDat);
        formats[7] = activity.getResources().getString(R.string.SurveyProcessData);
        formats[8] = activity.getResources().getString(R.string.SurfacePageCustomsFileTypeTitle);
        formats[9] = "NCN";
        formats[10] = activity.getResources().getString(R.string.FormatNameStringDxfHeight);
        formats[11] = formats[7] + activity.getResources().getString(R.string.SurfacePageHintCustoms);
        formats[12] = activity.getResources().getString(R.string.RoadExportFormatNameStringExchange);
        SurveyExporter2.getInstance().initExportFormats(formats);

        // Seventeen export field titles, from point name and code through coordinates, time,
        // precision values, antenna height and solution status to road mileage and offset.
        String[] fieldTitles = new String[17];
        fieldTitles[0] = activity.getString(R.string.TitleSettingStakeoutPointName);
        fieldTitles[1] = activity.getString(R.string.SurveyPointFieldCode);
        fieldTitles[2] = activity.getString(R.string.SurfaceManagerIteInfoCoorType1Head0);
        fieldTitles[3] = activity.getString(R.string.SurfaceManagerIteInfoCoorType1Head1);
        fieldTitles[4] = activity.getString(R.string.SurfaceManagerIteInfoCoorType1Head2);
        fieldTitles[5] = activity.getString(R.string.SurfaceManagerIteInfoCoorType0Head1);
        fieldTitles[6] = activity.getString(R.string.SurfaceManagerIteInfoCoorType0Head0);
        fieldTitles[7] = activity.getString(R.string.SurfaceManagerIteInfoCoorType0Head2);
        fieldTitles[8] = activity.getString(R.string.setting_item_collect_condition_time);
        fieldTitles[9] = activity.getString(R.string.ToolsPanelLimitStatusHRMS);
        fieldTitles[10] = activity.getString(R.string.ToolsPanelLimitStatusVRMS);
        fieldTitles[11] = activity.getString(R.string.ToolsPanelLimitStatusPDOP);
        fieldTitles[12] = activity.getString(R.string.setting_item_collect_conditionantenna_high);
        fieldTitles[13] = activity.getString(R.string.ToolsPanelLimitStatus);
        fieldTitles[14] = activity.getString(R.string.ToolsPanelGnssInSolution);
        fieldTitles[15] = activity.getString(R.string.StakeoutRoadMileage);
        fieldTitles[16] = activity.getString(R.string.StakeoutRoadOffset);
        SurveyExporter2.getInstance().setCodeNames(fieldTitles);

        formats = new String[5];
        formats[0] = activity.getResources().getString(R.string.RoadExportFormatNameStringWeidi);
        formats[1] = activity.getResources().getString(R.string.RoadExportFormatNameStringTian);
        formats[2] = activity.getResources().getString(R.string.RoadExportFormatNameStringChongQing);
        formats[3] = activity.getResources().getString(R.string.RoadExportFormatNameStringHaidi);
        formats[4] = activity.getResources().getString(R.string.titleProgramSurfaceTransectPoint);

        SectionExporter.getInstance().setupFormats(formats);

        // Fifteen projection type names, starting with the no-projection entry.
        String names[] = {
                activity.getResources().getString(R.string.setting_coordinate_system_pt_null),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_gauss),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_utm),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_mkt_tang),

                activity.getResources().getString(R.string.setting_coordinate_system_pt_mkt_cut),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_olique_mercator_rso),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_oblique_mercator_two),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_stereo_graphic),

                activity.getResources().getString(R.string.setting_coordinate_system_pt_dual_stereo),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_lambert),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_lambert_dual_lat),
                activity.getResources().getString(R.string.setting_coordinate_system_pt_stereo_graphic_70),

                activity.getResources().getString(R.string.setting_coordinate_system_pt_stereo_graphic_30),
                activity.getResources().getString(R.string.setting_coordinate_system_PT_OBLIQUE_MERCATOR),
                activity.getResources().getString(R.string.setting_coordinate_system_PT_OBLIQUE_MERCATOR_HOTINE),
        };
        com.garnovex.basiccommon.ProjectTypeNames.setProjectTypeNames(names);

        // Six map source names for ProjectTypeNames.setFallbackNames. Entries 0, 3 and 4 are fixed
        // literals, and the others come from resources.
        String[] extraNames = new String[6];
        extraNames[0] = "OSMMap";
        extraNames[1] = activity.getResources().getString(R.string.MapVector);
        extraNames[2] = activity.getResources().getString(R.string.MapImage);
        extraNames[3] = "GoogleImageMap";
        extraNames[4] = "GoogleVectorMap";
        extraNames[5] = activity.getResources().getString(R.string.layer_configuration_offline_map);

        ProjectTypeNames.setFallbackNames(extraNames);
    }

    /**
     * Starts a background thread that walks the app root folder under external storage and sends a
     * media-scan broadcast for every entry. The method returns at once and does not wait for the
     * walk to finish.
     */
    public void scanExternalStorage() {
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String rootPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + ProjectManager.rootDirName;
                File rootFile = new File(rootPath);
                scanMediaRecursively(rootFile);
            }
        });
        scanThread.start();
    }

}
