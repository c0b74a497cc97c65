/*
 * Shows a dialog the full width of the screen at its bottom edge, with three share icons and a
 * cancel button, and forwards icon taps to an OnBtnOnClickListener. Cancel is the only control
 * that dismisses the dialog itself. Icon taps leave it open, so the listener decides whether to
 * call dismiss. The constructor also creates an IWXAPI handle through WXAPIFactory and keeps it in
 * a final field.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.library_base.R;

/**
 *  分享弹框
 */
public class ShareSelectDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Button btnCancel;  //取消
    private ImageView btnWx;  //微信
    private ImageView btnQQ;  //QQ
    private ImageView btnSina;  //新浪

    private OnBtnOnClickListener onBtnOnClickListener;
    //IWXAPI 是第三方app和微信通信的openapi接口 重要参数
    private final IWXAPI api;

    public ShareSelectDialog(Context context){
        this.context = context;
        dialog = new Dialog(context,R.style.DialogBgTran);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_share_select);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DeviceUtil.getScreenWidth(context);
        // Here gravity is set on the layout params rather than through Window.setGravity; with the
        // width already the full screen, it only decides the vertical placement.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        btnCancel  = window.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnWx = window.findViewById(R.id.img_wx);
        btnQQ = window.findViewById(R.id.img_qq);
        btnSina = window.findViewById(R.id.img_sina);
        btnWx.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnSina.setOnClickListener(this);

        // The third argument is the SDK's signature-check flag, and the string is the app id the
        // handle is registered under.
        api = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID", true);
    }

    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Mirrors dialog.isShowing(), so callers can check it and avoid calling show on a dialog
     * already up.
     */
    public boolean isShowing(){
        if(dialog.isShowing()){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Handled here and not passed to the listener, so cancel closes the dialog even when no
        // listener is set.
        if(v==btnCancel){
            dialog.dismiss();
        }else if(v== btnWx){
            // Icon taps are dropped while no listener is set.
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onWxClick(v);
            }
        }else if(v== btnQQ){
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onQqClick(v);
            }
        }else if(v== btnSina){
            if(onBtnOnClickListener!=null) {
                onBtnOnClickListener.onSinaClick(v);
            }
        }
    }

    public void setOnBtnOnClickListener(OnBtnOnClickListener onBtnOnClickListener) {
        this.onBtnOnClickListener = onBtnOnClickListener;
    }

    public interface OnBtnOnClickListener{
        void onWxClick(View view);
        void onQqClick(View view);
        void onSinaClick(View view);
    }
}
