/*
 * Runs cloud sync for survey tasks on top of the app's network client: it lists the user's tasks,
 * downloads each task's files into project folders, creates a local project per task, and uploads
 * files and point summaries for the project that is currently open. The task loop is asynchronous
 * and message driven: fetchTaskList fills taskList and posts message 4, and each task then goes
 * through fetchAttachedFiles, then downloadFile, then createProject, which ends in moveToNextTask.
 * moveToNextTask posts 2 to process the next task or 1 to finish. Failed steps post 5, which also
 * moves on to the next task. taskList, currentIndex and the static taskId are shared between these
 * callbacks, so one loop at a time is assumed, and getInstance must run with a valid context
 * before any other method.
 */
package com.garnovex.could;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectManager;
import com.garnovex.net.ApiClient;
import com.garnovex.net.FileUtil;
import com.garnovex.net.MultipartBuilder;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.StringHolder;
import com.garnovex.util.SurveyDataImporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncTaskManager{
    /**
     * Both are assigned only on the first getInstance call; a context passed on later calls is
     * ignored, so appContext stays the application context captured at that first call.
     */
    private static SyncTaskManager instance;
    private static Context appContext;

    Toast toast = null;

    /**
     * Filled by loadCurrentTaskId from the open project's config and read by the upload and
     * data-download paths. The task-list loop uses the ids inside TaskInfo instead.
     */
    public static String taskId = "";

    /**
     * Holds only tasks from the last list response whose attachedFiles value was non-empty.
     * fetchTaskList clears it before each request.
     */
    private static ArrayList<TaskInfo> taskList;

    /**
     * Stays -1 until the list arrives, then moves 0, 1, 2 and so on through moveToNextTask.
     * fetchAttachedFiles, downloadFile and createProject all index taskList with it, so it must be
     * in range whenever they run.
     */
    private int currentIndex = -1;

    /**
     * Passed as the last argument of getTaskList; it stays 0 unless setLastSyncTime runs before
     * fetchTaskList.
     */
    private long lastSyncTime = 0;

    /**
     * One entry of the server's recordList. createProject reads back only the name, id, create
     * time and remarks.
     */
    public class TaskInfo {
        private String taskName = "";
        private String taskId = "";
        private int status = -1;
        private Long deadlineTime = 0l;
        private Long createTime = 0l;
        private String remarks = "";
        private String note = "";

        public String getTaskName() {
            return taskName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDeadlineTime(Long deadlineTime) {
            this.deadlineTime = deadlineTime;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public Long getCreateTime() {
            return createTime;
        }
    }

    /**
     * In the shown flow, onStageChanged is only called with 4, once the task list has been parsed.
     * onResult is called with true on every path, so it marks the end of a run rather than its
     * outcome.
     */
    public interface TaskCallback {
        void onResult(boolean success);
        void onStageChanged(int stage);
    }

    private TaskCallback listener;

    /**
     * The first call must pass a non-null context, because the application context and the task
     * list are only created inside the locked branch.
     */
    public static SyncTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncTaskManager.class) {
                if (instance == null) {
                    instance = new SyncTaskManager();
                    appContext = context.getApplicationContext();
                    taskList = new ArrayList<SyncTaskManager.TaskInfo>();
                }
            }
        }
        return instance;
    }

    /**
     * The handler is built during construction with the no-argument constructor, so it binds to
     * the looper of the thread that first calls getInstance. Every step of the task loop is posted
     * through it rather than run directly inside the network callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The codes are 1 (all tasks done), 2 (fetch files of the current task), 3 (list
            // failed), 4 (list ready), 5 (next task), 8 and 9 (upload failure or success toast),
            // and 7 and 10, which end the run like 1.
            switch(msg.what){
                case 1:
                    //全部任务处理完成
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    break;
                case 2:
                    //获取当前任务附件
                    if(taskList.size() > currentIndex){
                        fetchAttachedFiles();
                    }
                    break;
                case 3:
                    //获取任务列表失败
                    showToast(appContext.getString(R.string.ProjectTaskFaileTips));

                    if (listener != null) {
                        listener.onResult(true);
                    }

                    break;
                case 4:
                    //任务列表获取成功
                    if (listener != null) {
                        listener.onStageChanged(4);
                    }
                    //从第一个任务开始
                    if(taskList.size() > 0){
                        currentIndex = 0;
                        fetchAttachedFiles();
                    }else{
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }

                    break;
                case 5:
                    //处理下一个任务
                    moveToNextTask();
                    break;
                case 7:
                    if (listener != null) {
                        listener.onResult(true);
                    }

                    break;
                case 8:
                    showToast(appContext.getString(R.string.FileUpLoadFaile));
                    break;
                case 9:
                    showToast(appContext.getString(R.string.FileUpLoadSuccess));
                    break;
                case 10:
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    break;
            }
        }
    };

    /**
     * Must be called before fetchTaskList to take effect, because the value is read when the
     * request is built.
     */
    public void setLastSyncTime(long timestamp) {
        this.lastSyncTime = timestamp;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    /**
     * Reuses one lazily created Toast, so a new message replaces the text of the one on screen
     * instead of stacking. Null or empty text is ignored, and nothing is shown before appContext
     * exists.
     */
    public void showToast(String str) {
        if(str == null || str.isEmpty())
            return;

        if (toast == null && appContext != null) {
            toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
        }

        if(toast == null)
            return;

        toast.setText(str);
        toast.show();
    }

    /**
     * Sends a task status to the server without a retry. Within this class it is called with 0
     * after a project is created and with 100 after every file of an upload batch succeeds.
     * Network failures are only logged.
     */
    public void reportTaskStatus(String taskId,int status){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        Call<JsonObject> call = ApiClient.getInstance(null).getApiService().updateTaskStatus(AppPreferences.getInstance(null).getLoginUser(),AppPreferences.getInstance(null).getSynCheckPassword(),taskId,status);
        ApiClient.getInstance(null).enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onResponse", "onFailure"+t.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 reply is dropped without a toast or a log entry.
                if (response == null || response.code() != 200) {
                    return;
                }
                int result = 0;
                try{
                    JsonObject mainObject = (JsonObject) response.body();
                    result = mainObject.get("status").getAsInt();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads each path as its own multipart request for the task of the open project. Nothing is
     * sent when there is no network, the list is empty, or the open project has no task id.
     */
    public void uploadFiles(ArrayList<String> fileNames){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        if(fileNames == null || fileNames.size() <= 0)
           return;

        // Refreshes the static taskId so that the form fields and the final status report use the
        // currently open project.
        loadCurrentTaskId();

        if(taskId.isEmpty())
            return;

        MultipartBuilder builder = MultipartBuilder.getInstance();
        builder.addPart("user_name", AppPreferences.getInstance(null).getLoginUser());
        builder.addPart("token", AppPreferences.getInstance(null).getSynCheckPassword());
        builder.addPart("task_id", taskId);

        // The same map of form fields is shared by every per-file request in the loop.
        Map<String, RequestBody> map = builder.getParts();
        // Counts successful replies across the asynchronous callbacks. It only reaches
        // fileNames.size() when every file succeeds.
        final AtomicInteger succeeded = new AtomicInteger(0);
        for(int i = 0;i < fileNames.size();i++){
            File file = new File(fileNames.get(i));
            // Only the base name of the file is sent as the form file name; the directory part of
            // the path is not.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("application/form-data;charset=utf-8"),file));
            Call<JsonObject> call = ApiClient.getInstance(null).getApiService().uploadFile(map, filePart);

            ApiClient.getInstance(null).enqueue(call, new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    handler.sendEmptyMessage(8);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A non-200 reply neither increments the counter nor shows a toast, so that
                    // batch never reaches the completion report.
                    if (response == null || response.code() != 200) {
                        return;
                    }
                    int result = 0;
                    try{
                        JsonObject mainObject = (JsonObject) response.body();
                        result = mainObject.get("status").getAsInt();

                        if(result == 0) {
                            //上传完成任务反馈
                            if(succeeded.incrementAndGet() == fileNames.size())
                                reportTaskStatus(taskId,100);
                            handler.sendEmptyMessage(9);
                        }else{
                            //上传文件失败
                            handler.sendEmptyMessage(8);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(8);
                    }
                }
            });
        }
    }

    /**
     * Posts a type-3 task data record for the open project. When the list is non-empty, it is read
     * as pointSum, coorSys and remark at indices 0, 1 and 2.
     */
    public void uploadPointSummary(List valuesList){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        loadCurrentTaskId();

        if(taskId.isEmpty())
            return;

        MultipartBuilder builder = MultipartBuilder.getInstance();
        builder.addPart("user_name", AppPreferences.getInstance(null).getLoginUser());
        builder.addPart("token", AppPreferences.getInstance(null).getSynCheckPassword());
        builder.addPart("task_id", String.valueOf(taskId));
        builder.addPart("type", String.valueOf(3));

        JSONObject jsonObject = new JSONObject();

        // A non-empty list must hold at least three items; only JSONException is caught here. An
        // empty list sends the request without a data part.
        if(valuesList.size() > 0){
            try {
                jsonObject.put("pointSum",valuesList.get(0));
                jsonObject.put("coorSys",valuesList.get(1));
                jsonObject.put("remark",valuesList.get(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.addPart("data",jsonObject.toString());
        }

        Map<String, RequestBody> map = builder.getParts();
        Call<JsonObject> call = ApiClient.getInstance(null).getApiService().uploadTaskData(map);

        ApiClient.getInstance(null).enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("onResponse", "onFailure"+t.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || response.code() != 200) {
                    return;
                }
                int result = 0;
                try{
                    JsonObject mainObject = (JsonObject) response.body();
                    result = mainObject.get("status").getAsInt();

                    if(result != 0) {
                        Toast.makeText(appContext, "uploadLog Fail", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts as logged in only when sync is enabled and a login user name is stored.
     */
    public boolean isLoggedIn() {
        String strName = AppPreferences.getInstance(appContext).getLoginUser();
        return (AppPreferences.getInstance(appContext).isUseSyn() && !strName.isEmpty());
    }

    /**
     * Starts the task loop. With no network, it shows a toast and ends at once with onResult.
     */
    public void fetchTaskList(){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();

            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        // The list is cleared before the request, so a failed request leaves it empty.
        taskList.clear();

         Call<JsonObject> call = ApiClient.getInstance(null).getApiService().getTaskList(AppPreferences.getInstance(null).getLoginUser(),AppPreferences.getInstance(null).getSynCheckPassword(),lastSyncTime);
         ApiClient.getInstance(appContext).enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || response.code() != 200) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                 int result = 0;
                 try{
                     JsonObject mainObject = (JsonObject) response.body();
                     result = mainObject.get("status").getAsInt();
                     // Status 0 means the reply was accepted. Each record is parsed with strict
                     // getters, so a record missing a field throws, and the catch turns the whole
                     // response into message 3.
                     if(result == 0) {
                         String resultJson = mainObject.get("recordList").toString();

                         if(resultJson.isEmpty())
                             return;

                         JSONArray jsonArray = new JSONArray(resultJson);
                         for(int i = 0;i < jsonArray.length() ;i++){
                             JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                             TaskInfo info = new TaskInfo();
                             info.setTaskId(jsonObject.getString("id"));
                             info.setTaskName(jsonObject.getString("taskName"));
                             info.setCreateTime(jsonObject.getLong("createTime"));
                             info.setDeadlineTime(jsonObject.getLong("deadlineTime"));
                             info.setRemarks(jsonObject.getString("remarks"));
                             info.setStatus(jsonObject.getInt("status"));

                             // Tasks with no attached files are skipped and never enter the loop.
                             String attachFile = jsonObject.getString("attachedFiles");
                             if(attachFile.isEmpty())
                                 continue;
                             taskList.add(info);
                         }
                         // Posted once after all records are parsed, which starts processing from
                         // index 0.
                         handler.sendEmptyMessage(4);
                     }else if(result == 40004){
                         if (appContext != null) {
                             CloudAccountManager.getInstance(appContext).refreshToken();
                         }
                     }
                     else{
                        handler.sendEmptyMessage(3);
                     }
                 }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                 }
            }
        });
    }

    /**
     * Lists the files of taskList[currentIndex] and picks what to download. The first
     * coordinate-system file (.sys or .er) is sent to downloadFile, which goes on to create the
     * project. Road, stakeout, input and .json files that follow it are sent to
     * ensureFileDownloaded.
     */
    public void fetchAttachedFiles(){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();

            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        String strPassword = AppPreferences.getInstance(null).getSynCheckPassword();

        //获取任务附件信息
        Call<JsonObject> call = ApiClient.getInstance(null).getApiService().getTaskFiles(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword(), taskList.get(currentIndex).getTaskId());

        ApiClient.getInstance(null).enqueue(call, new Callback<JsonObject>() {
            // Lives in the callback object made for this one request, so every task starts fresh
            // and can download one coordinate-system file.
            boolean bFirstSys = true;
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if( response == null || response.code() != 200) {
                    handler.sendEmptyMessage(5);
                    return;
                }
                try {
                    JsonObject mainObject = (JsonObject) response.body();
                    if(mainObject.get("status").getAsInt() == 0){
                        String resultJson = mainObject.get("attached_files").toString();
                        if (resultJson != null) {
                            JSONArray jsonArray = new JSONArray(resultJson);

                            int countHandled = 0;
                            int countSys = 0;
                            for(int idx = 0;idx < jsonArray.length();idx ++){
                                JSONObject jsonObject = jsonArray.optJSONObject(idx);
                                StringHolder info = new StringHolder();
                                String strFileName = jsonObject.getString("fileOriginalName");
                                // Types are found by fixed-length suffixes: for "grid.sys", the
                                // last four characters give ".sys". For "line.er", the last three
                                // give ".er". A name shorter than four characters makes
                                // subSequence throw, and the catch posts 5.
                                String strFileType = strFileName.subSequence(strFileName.length()-4,strFileName.length()).toString();
                                String strShortType = strFileName.subSequence(strFileName.length()-3,strFileName.length()).toString();
                                if(strFileType.equals(".sys") || strShortType.equals(".er")){
                                    countSys++;
                                }

                                //坐标系统文件出现之前的文件不处理
                                if(countSys > 0){
                                    if(strFileType.equals(".sys") || strShortType.equals(".er")){
                                        // Later .sys and .er entries are skipped without being
                                        // counted.
                                        if(!bFirstSys)
                                            continue;

                                        info.first = jsonObject.getString("fileOriginalName");
                                        info.third = jsonObject.getString("fileMd5");
                                        info.second = jsonObject.getString("fileId");
                                        info.fourth = jsonObject.getString("fileCreateTime");

                                        if (bFirstSys) {
                                            bFirstSys = false;
                                            //一个任务下只下载第一个坐标系统文件
                                            downloadFile(info);
                                        }
                                    }
                                    else if(strShortType.equals(".rd") || strFileType.equals(".skp") || strFileType.equals(".skl") || strFileType.equals(".arc") || strFileType.equals(".sld") || strFileType.equals(".spd") || strFileName.subSequence(strFileName.length()-5,strFileName.length()).toString().equals(".json")){
                                        StringHolder holder = new StringHolder();
                                        holder.first = jsonObject.getString("fileOriginalName");
                                        holder.third = jsonObject.getString("fileMd5");
                                        holder.second = jsonObject.getString("fileId");
                                        holder.fourth = jsonObject.getString("fileCreateTime");
                                        holder.fifth = strFileName.subSequence(strFileName.length()-4,strFileName.length()).toString();

                                        ensureFileDownloaded(taskList.get(currentIndex).getTaskId(), holder);
                                    }else
                                        continue;

                                    // countHandled can only become non-zero after the first
                                    // coordinate-system file has been handed to downloadFile,
                                    // because countSys is zero before that.
                                    countHandled++;
                                }
                            }

                            // A non-zero count means downloadFile was started, and its callbacks
                            // or createProject post the next step. Posting 5 here as well would
                            // skip a task.
                            if(countHandled != 0)
                                return;
                        }
                    }
                    handler.sendEmptyMessage(5);
                }catch (Exception e){
                    handler.sendEmptyMessage(5);
                    e.printStackTrace();
                }

            }
            });
    }

    /**
     * Requires appContext, so getInstance must have run first. A connecting network also counts as
     * available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Overwrites the shared static taskId with the open project's task id and returns it.
     */
    public String loadCurrentTaskId(){
        taskId = ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().getTaskId();
        return taskId;
    }

    /**
     * Downloads the .json, .dat, .RTK and .txt files of the open project's task. Each file goes to
     * ensureFileDownloaded, whose callbacks import the survey formats.
     */
    public void downloadTaskDataFiles(){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        loadCurrentTaskId();

        if(taskId.isEmpty())
            return;

        //获取当前任务的数据文件
        Call<JsonObject> call = ApiClient.getInstance(appContext).getApiService().getTaskFiles(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword(), taskId);

        ApiClient.getInstance(appContext).enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if( response == null || response.code() != 200) {
                    return;
                }
                try {
                    String resultJson = "";
                    JsonObject mainObject = (JsonObject) response.body();
                    // A non-zero status leaves resultJson empty. JSONArray rejects the empty text,
                    // and the catch ends the call without downloading anything.
                    if(mainObject.get("status").getAsInt() == 0){
                        resultJson = mainObject.get("attached_files").toString();
                    }
                    if (resultJson == null) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(resultJson);

                    for(int idx = 0;idx < jsonArray.length();idx ++){
                        JSONObject jsonObject = jsonArray.optJSONObject(idx);
                        new StringHolder();
                        String strFileName = jsonObject.getString("fileOriginalName");
                        StringHolder holder;
                        // A .json file is checked by its last five characters. Anything else must
                        // end in .dat, .RTK or .txt, in exactly that case, or it is skipped.
                        if(strFileName.subSequence(strFileName.length()-5,strFileName.length()).toString().equals(".json")){
                            holder = new StringHolder();
                            holder.first = strFileName;
                            holder.third = jsonObject.getString("fileMd5");
                            holder.second = jsonObject.getString("fileId");
                            holder.fourth = jsonObject.getString("fileCreateTime");
                            holder.fifth = strFileName.subSequence(strFileName.length()-5,strFileName.length()).toString();
                        }else{
                            String strFileType = strFileName.subSequence(strFileName.length()-4,strFileName.length()).toString();
                            if(!strFileType.equals(".dat") && !strFileType.equals(".RTK") && !strFileType.equals(".txt"))
                                continue;

                            holder = new StringHolder();
                            holder.first = strFileName;
                            holder.third = jsonObject.getString("fileMd5");
                            holder.second = jsonObject.getString("fileId");
                            holder.fourth = jsonObject.getString("fileCreateTime");
                            holder.fifth = strFileType;
                        }
                        ensureFileDownloaded(taskId, holder);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Advances the shared index and lets the handler decide: 2 processes the next task, and 1 ends
     * the run once the index reaches the list size.
     */
    private void moveToNextTask() {
        currentIndex++;
        if(taskList.size() <= currentIndex)
            handler.sendEmptyMessage(1);
        else
            handler.sendEmptyMessage(2);
    }

    /**
     * Gets the coordinate-system file into the temp directory and then creates the project from
     * it. Every path out of this method ends in createProject or in message 5, so the loop always
     * advances.
     */
    private void downloadFile(StringHolder inStrHolder){
        String tempDir = ProjectManager.getInstance().getTempDir();
        String filename =  tempDir + "/" + inStrHolder.first;

        // Rejects server names that resolve outside the temp directory, such as "../x.sys", and
        // skips the task.
        if (!isInsideDir(tempDir, filename)) {
            Log.e("downloadFile", "invalid file name: " + inStrHolder.first);
            handler.sendEmptyMessage(5);
            return;
        }

        File localFile = new File(filename);
        if(localFile.exists()) {
            String fileMd5 = ControlDataSourceGlobalUtil.getFileMd5(filename);
            String lastModified = CommonUtils.formatLastModified(localFile);
            // Here a matching local file is detected when its hash contains the server's hash
            // text. It then goes straight to project creation without a download.
            if(fileMd5.contains(inStrHolder.third))//文档存在，不用重新下载
            {
                createProject(inStrHolder.first);
                return;
            }else{
                // A mismatched local file is deleted only when it is older than the server's
                // create time. Otherwise the download below still runs.
                if (CommonUtils.compareDateTimes(lastModified, inStrHolder.fourth) < 0) {
                    localFile.delete();
                }
            }
        }

        //下载工程文件
        Call<ResponseBody> downFileCall = ApiClient.getInstance(null).getApiService().downloadTaskFile(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword(), taskList.get(currentIndex).getTaskId(), inStrHolder.second);
        // The request uses the current task's id, so currentIndex must not change before the
        // callback runs.
        ApiClient.getInstance(null).enqueue(downFileCall, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the body is written to the temp path and the project is created,
                // which advances the loop. Any other reply posts 5.
                if(response.isSuccessful() && response.body() != null){
                    FileUtil.writeBodyToFile(response.body(), filename);
                    createProject(inStrHolder.first);
                }else
                    handler.sendEmptyMessage(5);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onResponse", "onFailure"+t.toString());
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Puts one task file into the project folder for its type and starts a download if needed. It
     * returns true only when an existing local file already has the server's hash, and false in
     * every other case, including when a download was started.
     */
    private boolean ensureFileDownloaded(String taskId,StringHolder strHolder){
        String filename = "";
        String baseDir = "";

        //根据文件类型获取目录
        String strFileType = strHolder.first;
        // The folder is chosen with contains, checked in this order, so the first matching marker
        // anywhere in the name wins. For example, "a.rd.json" goes to the road folder, not the
        // data folder.
        if(strFileType.contains(".rd") || strFileType.contains(".rod"))
            baseDir = ProjectManager.getInstance().getRoadDir();
        else if(strFileType.contains(".skp") || strFileType.contains(".skl") || strFileType.contains(".arc"))
            baseDir = ProjectManager.getInstance().getStakeoutDir();
        else if(strFileType.contains(".sld") || strFileType.contains(".spd"))
            baseDir = ProjectManager.getInstance().getInputDir();
        else if(strFileType.contains(".json"))
            baseDir = ProjectManager.getInstance().getDataDir();
        else if(strFileType.contains(".dat") || strFileType.contains(".RTK") || strFileType.contains(".txt") )
            baseDir = ProjectManager.getInstance().getInputDir();
        else
            baseDir = null;

        // A name that matches no type leaves filename empty, and the method returns false without
        // a request.
        if(baseDir != null)
            filename = baseDir + "/" + strHolder.first;

        if(filename.isEmpty())
            return false;

        // The name must stay inside the chosen folder and also inside the input folder, because
        // the imports below read the file from the input folder path.
        if(!isInsideDir(baseDir, filename)
                || !isInsideDir(ProjectManager.getInstance().getInputDir(), ProjectManager.getInstance().getInputDir() + "/" + strHolder.first)) {
            Log.e("ensureFileDownloaded", "invalid file name: " + strHolder.first);
            return false;
        }

        File localFile = new File(filename);
        if(localFile.exists()) {

            String fileMd5 = ControlDataSourceGlobalUtil.getFileMd5(filename);
            String lastModified = CommonUtils.formatLastModified(localFile);
            // The hashes are compared here as whole strings, ignoring case, unlike the contains
            // test in downloadFile.
            if(fileMd5.compareToIgnoreCase(strHolder.third) == 0)//文档存在，不用重新下载
                return true;
            else{
                // As in downloadFile, a mismatched file is removed only when it is older than the
                // server's create time.
                if (CommonUtils.compareDateTimes(lastModified, strHolder.fourth) < 0) {
                    localFile.delete();
                }
            }
        }

        //下载工程文件
        String savefilename = filename;
        Call<ResponseBody> downFileCall = ApiClient.getInstance(null).getApiService().downloadTaskFile(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword(), taskId, strHolder.second);
        // This callback never posts a handler message, so these downloads run alongside the task
        // loop without holding it back.
        ApiClient.getInstance(null).enqueue(downFileCall, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response != null && response.isSuccessful() && response.body() != null){
                    FileUtil.writeBodyToFile(response.body(), savefilename);

                    // After writing, .RTK and .txt files are imported with types 3 and 4 and a
                    // delete flag set to true, and .dat files are imported as curve nodes into the
                    // label overlay. Other types are only saved.
                    if(strHolder.first.endsWith(".RTK") ){
                        boolean deleteRTK = true;
                        SurveyDataImporter.importFileByType(3,ProjectManager.getInstance().getInputDir() + "/" + strHolder.first,deleteRTK);
                    }else if(strHolder.first.endsWith(".txt")){
                        boolean deleteTxt = true;
                        SurveyDataImporter.importFileByType(4,ProjectManager.getInstance().getInputDir() + "/" + strHolder.first,deleteTxt);
                    }else if(strHolder.first.endsWith(".dat")){
                        SurveyDataImporter.importCurveNodes(1, ProjectManager.getInstance().getInputDir() + "/" + strHolder.first,LabelOverlay.getInstance());
                    }
                    Log.e("onResponse", "Success"+response.message());
                }else
                    Log.e("onResponse", "Failse"+response.message());
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onResponse", "onFailure"+t.toString());
            }
        });

        // Reached whenever a download was enqueued; the result of the download is not reflected
        // here.
        return false;
    }
    /**
     * Canonicalizes both paths and requires the target to start with the base plus a separator.
     * For example, "/p/temp/../a.sys" resolves to "/p/a.sys", which fails for the base "/p/temp".
     * Also, "/p/road2/x" fails for "/p/road", and a target equal to the base fails. A null or
     * empty dir is treated as the root, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String filename) {
        try {
            String base = new File(dir == null || dir.isEmpty() ? "/" : dir).getCanonicalPath();
            String target = new File(filename).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the task id into the shared project config, then saves that config under
     * projectDataDir/name/Config. It always returns true.
     */
    private boolean initProjectConfig(String strProjectName,String strPrjectId) {
        //保存工程id
        ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().setTaskId(strPrjectId);
        String strProjectConfigPath = new StringBuilder().append(ProjectManager.getInstance().getProjectDataDir()).append("/").append(strProjectName).append("/Config").toString();
        ProjectConfigStore.getInstance().saveToDir(strProjectConfigPath);

        return  true;
    }
    /**
     * Creates a local project named after the current task, using the downloaded coordinate-system
     * file, the formatted create time, the login user and the remarks. It shows the outcome as a
     * toast and then advances the loop.
     */
    private void createProject(String strProjectPathName) {
        // A result of 0 counts as success; codes 1 to 5 add a matching detail to the failure
        // toast. Any other non-zero code shows only the base failure text.
        int result = ProjectManager.getInstance().createProjectData(taskList.get(currentIndex).getTaskName(), strProjectPathName, CommonUtils.formatTimestamp(taskList.get(currentIndex).getCreateTime()),AppPreferences.getInstance(null).getLoginUser(),taskList.get(currentIndex).getRemarks());

        String tips = "";

        if (result != 0) {
            tips = appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed);
            switch (result) {
                case 1:
                    tips += String.format(" -- %s", appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed1));
                    break;
                case 2:
                    // Code 2 still stores the task id and saves the config, like the success
                    // branch, but it does not report a status to the server.
                    initProjectConfig(taskList.get(currentIndex).getTaskName(), String.valueOf(taskList.get(currentIndex).getTaskId()));
                    tips += String.format(" -- %s", appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed2));
                    break;
                case 3:
                    tips += String.format(" -- %s", appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed3));
                    break;
                case 4:
                    tips += String.format(" -- %s", appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed4));
                    break;
                case 5:
                    tips += String.format(" -- %s", appContext.getResources().getString(R.string.ProgramItemNewProjectCreateFailed5));
                    break;
            }
            showToast(tips);
        }else{
            tips = appContext.getString(R.string.ProjectNewSuccessTips);

            showToast(tips);

            reportTaskStatus(taskList.get(currentIndex).getTaskId(),0);

            initProjectConfig(taskList.get(currentIndex).getTaskName(), String.valueOf(taskList.get(currentIndex).getTaskId()));
        }

        // Runs on success and on every failure code, so one failed project never stops the
        // remaining tasks.
        moveToNextTask();

        return;
    }
}
