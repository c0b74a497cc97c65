/*
 * Shows one course's chapters and sections in an expandable list, and lets the user join live
 * sessions, stream or locally replay recordings, start or pause section downloads, open courseware
 * or homework pages, and share the course. The course id comes from a JSON intent extra in
 * initData, and every onStart reloads the chapter plan from the server and overlays download state
 * kept in the local database, matched by section id. Download progress comes back as bus events
 * from the download service, which rewrite fields on the shared chapterList and repaint the list
 * through the main handler. Click handlers index into that same chapterList by group and child
 * position, so they rely on it having been loaded first.
 */
package com.obvetor.library_base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.CoursePlan;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.eventbus.DownloadEvent;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.utils.third.GenseeHelper;
import com.obvetor.library_base.common.utils.third.QQHelper;
import com.obvetor.library_base.common.utils.third.WbHelper;
import com.obvetor.library_base.common.utils.third.WxHelper;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.common.widget.dialog.ShareSelectDialog;
import com.obvetor.library_base.service.DownloadService;
import com.obvetor.library_base.ui.adapter.ClassCenterAdapter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Reached through this router path; the caller must supply the "extra" JSON string that initData
 * parses.
 */
@Route(path = "/class/classCenterPage")
public class ClassCenterActivity extends BaseActivity implements ClassCenterAdapter.OnItemClickListener, View.OnClickListener, ShareSelectDialog.OnBtnOnClickListener {
    /**
     * Message code sent to mMainHandler; onHandlerMessage answers it by notifying the adapter.
     */
    private static final int REFRESH_LIST = 100;
    private ExpandableListView expandListView;
    private ClassCenterAdapter adapter;
    /**
     * Null until the first successful load. The network callback, the bus callback and every click
     * handler share it. Each section's schedule carries a download status (0 not downloaded, 1
     * downloading, 2 finished, 3 paused, per the branch comments below), a progress value, a local
     * file path and a database id.
     */
    private List<CoursePlan.ChapterSections> chapterList;
    private TextView tv_classTitle;
    /**
     * Set to this in initData; dialogs and player starts inside anonymous classes use it instead
     * of the outer this.
     */
    private Context context;
    private ImageView btn_back, btn_share;
    private ImageView btn_download_center;
    /**
     * Content of the last successful server response; download descriptors and all share handlers
     * read the course id and name from it.
     */
    private CoursePlan coursePlan;
    private String courseId;
    private TextView btn_downAll;
    /**
     * Holds permission-request subscriptions so that onDestroy can clear them and a late result
     * does not run against a destroyed activity.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareSelectDialog shareDialog;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_class_center;
    }

    @Override
    protected void initUI() {
        tv_classTitle = findViewById(R.id.tv_classTitle);
        expandListView = findViewById(R.id.expand_class);
        btn_downAll = findViewById(R.id.btn_downAll);
        btn_downAll.setOnClickListener(this);
        // The adapter reports row taps, download-button taps, courseware taps and homework taps
        // back to this activity through the callbacks further down.
        adapter = new ClassCenterAdapter(this);
        adapter.setListener(this);
        expandListView.setAdapter(adapter);
        btn_back = findViewById(R.id.btn_back);
        btn_share = findViewById(R.id.btn_share);
        btn_download_center = findViewById(R.id.btn_download_center);
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_download_center.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // Expects a JSON object such as {"courseId":"..."}; the parsed courseId is used by every
        // later getChapterList request.
        String extra = getIntent().getStringExtra("extra");
        JSONObject obj = JSON.parseObject(extra);
        courseId = obj.getString("courseId");
        compositeDisposable = new CompositeDisposable();
        // Subscribed once per activity instance; onDestroy unregisters with the same this tag.
        updateEvent();
    }

    private void updateEvent() {
        //更新下载状态
        RxBus.getDefault().subscribe(this, "COURSE_DOWNLOAD", new RxBus.Callback<DownloadEvent>() {
            @Override
            public void onEvent(DownloadEvent downloadEvent) {
                // the chapter list may not be loaded yet
                if (chapterList == null) {
                    return;
                }
                // Start event: every matching section is marked downloading (1).
                if (downloadEvent.getCallback().equals("onDLStart")) {
                    String vodId = downloadEvent.getVodId();
                    for (int i = 0; i < chapterList.size(); i++) {
                        for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                            if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0 &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(vodId)) {
                                //下载中
                                chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(1);
                                // Each match queues one REFRESH_LIST message, which
                                // onHandlerMessage turns into an adapter notify.
                                mMainHandler.sendEmptyMessage(REFRESH_LIST);
                            }
                        }
                    }
                    // Repaint step: notify the adapter, then collapse and re-expand each open
                    // group so its child rows are rebuilt with the new status. Groups the user had
                    // closed stay closed.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < chapterList.size(); i++) {
                                if (expandListView.isGroupExpanded(i)) {
                                    expandListView.collapseGroup(i);
                                    expandListView.expandGroup(i);
                                }
                            }
                        }
                    });
                } else if (downloadEvent.getCallback().equals("onDLPosition")) {
                    String vodId = downloadEvent.getVodId();
                    // Stored on the section unchanged as its progress; the scale is whatever the
                    // download service sends.
                    int position = downloadEvent.getPosition();
                    int matchedGroup = -1; // no section of this course matches
                    for (int i = 0; i < chapterList.size(); i++) {
                        for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                            if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0 &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(vodId)) {
                                //下载中
                                chapterList.get(i).getSections().get(j).getSchedule().setProgress(position);
                                // matchedGroup is the group of the last matching section. Only that
                                // group is collapsed and expanded below, so it ends up open even
                                // if the user had closed it.
                                matchedGroup = i;
                            }
                        }
                    }
                    // The anonymous Runnable can capture only effectively final locals, and matchedGroup is
                    // reassigned in the loop, hence the copy.
                    int finalMatchedGroup = matchedGroup;
                    // Unlike the other branches, at most one group is toggled here. When nothing
                    // matched, only the adapter is notified.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            if (finalMatchedGroup >= 0) {
                                expandListView.collapseGroup(finalMatchedGroup);
                                expandListView.expandGroup(finalMatchedGroup);
                            }
                        }
                    });

                } else if (downloadEvent.getCallback().equals("onDLStop")) {
                    // Stop event marks matching sections paused (3), so the next tap on their
                    // download button takes the resume branch in onDownLoadControlClick.
                    String vodId = downloadEvent.getVodId();
                    for (int i = 0; i < chapterList.size(); i++) {
                        for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                            if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0 &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(vodId)) {
                                //下载暂停
                                chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(3);
                                mMainHandler.sendEmptyMessage(REFRESH_LIST);
                            }
                        }
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < chapterList.size(); i++) {
                                if (expandListView.isGroupExpanded(i)) {
                                    expandListView.collapseGroup(i);
                                    expandListView.expandGroup(i);
                                }
                            }
                        }
                    });
                } else if (downloadEvent.getCallback().equals("onDLFinish")) {
                    String vodId = downloadEvent.getVodId();
                    // Location of the downloaded file. It is stored on the schedule and later
                    // handed to local playback when a row with status 2 is tapped.
                    String path = downloadEvent.getPath();
                    for (int i = 0; i < chapterList.size(); i++) {
                        for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                            // Finish event marks matches finished (2). No REFRESH_LIST message is
                            // sent in this branch; the posted runnable alone repaints.
                            if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0 &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null &&
                                    chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(vodId)) {
                                //下载完成
                                chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(2);
                                //本地文件存放路径
                                chapterList.get(i).getSections().get(j).getSchedule().setLocalPath(path);
                            }
                        }
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < chapterList.size(); i++) {
                                if (expandListView.isGroupExpanded(i)) {
                                    expandListView.collapseGroup(i);
                                    expandListView.expandGroup(i);
                                }
                            }
                        }
                    });
                } else if (downloadEvent.getCallback().equals("onVodErr")) {
                    // Only reports the error code in a long toast; no section state changes, so
                    // each button keeps its previous status.
                    int errorCode = downloadEvent.getErrorCode();
                    showLongToast("初始化下载失败：" + errorCode);
                }
            }
        });
    }

    /**
     * The service receives downloadStatus 1 together with the section descriptor. stopDownload
     * sends 2 with the same descriptor. Results come back later as the bus events handled in
     * updateEvent.
     */
    private void startDownload(CourseDownloadInfo downloadInfo) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downloadStatus", 1);
        intent.putExtra("downloadInfo", downloadInfo);
        startService(intent);
    }

    private void stopDownload(CourseDownloadInfo downloadInfo) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downloadStatus", 2);
        intent.putExtra("downloadInfo", downloadInfo);
        startService(intent);
    }

    /**
     * Builds the same descriptor as initDownload and only differs in sending the stop request. It
     * needs the section to have at least one recording, which onDownLoadControlClick checks first.
     * vodType is 1 when the first recording has a room id and 2 otherwise, the same rule that
     * playback uses.
     */
    private void initStopDownload(int groupPosition, int childPosition) {
        CourseDownloadInfo downloadInfo = new CourseDownloadInfo();
        downloadInfo.setCourseId(coursePlan.getCourse().getId());
        downloadInfo.setCourseName(coursePlan.getCourse().getName());
        downloadInfo.setChapterId(chapterList.get(groupPosition).getId());
        downloadInfo.setChapterName(chapterList.get(groupPosition).getName());
        downloadInfo.setSectionId(chapterList.get(groupPosition).getSections().get(childPosition).getId());
        downloadInfo.setSectionName(chapterList.get(groupPosition).getSections().get(childPosition).getName());
        downloadInfo.setNumber(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber());
        downloadInfo.setToken(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken());
        downloadInfo.setVodId(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getId());
        downloadInfo.setStudentScheduleId(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId());
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
            downloadInfo.setVodType(1);
        } else {
            downloadInfo.setVodType(2);
        }
        stopDownload(downloadInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start means that returning from the download center or a player shows
        // fresh server data and the progress stored in the database.
        getChapterList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getChapterList() {
        // Without user info no request is sent, and the list keeps its previous contents, which
        // are empty on the first start.
        if (BaseApplication.getUserInfo() != null) {
            Observable<BaseRes<CoursePlan>> observable = ApiRepository.getInstance().listChapterByUser(courseId);
            observable.subscribe(new CommonObserver<BaseRes<CoursePlan>>() {
                @Override
                protected void onSuccess(BaseRes<CoursePlan> baseRes) {
                    if (baseRes.isSuccess()) {
                        coursePlan = baseRes.getContent();
                        if (coursePlan != null) {
                            tv_classTitle.setText(coursePlan.getCourse().getName());
                            chapterList = coursePlan.getChapterSections();
                            if (chapterList != null && chapterList.size() > 0) {
                                // Database records for this course are copied onto sections whose
                                // ids match. Example: a record for section "s1" with status 3 and
                                // progress 40 makes that row show paused at 40, and sections
                                // without a record keep the server's values. If several records
                                // share a section id, the last one in query order wins because the
                                // inner loop keeps overwriting.
                                List<CourseDownloadInfo> dbDownloadInfoList = BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class, "where COURSE_ID = ?", coursePlan.getCourse().getId());
                                for (int i = 0; i < chapterList.size(); i++) {
                                    for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                                        for (int z = 0; z < dbDownloadInfoList.size(); z++) {
                                            if (chapterList.get(i).getSections().get(j).getId().equals(dbDownloadInfoList.get(z).getSectionId())) {
                                                chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(dbDownloadInfoList.get(z).getDownloadStatus());
                                                chapterList.get(i).getSections().get(j).getSchedule().setProgress(dbDownloadInfoList.get(z).getProgress());
                                                chapterList.get(i).getSections().get(j).getSchedule().setLocalPath(dbDownloadInfoList.get(z).getLocalPath());
                                                // The record id is kept so that local playback can
                                                // refer back to the stored download.
                                                chapterList.get(i).getSections().get(j).getSchedule().setDbId(dbDownloadInfoList.get(z).getId());
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty list is still handed to the adapter so the screen clears. A
                            // null list leaves the adapter showing its old data.
                            if (chapterList != null) {
                                adapter.setData(chapterList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When the server reports failure, only the message is shown; coursePlan
                        // and chapterList keep their earlier values.
                        ToastUtils.showLong(baseRes.getMessage());
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    ToastUtils.showLong(errorMsg);
                }
            });
        }
    }

    //初始化下载
    private void initDownload(int groupPosition, int childPosition) {
        CourseDownloadInfo downloadInfo = new CourseDownloadInfo();
        downloadInfo.setCourseId(coursePlan.getCourse().getId());
        downloadInfo.setCourseName(coursePlan.getCourse().getName());
        downloadInfo.setChapterId(chapterList.get(groupPosition).getId());
        downloadInfo.setChapterName(chapterList.get(groupPosition).getName());
        downloadInfo.setSectionId(chapterList.get(groupPosition).getSections().get(childPosition).getId());
        downloadInfo.setSectionName(chapterList.get(groupPosition).getSections().get(childPosition).getName());
        downloadInfo.setNumber(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber());
        downloadInfo.setToken(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken());
        downloadInfo.setVodId(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getId());
        downloadInfo.setStudentScheduleId(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId());

        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
            downloadInfo.setVodType(1);
        } else {
            downloadInfo.setVodType(2);
        }
        startDownload(downloadInfo);
    }


    @Override
    public void onClick(View v) {
        // Download-all starts at once on Wi-Fi. On any other network it starts at once only if the
        // stored "sp_cacheByNetwork" flag is true, and otherwise asks for confirmation first.
        if (v == btn_downAll) {
            //全部下载初始化
            if (NetworkUtils.isWifiConnected()) {
                initDownloadAll();
            } else {
                if (Sp.getBoolean(this, "sp_cacheByNetwork")) {
                    initDownloadAll();
                } else {
                    String content = "当前为移动网络，是否继续下载？";
                    CommonAlertDialog dialog = new CommonAlertDialog(this, content, true, false, "取消", "确定");
                    dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                        @Override
                        public void onCancel(View v) {
                            // Cancel only closes the dialog; nothing is queued.
                            dialog.dismiss();
                        }

                        @Override
                        public void onComfirm(View v) {
                            dialog.dismiss();
                            initDownloadAll();
                        }
                    });
                    dialog.show();
                }
            }

        } else if (v == btn_back) {
            finish();
        } else if (v == btn_share) {
            //分享
            if (shareDialog == null) {
                shareDialog = new ShareSelectDialog(this);
                shareDialog.setOnBtnOnClickListener(this);
            }
            shareDialog.show();
        } else if (v == btn_download_center) {
            ARouter.getInstance().build("/class/downloadCenterPage").navigation();
        }
    }

    private void initDownloadAll() {
        // Does nothing until the chapter list is loaded. Sections without recordings and those
        // already finished (status 2) are skipped. Sections in progress or paused are sent to the
        // service again.
        if (chapterList == null) {
            return;
        }
        // Every qualifying section goes through initDownload, so the service is started once per
        // section. Example: for three sections with statuses 2, 0 and no recordings, exactly one
        // start request is sent.
        for (int i = 0; i < chapterList.size(); i++) {
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null &&
                        chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0 &&
                        chapterList.get(i).getSections().get(j).getSchedule().getDownloadBtnStatus() != 2) {
                    CourseDownloadInfo downloadInfo = new CourseDownloadInfo();
                    downloadInfo.setCourseId(coursePlan.getCourse().getId());
                    downloadInfo.setCourseName(coursePlan.getCourse().getName());
                    downloadInfo.setChapterId(chapterList.get(i).getId());
                    downloadInfo.setChapterName(chapterList.get(i).getName());
                    downloadInfo.setSectionId(chapterList.get(i).getSections().get(j).getId());
                    downloadInfo.setSectionName(chapterList.get(i).getSections().get(j).getName());
                    downloadInfo.setNumber(chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getNumber());
                    downloadInfo.setToken(chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getToken());
                    downloadInfo.setVodId(chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId());
                    downloadInfo.setStudentScheduleId(chapterList.get(i).getSections().get(j).getSchedule().getStudentScheduleId());
                    if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
                        downloadInfo.setVodType(1);
                    } else {
                        downloadInfo.setVodType(2);
                    }
                    initDownload(i, j);
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, final int groupPosition, final int childPosition) {
        // Each tap makes a fresh request. requestEach emits one Permission result for the single
        // permission asked, and a denial opens the settings-hint dialog.
        RxPermissions rxPermissions = new RxPermissions(this);
        Disposable disposable = rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // Schedule status 0 or 2 takes the live path and 1 takes the recording path.
                    // Any other value does nothing.
                    if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 0 || chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 2) {
                        String startTime = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime();
                        // getTimeSpanByNow returns the start time minus now in milliseconds, so a
                        // negative value means the session has begun. Example: a start of 10:00
                        // checked at 10:05 gives -300000 and the session opens, while a start of
                        // 10:10 gives +300000 and the "not started" toast.
                        if (TimeUtils.getTimeSpanByNow(startTime, TimeConstants.MSEC) < 0) {
                            // Off Wi-Fi, live viewing always prompts; unlike downloads, the stored
                            // mobile-network flag is not consulted.
                            if (NetworkUtils.isWifiConnected()) {
                                initLive(groupPosition, childPosition);
                            } else {
                                String content = "当前为移动网络，是否继续观看直播？";
                                CommonAlertDialog dialog = new CommonAlertDialog(context, content, true, false, "取消", "确定");
                                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                    @Override
                                    public void onCancel(View v) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onComfirm(View v) {
                                        dialog.dismiss();
                                        initLive(groupPosition, childPosition);
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            ToastUtils.showLong("直播尚未开始！");
                        }
                    } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 1) {
                        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList() != null) {
                            if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().size() > 0) {
                                // A finished download plays from the stored local path and
                                // database id. Any other status streams the recording, either
                                // directly on Wi-Fi or after confirmation.
                                if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {
                                    long dbId = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDbId();
                                    String localPath = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getLocalPath();
                                    String studentScheduleId = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
                                    String number = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber();
                                    String joinPwd = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken();
                                    String sectionName = chapterList.get(groupPosition).getSections().get(childPosition).getName();
                                    // The player type follows the same room-id rule as the
                                    // download descriptor: 1 with a room id, 2 without.
                                    if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
                                        GenseeHelper.startLocalVod(ClassCenterActivity.this, number, joinPwd, studentScheduleId, sectionName, localPath, 1, dbId);
                                    } else {
                                        GenseeHelper.startLocalVod(ClassCenterActivity.this, number, joinPwd, studentScheduleId, sectionName, localPath, 2, dbId);

                                    }
                                } else {
                                    if (NetworkUtils.isWifiConnected()) {
                                        initVod(groupPosition, childPosition);
                                    } else {
                                        String content = "当前为移动网络，是否继续播放？";
                                        CommonAlertDialog dialog = new CommonAlertDialog(context, content, true, false, "取消", "确定");
                                        dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                            @Override
                                            public void onCancel(View v) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onComfirm(View v) {
                                                dialog.dismiss();
                                                initVod(groupPosition, childPosition);
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            } else {
                                ToastUtils.showLong("课程信息不全，无法观看");
                            }
                        } else {
                            ToastUtils.showLong("课程信息不全，无法观看");
                        }
                    }
                } else {
                    showPremissDialog();
                }
            }
        });
        // Kept so that onDestroy can dispose a request that is still pending.
        compositeDisposable.add(disposable);


    }

    /**
     * Streams the first recording, passing its number and token along with the schedule id and
     * section name. The type argument follows the room-id rule.
     */
    private void initVod(int groupPosition, int childPosition) {
        String studentScheduleId = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
        String number = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber();
        String joinPwd = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken();
        String sectionName = chapterList.get(groupPosition).getSections().get(childPosition).getName();
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
            GenseeHelper.startVod(context, number, joinPwd, studentScheduleId, sectionName, 1);
        } else {
            GenseeHelper.startVod(context, number, joinPwd, studentScheduleId, sectionName, 2);
        }
    }

    /**
     * Live sessions use the schedule's room number and student password rather than the recording
     * list, so they work for sections that have no recordings.
     */
    private void initLive(int groupPosition, int childPosition) {
        String studentScheduleId = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
        String sectionName = chapterList.get(groupPosition).getSections().get(childPosition).getName();
        String number = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRoomNo();
        String joinPwd = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStudentPwd();
        FLog.i("number:" + number);
        GenseeHelper.startLive(context, number, joinPwd, studentScheduleId, sectionName);
    }

    /**
     * Delegates to the inherited showPermissionDialog with a title and a message that points the
     * user to the app's settings.
     */
    private void showPremissDialog() {
        String title = "权限申请";
        String message = "在设置-应用中开启相关的应用权限，以确保功能的正常使用。";
        showPermissionDialog(title, message);

    }


    @Override
    public void onDownLoadControlClick(View parent, View v, int groupPosition, int childPosition) {
        FLog.i("groupPosition:" + groupPosition + "----------childPosition:" + childPosition);
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList() != null) {
            if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().size() > 0) {
                if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 1) {
                    //下载中
                    initStopDownload(groupPosition, childPosition);
                } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 0 ||
                        chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 3) {
                    //未下载或暂停下载
                    if (NetworkUtils.isWifiConnected()) {
                        initDownload(groupPosition, childPosition);
                    } else {
                        if (Sp.getBoolean(this, "sp_cacheByNetwork")) {
                            initDownload(groupPosition, childPosition);
                        } else {
                            String content = "当前为移动网络，是否继续下载？";
                            CommonAlertDialog dialog = new CommonAlertDialog(this, content, true, false, "取消", "确定");
                            dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                @Override
                                public void onCancel(View v) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onComfirm(View v) {
                                    dialog.dismiss();
                                    initDownload(groupPosition, childPosition);
                                }
                            });
                            dialog.show();
                        }
                    }
                } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {
                    ToastUtils.showLong("课程已下载");
                }
            } else {
                ToastUtils.showLong("课程信息不全，无法下载");
            }
        } else {
            ToastUtils.showLong("课程信息不全，无法下载");
        }
    }

    @Override
    public void onCourseWareClick(View v, int groupPosition, int childPosition) {
        // Opens the courseware page through the router with the section id as its only argument.
        String sectionId = chapterList.get(groupPosition).getSections().get(childPosition).getId();
        ARouter.getInstance().build("/class/courseWarePage")
                .withString("sectionId", sectionId).navigation();
    }

    @Override
    public void onHomeworkClick(View v, int groupPosition, int childPosition) {
        String sectionId = chapterList.get(groupPosition).getSections().get(childPosition).getId();
        // A null or empty section id produces a toast instead of opening the page.
        if (sectionId != null && !"".equals(sectionId)) {
            Intent intentHomework = new Intent(this, HomeworkActivity.class);
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            // The page is given a web config with navBarHidden set to 0 and the homework URL, plus
            // the section id as a separate extra.
            config.setNavBarHidden(0);
            config.setUrlString(UrlUtil.homeWorkUrl());
            intentHomework.putExtra("sectionId", sectionId);
            intentHomework.putExtra("config", config);
            startActivity(intentHomework);
        } else {
            ToastUtils.showLong("课程信息不完整");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending permission subscriptions. Unregistering removes the bus
        // callback, so download events stop touching chapterList and views.
        compositeDisposable.clear();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Other message codes are ignored, and the null check skips a message that arrives before
        // initUI has built the adapter.
        if (msg.what == REFRESH_LIST) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWxClick(View v) {
        shareDialog.dismiss();
        String shareTitle = coursePlan.getCourse().getName();
        String shareContent = "http://203.0.113.10:9003/#/share?id=" + coursePlan.getCourse().getId();
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        WxHelper.shareWebPage(api, shareContent, shareTitle, "", null, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onQqClick(View v) {
        shareDialog.dismiss();
        String shareTitle = coursePlan.getCourse().getName();
        String shareContent = "http://203.0.113.10:9003/#/share?id=" + coursePlan.getCourse().getId();
        // The course avatar is trimmed of surrounding whitespace before it is passed as the share
        // image.
        String shareImg = coursePlan.getCourse().getAvatar().trim();
        QQHelper qqHelper = new QQHelper(this);
        qqHelper.shareToQQ(shareTitle, "", shareContent, shareImg);
    }

    @Override
    public void onSinaClick(View v) {
        shareDialog.dismiss();
        String shareTitle = coursePlan.getCourse().getName();
        String shareContent = "http://203.0.113.10:9003/#/share?id=" + coursePlan.getCourse().getId();
        WbHelper wbHelper = new WbHelper(this);
        // Shares the course name and link with a null image.
        wbHelper.shareToWb(shareTitle, "", shareContent, null);
    }
}
