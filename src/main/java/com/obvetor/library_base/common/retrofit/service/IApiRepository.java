/*
 * Gathers into one type the calls spread across ApiService, ImService, OrderService and
 * UserBehaviorService, keeping the same argument order and the same Observable<BaseRes> return
 * types. Callers can therefore depend on this interface instead of four Retrofit interfaces.
 */
package com.obvetor.library_base.common.retrofit.service;

import com.obvetor.library_base.common.bean.AppPayInfo;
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
import com.obvetor.library_base.common.dto.PayDTO;
import com.obvetor.library_base.common.dto.TeacherScoreFormDTO;
import com.obvetor.library_base.common.dto.UserBehaviorDto;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public interface IApiRepository {
    /**
     * type and version line up, in this order, with the sys and ver query parameters of
     * ApiService.check.
     */
    Observable<BaseRes<CheckPowerBean>> check(String type, String version);



    /**
     * 描述：登录
     */
    Observable<BaseRes<UserInfo>> login(String account,String code,String openId,String password,String smsCode,String type);

    /**
     * 描述：验证验证码
     */
    Observable<BaseRes> checkCode (String checkCode ,String mobile);

    /**
     * 描述：注册
     */
    Observable<BaseRes> register(String account, String password, String smsCode);

    /**
     * 描述：修改密码
     */
    Observable<BaseRes> updatePassword(String account, String newPassword,String smsCode);

    /**
     * 描述：发送验证码
     */
    Observable<BaseRes> getVerifyCode(String mobile,int type);

    /**
     * 描述：获取课程计划
     */
    Observable<BaseRes<CoursePlan>> listChapterByUser(String courseId);

    /**
     * 描述：获取课件信息
     */
    Observable<BaseRes<CourseWare>> listCourseWare(String sectionId);


    /**
     * 描述：获取用户信息
     */
    Observable<BaseRes<SysUserInfo>> getSysUser(String id);

    /**
     * 描述：刷新用户token
     */
    Observable<BaseRes<TokenBean>> refreshToken();

    /**
     * 描述：支付
     */
    Observable<BaseRes<AppPayInfo>> appPay(PayDTO payDTO);

    /**
     * 描述：用户行为
     */
    Observable<BaseRes> userBehavior(UserBehaviorDto userBehaviorDto);
    /**
     * 描述：获取IM鉴权签名
     */
    Observable<BaseRes> getUserSign(String userid);

    /**
     * Takes no arguments, matching the service's parameterless GET.
     */
    Observable<BaseRes<StartPage>> getStartPage();

    /**
     * Same argument pairing as check: type and version correspond to sys and ver.
     */
    Observable<BaseRes<CheckPackageResponse>> checkUpdate(String type, String version);

    /**
     * All three arguments are Strings and are sent as query parameters in this order. Swapping two
     * of them still compiles but sends wrong values.
     */
    Observable<BaseRes> updateUser(String headIcon, String id, String nickname);

    Observable<BaseRes<UploadFile>> uploadFile(MultipartBody.Part part);

    /**
     * Both arguments are Strings in the order professionId, then userId, as in the service's query
     * parameters.
     */
    Observable<BaseRes<ImInfo>> getTeacherId(String professionId ,String userId);

    /**
     * The name keeps the service method's spelling.
     */
    Observable<BaseRes> evaluateTheacher(TeacherScoreFormDTO teacherScoreFormDTO);

    /**
     * Returns an untyped BaseRes, so callers get no bean type for the user info.
     */
    Observable<BaseRes> getUserInfoByCode(String code);
}
