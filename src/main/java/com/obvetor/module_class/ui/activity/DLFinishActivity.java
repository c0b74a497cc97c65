/*
 * Lists the course video downloads whose local DAO records have DOWNLOAD_STATUS "2", and lets the
 * user select and delete them in an edit mode. initData copies each CourseDownloadInfo into a
 * DLFinishBean in order, so dlList and downloadInfos stay index-aligned. The title's right button
 * toggles edit mode. Checkbox clicks and select-all keep selList in step with each bean's check
 * status. Confirmed deletes remove the DAO record, the video directory and the list row. Tapping a
 * row plays the local video through GenseeHelper. Redraws go through REFRESH_LIST messages to
 * handler, which handleMessage turns into notifyDataSetChanged.
 */
package com.obvetor.module_class.ui.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.utils.third.GenseeHelper;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.DLFinishBean;
import com.obvetor.module_class.ui.adapter.DlFinishAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/class/DLFinishPage")
public class DLFinishActivity extends TitleActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * The only message code handleMessage acts on.
     */
    private static final int REFRESH_LIST = 1000;

    private RecyclerView rlv_dlFinish;
    //已下载课程列表
    private List<DLFinishBean> dlList;
    //选中列表
    private List<DLFinishBean> selList;
    //本地数据库下载记录列表
    private List<CourseDownloadInfo> downloadInfos;

    /**
     * True while the checkboxes and the bottom bar are shown; it is toggled only by the title
     * listener.
     */
    private boolean isEditable = false;
    /**
     * Tracks whether the select-all button currently reads as cancel. Leaving edit mode resets it
     * to false.
     */
    private boolean isSelAll = false;

    private LinearLayout bottom_layout;
    private TextView btn_selAll,btn_del;



    private DlFinishAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dlfinish;
    }

    @Override
    protected void initView() {
        initTitle();
        rlv_dlFinish = findViewById(R.id.rlv_dlFinish);
        rlv_dlFinish.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        btn_selAll = findViewById(R.id.btn_selAll);
        btn_selAll.setOnClickListener(this);

        btn_del  = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);

        bottom_layout = findViewById(R.id.bottom_layout);

    }

    private void initTitle(){
        setTitleText("已完成", null);
        setRightTextColor(getResources().getColor(R.color.black_333333));
        // The same listener is registered under both labels, so one click handler both enters and
        // leaves edit mode.
        setRightText("编辑",listener);
    }

    /**
     * Switches edit mode. Leaving it hides the bottom bar, clears the selection and select-all, and
     * hides the checkboxes. Entering it shows them. isEditable flips after the branch, so the branch
     * reads the old state.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isEditable){
                //编辑状态
                bottom_layout.setVisibility(View.GONE);
                setRightText("编辑",listener);
                selList.clear();
                isSelAll = false;
                btn_selAll.setText("全选");
                for(int i=0;i<dlList.size();i++){
                    dlList.get(i).setCheckVisiable(0);
                    dlList.get(i).setCheckStatus(0);
                }
            }else{
                //浏览状态
                bottom_layout.setVisibility(View.VISIBLE);
                setRightText("取消",listener);
                for(int i=0;i<dlList.size();i++){
                    dlList.get(i).setCheckVisiable(1);
                }
            }
            isEditable = !isEditable;
            handler.sendEmptyMessage(REFRESH_LIST);
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case REFRESH_LIST:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        dlList = new ArrayList<>();
        selList = new ArrayList<>();
        adapter = new DlFinishAdapter(R.layout.item_dlfinish,dlList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        rlv_dlFinish.setAdapter(adapter);
        // Only records whose DOWNLOAD_STATUS equals "2" are loaded, with the value bound as a
        // string parameter.
        downloadInfos = BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class,"where DOWNLOAD_STATUS = ?", "2");
        if(downloadInfos != null && downloadInfos.size() > 0){
            // One bean is built per record in query order, so dlList index j matches downloadInfos
            // index j; the delete loop depends on this. Checkboxes start hidden and unchecked.
            for(int i=0;i<downloadInfos.size();i++){
                DLFinishBean bean = new DLFinishBean();
                bean.setVodId(downloadInfos.get(i).getVodId());
                bean.setNumber(downloadInfos.get(i).getNumber());
                bean.setToken(downloadInfos.get(i).getToken());
                bean.setChapterId(downloadInfos.get(i).getChapterId());
                bean.setChapterName(downloadInfos.get(i).getChapterName());
                bean.setCheckStatus(0);
                bean.setCheckVisiable(0);
                bean.setCourseId(downloadInfos.get(i).getCourseId());
                bean.setCourseName(downloadInfos.get(i).getCourseName());
                bean.setSectionId(downloadInfos.get(i).getSectionId());
                bean.setSectionName(downloadInfos.get(i).getSectionName());
                bean.setProgress(downloadInfos.get(i).getProgress());
                bean.setLocalPath(downloadInfos.get(i).getLocalPath());
                bean.setDownloadStatus(downloadInfos.get(i).getDownloadStatus());
                bean.setVodType(downloadInfos.get(i).getVodType());
                dlList.add(bean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btn_selAll){
            //全选或者取消全选
            if(isSelAll){
                btn_selAll.setText("全选");
                for(int i=0;i<dlList.size();i++){
                    dlList.get(i).setCheckStatus(0);
                    selList.remove(dlList.get(i));
                }
            }else{
                btn_selAll.setText("取消全选");
                for(int i=0;i<dlList.size();i++){
                    dlList.get(i).setCheckStatus(1);
                    // Rows already checked one by one are in selList and are not added twice.
                    if(!selList.contains(dlList.get(i))){
                        selList.add(dlList.get(i));
                    }
                }
            }
            // The flag flips after the branch, so the branch reads the previous state.
            isSelAll = !isSelAll;
            handler.sendEmptyMessage(REFRESH_LIST);
        }else if(v == btn_del){
            //删除选中
            if(selList.size() > 0){
                final CommonAlertDialog dialog = new CommonAlertDialog(this,"确定要删除选中的文件吗？",true,false,"取消","确定");
                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onComfirm(View view) {
                        //删除操作
                        dialog.dismiss();
                        // For each selected bean, dlList is scanned by vodId, and the matching
                        // index j is used on downloadInfos because both lists share one order. The
                        // DAO row and the <cache>/course/<vodId> directory are deleted, then the
                        // entry is removed from both lists so they stay aligned. Example: with [A,
                        // B, C] and B selected, j=1 deletes downloadInfos[1], leaving both lists
                        // at length 2.
                        for(int i=0;i<selList.size();i++){
                            for(int j=0;j<dlList.size();j++){
                                if(selList.get(i).getVodId().equals(dlList.get(j).getVodId())){
                                    CourseDownloadInfo info = downloadInfos.get(j);
                                    BaseApplication.getDaoSession().delete(info);
                                    FileUtils.deleteDir(getExternalCacheDir().getAbsolutePath() + "/course/" + info.getVodId());
                                    downloadInfos.remove(info);
                                    dlList.remove(selList.get(i));
                                }
                            }
                        }
                        // The selection is emptied after deleting; the rows left in dlList keep
                        // their current check status.
                        selList.clear();
                        handler.sendEmptyMessage(REFRESH_LIST);
                        showToast("删除成功");
                    }
                });
                dialog.show();
            }else{
                showTip("请选择要删除的视频");
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the checkbox child view is handled. Each click flips checkStatus between 0 and 1
        // and adds the bean to selList or removes it, so a bean is added only while it is
        // unchecked.
        if(view.getId() == R.id.cb_sel){
            if(dlList.get(position).getCheckStatus() == 0){
                dlList.get(position).setCheckStatus(1);
                selList.add(dlList.get(position));
            }else{
                dlList.get(position).setCheckStatus(0);
                selList.remove(dlList.get(position));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Plays the locally stored video using the row's vodId, token, section, local path and vod
        // type.
        GenseeHelper.startLocalVod(this,dlList.get(position).getVodId(),dlList.get(position).getToken()
                ,dlList.get(position).getSectionId(),dlList.get(position).getSectionName(),dlList.get(position).getLocalPath(),dlList.get(position).getVodType());
    }
}
