package api;

import com.evlanor.yichujifa.pro.ui.community.model.Cate;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.model.ReportBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.ShareBean;
import com.evlanor.yichujifa.pro.ui.community.model.Update;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;

import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import session.AppSession;
import settings.AppSettings;

/**
 * The community server's API. The server is the one the community_server setting names; every call
 * carries the signed-in user's token in the "token" header. Lists come in pages of 10 from 1.
 * Questions and shares share one id sequence on the server, so a reply's parent id says which it is.
 */
public interface ApiClient {

    static ApiClient getInstance() {
        String server = AppSettings.getCommunityServer();
        if (Holder.client == null || !server.equals(Holder.server)) {
            OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
                UserInfo user = AppSession.getInstance().getUser();
                return chain.proceed(user == null || user.getToken() == null ? chain.request()
                        : chain.request().newBuilder().header("token", user.getToken()).build());
            }).build();
            Holder.client = new Retrofit.Builder().baseUrl(server).client(http)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build().create(ApiClient.class);
            Holder.server = server;
        }
        return Holder.client;
    }

    static ApiClient getService() {
        return getInstance();
    }

    static ApiClient getApi() {
        return getInstance();
    }

    static ApiClient get() {
        return getInstance();
    }

    /** The client made for the server last asked for. */
    class Holder {
        static ApiClient client;
        static String server;
    }

    @FormUrlEncoded
    @POST("api/loginByPhone")
    Observable<Response<UserInfo>> loginByPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/loginByPassword")
    Observable<Response<UserInfo>> loginByPassword(@Field("user") String user, @Field("password") String password);

    @GET("api/fetchUserInfo")
    Observable<Response<UserInfo>> fetchUserInfo();

    @GET("api/checkUpdate")
    Observable<Response<Update>> checkUpdate(@Query("version") String version);

    @GET("api/getAdminQuestions")
    Observable<Response<List<QuestionBean>>> getAdminQuestions(@Query("page") int page);

    @GET("api/getAdminShares")
    Observable<Response<List<ShareBean>>> getAdminShares(@Query("page") int page);

    @GET("api/getReports")
    Observable<Response<List<ReportBean>>> getReports(@Query("page") int page);

    @FormUrlEncoded
    @POST("api/deleteReport")
    Observable<Response<Object>> deleteReport(@Field("id") int id);

    @FormUrlEncoded
    @POST("api/report")
    Observable<Response<Object>> report(@Field("targetId") int targetId, @Field("target") String target,
                                        @Field("targetType") int targetType, @Field("content") String content);

    @GET("api/getQuestions")
    Observable<Response<List<QuestionBean>>> getQuestions(@Query("page") int page, @Query("channel") int channel);

    @GET("api/getUserQuestions")
    Observable<Response<List<QuestionBean>>> getUserQuestions(@Query("page") int page, @Query("uid") int uid);

    @GET("api/getQuestion")
    Observable<Response<QuestionBean>> getQuestion(@Query("id") int id);

    @FormUrlEncoded
    @POST("api/followQuestion")
    Observable<Response<Object>> followQuestion(@Field("id") int id);

    @GET("api/getReplies")
    Observable<Response<List<ReplyBean>>> getReplies(@Query("id") int id, @Query("page") int page);

    @FormUrlEncoded
    @POST("api/deleteQuestion")
    Observable<Response<Object>> deleteQuestion(@Field("id") int id);

    @FormUrlEncoded
    @POST("api/setQuestionStatus")
    Observable<Response<Object>> setQuestionStatus(@Field("id") int id, @Field("status") int status);

    @Multipart
    @POST("api/postQuestion")
    Observable<Response<Object>> postQuestion(@Part("title") String title, @Part("content") String content,
                                              @Part("device") String device, @Part("score") int score,
                                              @Part MultipartBody.Part[] images);

    @Multipart
    @POST("api/postReply")
    Observable<Response<ReplyBean>> postReply(@Part("aid") int aid, @Part("content") String content,
                                              @Part("reply") String reply, @Part("device") String device,
                                              @Part MultipartBody.Part[] images);

    @GET("api/getCates")
    Observable<Response<List<Cate>>> getCates();

    @GET("api/getShares")
    Observable<Response<List<ShareBean>>> getShares(@Query("page") int page, @Query("cate") int cate);

    @GET("api/getUserShares")
    Observable<Response<List<ShareBean>>> getUserShares(@Query("page") int page, @Query("uid") int uid);

    @GET("api/getFollowShareList")
    Observable<Response<List<ShareBean>>> getFollowShareList(@Query("page") int page);

    @GET("api/getShareDetail")
    Observable<Response<ShareBean>> getShareDetail(@Query("id") int id);

    /** The share's script zip, Base64. */
    @GET("api/downloadScript")
    Observable<Response<String>> downloadScript(@Query("id") int id);

    @FormUrlEncoded
    @POST("api/followUser")
    Observable<Response<Object>> followUser(@Field("uid") int uid);

    @FormUrlEncoded
    @POST("api/followShare")
    Observable<Response<Object>> followShare(@Field("id") int id);

    @FormUrlEncoded
    @POST("api/changeCate")
    Observable<Response<Object>> changeCate(@Field("id") int id, @Field("cate") int cate);

    @FormUrlEncoded
    @POST("api/setStatus")
    Observable<Response<Object>> setStatus(@Field("id") int id, @Field("status") int status);

    @FormUrlEncoded
    @POST("api/deleteShare")
    Observable<Response<Object>> deleteShare(@Field("id") int id);

    /** The last part is the packed script ("script"); a theme share sends the theme's name and JSON. */
    @Multipart
    @POST("api/postShare")
    Observable<Response<Object>> postShare(@Part("title") String title, @Part("content") String content,
                                           @Part("device") String device, @Part("cate") int cate,
                                           @Part("theme_name") String themeName, @Part("theme") String theme,
                                           @Part MultipartBody.Part[] files);

    @GET("api/isFollowing")
    Observable<Response<Boolean>> isFollowing(@Query("uid") int uid);

    @FormUrlEncoded
    @POST("api/followUser")
    Observable<Response<Object>> toggleFollow(@Field("uid") int uid);

    @FormUrlEncoded
    @POST("api/setUserStatus")
    Observable<Response<Object>> setUserStatus(@Field("uid") int uid, @Field("status") int status);

    @GET("api/getFans")
    Observable<Response<List<UserInfo>>> getFans(@Query("page") int page, @Query("uid") int uid);

    @GET("api/getFollows")
    Observable<Response<List<UserInfo>>> getFollows(@Query("page") int page, @Query("uid") int uid);

    /** {newPass}: the new password, plain. */
    @FormUrlEncoded
    @POST("api/editPassword")
    Observable<Response<String>> editPassword(@FieldMap HashMap<String, String> params);

    /** {user}: the new name. */
    @FormUrlEncoded
    @POST("api/editUser")
    Observable<Response<String>> editUser(@FieldMap HashMap<String, String> params);

    /** Code 200 when the phone is already bound to an account. */
    @GET("api/checkPhone")
    Observable<Response<Object>> checkPhone(@Query("phone") String phone);

    /** {phone, code}. */
    @FormUrlEncoded
    @POST("api/bindPhone")
    Observable<Response<Object>> bindPhone(@FieldMap HashMap<String, String> form);

    @Multipart
    @POST("api/uploadAvatar")
    Observable<Response<Object>> uploadAvatar(@Part MultipartBody.Part file);
}
