/*
 * Lazily creates one shared repository that wraps four Retrofit service interfaces and exposes
 * each remote call as an RxJava Observable. The constructor picks base URLs by the application
 * channel. The "mainline" channel uses the HTTPS gateway paths. Any other channel uses a plain
 * HTTP host, where the user-behaviour service sits on its own port with no path prefix. Every
 * method forwards its arguments unchanged to one service and composes the result with a
 * transformer from RxComposerFactory: uploadFile uses network() and all others use
 * switchSchedulers(). The constructor is private, so callers must go through getInstance().
 */
package com.obvetor.library_base.common.retrofit.service.impl;

import com.obvetor.library_base.BaseApplication;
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
import com.obvetor.library_base.common.retrofit.RetrofitClient;
import com.obvetor.library_base.common.retrofit.RxComposerFactory;
import com.obvetor.library_base.common.retrofit.api.ApiService;
import com.obvetor.library_base.common.retrofit.api.ImService;
import com.obvetor.library_base.common.retrofit.api.OrderService;
import com.obvetor.library_base.common.retrofit.api.UserBehaviorService;
import com.obvetor.library_base.common.retrofit.service.IApiRepository;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public class ApiRepository implements IApiRepository {
    /**
     * Created on the first getInstance() call and reused for the life of the process; nothing here
     * ever resets it.
     */
    private static ApiRepository instance;
    /**
     * Bound to the APP-PLATFORM-SERVICE base URL; serves most calls here, including login, course
     * lists, upload, token and version checks.
     */
    private ApiService apiService;
    /**
     * Bound to the goods-order base URL; only appPay uses it.
     */
    private OrderService orderService;

    /**
     * Only userBehavior uses it; outside "mainline" it points at a different port from the other
     * three services.
     */
    private UserBehaviorService userBehaviorService;
    /**
     * Only getUserSign uses it.
     */
    private ImService imService;


    public static ApiRepository getInstance() {

        // The null check and the creation both run under the class lock, so two threads racing on
        // the first call still share one instance.
        synchronized (ApiRepository.class) {
            if (instance == null) {
                instance = new ApiRepository();
            }
        }

        return instance;
    }


    /**
     * Each service gets its own Retrofit instance built from RetrofitClient's builder, differing
     * only in base URL. Every base URL ends in '/', which Retrofit's baseUrl requires so that
     * relative endpoint paths resolve under the service prefix.
     */
    private ApiRepository() {
        // The comparison is exact and case-sensitive, so any value other than "mainline" takes the
        // else branch. equals is called on the returned channel, so a null channel throws
        // NullPointerException here.
        if (BaseApplication.getChannel().equals("mainline")) {
            apiService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("https://api.learning.example/APP-PLATFORM-SERVICE/")
                    .build()
                    .create(ApiService.class);

            orderService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("https://api.learning.example/SHIDA-GOODSORDER-SERVICE/")
                    .build()
                    .create(OrderService.class);

            userBehaviorService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("https://api.learning.example/EDU-STATISTICS-SERVICE/")
                    .build()
                    .create(UserBehaviorService.class);

            imService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("https://api.learning.example/SHIDA-IM-SERVICE/")
                    .build()
                    .create(ImService.class);
        } else {

            // Non-mainline: platform, order and IM share one host and port and keep the same path
            // prefixes as mainline, while user behaviour (below) uses a bare host on another port.
            apiService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("http://203.0.113.10:9703/APP-PLATFORM-SERVICE/")
                    .build()
                    .create(ApiService.class);

            orderService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("http://203.0.113.10:9703/SHIDA-GOODSORDER-SERVICE/")
                    .build()
                    .create(OrderService.class);

//            测试环境
            userBehaviorService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("http://203.0.113.10:9715/")
                    .build()
                    .create(UserBehaviorService.class);

            imService = RetrofitClient.getInstance().getRetrofitBuilder()
                    .baseUrl("http://203.0.113.10:9703/SHIDA-IM-SERVICE/")
                    .build()
                    .create(ImService.class);
        }
    }


    /**
     * 获取验证码
     *
     * @param mobile
     * @param type  1登录 2注册 3重设密码
     * @return
     */
    @Override
    public Observable<BaseRes> getVerifyCode(String mobile, int type) {
        // The returned Observable carries RxComposerFactory.switchSchedulers(), the same
        // transformer used by every method here except uploadFile.
        return apiService.getVerifyCode(mobile, type).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 登录--密码或验证码
     *
     * @param account  登录用户名
     * @param code     微信授权码
     * @param openId   第三方唯一标识
     * @param password 密码
     * @param smsCode  验证码
     * @param type     1、账号密码登录；2验证码登录；
     * @return
     */
    @Override
    public Observable<BaseRes<UserInfo>> login(String account, String code, String openId, String password, String smsCode, String type) {
        // All six fields are passed through as given; nothing here drops or checks a field based
        // on type.
        return apiService.login(account, code, openId, password, smsCode, type).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 校验验证码
     *
     * @param checkCode
     * @param mobile
     * @return
     */
    @Override
    public Observable<BaseRes> checkCode(String checkCode, String mobile) {
        return apiService.checkCode(checkCode, mobile).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 微信登录
     *
     * @param code
     * @return
     */
    @Override
    public Observable<BaseRes> getUserInfoByCode(String code) {
        return apiService.getUserInfoByCode(code).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 注册
     *
     * @param account
     * @param password
     * @param smsCode
     * @return
     */
    @Override
    public Observable<BaseRes> register(String account, String password, String smsCode) {
        return apiService.register(account, password, smsCode).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 设置密码
     *
     * @param account
     * @param newPassword
     * @param smsCode
     * @return
     */
    @Override
    public Observable<BaseRes> updatePassword(String account, String newPassword, String smsCode) {
        return apiService.updatePassword(account, newPassword, smsCode).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 获取启动页广告
     *
     * @return
     */
    @Override
    public Observable<BaseRes<StartPage>> getStartPage() {
        return apiService.getStartPage().compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 查询用户课程下目录
     *
     * @return
     */
    @Override
    public Observable<BaseRes<CoursePlan>> listChapterByUser(String courseId) {
        return apiService.listChapterByUser(courseId).compose(RxComposerFactory.switchSchedulers());
    }

    @Override
    public Observable<BaseRes<CourseWare>> listCourseWare(String sectionId) {
        return apiService.listCourseWare(sectionId).compose(RxComposerFactory.switchSchedulers());
    }


    @Override
    public Observable<BaseRes<UploadFile>> uploadFile(MultipartBody.Part file) {
        // The only call composed with network() instead of switchSchedulers(), so it gets a
        // different transformer from RxComposerFactory.
        return apiService.uploadFile(file).compose(RxComposerFactory.network());
    }

    @Override
    public Observable<BaseRes> updateUser(String headIcon, String id, String nickname) {
        return apiService.updateUser(headIcon, id, nickname).compose(RxComposerFactory.switchSchedulers());
    }

    @Override
    public Observable<BaseRes<ImInfo>> getTeacherId(String professionId, String userId) {
        return apiService.getTeacherId(professionId, userId).compose(RxComposerFactory.switchSchedulers());
    }

    @Override
    public Observable<BaseRes<AppPayInfo>> appPay(PayDTO dto) {
        // Routed to orderService rather than apiService, so it hits the goods-order base URL.
        return orderService.appPay(dto).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 权限检查
     *
     * @param sys 系统编码
     * @param ver 版本编码
     * @return
     */
    @Override
    public Observable<BaseRes<CheckPowerBean>> check(String sys, String ver) {
        return apiService.check(sys, ver).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * webview调用apk检查接口获取最近升级包
     *
     * @param sys 平台类型
     * @param ver 版本号
     * @return
     */
    @Override
    public Observable<BaseRes<CheckPackageResponse>> checkUpdate(String sys, String ver) {
        return apiService.checkUpdate(sys,
                ver).compose(RxComposerFactory.switchSchedulers());
    }


    /**
     * 获取用户机构、专业、班级信息
     * */
    @Override
    public Observable<BaseRes<SysUserInfo>> getSysUser(String id) {
        return apiService.getSysUser(id).compose(RxComposerFactory.switchSchedulers());
    }


    /**
     * 用户行为统计
     * */

    @Override
    public Observable<BaseRes> userBehavior(UserBehaviorDto dto) {
        // Routed to userBehaviorService, whose non-mainline base URL is a bare host and port with
        // no service path.
        return userBehaviorService.userBehavior(dto).compose(RxComposerFactory.switchSchedulers());
    }

    @Override
    public Observable<BaseRes> evaluateTheacher(TeacherScoreFormDTO dto) {
        // Sends the score form to the platform service.
        return apiService.evaluateTheacher(dto).compose(RxComposerFactory.switchSchedulers());
    }

    /**
     * 刷新token或者获取token
     *
     * @return
     */
    @Override
    public Observable<BaseRes<TokenBean>> refreshToken() {
        // Returns the token response as it arrives; nothing here stores the token, so saving it is
        // left to the subscriber.
        return apiService.refreshToken().compose(RxComposerFactory.switchSchedulers());
    }

    @Override
    public Observable<BaseRes> getUserSign(String userId) {
        // The only call routed to the IM service base URL.
        return imService.getUserSign(userId).compose(RxComposerFactory.switchSchedulers());
    }
}
