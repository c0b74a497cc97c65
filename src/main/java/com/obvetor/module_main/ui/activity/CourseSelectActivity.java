package com.obvetor.module_main.ui.activity;

import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.toast.ToastUtils;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;

@Route(path = "/main/CourseSelectPage")
public class CourseSelectActivity extends BaseWebViewActivity {


    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * True consumes back while no profession id is stored; all other keys, and back once an id
     * exists, go to the default handling (back then closes the page).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            String professionId = Sp.getString(this, "sp_professionId");
            if (professionId == null){// 没有选择专业不让退出
                ToastUtils.showLongMsg(this, "请选择专业");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
