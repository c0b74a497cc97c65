/*
 * Shows the course video downloads that have not finished, loaded from the DAO session, and keeps
 * them current from "COURSE_DOWNLOAD" RxBus events. Each stored CourseDownloadInfo is copied into
 * a DLFinishBean, and the adapter shows those beans. Tapping a row's download button sends
 * DownloadService an intent whose downloadStatus extra is 1 to start, 2 to stop or 3 to delete.
 * Edit mode shows checkboxes and gathers the checked beans in selList; after a confirm dialog they
 * are removed from the database, the cache directory, the service and the list. Every change to
 * the list posts REFRESH_LIST, and the main handler then redraws the adapter.
 */
package com.obvetor.library_base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.DLFinishBean;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.eventbus.DownloadEvent;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.service.DownloadService;
import com.obvetor.library_base.ui.adapter.DownloadCenterAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载中心
 */
@Route(path = "/class/downloadCenterPage")
public class DownLoadCenterActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private static final String TAG = "DownLoadCenterActivity";
    /**
     * Message code sent to mMainHandler after each change to downloadInfoList; onHandlerMessage
     * turns it into a full notifyDataSetChanged.
     */
    private final static int REFRESH_LIST = 1000;

    private RecyclerView downLoadListView;

    private DownloadCenterAdapter adapter;

    /**
     * Backing list handed to the adapter; adapter positions in onItemChildClick index into it, and
     * finish events and deletes remove rows from it in place.
     */
    private List<DLFinishBean> downloadInfoList;//下载列表
    /**
     * DAO records loaded once in initData; deletion looks up the entity here by vodId. Finish
     * events do not remove entries from this list.
     */
    private List<CourseDownloadInfo> cdInfoList;//下载列表
    /**
     * Holds the same bean objects that sit in downloadInfoList, so removing one by reference keeps
     * both lists in step.
     */
    private List<DLFinishBean> selList;//选中列表

    /**
     * When true, bottom_layout (select all and delete) is visible and every bean's checkVisiable
     * is 1.
     */
    private boolean isEditable = false;//默认是非编辑状态

    /**
     * Picks which way btn_selAll acts: check every row or clear every row. The button flips it
     * after each press.
     */
    private boolean isSelAll = false;//默认都不选中


    private LinearLayout bottom_layout;
    private TextView tv_title_text, btn_selAll, btn_del, btn_edit, btn_finish;
    private ImageView btn_back;

    /**
     * Sets up the status bar; when dark status-bar text cannot be applied, it falls back to a
     * translucent black colour (0x55000000).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_download_center;
    }

    /**
     * Finds the views. adapter is still null here unless initData has already run; initData
     * attaches the real adapter again.
     */
    @Override
    protected void initUI() {
        initTitle();
        bottom_layout = findViewById(R.id.bottom_layout);

        btn_selAll = findViewById(R.id.btn_selAll);
        btn_selAll.setOnClickListener(this);

        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);

        downLoadListView = findViewById(R.id.downLoadListView);
        downLoadListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downLoadListView.setAdapter(adapter);

    }

    /**
     * Reuses the shared title bar. The second right text becomes the edit toggle, the first right
     * text opens the finished-downloads page, and the left icon closes this screen.
     */
    private void initTitle() {
        tv_title_text = findViewById(R.id.tv_title_text);
        tv_title_text.setText("下载中心");
        tv_title_text.setTextColor(this.getResources().getColor(R.color.black_333333));
        tv_title_text.setVisibility(View.VISIBLE);
        btn_edit = findViewById(R.id.tv_right_text_2);
        btn_edit.setText("编辑");
        btn_edit.setTextColor(this.getResources().getColor(R.color.black_333333));
        btn_edit.setOnClickListener(this);

        btn_finish = findViewById(R.id.tv_right_text);
        btn_finish.setText("已完成");
        btn_finish.setTextColor(this.getResources().getColor(R.color.black_333333));
        btn_finish.setOnClickListener(this);
        btn_back = findViewById(R.id.iv_left_icon);
        btn_back.setOnClickListener(this);
    }


    /**
     * Uses downLoadListView, which only initUI assigns, so initUI must run before this method or
     * setAdapter fails.
     */
    @Override
    protected void initData() {
        super.initData();
        downloadInfoList = new ArrayList<>();
        selList = new ArrayList<>();
        // Loads every record whose DOWNLOAD_STATUS is not 2. The statuses this class sets itself
        // are 1 on start and 3 on stop.
        cdInfoList = BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class, "where DOWNLOAD_STATUS <> ?", new String[]{"2"});
        // A null or empty result leaves downloadInfoList empty; the adapter is still created over
        // it.
        if (null != cdInfoList && cdInfoList.size() > 0) {
            for (int i = 0; i < cdInfoList.size(); i++) {
                DLFinishBean downLoadInfo = new DLFinishBean();
                downLoadInfo.setVodId(cdInfoList.get(i).getVodId());
                downLoadInfo.setNumber(cdInfoList.get(i).getNumber());
                downLoadInfo.setToken(cdInfoList.get(i).getToken());
                downLoadInfo.setChapterId(cdInfoList.get(i).getChapterId());
                downLoadInfo.setChapterName(cdInfoList.get(i).getChapterName());
                // New rows start unchecked with the checkbox hidden, which matches the default
                // non-edit mode.
                downLoadInfo.setCheckStatus(0);
                downLoadInfo.setCheckVisiable(0);
                downLoadInfo.setCourseId(cdInfoList.get(i).getCourseId());
                downLoadInfo.setCourseName(cdInfoList.get(i).getCourseName());
                downLoadInfo.setSectionId(cdInfoList.get(i).getSectionId());
                downLoadInfo.setSectionName(cdInfoList.get(i).getSectionName());
                downLoadInfo.setProgress(cdInfoList.get(i).getProgress());
                downLoadInfo.setLocalPath(cdInfoList.get(i).getLocalPath());
                downLoadInfo.setDownloadStatus(cdInfoList.get(i).getDownloadStatus());
                downLoadInfo.setVodType(cdInfoList.get(i).getVodType());
                downLoadInfo.setStudentScheduleId(cdInfoList.get(i).getStudentScheduleId());
                downloadInfoList.add(downLoadInfo);
            }
        }
        // The adapter wraps downloadInfoList directly, so changes made to beans in place appear
        // after the next REFRESH_LIST.
        adapter = new DownloadCenterAdapter(R.layout.item_download, downloadInfoList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        downLoadListView.setAdapter(adapter);

        //订阅下载事件，更新列表中的进度和状态
        updateEvent();
    }

    /**
     * 更新下载的状态
     */
    private void updateEvent() {

        // Subscribes with this activity as the key, which onDestroy unregisters. Each branch
        // matches on the event's callback string and changes only the beans whose vodId equals the
        // event's. It posts REFRESH_LIST instead of touching the adapter directly.
        RxBus.getDefault().subscribe(this, "COURSE_DOWNLOAD", new RxBus.Callback<DownloadEvent>() {
            @Override
            public void onEvent(DownloadEvent downloadEvent) {
                if (downloadEvent.getCallback().equals("onDLStart")) {
                    String vodId = downloadEvent.getVodId();
                    // A message is posted for each matching row, so duplicate vodIds cause more
                    // than one refresh.
                    for (int i = 0; i < downloadInfoList.size(); i++) {
                        if (downloadInfoList.get(i).getVodId().equals(vodId)) {
                            downloadInfoList.get(i).setDownloadStatus(1);
                            mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        }
                    }

                } else if (downloadEvent.getCallback().equals("onDLPosition")) {
                    String vodId = downloadEvent.getVodId();
                    // The event's position becomes the bean's progress value as is.
                    int position = downloadEvent.getPosition();
                    for (int i = 0; i < downloadInfoList.size(); i++) {
                        if (downloadInfoList.get(i).getVodId().equals(vodId)) {
                            downloadInfoList.get(i).setProgress(position);
                            mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        }
                    }

                } else if (downloadEvent.getCallback().equals("onDLStop")) {//暂停
                    FLog.i("DownLoadCenterActivity:" + "onDLStop");
                    String vodId = downloadEvent.getVodId();
                    for (int i = 0; i < downloadInfoList.size(); i++) {
                        if (downloadInfoList.get(i).getVodId().equals(vodId)) {
                            downloadInfoList.get(i).setDownloadStatus(3);
                            mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        }
                    }

                } else if (downloadEvent.getCallback().equals("onDLFinish")) {//下载完成
                    String vodId = downloadEvent.getVodId();
                    // Removes through the iterator so the list can shrink during the loop without
                    // a ConcurrentModificationException. Every row with that vodId goes; selList
                    // and cdInfoList keep their entries.
                    Iterator<DLFinishBean> iterator = downloadInfoList.iterator();
                    while (iterator.hasNext()) {
                        DLFinishBean item = iterator.next();
                        if (item.getVodId().equals(vodId)) {
                            iterator.remove();
                        }
                    }
                    // Posted even when no row matched.
                    mMainHandler.sendEmptyMessage(REFRESH_LIST);

                } else if (downloadEvent.getCallback().equals("onVodErr")) {//出错
                    // Error events only show a toast with the error code; no row changes.
                    int code = downloadEvent.getErrorCode();
                    DownLoadCenterActivity.this.showLongToast("初始化下载失败：" + code);
                }
            }
        });
    }

    /**
     * Sends the full record with code 1 so the service has every field it needs to resume.
     */
    private void startDownload(CourseDownloadInfo downLoadInfo) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downloadStatus", 1);//用于状态判断
        intent.putExtra("downloadInfo", downLoadInfo);
        startService(intent);
    }

    /**
     * Copies only vodId, status, number and token into a new record and sends it with code 2.
     */
    private void stopDownload(DLFinishBean downLoadInfo) {
        CourseDownloadInfo courseDownloadInfo = new CourseDownloadInfo();
        courseDownloadInfo.setVodId(downLoadInfo.getVodId());
        courseDownloadInfo.setDownloadStatus(downLoadInfo.getDownloadStatus());
        courseDownloadInfo.setNumber(downLoadInfo.getNumber());
        courseDownloadInfo.setToken(downLoadInfo.getToken());

        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downloadStatus", 2);//用于状态判断
        intent.putExtra("downloadInfo", courseDownloadInfo);
        startService(intent);
    }

    /**
     * Sends only the vodId string with code 3.
     */
    private void deleteDownload(String vodId) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downloadStatus", 3);//用于状态判断
        intent.putExtra("vodId", vodId);
        startService(intent);
    }

    @Override
    public void onClick(View view) {
        // Leaving edit mode hides the checkboxes, unchecks every row and clears selList. Entering
        // it only shows the checkboxes, so rows come back unchecked.
        if (view == btn_edit) {
            //改变显示模式
            if (isEditable) {
                btn_edit.setText("编辑");
                bottom_layout.setVisibility(View.GONE);
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckVisiable(0);
                    downloadInfoList.get(i).setCheckStatus(0);
                }
                selList.clear();
            } else {
                btn_edit.setText("取消");
                bottom_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckVisiable(1);
                }

            }
            // Flipped after the branch, so the branch above reads the mode as it was before the
            // press.
            isEditable = !isEditable;
            mMainHandler.sendEmptyMessage(REFRESH_LIST);
        } else if (view == btn_finish) {
            ARouter.getInstance().build("/class/DLFinishPage").navigation();
        } else if (view == btn_back) {
            finish();
        } else if (view == btn_selAll) {
            // Unchecking removes each displayed bean from selList. Checking adds only beans not
            // already present, so selList has no duplicates.
            if (isSelAll) {
                btn_selAll.setText("全选");
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckStatus(0);
                    selList.remove(downloadInfoList.get(i));
                }
            } else {
                btn_selAll.setText("取消全选");
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckStatus(1);
                    // rows ticked one by one are already selected
                    if (!selList.contains(downloadInfoList.get(i))) {
                        selList.add(downloadInfoList.get(i));
                    }
                }
            }
            isSelAll = !isSelAll;
            mMainHandler.sendEmptyMessage(REFRESH_LIST);
        } else if (view == btn_del) {
            // With nothing selected, a toast is shown and no dialog opens.
            if (selList.size() > 0) {
                //有选择要删除的，即有需要更新的。循环修改
                //如果删除把文件也实际删除了
                CommonAlertDialog dialog = new CommonAlertDialog(this, "确定要删除选中的文件吗？", true, false, "取消", "确定");
                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onComfirm(View view) {
                        dialog.dismiss();
                        // For each selected bean, finds the first record with the same vodId in
                        // cdInfoList and deletes it from the database. It also deletes the file at
                        // externalCacheDir/vod/0/<vodId>, tells the service to delete the download
                        // and drops the bean from the list. break stops at that first match. For
                        // example, two selected rows A and B give two database deletes, two path
                        // deletions and two service intents.
                        for (int i = 0; i < selList.size(); i++) {
                            for (int j = 0; j < cdInfoList.size(); j++) {
                                if (selList.get(i).getVodId().equals(cdInfoList.get(j).getVodId())) {
                                    CourseDownloadInfo courseDownloadInfo =cdInfoList.get(j);
                                    BaseApplication.getDaoSession().delete(courseDownloadInfo);
                                    String path = DownLoadCenterActivity.this.getExternalCacheDir().getAbsolutePath() + "/vod/0/" + courseDownloadInfo.getVodId();
                                    FileUtils.delete(path);
                                    deleteDownload(courseDownloadInfo.getVodId());
                                    downloadInfoList.remove(selList.get(i));
                                    break;
                                }
                            }
                        }
                        // Cleared only after the loop, because the loop reads selList by index.
                        selList.clear();
                        mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        DownLoadCenterActivity.this.showLongToast("删除成功");
                    }
                });
                dialog.show();
            } else {
                showShortToast("请选择要删除的视频");
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // REFRESH_LIST is the only message handled; it redraws the whole list.
        if (msg.what == REFRESH_LIST) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.btn_download) {
            // Status 1 (started) sends a stop, and status 3 (stopped) rebuilds a full record and
            // restarts it; other statuses ignore the tap. The bean's status is not changed here
            // and waits for the onDLStart or onDLStop event.
            if (downloadInfoList.get(position).getDownloadStatus() == 1) {
                stopDownload(downloadInfoList.get(position));
            } else if (downloadInfoList.get(position).getDownloadStatus() == 3) {
                CourseDownloadInfo cdI = new CourseDownloadInfo();
                cdI.setNumber(downloadInfoList.get(position).getNumber());
                cdI.setToken(downloadInfoList.get(position).getToken());
                cdI.setVodId(downloadInfoList.get(position).getVodId());//videoId
                cdI.setLocalPath(downloadInfoList.get(position).getLocalPath());
                cdI.setDownloadStatus(downloadInfoList.get(position).getDownloadStatus());
                cdI.setProgress(downloadInfoList.get(position).getProgress());
                cdI.setSectionId(downloadInfoList.get(position).getSectionId());
                cdI.setSectionName(downloadInfoList.get(position).getSectionName());
                cdI.setChapterId(downloadInfoList.get(position).getChapterId());
                cdI.setChapterName(downloadInfoList.get(position).getChapterName());
                cdI.setCourseId(downloadInfoList.get(position).getCourseId());
                cdI.setCourseName(downloadInfoList.get(position).getCourseName());
                cdI.setVodType(downloadInfoList.get(position).getVodType());
                cdI.setStudentScheduleId(downloadInfoList.get(position).getStudentScheduleId());
                startDownload(cdI);
            }
        } else if (id == R.id.cb_select) {
            //如果选中了，再次点击要取消选中，之前选中的按钮要取消选中,对应的列表项要移除
            if (downloadInfoList.get(position).getCheckStatus() == 0) {
                // Toggles both the bean's check flag and its membership in selList, so the delete
                // button acts on exactly the checked rows.
                downloadInfoList.get(position).setCheckStatus(1);
                selList.add(downloadInfoList.get(position));
            } else {
                downloadInfoList.get(position).setCheckStatus(0);
                selList.remove(downloadInfoList.get(position));
            }
            mMainHandler.sendEmptyMessage(REFRESH_LIST);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxBus subscription keyed on this activity, so events stop touching this
        // screen's list after it is destroyed.
        RxBus.getDefault().unregister(this);
    }
}
