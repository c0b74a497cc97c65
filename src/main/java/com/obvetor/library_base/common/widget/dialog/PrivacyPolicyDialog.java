/*
 * Shows a consent dialog that renders fixed HTML text, makes two bracketed agreement titles in it
 * tappable, and reports agree, disagree and the two title taps to a PolicyDialogListener. Outside
 * touches and the back key cannot close it, so it only goes away through dismiss. Disagree does
 * not report at once: it opens a CommonAlertDialog, and only that dialog's left button forwards
 * onDisagreeClick. Its right button just closes the confirmation and leaves this dialog up. show
 * and dismiss check isShowing, so a repeated call does nothing.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.library_base.R;

/**
 * @ClassName PrivacyPolicyDialog
 * @Description 隐私政策弹窗
 */
public class PrivacyPolicyDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mBtnAgree;
    private TextView mBtnDisagree;

    /**
     * The span offsets set in the constructor index into the text that Html.fromHtml makes from
     * this string, where tags are removed and each entity becomes one character. Any edit ahead of
     * the two titles shifts that text, so the offsets must then be recounted.
     */
    private String privacyHtml = "<p style=\"text-align:center;\"><b>温馨提示</b></p>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 欢迎使用星河学苑软件！为了更好保护你的个人信息安全，我们将通过<b>《用户服务协议》</b>和<b>《隐私政策》</b>，帮助你了解我们为你提供的服务及收集、处理个人信息的方式。" +
            "<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 点击“<b>同意</b>”按钮代表你已同意签署签署协议及以下约定：<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 1.为你提供下载学习资料和存储个人信息，我们需要获取存储权限；<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 2.为你提供学习社区和聊天群的交流发布、反馈意见功能，需要获取你的图片、录音、通讯录、手机设备信息、相机权限等；<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 3.为准确提供用户所在位置课程信息，需获取地理位置权限；<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 4.为你便捷联系售后客服、发起语音通话，需要调用拨打电话、获取设备麦克风权限。<br>" +
            "&nbsp; &nbsp; &nbsp; &nbsp; 我们将在你首次下载APP或者具体使用上述所列功能时以弹窗的形式提前向你提示，你可以根据需要进行选择，星河学苑将严格保护你的个人信息！";
    private PolicyDialogListener listener;

    public PrivacyPolicyDialog(Context context) {
        mContext = context;
        dialog = new Dialog(mContext, R.style.DialogBgTran);
        // Together with setCancelable(false) below, this leaves dismiss as the only way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_privacy_policy);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (DeviceUtil.getScreenWidth(mContext) * 0.85f);
        // Example: a 1080 x 2340 px screen gives a 918 x 1521 px window, since 0.85 and 0.65 of
        // those sizes are truncated by the int cast.
        lp.height = (int) (DeviceUtil.getScreenHeight(mContext) * 0.65f);
        window.setAttributes(lp);

        mTvTitle = window.findViewById(R.id.tv_title);
        mTvContent = window.findViewById(R.id.tv_content);
        mBtnAgree = window.findViewById(R.id.btn_agree);
        mBtnDisagree = window.findViewById(R.id.btn_disagree);

        mBtnAgree.setOnClickListener(this);
        mBtnDisagree.setOnClickListener(this);

        Spanned spanned = Html.fromHtml(privacyHtml);
        // Spanned has no setSpan, so the parsed text is wrapped in a SpannableString before the
        // click and color spans are added.
        SpannableString spanContent = new SpannableString(spanned);

        // 创建一个 ClickableSpan
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The listener is read at tap time, so setListener can come after construction;
                // without a listener a title tap does nothing.
                if(listener!=null) {
                    listener.onUserPolicyClick(widget);
                }
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if(listener!=null) {
                    listener.onPrivacyPolicyClick(widget);
                }
            }
        };
        // 设置ClickableSpan使其在《用户服务协议》文本上可以点击
        spanContent.setSpan(userPolicySpan, 45, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置ClickableSpan使其在《隐私政策》文本上可以点击
        spanContent.setSpan(privacyPolicySpan, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文本颜色
        spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light)), 45, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light)), 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the TextView pass taps to the ClickableSpans; without it the
        // titles would be colored but not clickable.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(spanContent);
    }

    public void show() {
        if(dialog!=null&&!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference to the stored fields, not by view id.
        if(v==mBtnAgree){
            if(listener!=null){
                listener.onAgreeClick(v);
            }
        }else if(v==mBtnDisagree){
            // Without a listener, disagree opens nothing, so the confirmation never shows.
            if(listener!=null){
                // Passing true lets an outside touch close the confirmation without reporting
                // either choice; the left button carries the exit caption and the right one the
                // stay caption.
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(mContext,"确认退出吗？\n要不再想想",true,false,"残忍退出","我再想想");
                commonAlertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View view) {
                        // The confirmation closes first, then onDisagreeClick fires; this dialog
                        // stays showing unless the listener dismisses it.
                        commonAlertDialog.dismiss();
                        listener.onDisagreeClick(view);
                    }

                    @Override
                    public void onComfirm(View view) {
                       commonAlertDialog.dismiss();
                    }
                });
                commonAlertDialog.show();
            }
        }
    }

    public void setListener(PolicyDialogListener listener) {
        this.listener = listener;
    }

    public interface PolicyDialogListener {
        void onAgreeClick(View view);

        void onDisagreeClick(View view);

        void onUserPolicyClick(View view);

        void onPrivacyPolicyClick(View view);
    }
}
