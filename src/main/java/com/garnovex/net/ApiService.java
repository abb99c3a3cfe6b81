/*
 * Retrofit interface for the task, data, user, device and app endpoints, with paths relative to
 * the client's base URL. Form-encoded calls send their arguments as named fields, most of them the
 * user name and session token. Multipart calls send a map of named parts and optional file parts.
 * JSON replies come back as Gson JsonObject, while file downloads return the raw ResponseBody,
 * which FileUtil.writeBodyToFile can save to disk.
 */
package com.garnovex.net;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method returns a Call that runs only when executed or enqueued, for example through
 * ApiClient.enqueue.
 */
public interface ApiService
{
    /**
     * Sends a signature field with the user name and domain instead of a password.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<JsonObject> login(@Field("user_name") String userName,
                  @Field("signature") String signature,
                  @Field("domain") String domain);

    /**
     * Sends user name, password, mobile number and mobile verification code as form fields.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<JsonObject> register(@Field("user_name") String userName,
                     @Field("password") String password,
                     @Field("mobile") String mobile,
                     @Field("mobile_verify_code") String mobileVerifyCode);

    /**
     * The status filter is sent as a long value in the filter_task_status field.
     */
    @FormUrlEncoded
    @POST("task/list_page")
    Call<JsonObject> getTaskList(@Field("user_name") String userName,
                      @Field("token") String token,
                      @Field("filter_task_status") long filterTaskStatus);

    /**
     * Fetches a task's detail record by task_id; the reply is JSON, not file contents.
     */
    @FormUrlEncoded
    @POST("task/detail_info")
    Call<JsonObject> getTaskFiles(@Field("user_name") String userName,
                          @Field("token") String token,
                          @Field("task_id") String taskId);

    /**
     * Updates a task's status, sent as an int in task_status.
     */
    @FormUrlEncoded
    @POST("task/update_info")
    Call<JsonObject> updateTaskStatus(@Field("user_name") String userName,
                           @Field("token") String token,
                           @Field("task_id") String taskId,
                           @Field("task_status") int taskStatus);

    /**
     * Returns the raw body of one attached file, chosen by task_id and file_id.
     */
    @FormUrlEncoded
    @POST("task/download_attached_file")
    Call<ResponseBody> downloadTaskFile(@Field("user_name") String userName,
                                            @Field("token") String token,
                                            @Field("task_id") String taskId,
                                            @Field("file_id") String fileId);

    /**
     * Uploads one result file part together with the named text parts in the map.
     */
    @Multipart
    @POST("task/upload_achieve_file")
    Call<JsonObject> uploadFile(@PartMap Map<String, RequestBody> files,
                              @Part MultipartBody.Part attachedFile);

    /**
     * Task logs go only as the parts in the map, with no separate file part.
     */
    @Multipart
    @POST("task/upload_task_log")
    Call<JsonObject> uploadTaskData(@PartMap Map<String, RequestBody> files);

    /**
     * Lists data entries under parent_id, num_per_page entries at a time.
     */
    @FormUrlEncoded
    @POST("data/list_page")
    Call<JsonObject> listData(@Field("user_name") String userName,
                     @Field("token") String token,
                     @Field("parent_id") String parentId,
                     @Field("num_per_page") int numPerPage);

    /**
     * The parameter fildId is sent as the file_id field.
     */
    @FormUrlEncoded
    @POST("data/download")
    Call<ResponseBody> downloadData(@Field("user_name") String userName,
                                    @Field("token") String token,
                                    @Field("file_id") String fildId);

    /**
     * Sends a list of file parts in one request together with the named parts. downloadRange
     * further down is marked Streaming, so its body is read from the network as it is consumed
     * instead of being buffered whole. Its Url argument replaces the base URL.
     */
    @Multipart
    @POST("data/upload")
    Call<JsonObject> uploadData(@PartMap Map<String, RequestBody> files,
                       @Part List<MultipartBody.Part> attachedFiles);

    /**
     * 检测app版本，根据appName参数获取版本信息
     */
    @FormUrlEncoded
    @POST("app/latest_version")
    Call<JsonObject> getLatestVersion(@Field("app_name") String appName,
                             @Field("local_version") String localVersion);

    /**
     * 提交问题和建议
     */
    @Multipart
    @POST("app/upload_feedback")
    Call<JsonObject> uploadFeedback(@Part("app_name") RequestBody appName,
                           @Part("version") RequestBody version,
                           @Part("description") RequestBody description,
                           @Part("contract") RequestBody contract,
                           @PartMap Map<String, RequestBody> files);

    /**
     * 获取手机验证码
     */
    @FormUrlEncoded
    @POST("user/phone_code")
    Call<JsonObject> checkMobile(@Field("mobile") String mobile);

    /**
     * 请求帮助
     */
    @FormUrlEncoded
    @POST("user/request_help")
    Call<JsonObject> sendMessage(@Field("user_name") String userName,
                        @Field("token") String token);

    /**
     * 获取组下所有组的位置
     */
    @FormUrlEncoded
    @POST("user/list_child_group_location")
    Call<JsonObject> queryOnlineUsers(@Field("user_name") String userName,
                                    @Field("token") String token);

    /**
     * 上报位置信息
     */
    @FormUrlEncoded
    @POST("user/update_location")
    Call<JsonObject> uploadLocation(@Field("user_name") String userName,
                           @Field("token") String token,
                           @Field("latitude") String latitude,
                           @Field("longitude") String longitude);

    /**
     * 检测用户与设备的绑定情况
     */
    @FormUrlEncoded
    @POST("device/auth_check_user_device")
    Call<JsonObject> queryAuthStatus(@Field("user_name") String userName,
                            @Field("token") String token,
                            @Field("identify_code") String deviceCode);

    /**
     * 绑定用户与设备
     */
    @FormUrlEncoded
    @POST("device/auth_bind_user_device")
    Call<JsonObject> activate(@Field("user_name") String userName,
                           @Field("token") String token,
                           @Field("identify_code") String deviceCode);

    /**
     * 验证当前令牌是否有效
     */
    @FormUrlEncoded
    @POST("user/check_token")
    Call<JsonObject> checkToken(@Field("user_name") String userName,
                       @Field("token") String token);

    /**
     * 获取设备列表
     */
    @FormUrlEncoded
    @POST("device/list_page")
    Call<JsonObject> getDeviceList(@Field("user_name") String userName,
                        @Field("token") String token,
                        @Field("num_per_page") String numPerPage);

    /**
     * 部分下载服务器文件
     *
     * @param range "bytes=2097152-2621439"
     * @param url   "http://xxxxxx/..."
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadRange(@Header("Range") String range, @Url String url);
}
