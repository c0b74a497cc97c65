/*
 * Wraps a transparent-background Dialog that shows a hint text and two text buttons, download and
 * ignore, and passes their taps to one registered listener. Only the width is fixed, at three
 * quarters of the screen, so the layout decides the height. onClick tells the buttons apart by id
 * and calls onDownload or onIgonre. It does nothing if no listener has been set.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvetor.base.R;
import com.obvetor.base.utils.DeviceUtil;

public class UpdateDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private TextView tv_hint;
    private TextView btn_download;
    private TextView btn_ignore;

    private onDownloadClickListener listener;
    public UpdateDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogBgTran);
        Window window = dialog.getWindow();
        window.setContentView(com.obvetor.library_base.R.layout.dialog_update);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For a 1080-pixel-wide screen this gives 810, because the int cast drops the fraction.
        layoutParams.width = (int) (DeviceUtil.getScreenWidth(context) * 0.75F);
        window.setAttributes(layoutParams);
        tv_hint = window.findViewById(com.obvetor.library_base.R.id.tv_hint);
        btn_download = window.findViewById(com.obvetor.library_base.R.id.btn_download);

        btn_download.setOnClickListener(this);

        btn_ignore = window.findViewById(com.obvetor.library_base.R.id.btn_ignore);
        btn_ignore.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void dimiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false before show is called and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.obvetor.library_base.R.id.btn_download) {
            if (listener != null) {
                listener.onDownload(v);
            }
        } else if (v.getId() == com.obvetor.library_base.R.id.btn_ignore) {
            if (listener != null) {
                listener.onIgonre(v);
            }
        }
    }

    public interface onDownloadClickListener {
        void onDownload(View v);
        void onIgonre(View v);
    }

    public void setOnDownloadClickListener(onDownloadClickListener listener) {
        this.listener = listener;
    }
}
