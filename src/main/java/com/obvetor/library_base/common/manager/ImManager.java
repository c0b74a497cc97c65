/*
 * Starts a chat with the user's head teacher. It checks that a user is stored, asks the server
 * through ApiRepository for the teacher using the saved profession id, then posts an ImPushEvent
 * on RxBus for the subscriber that opens the conversation. If the teacher is reported offline, a
 * dialog first asks whether to leave a message. Failures surface only as toasts.
 */
package com.obvetor.library_base.common.manager;

import android.content.Context;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.obvetor.base.sp.Sp;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.ImInfo;
import com.obvetor.library_base.common.eventbus.ImPushEvent;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;

/**
 * 联系班主任：按专业和用户查出班主任，再发 ImPushEvent，由 MainActivity 打开聊天（imType 1）或客服。
 */
public class ImManager {

    private static ImManager instance = null;

    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void openChatView(final Context context) {
        // Without a stored user there is no user id to send, so the request is never made.
        if (BaseApplication.getUserInfo() == null) {
            ToastUtils.showLong("请先注册账号才能进行聊天");
            return;
        }
        ApiRepository.getInstance().getTeacherId(Sp.getString(context, "sp_professionId"), BaseApplication.getUserInfo().getUserId())
                .subscribe(new CommonObserver<BaseRes<ImInfo>>() {
                    @Override
                    protected void onSuccess(BaseRes<ImInfo> imInfoBaseRes) {
                        // A non-success code still arrives in onSuccess, so the server's message
                        // is shown and nothing else happens.
                        if (!imInfoBaseRes.isSuccess()) {
                            ToastUtils.showLong(imInfoBaseRes.getMessage());
                            return;
                        }
                        final ImInfo imInfo = imInfoBaseRes.getContent();
                        // A success with empty content ends silently, with no toast.
                        if (imInfo == null) {
                            return;
                        }
                        // Only the exact string "0" counts as offline; any other value, null
                        // included, goes straight to the chat.
                        if ("0".equals(imInfo.getOnline())) {
                            //班主任不在线，可以留言
                            final CommonAlertDialog dialog = new CommonAlertDialog(context, "班主任不在线，是否留言？", true, false, "取消", "留言");
                            dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                @Override
                                public void onCancel(View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onComfirm(View view) {
                                    dialog.dismiss();
                                    // The dialog is dismissed before the event is posted, so the
                                    // chat opens with the dialog already gone.
                                    startChat(imInfo);
                                }
                            });
                            dialog.show();
                        } else {
                            startChat(imInfo);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.showLong(errorMsg);
                    }
                });
    }

    /**
     * Builds the event from the teacher id and IM type in the response plus a fixed display name,
     * then hands it to RxBus subscribers.
     */
    private void startChat(ImInfo imInfo) {
        ImPushEvent event = new ImPushEvent(imInfo.getTeacherId());
        event.setImType(imInfo.getImType());
        event.setFromUserName("班主任");
        RxBus.getDefault().post(event);
    }
}
