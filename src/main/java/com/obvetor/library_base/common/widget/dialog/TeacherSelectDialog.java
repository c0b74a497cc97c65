/*
 * Wraps a transparent-background Dialog that offers two image buttons and passes each tap to one
 * registered listener. The constructor builds the window, sizes it to three quarters of the screen
 * width and a quarter of its height, and sets this object as the click handler for both buttons.
 * onClick tells the buttons apart by view id. Callers register a listener with
 * setOnBtnOnClickListener, then call show and dimiss. Taps made before a listener is set are
 * dropped.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvetor.base.R;
import com.obvetor.base.utils.DeviceUtil;

public class TeacherSelectDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private ImageView btn_tutor;
    private ImageView btn_teacher;

    private OnBtnOnClickListener listener;
    public TeacherSelectDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogBgTran);
        Window window = dialog.getWindow();
        window.setContentView(com.obvetor.library_base.R.layout.dialog_teacher_select);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The int cast drops the fraction, so a 1080-pixel-wide screen gives 810 and a
        // 2340-pixel-tall one gives 585.
        layoutParams.width = (int) (DeviceUtil.getScreenWidth(context) * 0.75F);
        layoutParams.height = (int) (DeviceUtil.getScreenHeight(context) * 0.25F);
        window.setAttributes(layoutParams);
        btn_tutor = window.findViewById(com.obvetor.library_base.R.id.btn_tutor);
        btn_teacher = window.findViewById(com.obvetor.library_base.R.id.btn_teacher);

        btn_tutor.setOnClickListener(this);

        btn_teacher.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void dimiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Matching on id lets one handler serve both buttons; a view with any other id does
        // nothing.
        if (v.getId() == com.obvetor.library_base.R.id.btn_tutor) {


            if (listener != null) {
                listener.onTutor(v);
            }
        } else if (v.getId() == com.obvetor.library_base.R.id.btn_teacher) {

            if (listener != null) {
                listener.onTeacher(v);
            }
        }
    }

    public interface OnBtnOnClickListener {
        void onTutor(View v);

        void onTeacher(View v);
    }

    public void setOnBtnOnClickListener(OnBtnOnClickListener listener) {
        this.listener = listener;
    }
}
