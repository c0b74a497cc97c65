/*
 * Declares the platform service's HTTP endpoints for Retrofit, which builds the implementation at
 * runtime from these annotations. Each method becomes one request whose reply is parsed into
 * BaseRes, either bare or typed with a bean, and is handed back as an RxJava Observable. Arguments
 * travel in four ways: @Field values go into a form-encoded body, @Query values are appended to
 * the URL, @Path values are substituted into the path, and @Body or @Part objects become the body.
 * updateUser sends its three values as query parameters even though it is a PUT. listChapter and
 * listChapterByUser issue the identical request.
 */
package com.obvetor.library_base.common.retrofit.api;

import com.obvetor.library_base.common.bean.CheckPackageResponse;
import com.obvetor.library_base.common.bean.CheckPowerBean;
import com.obvetor.library_base.common.bean.CoursePlan;
import com.obvetor.library_base.common.bean.CourseWare;
import com.obvetor.library_base.common.bean.ImInfo;
import com.obvetor.library_base.common.bean.StartPage;
import com.obvetor.library_base.common.bean.SysUserInfo;
import com.obvetor.library_base.common.bean.TokenBean;
import com.obvetor.library_base.common.bean.UploadFile;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.dto.TeacherScoreFormDTO;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No path has a leading slash, so each one resolves beneath the service segment of the base URL
 * the Retrofit instance is given. A leading slash would resolve from the host root and drop that
 * segment.
 */
public interface ApiService {

    /**
     * Interface constants are implicitly public static final. This HTTPS base ends in a slash,
     * which Retrofit requires of a base URL so that the relative paths resolve.
     */
    String host = "https://api.learning-app.example/APP-PLATFORM-SERVICE/";

    /**
     * This development base uses plain HTTP with an explicit port. It keeps the same service path
     * as host, so switching between the two changes only the scheme, address and port.
     */
    String devHost = "http://203.0.113.10:9703/APP-PLATFORM-SERVICE/";

    //用户登录
    @FormUrlEncoded
    @POST("userApi/login")
    Observable<BaseRes<UserInfo>> login(@Field("account") String account, @Field("code") String code,
                                       @Field("openId") String openId, @Field("password") String password,
                                        @Field("smsCode") String smsCode,@Field("type") String type);

    //用户注册
    @FormUrlEncoded
    @POST("userApi/register")
    Observable<BaseRes> register(@Field("account") String account, @Field("password") String password,
                                        @Field("smsCode") String smsCode);

    //重置密码
    @FormUrlEncoded
    @PUT("userApi/updatePassword")
    Observable<BaseRes> updatePassword(@Field("account") String account, @Field("newPassword") String newPassword,
                                 @Field("smsCode") String smsCode);
    //验证验证码
    @FormUrlEncoded
    @POST("sms/check")
    Observable<BaseRes> checkCode(@Field("checkCode") String checkCode, @Field("mobile") String mobile);

    //发送验证码
    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseRes> getVerifyCode(@Field("mobile") String mobile,@Field("type") int type);


    //课程计划
    @GET("course/listChapterByUser")
    Observable<BaseRes<CoursePlan>> listChapterByUser(@Query("courseId") String courseId);

    //课程计划
    @GET("course/listChapterByUser")
    Observable<BaseRes<CoursePlan>> listChapter(@Query("courseId") String courseId);

    //课件信息
    @GET("course/listCourseware/{sectionId}")
    Observable<BaseRes<CourseWare>> listCourseWare(@Path("sectionId") String sectionId);

    //获取用户信息
    @GET("sysUserApi/getSysUser/{id}")
    Observable<BaseRes<SysUserInfo>> getSysUser(@Path("id") String id);

    //刷新用户token
    @POST("sysApi/refreshToken")
    Observable<BaseRes<TokenBean>> refreshToken();

    //获取启动页信息
    @GET("redpacket/app/getStartPage")
    Observable<BaseRes<StartPage>> getStartPage();

    //检查App更新
    @GET("update-package/check")
    Observable<BaseRes<CheckPackageResponse>> checkUpdate(@Query("sys") String sys,@Query("ver") String ver);

    //检查维护状态
    @GET("maintenance/check")
    Observable<BaseRes<CheckPowerBean>> check(@Query("sys") String sys,@Query("ver") String ver);

    //用户信息更新
    @PUT("myApi/updateUser")
    Observable<BaseRes> updateUser(@Query("headIcon") String headIcon, @Query("id") String id, @Query("nickname") String nickname);

    //上传文件
    @Multipart
    @POST("upload/upload-file")
    Observable<BaseRes<UploadFile>> uploadFile(@Part MultipartBody.Part file);

    //获取IM账号
    @GET("myApi/getTeacherId")
    Observable<BaseRes<ImInfo>> getTeacherId(@Query("professionId") String professionId, @Query("userId") String userId);

    //评价老师
    @POST("teacherScoreApi/teacherScore")
    Observable<BaseRes> evaluateTheacher(@Body TeacherScoreFormDTO teacherScoreFormDTO);

    //根据授权码获取用户信息
    @GET("userApi/getUserInfoByCode")
    Observable<BaseRes> getUserInfoByCode(@Query("code") String code);
}
