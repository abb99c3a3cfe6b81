/*
 * Runs every GNSS point-collection mode from one shared controller: smoothed, continuous (control
 * point), automatic, immediate and indirect. getInstance must be called with an Activity first,
 * because bindTasks finds or adds the headless fragments that do the timed sampling, and every
 * later call uses that Activity for resources and dialogs. Each start method checks readings from
 * LocationTracker against the project limits in ProjectConfigStore. It then either starts at once
 * or shows a dialog listing the failed checks and lets the user go ahead anyway. Finished points
 * reach resultHandler through recordPoint, and progress text and state changes go out through
 * uiCallback.
 */
package com.garnovex.basiccommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovex.basic.mearsure.OffsetCollectSettingActivity;
import com.garnovex.basic.tool.ToolCalculateIndirectSurveyActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.draw.LayerManager;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.southcxxlib.dicsvg.SvgTime;
import com.garnovex.tasks.AlarmRetainFragment;
import com.garnovex.tasks.AutoCollectFragment;
import com.garnovex.tasks.BatchCollectFragment;
import com.garnovex.tasks.CollectManager;
import com.garnovex.tasks.RetainedLoadFragment;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 包含采集相关业务,目前支持:平滑/自动/连续采点/直接采集/间接采集
 */
public class CollectController implements AutoCollectFragment.CollectListener,BatchCollectFragment.BatchListener,RetainedLoadFragment.LoadCallback {

    /**
     * Fragment tags are looked up through findFragmentByTag, so after the Activity is recreated an
     * existing task fragment is reused instead of a second one being added; renaming a tag leaves
     * any running instance unreachable.
     */
    private final static String mControlPointTaskTag = "ControlPointCollectTask";
    private final static String mSmoothTaskTag = "SmoothCollectTask";
    private final static String mAutoTaskTag = "AutoCollectTask";
    private final static String mTimerTaskTag = "TimerLoopRun";

    /**
     * Holds the Activity given to the first getInstance call; every resource lookup, dialog and
     * startActivityForResult here goes through it, and release() clears it.
     */
    protected Activity activity = null;
    /**
     * volatile so the double-checked creation in getInstance never hands another thread a partly
     * built controller.
     */
    private static volatile CollectController instance = null;
    /**
     * Saved with the raw points in onPointsCollected; the smooth path saves its points with an
     * empty remark instead.
     */
    private String remark = "";    // 用于记录采点备注信息.

    /**
     * 业务Task
     */
    private BatchCollectFragment controlPointTask = null;
    /**
     * Smoothing task: load(duration, listener) starts it and it reports back through onProgress,
     * onComplete and onIncomplete.
     */
    private RetainedLoadFragment smoothTask = null;
    /**
     * Auto task: start(listener) runs it, and it asks isSamePoint whether each new point is far
     * enough from the last, then reports through onPointCollected and onCollectFinished.
     */
    private AutoCollectFragment autoTask = null;
    /**
     * Found or added under mTimerTaskTag like the other tasks, but bindTasks gives it no listener.
     */
    private AlarmRetainFragment timerTask = null;

    /* UI回调接口*/
    private CollectStateListener uiCallback = null;

    /* 结果处理接口*/
    public PageController resultHandler = null;

