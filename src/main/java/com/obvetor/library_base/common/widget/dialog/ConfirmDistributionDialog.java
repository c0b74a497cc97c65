/*
 * Shows a confirmation dialog whose message is set on each show call and whose two buttons report
 * to an optional listener. The constructor inflates dialog_confirm_distribution, sizes the window
 * to 65% of the screen width and wires both buttons to onClick. show(String) then sets the text
 * before displaying, so one instance can be reused with different messages. Clicks never dismiss
 * the dialog themselves; the listener decides.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.library_base.R;

/**
 * 确认分发
 */
public class ConfirmDistributionDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    TextView mTvContent;
    Button mBtnCancel;
    Button mBtnOk;

    private OnBtnOnClickListener onBtnOnClickListener;

    public ConfirmDistributionDialog(Context context){
        this.context = context;
        dialog = new Dialog(context,R.style.DialogBgTran);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm_distribution);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.65f);
        window.setAttributes(lp);
        mTvContent = window.findViewById(R.id.tv_content);
        mBtnCancel = window.findViewById(R.id.btn_cancel);
        mBtnOk = window.findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    /**
     * The text is set before dialog.show so the message is in place when the window first draws;
     * each call replaces the previous message.
     */
    public void show(String content){
        mTvContent.setText(content);
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.btn_cancel) {
            // Clicks are dropped while no listener is set, and the dialog stays open.
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onCancel(v);
            }
        }else if(id ==R.id.btn_ok){
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onComfirm(v);
            }
        }
    }

    public void setOnBtnOnClickListener(OnBtnOnClickListener onBtnOnClickListener) {
        this.onBtnOnClickListener = onBtnOnClickListener;
    }

    /**
     * CommonAlertDialog's setter and PrivacyPolicyDialog's exit confirmation also use this
     * interface.
     */
    public interface OnBtnOnClickListener{
        void onCancel(View view);
        void onComfirm(View view);
    }
}
