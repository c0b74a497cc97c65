/*
 * Presents a dialog that spans the full screen width and sits at the bottom edge, with camera,
 * photo album and cancel entries, and routes each tap to one listener method. The constructor
 * builds and wires the window; show and dimiss only toggle it. No entry dismisses the dialog
 * itself, not even cancel, so closing it is left to the listener through dimiss.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.library_base.R;

/**
 * @ClassName PictureSelectDialog
 * @Description 图片选择dialog
 */
public class PictureSelectDialog implements View.OnClickListener{
    private Dialog dialog;
    private Context context;
    private TextView btn_camera;
    private TextView btn_photoAlbum;
    private TextView btn_cancel;

    private OnPictureSelectListener listener;

    public PictureSelectDialog(Context context){
        this.context = context;
        dialog = new Dialog(context,R.style.DialogBgTran);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_picture_select);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with no multiplier, unlike the centered dialogs, so with Gravity.BOTTOM the
        // window spans the bottom edge.
        lp.width = DeviceUtil.getScreenWidth(context);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        btn_camera = window.findViewById(R.id.btn_camera);
        btn_photoAlbum = window.findViewById(R.id.btn_photoAlbum);
        btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_camera.setOnClickListener(this);
        btn_photoAlbum.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void show(){
        dialog.show();
    }

    public void dimiss(){
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // While no listener is set, every tap, cancel included, is ignored and this method leaves
        // the dialog open.
        if(listener!=null){
            int id = view.getId();
            if(id == R.id.btn_camera){
                listener.onCameraClick(view);
            }else if(id == R.id.btn_photoAlbum){
                listener.onPhotoAlbumClick(view);
            }else if(id == R.id.btn_cancel){
                listener.onCancleClick(view);
            }
        }
    }

    public void setListener(OnPictureSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPictureSelectListener{
        void onCameraClick(View view);
        void onPhotoAlbumClick(View view);
        void onCancleClick(View view);
    }
}
