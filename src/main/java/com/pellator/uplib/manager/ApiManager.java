/*
 * Talks to the update service through FHttp POST calls, parsing each reply with
 * UpdaterJsonCallback. pullLog reports that a package changed and ignores the outcome.
 * updatePackage asks whether a newer package exists and maps the reply code onto
 * OnUpdateRequestCallback. Code 0 means a new version, 1 means no update, and any other code goes
 * to onFail. Network or parse failures go to onError.
 */
package com.pellator.uplib.manager;

import com.alibaba.fastjson.JSON;
import com.pellator.loglib.FLog;
import com.pellator.netlib.FHttp;
import com.pellator.uplib.bean.PackageInfo;
import com.pellator.uplib.bean.resp.PackBaseResp;
import com.pellator.uplib.bean.resp.UpdaterJsonCallback;
import com.pellator.uplib.constants.ResultCodeDesc;
import com.pellator.uplib.interfaces.ApiManagerInterface;
import com.pellator.uplib.interfaces.callback.OnUpdateRequestCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiManager implements ApiManagerInterface{


    /**
     *<p> 上报包更新记录
     * @param appId             客户端id
     * @param secret            客户端密钥
     * @param oldPackageId      更新前的packageId
     * @param newPackageId      升级后的packageId
     * @param uid               设备唯一标识
     */
    @Override
    public void pullLog(String appId, String secret, String oldPackageId,
                        String newPackageId, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("appId",appId);
        params.put("secret",secret);
        params.put("oldPackageId",oldPackageId);
        params.put("newPackageId",newPackageId);
        params.put("uid",uid);
        // Both handlers below are empty, so a failed report or an error code is silently dropped.
        FHttp.post().url("https://codepack.update-service.example/codepackapi/pullLog")
                .params(params)
                .builder()
                .asyn(new UpdaterJsonCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(PackBaseResp<String> response) {

                    }
                });

    }

    /**
     *<p> 检查更新
     * @param appId             客户端id
     * @param secret            客户端密钥
     * @param packageId         当前packageId，为null时不传
     * @param appVersion        App版本
     * @param callback          回调
     */
    @Override
    public void updatePackage(String appId, String secret, String packageId,
                        String appVersion, final OnUpdateRequestCallback callback) {


        Map<String, String> params = new HashMap<>();
        params.put("appId",appId);
        params.put("secret",secret);
        // packageId is left out of the request when null, while the other fields are always sent,
        // even when null.
        if(null != packageId){
            params.put("packageId",packageId);
        }
        params.put("appVersion",appVersion);
        FHttp.post().url("https://codepack.update-service.example/codepackapi/updatePackage")
                .params(params)
                .builder()
                .asyn(new UpdaterJsonCallback<PackageInfo>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // callback may be null; then the outcome is only lost, never reported.
                        if(null != callback){
                            callback.onError(e,"请求异常");
                        }
                    }

                    @Override
                    public void onResponse(PackBaseResp<PackageInfo> response) {
                        // Every parsed reply is logged as JSON before dispatch, whatever its code.
                        FLog.dJson("检测更新接口—>转自定义格式：", JSON.toJSONString(response));
                        if(null != callback) {
                            // Code 0 carries the PackageInfo in the result; code 1 means no update
                            // and carries nothing used here.
                            if (response.getResponse() == 0) {
                                PackageInfo packageInfo = response.getResult();
                                callback.onNewVersion(packageInfo);
                            } else if (1 == response.getResponse()) {
                                callback.onNotUpdate();
                            } else {
                                // The message comes from ResultCodeDesc and not from the server's
                                // result text: code -1 gives onFail(-1, "格式错误"), and code 5 gives
                                // onFail(5, "未知错误").
                                callback.onFail(response.getResponse(),ResultCodeDesc.resultCodeDesc(response.getResponse()));
                            }
                        }
                    }
                });
    }
}
