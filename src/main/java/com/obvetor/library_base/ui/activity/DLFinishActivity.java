/*
 * Lists completed course downloads, meaning rows whose DOWNLOAD_STATUS is "2", read from the
 * greenDAO session, and lets the user play, select or delete them. Each onStart rebuilds dlList
 * and downloadInfos from the database in the same order, so an index in one matches the same index
 * in the other. The title's right button toggles edit mode, which shows the checkboxes and the
 * bottom bar. In edit mode, select-all and per-item checkbox clicks fill selList, and a confirmed
 * delete removes the matching rows, database records and cached folders. List redraws are
 * requested by posting REFRESH_LIST to the main handler.
 */
package com.obvetor.library_base.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.bean.DLFinishBean;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.greendao.DaoSession;
import com.obvetor.library_base.common.utils.third.GenseeHelper;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.ui.adapter.DlFinishAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 已完成
 */
@Route(path = "/class/DLFinishPage")
public class DLFinishActivity extends TitleActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rlv_dlFinish;
    private TextView btn_selAll;
    private TextView btn_del;
    private LinearLayout bottom_layout;

    /**
     * The same list instance is handed to the adapter in initData and is only cleared and
     * refilled, never reassigned.
     */
    private DlFinishAdapter adapter;
    private List<DLFinishBean> dlList;
    /**
     * Holds the same bean objects that dlList holds, so contains and remove work on those
     * references.
     */
    private List<DLFinishBean> selList;
    /**
     * Filled in the same loop order as dlList; the delete code relies on index j meaning the same
     * download in both lists.
     */
    private List<CourseDownloadInfo> downloadInfos;

    /**
     * Message code handled in onHandlerMessage to redraw the list.
     */
    private static final int REFRESH_LIST = 1000;

    private boolean isEditable = false; //是否编辑中
    private boolean isSelAll = false;  //是否全选

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_dlfinish;
    }

    @Override
    protected void initBodyUI() {
        // The title's right text starts as "编辑" and is wired to listener, which toggles edit mode.
        initTitle();
        rlv_dlFinish = findViewById(R.id.rlv_dlFinish);
        // Vertical, non-reversed list of finished downloads.
        rlv_dlFinish.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        btn_selAll = findViewById(R.id.btn_selAll);
        btn_selAll.setOnClickListener(this);
        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        bottom_layout = findViewById(R.id.bottom_layout);
    }

    private void initTitle() {
        this.setTitleText("已完成", null);
        setRightTextColor(getResources().getColor(R.color.black_333333));
        setRightText("编辑", listener);
        setRightTextSize(16);
    }

    /**
     * Attaches the adapter to rlv_dlFinish, so it needs initBodyUI to have found that view first.
     */
    @Override
    protected void initData() {
        super.initData();
        dlList = new ArrayList<>();
        selList = new ArrayList<>();
        adapter = new DlFinishAdapter(R.layout.item_dlfinish, dlList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        rlv_dlFinish.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every return to the screen, so rows deleted or finished elsewhere show up,
        // and edit and select-all flags start over.
        getLocalData();
    }

    private void getLocalData() {
        setRightText("编辑", listener);
        isEditable = false;
        isSelAll =false;
        if(dlList!=null){
            dlList.clear();
        }
        if(selList!=null){
            selList.clear();
        }
        DaoSession daoSession = BaseApplication.getDaoSession();
        // Only rows with status "2" are loaded, with the value bound as a string parameter.
        downloadInfos = daoSession.queryRaw(CourseDownloadInfo.class,"where DOWNLOAD_STATUS = ?",new String[]{"2"});

        // An empty or null result leaves dlList empty, and the adapter still refreshes to show an
        // empty list.
        if (downloadInfos!=null && downloadInfos.size()>0){
            for(int i=0; i<downloadInfos.size(); i++){
                DLFinishBean bean  = new DLFinishBean();
                bean.setId(downloadInfos.get(i).getId());
                // vodId and number are both filled from the row's number, so the later matching by
                // vodId compares numbers.
                bean.setVodId(downloadInfos.get(i).getNumber());
                bean.setNumber(downloadInfos.get(i).getNumber());
                bean.setToken(downloadInfos.get(i).getToken());
                bean.setChapterId(downloadInfos.get(i).getChapterId());
                bean.setChapterName(downloadInfos.get(i).getChapterName());
                // A value of 0 means unchecked and hidden; edit mode sets visibility to 1, and
                // checking sets status to 1.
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
                bean.setStudentScheduleId(downloadInfos.get(i).getStudentScheduleId());
                dlList.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Only REFRESH_LIST is acted on; any other message code is ignored.
        switch (msg.what) {
            case REFRESH_LIST:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving edit mode hides the bottom bar, empties selList and unchecks and hides every
            // checkbox. Entering it only makes the checkboxes visible.
            if (isEditable) {
                bottom_layout.setVisibility(View.GONE);
                setRightText("编辑",listener);
                selList.clear();
                for(int i=0; i<dlList.size(); i++){
                    dlList.get(i).setCheckVisiable(0);
                    dlList.get(i).setCheckStatus(0);
                }
            } else {
                bottom_layout.setVisibility(View.VISIBLE);
                setRightText("取消",listener);
                for(int i=0; i<dlList.size(); i++){
                    dlList.get(i).setCheckVisiable(1);
                }
            }
            // Flipped after the branch, because the branch has to read the old mode.
            isEditable = !isEditable;
            mMainHandler.sendEmptyMessage(REFRESH_LIST);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == btn_selAll) {
            // When every item is selected, this unticks each item and drops it from selList.
            // Otherwise it ticks each item and adds the missing ones.
            if(isSelAll){
                btn_selAll.setText("全选");
                for(int i=0; i<dlList.size(); i++){
                    dlList.get(i).setCheckStatus(0);
                    selList.remove(dlList.get(i));
                }
            }else{
                btn_selAll.setText("取消全选");
                for(int i=0; i<dlList.size(); i++){
                    dlList.get(i).setCheckStatus(1);
                    // Beans already ticked one by one are not added again, so deselecting all
                    // removes every one of them.
                    if (!selList.contains(dlList.get(i))) {
                        selList.add(dlList.get(i));
                    }
                }
            }
            isSelAll = !isSelAll;
            mMainHandler.sendEmptyMessage(REFRESH_LIST);
        } else if (v == btn_del) {
            // With nothing selected, only a toast is shown and no dialog opens.
            if(selList.size()>0){
                CommonAlertDialog dialog = new CommonAlertDialog(DLFinishActivity.this, "确定要删除选中的文件吗？", true, false, "取消", "确定");
                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onComfirm(View v) {
                        dialog.dismiss();
                        // Every dlList entry whose vodId equals a selected one is removed along
                        // with its database row and cached folder.
                        for (int i = 0; i < selList.size(); i++) {
                            // The inner loop reads dlList.size() on each pass, so removals shrink
                            // its bound.
                            for (int j = 0; j < dlList.size(); j++) {
                                //每条履历对象的vodid
                                if (selList.get(i).getVodId().equals(dlList.get(j).getVodId())) {
                                    // keep downloadInfos aligned with dlList by removing the same index from both
                                    CourseDownloadInfo info = downloadInfos.remove(j);
                                    BaseApplication.getDaoSession().delete(info);
                                    // The cached folder path is the external cache directory plus
                                    // "/vod/0/" plus the database row's vodId.
                                    String filePath = getExternalCacheDir().getAbsolutePath()+"/vod/0/"+info.getVodId();
                                    FileUtils.delete(filePath);
                                    dlList.remove(j);
                                    // Steps back so the element that shifted into slot j is
                                    // checked too. Example: with [A,B,C] and B selected, B is
                                    // removed at j=1, j becomes 0 and then 1 again, so C is tested
                                    // next.
                                    j--;
                                }
                            }
                        }
                        // Cleared once all matches are gone, so a second delete starts with an
                        // empty selection.
                        selList.clear();
                        mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        showLongToast("删除成功");
                    }
                });
                dialog.show();

            }else{
                showShortToast("请选择要删除的视频");
            }

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
         // Starts local playback from the tapped bean's fields, using position as a direct index
         // into dlList.
         GenseeHelper.startLocalVod(this, dlList.get(position).getVodId(),
                 dlList.get(position).getToken(), dlList.get(position).getStudentScheduleId(),
                 dlList.get(position).getSectionName(),
               dlList.get(position).getLocalPath(), dlList.get(position).getVodType(), dlList.get(position).getId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks on the cb_sel checkbox are handled: each click flips that bean's check
        // status and adds it to or removes it from selList.
        if (view.getId() == R.id.cb_sel) {
            if(dlList.get(position).getCheckStatus()==0){
                dlList.get(position).setCheckStatus(1);
                selList.add(dlList.get(position));
            }else{
                dlList.get(position).setCheckStatus(0);
                selList.remove(dlList.get(position));
            }
        }
    }
}
