/*
 * Builds a dialog from the dialog_confirm_distribution layout with caller-supplied message and
 * button captions, 65% of the screen wide, and sends clicks on its two buttons to one listener.
 * All setup happens in the constructor, so show can be called right away. setOnBtnOnClickListener
 * may come before or after show, because onClick reads the listener only at click time. Neither
 * button dismisses the dialog by itself; closing it is left to the listener through dismiss.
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

public class CommonAlertDialog  implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    TextView mTvContent;
    Button mBtnCancel;
    Button mBtnOk;
    /**
     * Typed as ConfirmDistributionDialog's listener interface, so callers pass an implementation
     * of that interface; while it is null, button clicks do nothing.
     */
    private ConfirmDistributionDialog.OnBtnOnClickListener onBtnOnClickListener;
    private boolean isCancelable;
    private String content;
    private boolean isHideCancelBtn;
    private String leftButtonStr;
    private String rightButtonStr;


    public CommonAlertDialog(Context context,String content,boolean isCancelable,boolean isHideCancelBtn,String leftButtonStr,String rightButtonStr){
        this.context = context;
        this.isCancelable=isCancelable;
        this.content=content;
        this.isHideCancelBtn=isHideCancelBtn;
        this.leftButtonStr=leftButtonStr;
        this.rightButtonStr=rightButtonStr;
        dialog = new Dialog(context,R.style.DialogBgTran);
        // isCancelable only controls outside touches; cancelling with the back key stays at the
        // Dialog default.
        dialog.setCanceledOnTouchOutside(isCancelable);//点击外部是否能关闭
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm_distribution);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080 px wide screen the width is (int)(1080 * 0.65f) = 702 px.
        lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.65f);
        window.setAttributes(lp);
        mTvContent = window.findViewById(R.id.tv_content);
        mBtnCancel = window.findViewById(R.id.btn_cancel);
        mBtnCancel.setText(leftButtonStr);
        mBtnOk = window.findViewById(R.id.btn_ok);
        mBtnOk.setText(rightButtonStr);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        // With the cancel button GONE, the ok button is the only control that reaches the
        // listener.
        if (isHideCancelBtn){
            mBtnCancel.setVisibility(View.GONE);
        }
        mTvContent.setText(content);
    }

    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the view id picks the callback; other ids are
        // ignored.
        int id = v.getId();
        if(id ==R.id.btn_cancel) {
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onCancel(v);
            }
        }else if(id ==R.id.btn_ok){
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onComfirm(v);
            }
        }
    }

    public void setOnBtnOnClickListener(ConfirmDistributionDialog.OnBtnOnClickListener onBtnOnClickListener) {
        this.onBtnOnClickListener = onBtnOnClickListener;
    }

    public interface OnBtnOnClickListener{
        void onCancel(View view);
        void onComfirm(View view);
    }
}