    /**
     * 单例模式
     */
    public static CollectController getInstance(Activity activity) {
        // Only the first call creates the controller and binds the tasks. Later calls ignore their
        // activity argument and keep the first binding until release() sets instance back to null.
        if (instance == null) {
            synchronized (CollectController.class) {
                if (instance == null) {
                    instance = new CollectController();
                    instance.bindTasks(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so creation goes only through getInstance, which also calls bindTasks; a controller
     * made without it would have null task fields.
     */
    private CollectController() {

    }

    /**
     * 绑定业务Task
     *
     * @param activity
     */
    private void bindTasks(Activity activity) {
        /* 获取绑定的Activity*/
        this.activity = activity;
        /* 连续绑定*/
        controlPointTask = (BatchCollectFragment) this.activity.getFragmentManager().findFragmentByTag(mControlPointTaskTag);
        // FragmentTransaction.commit is asynchronous, so a newly added task may not be attached
        // yet when this method returns.
        if (null == controlPointTask) {
            controlPointTask = new BatchCollectFragment();
            this.activity.getFragmentManager().beginTransaction()
                    .add(controlPointTask, mControlPointTaskTag)
                    .commit();
        }
        // A running fragment restored from a previous Activity still reports to whatever listener
        // it had, so it is pointed back at this controller. An idle one gets its listener when it
        // is started.
        if (controlPointTask.isRunning()) {
            /*如果采集正在运行时更新callback对象*/
            controlPointTask.setListener(this);
        }
        /* 平滑绑定*/
        smoothTask = (RetainedLoadFragment) this.activity.getFragmentManager().findFragmentByTag(mSmoothTaskTag);
        if (null == smoothTask) {
            smoothTask = new RetainedLoadFragment();
            this.activity.getFragmentManager().beginTransaction()
                    .add(smoothTask, mSmoothTaskTag)
                    .commit();
        }
        if (smoothTask.isRunning()) {
            /*如果采集正在运行时更新callback对象*/
            smoothTask.setListener(this);
        }
        /* 自动绑定*/
        autoTask = (AutoCollectFragment) this.activity.getFragmentManager().findFragmentByTag(mAutoTaskTag);
        if (null == autoTask) {
            autoTask = new AutoCollectFragment();
            this.activity.getFragmentManager().beginTransaction()
                    .add(autoTask, mAutoTaskTag)
                    .commit();
        }
        if (autoTask.isRunning()) {
            /*如果采集正在运行时更新callback对象*/
            autoTask.setListener(this);
        }

        // Same find-or-add pattern as the other tasks.
        timerTask = (AlarmRetainFragment) this.activity.getFragmentManager().findFragmentByTag(mTimerTaskTag);
        if (null == timerTask) {
            timerTask = new AlarmRetainFragment();
            this.activity.getFragmentManager().beginTransaction()
                    .add(timerTask, mTimerTaskTag)
                    .commit();
        }
    }

    /**
     * 获取GPS质量描述
     * 注意UI更新
     */
    private String getStatusText(int code) {
        // getFieldLabel may give null for an unknown code; it is turned into an empty string so
        // callers can show or add it without a check.
        String text = LocationTracker.getInstance().getFieldLabel(code);

        return text == null ? "" : text;
    }

    /**
     * 判断当前状态是否为测量界面或放样
     *
     * @return
     */
    private boolean isStakeoutStatus() {
        // True on the survey screen and on any of the three stakeout screens; false on every other
        // main status.
        if (UIStatePar.mainStatus == UIStatePar.main_status.main_survey_surface) {
            return true;
        }
        if (UIStatePar.mainStatus == UIStatePar.main_status.main_PointStakeout ||
                UIStatePar.mainStatus == UIStatePar.main_status.main_LineStakeout ||
                UIStatePar.mainStatus == UIStatePar.main_status.main_CurveStakeout) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前是否允许采点
     */
    private boolean canStart() {
        // The branch does nothing, so the result is true whatever isStakeoutStatus returns.
        if (isStakeoutStatus()) {
            /*放样流程目前不阻止采点*/
        }
        return true;
    }

    /**
     * 判断当前坐标精准度是否符合带面质量要求
     */
    private boolean isGpsValid() {
        return LocationTracker.getInstance().isPositionValid();
    }

    @Override
    public int getState() {
        // 0 is the only quality value that startControlPointCollect accepts; the immediate and
        // indirect checks also treat 0 as passing.
        return LocationTracker.getInstance().getQualityCode();
    }

    /**
     * @param code
     */
    @Override
    public void onCodeChanged(int code) {
        // Passes the code from the task straight on to the device manager.
        TopDeviceManager.getInstance(null).sendCommandCode(code);
    }

    /**
     * 平滑点采集更新控制
     *
     * @param progress
     * @param max
     */
    @Override
    public void onProgress(int progress, int max) {
        // Zero or positive progress gives "progress/max" plus a complete or running word. For
        // example, 3 of 10 shows "3/10" plus the running text, and 10 of 10 shows the complete
        // text. A negative progress means max holds a status code, which is shown as its field
        // label.
        String result = "";
        if (progress >= 0) {
            result = String.format(Locale.ENGLISH, "%d/%d%s", progress, max, progress == max ? activity.getResources().getString(R.string.global_collect_complete) : activity.getResources().getString(R.string.global_collect_running));
        } else {
            result = LocationTracker.getInstance().getFieldLabel(max);
        }
        if (null != uiCallback) {
            uiCallback.showMessage(result);
        }
    }

    /**
     * 连续点采集
     *
     * @param m       测量M
     * @param n       测量N
     * @param l       测量L
     * @param timeout 超时
     */
    public void startControlPointCollect(int m, int n, int l, int timeout) {
        // Does nothing while a run is active, and stops without any message if any of the three
        // counts is zero or negative.
        if (controlPointTask.isRunning()) {
            return;
        }
        if ((m <= 0) || (n <= 0) || (l <= 0)) {
            return;
        }
        /*设置默认超时*/
        timeout = (timeout <= 0) ? 20 : timeout;
        // 判断坐标精度是否符合设置
        if (!isGpsValid()) {
            // An invalid position stops the start; the message reaches the user only if a
            // uiCallback is set.
            String result = activity.getResources().getString(R.string.global_collect_env_gps_unvalid);
            if (null != uiCallback) {
                uiCallback.showMessage(result);
            }
            return;
        }
        /*判断基线长度*/
        checkBaseDistance();

        // Any non-zero quality aborts. Codes 5, 7 and 8 show the over-limit tip, and any other
        // code shows its field label. Unlike the smooth and auto paths, no confirm dialog is
        // offered.
        int quality = getState();
        if (0 != quality) {
            String result;
            if ((5 == quality) || (7 == quality) || (8 == quality)) {
                result = activity.getResources().getString(R.string.OverLimimtTips);
            } else {
                result = getStatusText(quality);
            }
            if (null != uiCallback) {
                uiCallback.showMessage(result);
            }
            return;
        }
        // Clears data from an earlier run before storing this run's undulation and start time;
        // onPointsCollected later adds the end time and the points themselves.
        CollectManager.getInstance(activity).reset();
        CollectManager.getInstance(activity).setUndulation(LocationTracker.getInstance().computeUndulation());
        CollectManager.getInstance(activity).setStartTime(LocationTracker.getInstance().getLocalTime());
        // If setCollectListener supplied a listener, the task reports to it instead of this
        // controller, so onPointsCollected and onProgressChanged here are bypassed.
        if (null != collectListener) {
            controlPointTask.start(m, n, l, timeout, collectListener);
        } else {
            controlPointTask.start(m, n, l, timeout, this);
        }

        /* 全部更新状态栏*/
        if (null != uiCallback) {
            // Status text is shown first, then the started callback lets the UI switch into its
            // collecting state.
            uiCallback.showMessage(activity.getResources().getString(R.string.global_collect_smooth_start));
        }

        /* 开始更新UI*/
        if (null != uiCallback) {
            uiCallback.onControlPointCollectStarted();
        }
    }

    @Override
    public void onPointsCollected(ArrayList<CoordinateData> points) {
        // An empty list skips saving and recording but still sends the finished callback, so the
        // UI leaves its collecting state either way.
        if (points.size() >= 1) {
            CollectManager.getInstance(activity).setEndTime(LocationTracker.getInstance().getLocalTime());
            // The raw points are saved with the current remark before they are passed to
            // CollectManager to build the result.
            SurveyDataManager.getInstance(null).saveProcessItems(points, getRemark());

            for (int x = 0; x < points.size(); x++) {
                CollectManager.getInstance(activity).addPoint(points.get(x));
            }
            // Start index and interval are read from the control-point survey config just before
            // createResultPoint, so config changes made during the run are used.
            CollectManager.getInstance(activity).setStartIndex(ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getStartIndex());
            CollectManager.getInstance(activity).setInterval(ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getInterval());

            // createResultPoint turns the points into one result, which goes to resultHandler like
            // every other collected point.
            recordPoint(CollectManager.getInstance(activity).createResultPoint(points));
        }

        /* 更新UI*/
        if (null != uiCallback) {
            uiCallback.onControlPointCollectFinished();
        }
    }

    /**
     * 连续采集进度
     *
     * @param infoM     测量 M
     * @param needM     需测量 M
     * @param infoN     测量  N
     * @param needN     需测量 N
     * @param infoL     测量  L
     * @param needL     需测量 L
     * @param totalTime 时间(大于0时追加显示)
     */
    @Override
    public void onProgressChanged(int infoM, int needM, int infoN, int needN, int infoL, int needL, int totalTime) {

        String result;
        // Example with M 2/3, N 1/2, L 0/1 gives three "label done/needed" pairs and then the
        // running text. The complete text appears only when all three counts equal their targets.
        // A positive totalTime is appended with no separator.
        if (infoM >= 0) {
            String progressText = "";
            if ((infoM == needM) && (infoN == needN) && (infoL == needL)) {
                progressText = activity.getResources().getString(R.string.global_collect_complete);
            } else {
                progressText = activity.getResources().getString(R.string.global_collect_running);
            }
            result = String.format(Locale.ENGLISH, "%s%d/%d %s%d/%d %s%d/%d %s", activity.getResources().getString(R.string.setting_item_collect_condition_control_m), infoM, needM, activity.getResources().getString(R.string.setting_item_collect_condition_control_n), infoN, needN, activity.getResources().getString(R.string.setting_item_collect_condition_control_l), infoL, needL, progressText);
            if (totalTime > 0) {
                // This format call uses the default locale, unlike the Locale.ENGLISH call above.
                result += String.format("%d", totalTime);
            }
        } else {
            // A negative infoM is a status signal: -2 shows the GPS initialising text, and any
            // other negative value shows the missing-fixed-solution text.
            if (infoM == -2) {
                result = activity.getResources().getString(R.string.setting_item_collect_initialization_gps);
            } else {
                result = activity.getResources().getString(R.string.StatusErrorMissFixed);
            }
        }
        if (null != uiCallback) {
            uiCallback.showMessage(result);
        }
    }

    /**
     * 结果处理
     */
    public void handleResult(Intent intentResult) {
        // With a null intent, save-confirmed stays false and the null intent is still passed on to
        // the handler.
        boolean confirmSaveValue = false;
        if (null != intentResult) {
            confirmSaveValue = intentResult.getExtras().getBoolean(ControlDataSourceGlobalUtil.surfaceSaveConfirmedKey, false);
        }
        if (null != resultHandler) {
            resultHandler.onActivityResult(confirmSaveValue, intentResult);
        }
        // Layers are marked dirty and onResultHandled fires whether or not a result handler is
        // set.
        LayerManager.getInstance().markDirty();
        if (null != uiCallback) {
            uiCallback.onResultHandled();
        }
    }

    /**
     * 需要采集结果使用其他的模块,比如:精密水准测量。可以设置回调使用
     */
    public void setResultHandler(PageController page) {
        // Only one handler is held; a new call replaces the previous one. Every recordPoint call
        // goes to it.
        this.resultHandler = page;
    }

    /**
     * UI 更新回调接口
     */
    public void setUiCallback(CollectStateListener callback) {
        this.uiCallback = callback;
    }

    /**
     * Optional replacement for this controller as the batch listener, used only by
     * startControlPointCollect when it is not null.
     */
    private BatchCollectFragment.BatchListener collectListener;

    public void setCollectListener(BatchCollectFragment.BatchListener listener) {

        collectListener = listener;
    }

    /**
     * 将采集到的点交给结果处理接口
     */
    public void recordPoint(CoordinateData point) {
        // Without a result handler the point is silently dropped.
        if (null != resultHandler) {
            resultHandler.onSvgLoaded(point);
        }
    }

    @Override
    public void onPointCollected(CoordinateData point, int currentPointCount) {

        /* 采点点数*/
        if (null != uiCallback) {
            // The running count is shown only when auto survey is enabled in the project config;
            // the point is recorded either way.
            if (ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().isEnabled()) {
                uiCallback.showMessage(activity.getString(R.string.TipCurrentCollectAutoIndex) + currentPointCount);
            }
        }
        /* 需要变更为受控点资料源*/
        point.setSourceType((short) 3);
        // Each auto-collected point is given source type 3 before it is recorded.
        recordPoint(point);
    }

    public void setRemark(String remarkstr) {
        remark = remarkstr;
    }

    /**
     * @return remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * The auto task uses the result to decide whether to keep a new point. A null nowPoint gives
     * true, so the first point is always taken. The check follows the auto-survey startIndex: 1
     * compares time, 0 compares distance, and any other value gives false.
     */
    @Override
    public boolean isSamePoint(CoordinateData nowPoint, CoordinateData lastPoint) {
        boolean diff = false;
        /* 第一个点直接采集*/
        if (null == nowPoint) {
            return true;
        }
        ProjectConfig.AutoSurveyConfig autoSurveyConfig = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey();
        /* 如果是时间限制、(空间)距离限制采集方式*/
        if (1 == autoSurveyConfig.getStartIndex()) {
            SvgTime nowTime = nowPoint.getTime();
            SvgTime lastTime = lastPoint.getTime();
            // Only minutes and seconds are read, so the gap is taken within one hour. For example,
            // last at mm:ss 00:05 and now at 59:55 gives (0-59)*60 + (5-55) = -3590, and adding
            // 3600 gives 10 seconds.
            int minuteGapSeconds = (lastTime.getMinute() - nowTime.getMinute()) * 60;
            int gapSeconds = minuteGapSeconds + (lastTime.getSecond() - nowTime.getSecond());
            if (gapSeconds < 0) {
                gapSeconds += 3600;
            }
            // True when the gap reaches the configured interval; a gap of 10 with an interval of
            // 10 passes.
            return !(gapSeconds < autoSurveyConfig.getInterval());
        } else if (0 == autoSurveyConfig.getStartIndex()) // 距离
        {
            double northDelta = lastPoint.getNorth() - nowPoint.getNorth();
            northDelta *= northDelta;
            double eastDelta = lastPoint.getEast() - nowPoint.getEast();
            eastDelta *= eastDelta;
            // Plane distance from the north and east differences; deltas of 3 and 4 give 5. With
            // no projection type set, it is multiplied by 103000 before being compared with the
            // configured distance.
            double distance = Math.sqrt(northDelta + eastDelta);
            if (ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL) {
                distance *= 103000;
            }
            return !(distance < autoSurveyConfig.getDistance());
        }
        return diff;
    }

    /**
     * After this, the next getInstance builds a new controller and binds the tasks again to the
     * Activity it is given. Anyone still holding the old controller keeps a null activity.
     */
    public void release() {
        instance = null;
        activity = null;
    }

    /**
     * 平滑采集
     *
     * @param duration
     */
    public void startSmoothCollect(int duration) {
        // A run already in progress or a non-positive duration makes this a silent no-op.
        if (smoothTask.isRunning()) {
            /* 正在采集数据*/
            return;
        }
        if (duration <= 0) {
            return;
        }
        // 判断坐标精度是否符合设置
        if (!isGpsValid()) {
            String result = activity.getResources().getString(R.string.global_collect_env_gps_unvalid);
            if (null != uiCallback) {
                uiCallback.showMessage(result);
            }
            return;
        }
        /*判断基线长度*/
        checkBaseDistance();

        // Tips collected here do not block collection; they only decide whether the user must
        // confirm first.
        LocationTracker locationTracker = LocationTracker.getInstance();
        ArrayList<String> listTips = new ArrayList<>();
        int fixedStatus = locationTracker.getFixStatus();
        // The limit's retry-count value picks the required fix status: 0 needs at least 1, 1 needs
        // at least 2, 2 needs at least 4, and 3 needs exactly 4 or 8. Any other value adds no fix
        // tip.
        switch (ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount()) {
            case 0:
                if (fixedStatus < 1) {
                    listTips.add(activity.getString(R.string.StatusErrorMissSingle));
                }
                break;
            case 1:
                if (fixedStatus < 2) {
                    listTips.add(activity.getString(R.string.StatusErrorMissDiff3D));
                }
                break;
            case 2:
                if (fixedStatus < 4) {
                    listTips.add(activity.getString(R.string.StatusErrorMissFloat));
                }
                break;
            case 3:
                if (fixedStatus != 4 && fixedStatus != 8) {
                    listTips.add(activity.getString(R.string.StatusErrorMissFixed));
                }
                break;
        }
        float[] accuDopSolution = new float[4];
        accuDopSolution[0] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getHorizontalLimit();
        accuDopSolution[1] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getVerticalLimit();
        accuDopSolution[2] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getAngleLimit();
        accuDopSolution[3] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount();

        // The horizontal limit is checked against getAccuracy, the vertical limit against getPdop
        // and the angle limit against getHdop. Any reading above its limit adds the over-limit
        // tip. Element 3 is filled but not compared.
        if (accuDopSolution[0] < locationTracker.getAccuracy() || accuDopSolution[1] < locationTracker.getPdop() || accuDopSolution[2] < locationTracker.getHdop()) {
            listTips.add(activity.getString(R.string.OverLimimtTips2));
        }

        // With no tips the run starts at once. Otherwise the same start steps run only if the user
        // confirms in the dialog, and cancel does nothing.
        if (listTips.size() == 0) {
            smoothTask.load(duration, this);
            /* 全部更新状态栏*/
            if (null != uiCallback) {
                uiCallback.showMessage(activity.getResources().getString(R.string.global_collect_smooth_start));
            }

            /* 开始更新UI*/
            if (null != uiCallback) {
                uiCallback.onSmoothCollectStarted();
            }

        } else {
            // If the Activity is gone or finishing, no dialog is shown and collection does not
            // start.
            if (null != activity && !activity.isFinishing()) {
                listTips.add(activity.getString(R.string.CollectTips1));
                View layoutView = View.inflate(activity, R.layout.layout_dialog_collect_tips, null);
                TextView tipsView = (TextView) layoutView.findViewById(R.id.tv1);
                String strInfo = "";
                // Every tip but the last ends with CRLF, and the last (the appended CollectTips1)
                // gets an extra CRLF before it. Tips A and F give "A\r\n\r\nF", a blank line
                // before the closing prompt.
                for (int x = 0; x < listTips.size(); x++) {
                    if (x != listTips.size() - 1) {
                        strInfo += listTips.get(x) + "\r\n";
                    } else {
                        strInfo += "\r\n" + listTips.get(x);
                    }
                }

                tipsView.setText(strInfo);

                new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                        .setTitleText(activity.getString(R.string.global_tip))
                        .setEmbeddedView(layoutView)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs later, on confirmation, so it uses the duration captured
                                // when the dialog was built. It does not check isRunning again.
                                smoothTask.load(duration, CollectController.this);
                                /* 全部更新状态栏*/
                                if (null != uiCallback) {
                                    uiCallback.showMessage(activity.getResources().getString(R.string.global_collect_smooth_start));
                                }

                                /* 开始更新UI*/
                                if (null != uiCallback) {
                                    uiCallback.onSmoothCollectStarted();
                                }
                            }
                        })
                        .setNegativeButtonId(R.string.global_cancel, null)
                        .show();
            }
        }
    }

    /**
     * 状态变更
     *
     * @param i
     * @param type
     */
    @Override
    public void onStatusChanged(int i, int type) {
        // Only the status code is shown; type is not read.
        if (null != uiCallback) {
            uiCallback.showMessage(LocationTracker.getInstance().getFieldLabel(i));
        }
    }

    /**
     * 部分结果
     *
     * @param result
     */
    @Override
    public void onPartialResult(ArrayList<CoordinateData> result) {
        // Only the finished callback fires; the partial points are neither recorded nor saved
        // here.
        if (null != uiCallback) {
            uiCallback.onControlPointCollectFinished();
        }
    }

    @Override
    public void onIncomplete(ArrayList<CoordinateData> coordinateDatas) {
        // The points are discarded. The warning needs both a callback and an Activity, but the
        // finished callback needs only the callback.
        if (null != uiCallback) {
            if (null != activity) {
                uiCallback.showMessage(activity.getResources().getString(R.string.global_collect_env_unvalid));
            }
        }
        if (null != uiCallback) {
            uiCallback.onSmoothCollectFinished();
        }
    }

    /**
     * 完成
     *
     * @param result
     */
    @Override
    public void onComplete(ArrayList<CoordinateData> result) {

        // An empty result records nothing but still fires the finished callback and still calls
        // saveProcessItems. The saved raw points carry an empty remark.
        if (result.size() >= 1) {
            /*进行平均数处理*/
            recordPoint(MeasureUtils.averagePoint(result));
        }

        if (null != uiCallback) {
            uiCallback.onSmoothCollectFinished();
        }
        SurveyDataManager.getInstance(null).saveProcessItems(result, "");
    }

    /**
     * 如果正在平滑采集，停止平滑采集
     */
    public void stopSmoothCollect() {
        // Stops only the smooth task and fires no UI callback; any UI update is left to whatever
        // the task reports next.
        if (null != smoothTask) {
            smoothTask.stopLoading();
        }
    }

    public boolean isSmoothCollecting() {
        // Unlike stopSmoothCollect, this does not check for null and relies on bindTasks having
        // run.
        return smoothTask.isRunning();
    }

    /**
     * 停止连续采点
     */
    public void stopControlPointCollect() {
        // Calling this when idle does nothing.
        if ((null != controlPointTask) && (controlPointTask.isRunning())) {
            controlPointTask.stop();
        }
    }

    public boolean isControlPointCollecting() {
        return controlPointTask.isRunning();
    }

    /**
     * 检查基站距离是否超出限制
     */
    public void checkBaseDistance() {
        // Only warns: no caller stops collecting because of it. The threshold comes from the
        // project limit config.
        LocationTracker locationTracker = LocationTracker.getInstance();
        double maxBaseDistance = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getTimeLimitMs();
        GnssRefStationData base = TopDeviceManager.getInstance(null).getRefStationData();
        /* 没有基站坐标时不检查*/
        if (base == null || base.getLatitude() == 0.0 && base.getLongitude() == 0.0) {
            return;
        }
        // The 0.0001 margin means a distance equal to the limit, or only rounding error above it,
        // raises no warning.
        if (MeasureUtils.distance3d(locationTracker.getSolvedLat(), locationTracker.getSolvedLon(), locationTracker.getSolvedHeight(),
                base.getLatitude(), base.getLongitude(), base.getAltitude()) - maxBaseDistance > 0.0001
                && null != uiCallback) {
            String result = activity.getString(R.string.MissDistanceToBaseStation) + maxBaseDistance;
            uiCallback.showMessage(result);
        }
    }

    /**
     * 自动采点检查
     */
    public boolean checkAutoCollectStart() {
        // Returns false with a message if the start check or the GPS validity check fails. The
        // base-distance check can only warn, and the result is then true. startAutoCollect does
        // not run the GPS validity check itself.
        if (!canStart()) {
            String result = activity.getResources().getString(R.string.global_collect_point_auto_collect_stop);
            if (null != uiCallback) {
                uiCallback.showMessage(result);
            }
            return false;
        }
        if (!isGpsValid()) {
            String result = activity.getResources().getString(R.string.global_collect_env_gps_unvalid);
            if (null != uiCallback) {
                uiCallback.showMessage(result);
            }
            return false;
        }
        checkBaseDistance();
        return true;
    }

    @Override
    public int getCode() {
        // Signal quality comes from the device manager, not from LocationTracker as getState's
        // value does.
        return TopDeviceManager.getInstance(null).getSignalQuality();
    }

    /**
     * Handles both collect types: immediate records the current position, and indirect opens the
     * indirect-survey tool with menuRequestCode. Any other collect type returns false without
     * doing anything.
     */
    public boolean startImmediateCollect() {
        /*直接采集*/
        if (ControlDataSourceGlobalUtil.collect_type.collect_type_immediately == UIStatePar.collectType) {
            if (!isGpsValid()) {
                String result = activity.getResources().getString(R.string.global_collect_env_gps_unvalid);
                if (null != uiCallback) {
                    uiCallback.showMessage(result);
                }
                return false;
            }
            /*判断基线长度*/
            checkBaseDistance();
            LocationTracker locationTracker = LocationTracker.getInstance();
            ArrayList<String> listTips = new ArrayList<>();

            int fixedStatus = locationTracker.getFixStatus();
            switch (ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount()) {
                case 0:
                    if (fixedStatus < 1) {
                        listTips.add(activity.getString(R.string.StatusErrorMissSingle));
                    }
                    break;
                case 1:
                    if (fixedStatus < 2) {
                        listTips.add(activity.getString(R.string.StatusErrorMissDiff3D));
                    }
                    break;
                case 2:
                    if (fixedStatus < 4) {
                        listTips.add(activity.getString(R.string.StatusErrorMissFloat));
                    }
                    break;
                case 3:
                    if (fixedStatus != 4 && fixedStatus != 8) {
                        listTips.add(activity.getString(R.string.StatusErrorMissFixed));
                    }
                    break;
            }
            // Only quality 5, 7 or 8 (over-limit tip) and 9 (field label) add tips here. Any other
            // non-zero quality lets the point through, unlike startControlPointCollect.
            int quality = getState();
            if (0 != quality) {
                if ((5 == quality) || (7 == quality) || (8 == quality)) {
                    listTips.add(activity.getString(R.string.OverLimimtTips2));
                } else if (9 == quality) {
                    listTips.add(getStatusText(quality));
                }
            }
            if (listTips.size() == 0) {
                // The point is built from the tracker's state at this moment. In the dialog path
                // it is built when the user confirms, so it holds the position at that time.
                CoordinateData coordinateData = MeasureUtils.fromSurveyRecord(LocationTracker.getInstance());
                recordPoint(coordinateData);
            } else {
                if (null != activity && !activity.isFinishing()) {
                    listTips.add(activity.getString(R.string.CollectTips1));
                    View layoutView = View.inflate(activity, R.layout.layout_dialog_collect_tips, null);
                    TextView tipsView = (TextView) layoutView.findViewById(R.id.tv1);
                    String strInfo = "";
                    for (int x = 0; x < listTips.size(); x++) {
                        if (x != listTips.size() - 1) {
                            strInfo += listTips.get(x) + "\r\n";
                        } else {
                            strInfo += "\r\n" + listTips.get(x);
                        }
                    }

                    tipsView.setText(strInfo);

                    new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                            .setTitleText(activity.getString(R.string.global_tip))
                            .setEmbeddedView(layoutView)
                            .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CoordinateData coordinateData = MeasureUtils.fromSurveyRecord(LocationTracker.getInstance());
                                    recordPoint(coordinateData);
                                }
                            })
                            .setNegativeButtonId(R.string.global_cancel, null)
                            .show();
                }
            }
            // True once collection starts or a dialog is shown; it does not mean a point was
            // recorded.
            return true;
        } else if ((ControlDataSourceGlobalUtil.collect_type.collect_type_indirect == UIStatePar.collectType)) {
            Intent intent = new Intent();
            intent.setClass(activity, ToolCalculateIndirectSurveyActivity.class);
            activity.startActivityForResult(intent, ControlDataSourceGlobalUtil.menuRequestCode);
            activity.overridePendingTransition(R.anim.push_left_100_0,R.anim.push_left_0_n100);
            return true;
        }

        return false;
    }

