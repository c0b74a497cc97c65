/*
 * Receives the results the WeChat SDK hands back to this activity and acts on them. onCreate
 * builds the SDK API object and passes it the launching intent, and the SDK then calls back onReq
 * or onResp on this activity. A successful authorization sends its code and state to
 * handleSignedIn, which asks the server about the account tied to that code. If no user exists, it
 * opens a phone-binding page; otherwise it logs in, stores the user in BaseApplication, opens the
 * main activity and posts a PageRefresh event. A share response or a user cancel just closes the
 * activity.
 */
package com.obvetor.shida.wxapi;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected int setContentViewId() {
        // No layout resource id is supplied, since the activity only relays SDK results.
        return 0;
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Needs api to be created on the line above. The SDK reads this intent and reports back
        // through onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged and otherwise ignored.
        FLog.e("baseresp.getType = " + baseReq.getType());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
            int errCode = newResp.errCode;
            // Error codes other than these two take no action here.
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    handleSignedIn(newResp.code, newResp.state);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            finish();
        }
    }

    /**
     * Chains two server calls: the lookup by code, then, for an existing user only, the login.
     */
    private void handleSignedIn(String code, String state) {

        ApiRepository.getInstance().getUserInfoByCode(code).subscribe(new CommonObserver<BaseRes>() {
            @Override
            protected void onSuccess(BaseRes baseRes) {
                if (baseRes.isSuccess()) {
                    if (baseRes.getContent() != null) {
                        // The lookup content is read as a fastjson object that carries the isUser
                        // and openId keys.
                        JSONObject jsonObject = (JSONObject) baseRes.getContent();
                        boolean isUser = jsonObject.getBoolean("isUser");
                        if (!isUser) {
                            // A false isUser routes to phone binding, passing code, state and
                            // openId as extras for that page.
                            ARouter.getInstance().build("/user/WxBindingPhonePage").withString("code", code).withString("state", state).withString("openId", jsonObject.getString("openId")).navigation();
                        } else {
                            // The same code plus the openId from the lookup response are sent to
                            // the login endpoint.
                            ApiRepository.getInstance().login("", code, jsonObject.getString("openId"), "", "", "3").subscribe(new CommonObserver<BaseRes>() {
                                @Override
                                protected void onSuccess(BaseRes baseRes) {

                                    if (baseRes.isSuccess()) {

                                        // Unlike the lookup response, the login content is cast
                                        // directly to UserInfo.
                                        UserInfo userInfo = (UserInfo) baseRes.getContent();

                                        // 登录成功后 将登录信息 设置到 基础库中
                                        BaseApplication.setUserInfo(userInfo);

                                        ARouter.getInstance().build("/main/MainActivity")
                                                .navigation();

                                        // Posted after navigation so that pages subscribed on the
                                        // RxBus reload with the new user.
                                        RxBus.getDefault().post(new PageRefresh());

                                    } else {
                                        ToastUtils.showShort(baseRes.getMessage());
                                    }
                                }

                                @Override
                                protected void onError(String errorMsg) {
                                    ToastUtils.showShort(errorMsg);
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.showLong(baseRes.getMessage());
                }
                // Runs once the lookup response is handled, whatever its outcome, even while the
                // nested login is still pending. The login callbacks never touch this activity.
                WXEntryActivity.this.finish();
            }

            @Override
            protected void onError(String errorMsg) {
                ToastUtils.showLong(errorMsg);
                // A failed lookup request also closes the activity after showing the error.
                WXEntryActivity.this.finish();
            }
        });
    }
}