    /**
     * Same checks as the immediate path, but passing leads to the offset settings screen instead
     * of recording a point. Returns false when the collect type is not indirect.
     */
    public boolean startIndirectCollect() {
        /*间接采集*/
        if ((ControlDataSourceGlobalUtil.collect_type.collect_type_indirect == UIStatePar.collectType)) {
            if (!isGpsValid()) {
                String result = activity.getResources().getString(R.string.global_collect_env_gps_unvalid);
                if (null != uiCallback) {
                    uiCallback.showMessage(result);
                }
                return false;
            }

            /*判断基线长度*/
            checkBaseDistance();
            LocationTracker locationTracker = LocationTracker.getInstance();
            ArrayList<String> listTips = new ArrayList<>();

            int fixedStatus = locationTracker.getFixStatus();
            switch (ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount()) {
                case 0:
                    if (fixedStatus < 1) {
                        listTips.add(activity.getString(R.string.StatusErrorMissSingle));
                    }
                    break;
                case 1:
                    if (fixedStatus < 2) {
                        listTips.add(activity.getString(R.string.StatusErrorMissDiff3D));
                    }
                    break;
                case 2:
                    if (fixedStatus < 4) {
                        listTips.add(activity.getString(R.string.StatusErrorMissFloat));
                    }
                    break;
                case 3:
                    if (fixedStatus != 4 && fixedStatus != 8) {
                        listTips.add(activity.getString(R.string.StatusErrorMissFixed));
                    }
                    break;
            }
            int quality = getState();
            if (0 != quality) {
                if ((5 == quality) || (7 == quality) || (8 == quality)) {
                    listTips.add(activity.getString(R.string.OverLimimtTips2));
                } else if (9 == quality) {
                    listTips.add(getStatusText(quality));
                }
            }
            if (listTips.size() == 0) {
                openOffsetSettings();
            } else {
                if (null != activity && !activity.isFinishing()) {
                    listTips.add(activity.getString(R.string.CollectTips1));
                    View layoutView = View.inflate(activity, R.layout.layout_dialog_collect_tips, null);
                    TextView tipsView = (TextView) layoutView.findViewById(R.id.tv1);
                    String strInfo = "";
                    for (int x = 0; x < listTips.size(); x++) {
                        if (x != listTips.size() - 1) {
                            strInfo += listTips.get(x) + "\r\n";
                        } else {
                            strInfo += "\r\n" + listTips.get(x);
                        }
                    }

                    tipsView.setText(strInfo);

                    new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                            .setTitleText(activity.getString(R.string.global_tip))
                            .setEmbeddedView(layoutView)
                            .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openOffsetSettings();
                                }
                            })
                            .setNegativeButtonId(R.string.global_cancel, null)
                            .show();
                }
            }
            // True also when a dialog is shown or when the Activity was finishing and nothing
            // happened.
            return true;
        }

        return false;
    }

    public void openOffsetSettings() {
        // Sound plays before the screen opens, also when reached through the dialog's confirm
        // button.
        SoundPlayer.getInstance().playPrimarySound();

        Intent intent = new Intent(activity, OffsetCollectSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses request code 601, which differs from the menuRequestCode used for the
        // indirect-survey tool.
        activity.startActivityForResult(intent, 601);
    }

    /**
     * 开始自动采集
     */
    public void startAutoCollect() {
        // Unlike the other start paths, there is no GPS validity gate; checkAutoCollectStart
        // provides that separately.
        if (autoTask.isRunning()) {
            return;
        }

        checkBaseDistance();
        LocationTracker locationTracker = LocationTracker.getInstance();
        ArrayList<String> listTips = new ArrayList<>();

        int fixedStatus = locationTracker.getFixStatus();
        switch (ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount()) {
            case 0:
                if (fixedStatus < 1) {
                    listTips.add(activity.getString(R.string.StatusErrorMissSingle));
                }
                break;
            case 1:
                if (fixedStatus < 2) {
                    listTips.add(activity.getString(R.string.StatusErrorMissDiff3D));
                }
                break;
            case 2:
                if (fixedStatus < 4) {
                    listTips.add(activity.getString(R.string.StatusErrorMissFloat));
                }
                break;
            case 3:
                if (fixedStatus != 4 && fixedStatus != 8) {
                    listTips.add(activity.getString(R.string.StatusErrorMissFixed));
                }
                break;
        }
        float[] accuDopSolution = new float[4];
        accuDopSolution[0] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getHorizontalLimit();
        accuDopSolution[1] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getVerticalLimit();
        accuDopSolution[2] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getAngleLimit();
        accuDopSolution[3] = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount();
        // Same limit comparison as the smooth path; the tips only add a confirmation step before
        // the start.
        if (accuDopSolution[0] < locationTracker.getAccuracy() || accuDopSolution[1] < locationTracker.getPdop() || accuDopSolution[2] < locationTracker.getHdop()) {
            listTips.add(activity.getString(R.string.OverLimimtTips2));
        }

        if (listTips.size() == 0) {
            // This controller is the task's listener, so points arrive through isSamePoint and
            // onPointCollected.
            autoTask.start(this);

            /* 开始更新UI*/
            if (null != uiCallback) {
                uiCallback.onAutoCollectStarted();
            }
        } else {
            if (null != activity && !activity.isFinishing()) {
                listTips.add(activity.getString(R.string.CollectTips1));
                View layoutView = View.inflate(activity, R.layout.layout_dialog_collect_tips, null);
                TextView tipsView = (TextView) layoutView.findViewById(R.id.tv1);
                String strInfo = "";
                for (int x = 0; x < listTips.size(); x++) {
                    if (x != listTips.size() - 1) {
                        strInfo += listTips.get(x) + "\r\n";
                    } else {
                        strInfo += "\r\n" + listTips.get(x);
                    }
                }

                tipsView.setText(strInfo);

                new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                        .setTitleText(activity.getString(R.string.global_tip))
                        .setEmbeddedView(layoutView)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoTask.start(CollectController.this);

                                /* 开始更新UI*/
                                if (null != uiCallback) {
                                    uiCallback.onAutoCollectStarted();
                                }
                            }
                        })
                        .setNegativeButtonId(R.string.global_cancel, null)
                        .show();
            }
        }
    }

    /**
     * 停止自动采集
     */
    public void stopAutoCollect() {
        // Calls stop and fires the stopped callback even if no run was active.
        autoTask.stop();

        if (null != uiCallback) {
            uiCallback.onAutoCollectStopped();
        }
    }

    public boolean isAutoCollecting() {
        return autoTask.isRunning();
    }

    /**
     * Fires the same stopped callback as stopAutoCollect, so the UI resets whether the run ends on
     * its own or is stopped by the user.
     */
    @Override
    public void onCollectFinished() {
        /* 停止更新UI*/
        if (null != uiCallback) {
            uiCallback.onAutoCollectStopped();
        }
    }


}
