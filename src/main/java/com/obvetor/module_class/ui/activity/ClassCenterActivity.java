/*
 * Shows one course's chapters and sections in an expandable list and lets the user open courseware
 * or homework, join a live class, play a replay online or from a local file, and download replays.
 * onStart fetches the chapter plan for the courseId parsed in initData, merges each section's
 * saved download status, progress and path from the local database, and binds
 * CourseDownloadService. The service reports through the DownloadListener callbacks. Each callback
 * finds the section whose first recording id matches, updates its schedule in chapterList and
 * refreshes the list through mMainHandler. Download status codes follow the callbacks' own
 * comments: 0 not downloaded, 1 downloading, 2 downloaded, 3 paused.
 */
package com.obvetor.module_class.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.bean.CoursePlan;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.third.GenseeHelper;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.service.CourseDownloadService;
import com.obvetor.module_class.R;
import com.obvetor.module_class.ui.adapter.ClassAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Reached through ARouter by this path; the caller passes the course as a JSON string in the
 * "extra" string extra, which initData parses.
 */
@Route(path = "/class/classCenterPage")
public class ClassCenterActivity extends TitleActivity implements View.OnClickListener,
        CourseDownloadService.DownloadListener,
        ClassAdapter.OnItemClickListener {
    /**
     * Message code handled in onHandlerMessage; onDLStop sends it after marking a section paused.
     */
    private static final int REFRESH_LIST = 100;
    private Context context;
    /**
     * Set once in initData from the launch extra and used as the only parameter of the chapter
     * request.
     */
    private String courseId;
    private TextView tv_classTitle;
    /**
     * Which groups are expanded here decides which chapters the download callbacks collapse and
     * re-expand to redraw.
     */
    private ExpandableListView expandListView;
    /**
     * Starts downloads for every eligible section; its tap is handled in onClick.
     */
    private TextView btn_downAll;
    /**
     * Chapters of the current plan, replaced on every successful fetch and null until the first
     * answer arrives, which is why each download callback returns early on null. Adapter positions
     * index into it as chapter, then section.
     */
    private List<CoursePlan.ChapterSections> chapterList;
    /**
     * Kept for the course id and name that initDownload copies into each download record.
     */
    private CoursePlan coursePlan;
    private ClassAdapter adapter;
    /**
     * Null until onServiceConnected runs; stopDownload and download are called on it from a row's
     * control and from download-all.
     */
    private CourseDownloadService.MyBinder myBinder;
    /**
     * Holds the permission subscriptions started on each item tap so onDestroy can clear them.
     */
    private CompositeDisposable compositeDisposable;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own MyBinder type, which works because it is the
            // service's local binder object. Registering this activity as listener is what routes
            // onDLPrepare, onDLPosition, onDLStop and onDLFinish here.
            myBinder = (CourseDownloadService.MyBinder) service;
            myBinder.setDownloadListener(ClassCenterActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void initData() {
        super.initData();
        context = ClassCenterActivity.this;
        // The launch extra is a JSON object string; only its courseId field is read.
        String extra = getIntent().getStringExtra("extra");
        //提取数据
        JSONObject jsonObject = JSON.parseObject(extra);
        //解析数据
        courseId = jsonObject.getString("courseId");
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_class_center;
    }

    @Override
    protected void initBodyUI() {
//        初始化标题
        initTitle();
//        初始化控件
        tv_classTitle = (TextView) findViewById(R.id.tv_classTitle);
        expandListView = (ExpandableListView) findViewById(R.id.expand_class);
        btn_downAll = (TextView) findViewById(R.id.btn_downAll);
        btn_downAll.setOnClickListener(this);
        // The adapter starts empty and getChapterList fills it. Row taps come back through the
        // OnItemClickListener methods below with group and child positions.
        adapter = new ClassAdapter(this);
        adapter.setListener(this);
        expandListView.setAdapter(adapter);


    }

    private void getChapterList() {
        // No request is made while getUserInfo() returns null, so the list keeps whatever it last
        // showed, which is empty on the first start.
        if (BaseApplication.getUserInfo() != null) {
            ApiRepository.getInstance().listChapterByUser(courseId)
                    .subscribe(new CommonObserver<BaseRes<CoursePlan>>() {
                        @Override
                        protected void onSuccess(BaseRes<CoursePlan> coursePlanBaseRes) {
                            // A delivered response can still report failure; its message is then
                            // shown and the list is left unchanged.
                            if (coursePlanBaseRes.isSuccess()) {
                                coursePlan = coursePlanBaseRes.getContent();
                                if (coursePlan != null) {
//                                    标题赋值
                                    tv_classTitle.setText(coursePlan.getCourse().getName());
//                                    列表赋值
                                    chapterList = coursePlan.getChapterSections();
                                    /*
                                     * 从本地缓存中获取数据
                                     * 第一步，找到有下载了课程的chapterList
                                     * 第二步，找到本地缓存有没有数据
                                     * */
                                    if (chapterList != null && chapterList.size() > 0) {
                                        // Loads every saved download row of this course once, then
                                        // the loops match rows to sections by section id. Each
                                        // matching row overwrites the section's button status,
                                        // progress and local path, so if two rows share a section
                                        // id the later one in query order wins. Example: a row for
                                        // section s1 with status 2 and a path makes a tap on s1
                                        // play the local file instead of streaming.
                                        List<CourseDownloadInfo> infosByCourseId = BaseApplication.getDaoSession()
                                                .queryRaw(CourseDownloadInfo.class, "where COURSE_ID = ?", coursePlan.getCourse().getId());
                                        for (int i = 0; i < chapterList.size(); i++) {
                                            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                                                for (int k = 0; k < infosByCourseId.size(); k++) {
                                                    //第一步：存在本地缓存
                                                    if (chapterList.get(i).getSections().get(j).getId().equals(infosByCourseId.get(k).getSectionId())) {
                                                        //获取下载信息
                                                        chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(infosByCourseId.get(k).getDownloadStatus());
                                                        chapterList.get(i).getSections().get(j).getSchedule().setProgress(infosByCourseId.get(k).getProgress());
                                                        chapterList.get(i).getSections().get(j).getSchedule().setLocalPath(infosByCourseId.get(k).getLocalPath());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Runs even when the plan has no chapters, so an empty chapter
                                    // list is still handed to the adapter.
                                    if (chapterList != null) {
                                        adapter.setData(chapterList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                showLongToast(coursePlanBaseRes.getMessage());

                            }
                        }

                        @Override
                        protected void onError(String s) {
                            // Request failures arrive here as a message string and are only shown;
                            // chapterList keeps its previous value.
                            showLongToast(s);
                        }
                    });

        }

    }


    private void showPermissDialog() {
        // Shown when storage permission is refused, asking the user to enable the permission in
        // system settings.
        showPermissionDialog("权限申请", "在设置-应用中开启相关的应用权限，以确保功能的正常使用。");

    }

    @Override
    public void initError(int i) {
        // Called by the download service when it cannot set itself up; i is its error code, shown
        // as is.
        showLongToast("初始化下载失败,错误码：" + i);
    }

    @Override
    public void initSuccess(String s) {

    }

    @Override
    public void onCourseWareClick(View v, int groupPosition, int childPosition) {

        // The section id doubles as the key that the courseware page is opened with.
        String sectionId = chapterList.get(groupPosition).getSections().get(childPosition).getId();
        //课件
        ARouter.getInstance().build("/class/courseWarePage")
                .withString("sectionId", sectionId)
                .navigation();
    }

    @Override
    public void onHomeworkClick(View v, int groupPosition, int childPosition) {
        // The section id is passed on as the homework id; a null or empty id shows a toast instead
        // of opening the page.
        String homeworkId = chapterList.get(groupPosition).getSections().get(childPosition).getId();
        if (homeworkId != null && !"".equals(homeworkId)) {
            Intent intent = new Intent(ClassCenterActivity.this, HomeworkActivity.class);
            // The H5 config carries the question page URL built from the app's package path, and
            // is sent to HomeworkActivity together with the section id.
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            config.setNavBarHidden(0);
            String url = BaseApplication.getPackPath() + "/itemBank/questionDetail";
            config.setUrlString(url);
            //作业id
            intent.putExtra("sectionId", homeworkId);
            intent.putExtra("config", config);
            startActivity(intent);
        } else {
            showLongToast("课程信息不完整");
        }
    }

    @Override
    public void onItemClick(View v, int parentPosition, int childPosition) {
        FLog.i("groupPosition:" + parentPosition + "----------" + "childPosition:" + childPosition);
        //记得关闭
        Disposable disposable = new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
//                    通过则返回true
                    //直播
                    if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStatus() == 0 ||
                            chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStatus() == 2) {
                        //判断是否可以播放
                        long timeSpanStartTime = TimeUtils.getTimeSpanByNow(chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStartTime(), TimeConstants.MSEC);
                        // Schedule status 0 or 2 takes the live branch. getTimeSpanByNow returns
                        // the start time minus now in milliseconds, so a negative value means the
                        // start has passed: with now at 10:05, a 10:00 start gives -300000 and the
                        // room opens, while a 10:30 start gives 1500000 and the not-started toast
                        // is shown.
                        if (timeSpanStartTime < 0) {
                            // On Wi-Fi the room opens at once; otherwise the user confirms first,
                            // and cancelling only closes the dialog.
                            if (NetworkUtils.isWifiConnected()) {
                                //WiFi环境下可以直接播放
                                initLive(parentPosition, childPosition);
                            } else {
                                //非WiFi环境，弹窗确认是否继续观看
                                CommonAlertDialog dialog = new CommonAlertDialog(context,
                                        "当前为移动网络，是否继续观看直播？", true, false,
                                        "取消", "确定");
                                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                    @Override
                                    public void onCancel(View v) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onComfirm(View v) {
                                        dialog.dismiss();
                                        initLive(parentPosition, childPosition);
                                    }
                                });
                                dialog.show();

                            }
                        } else {
                            ToastUtils.showLong("直播尚未开启！");
                        }
                    } else if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStatus() == 1) {
                        // Status 1 takes the replay branch, which needs at least one recording;
                        // only the first recording of the list is used anywhere in this class.
                        if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList() == null) {
                            showLongToast("课程信息不全，无法观看");
                            return;
                        }
                        if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().size() > 0) {
                            //回放
                            if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {
                                // A download status of 2 means the replay is saved, so it plays
                                // from localPath with no network check. The last argument is 1
                                // when the first recording has a room id and 2 otherwise, the same
                                // rule initDownload uses for the vod type.
                                String localPath = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getLocalPath();
                                String studentScheduleId = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
                                String number = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber();
                                String token = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken();
                                String name = chapterList.get(parentPosition).getSections().get(childPosition).getName();
                                if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
                                    //直播回放
                                    GenseeHelper.startLocalVod(ClassCenterActivity.this, number, token, studentScheduleId, name, localPath, 1);
                                } else {
                                    //点播
                                    GenseeHelper.startLocalVod(ClassCenterActivity.this, number, token, studentScheduleId, name, localPath, 2);
                                }
                                //本地播放
                            } else {
                                // Streaming a replay asks for confirmation off Wi-Fi; unlike
                                // downloading, the saved sp_cacheByNetwork flag is not consulted
                                // here.
                                if (NetworkUtils.isWifiConnected()) {
                                    //WiFi环境下可以播放
                                    initVod(parentPosition, childPosition);
                                } else {
                                    //非WiFi环境，弹窗确认是否继续播放
                                    CommonAlertDialog dialog = new CommonAlertDialog(context,
                                            "当前为移动网络，是否继续播放？", true, false,
                                            "取消", "确定");
                                    dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                        @Override
                                        public void onCancel(View v) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onComfirm(View v) {
                                            dialog.dismiss();
                                            initVod(parentPosition, childPosition);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } else {
                            showLongToast("课程信息不全，无法观看");
                        }
                    }
                } else {
                    //拒绝则返回false
                    //弹出对话框
                    showPermissDialog();
                }
            }
        });
        compositeDisposable.add(disposable);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle() {
        setTitleText("课程中心", null);
        // The right title icon opens the download center page.
        setRightIcon(R.mipmap.icon_center_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/class/downloadCenterPage")
                        .navigation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_downAll) {
            // Download-all starts without asking when on Wi-Fi or when the saved sp_cacheByNetwork
            // flag is true; otherwise a dialog asks, and only confirm starts it.
            if (NetworkUtils.isWifiConnected() || Sp.getBoolean(this, "sp_cacheByNetwork")) {
                initDownloadAll();
            } else {
                //被不允许下载,但是当前网路状态下被允许下载时,则需要弹窗提醒用户是否允许下载
                CommonAlertDialog dialog = new CommonAlertDialog(this,
                        "当前为移动网络，是否继续下载？", true, false,
                        "取消", "确定");
                dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View v) {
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
    }

    @Override
    public void onDLStop(String id) {
        if (chapterList == null) {
            // The chapter request has not answered yet; it reads the saved download state itself.
            return;
        }
        //        1.下载中
//        0.未下载（初始化未下载、删除导致未下载、）
//        2.已下载
//        3.暂停
        for (int i = 0; i < chapterList.size(); i++) {
            // Every section is scanned; a section matches when its first recording's id equals the
            // id the service reports, the same id initDownload stores as the vod id.
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                //判断有没有回放
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null) {
                    //判断回放的列表的值不能为空
                    if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0) {
                        //找到下载下来的那一个课程
                        if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(id)) {
                            //设置状态
                            chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(3);
                            // Marks the matching section paused (3); the handler message makes
                            // onHandlerMessage notify the adapter once per matched section.
                            mMainHandler.sendEmptyMessage(REFRESH_LIST);
                        }
                    }
                }

            }
        }
        // Posting to mMainHandler runs the redraw on that handler's thread whatever thread the
        // service calls from. Collapsing and re-expanding each open group makes its child rows
        // rebuild with the new status while closed groups stay closed.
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
    }

    @Override
    public void onDLPrepare(String id) {
        if (chapterList == null) {
            return;
        }
        //        1.下载中
//        0.未下载（初始化未下载、删除导致未下载、）
//        2.已下载
//        3.暂停
        for (int i = 0; i < chapterList.size(); i++) {
            // Uses the same match as onDLStop; the matched section is set to downloading (1), so
            // the next tap on its control stops the download.
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                //判断有没有回放
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null) {
                    //判断回放的列表的值不能为空
                    if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0) {
                        //找到下载下来的那一个课程
                        if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(id)) {
                            //设置状态
                            chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(1);
                        }
                    }
                }

            }
        }
        // No handler message is sent in this callback; this post is its only redraw.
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
    }

    @Override
    public void onDLPosition(String id, int position) {
        if (chapterList == null) {
            return;
        }
        // Called repeatedly as a download advances; position is logged as a percent and stored as
        // the section's progress.
        FLog.i(id + ":已下载" + position + "%");
        //        1.下载中
//        0.未下载（初始化未下载、删除导致未下载、）
//        2.已下载
//        3.暂停
        int groupPosition = 0;
        // groupPosition records the chapter of the last matching section; it stays 0 when no
        // section matches, so chapter 0 is then the one refreshed.
        for (int i = 0; i < chapterList.size(); i++) {
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                //判断有没有回放
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null) {
                    //判断回放的列表的值不能为空
                    if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0) {
                        //找到下载下来的那一个课程
                        if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(id)) {
                            //设置进度
                            chapterList.get(i).getSections().get(j).getSchedule().setProgress(position);
                            groupPosition = i;
                        }
                    }
                }

            }
        }
        // Copied into an effectively final local so the Runnable can capture it.
        int finalGroupPosition = groupPosition;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // Only that chapter is collapsed and re-expanded, so its rows rebind with the new
                // progress, and it ends up expanded even if it was closed.
                expandListView.collapseGroup(finalGroupPosition);
                expandListView.expandGroup(finalGroupPosition);
            }
        });
    }

    @Override
    public void onDLFinish(String id, String localPath) {
        if (chapterList == null) {
            return;
        }
        FLog.i("Finish--id:" + id + "path:" + localPath);
        // 1.下载中
//        0.未下载（初始化未下载、删除导致未下载、）
//        2.已下载
//        3.暂停
        for (int i = 0; i < chapterList.size(); i++) {
            // The matched section is marked downloaded (2) and gets localPath, which a later item
            // tap passes to local playback.
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                //判断有没有回放
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null) {
                    //判断回放的列表的值不能为空
                    if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0) {
                        //找到下载下来的那一个课程
                        if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId() != null
                                && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().get(0).getId().equals(id)) {
                            //设置状态
                            chapterList.get(i).getSections().get(j).getSchedule().setDownloadBtnStatus(2);
                            //新增路径属性
                            chapterList.get(i).getSections().get(j).getSchedule().setLocalPath(localPath);
                        }
                    }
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
    }

    @Override
    public void onDLError(String id, int errCode) {

    }

    @Override
    public void onDownLoadControlClick(View v, View parentView, int parentPosition, int childPosition) {
        // A row's control acts by download status: 1 stops the download through the binder using
        // the first recording's id, 0 or 3 starts or resumes it, and any other status, such as 2,
        // does nothing.
        FLog.i("groupPosition:" + parentPosition + "----------" + "childPosition:" + childPosition);

        //判断回放的列表的值不能为空
        if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList() != null
                && chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().size() > 0) {
            //控制下载的控制,
            //为下载中,则可以暂停下载
            if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 1) {
                String id = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getId();
                myBinder.stopDownload(id);
            } else if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 0
                    || chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 3) {
                //为未下载的状态,开始下载
                if (NetworkUtils.isWifiConnected() || Sp.getBoolean(this, "sp_cacheByNetwork")) {
                    // Starting follows the same rule as download-all: Wi-Fi or the
                    // sp_cacheByNetwork flag skips the confirm dialog.
                    initDownload(parentPosition, childPosition);
                } else {
                    //被不允许下载,但是当前网路状态下被允许下载时,则需要弹窗提醒用户是否允许下载
                    CommonAlertDialog dialog = new CommonAlertDialog(this,
                            "当前为移动网络，是否继续下载？", true, false,
                            "取消", "确定");
                    dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                        @Override
                        public void onCancel(View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onComfirm(View v) {
                            dialog.dismiss();
                            initDownload(parentPosition, childPosition);
                        }
                    });
                    dialog.show();

                }
            }

        } else {
            showLongToast("课程信息不全，无法下载");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another page refetches the plan and re-reads
        // the saved download state.
        getChapterList();
        // Bound here and unbound in onStop, so each start's bind is matched by one unbind.
        initService();

    }

    private void initService() {
        Intent intent = new Intent(ClassCenterActivity.this, CourseDownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // conn.onServiceConnected.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void initDownload(int parentPosition, int childPosition) {
        // Builds one download record from the course, chapter, section and the section's first
        // recording, then hands it to the service. That recording's id becomes the vod id, which
        // the download callbacks later match on; the vod type is 1 when the recording has a room
        // id and 2 otherwise.
        CourseDownloadInfo downloadInfo = new CourseDownloadInfo();
        downloadInfo.setCourseId(coursePlan.getCourse().getId());
        downloadInfo.setCourseName(coursePlan.getCourse().getName());
        downloadInfo.setChapterId(chapterList.get(parentPosition).getId());
        downloadInfo.setChapterName(chapterList.get(parentPosition).getName());
        downloadInfo.setSectionId(chapterList.get(parentPosition).getSections().get(childPosition).getId());
        downloadInfo.setSectionName(chapterList.get(parentPosition).getSections().get(childPosition).getName());
        downloadInfo.setNumber(chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber());
        downloadInfo.setToken(chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken());
        downloadInfo.setVodId(chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getId());
        //判断视频类别
        downloadInfo.setVodType(chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null ? 1 : 2);
        myBinder.download(downloadInfo);
    }

    /*
     * 点播
     * */
    private void initVod(int parentPosition, int childPosition) {
        // Streams the first recording online; the last argument to startVod is 1 or 2 by the same
        // room-id rule as local playback.
        String studentScheduleId = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
        String number = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getNumber();
        String token = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getToken();
        String name = chapterList.get(parentPosition).getSections().get(childPosition).getName();
        if (chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRecordedInfoList().get(0).getRoomId() != null) {
            //直播回放
            GenseeHelper.startVod(context, number, token, studentScheduleId, name, 1);
        } else {
            //点播
            GenseeHelper.startVod(context, number, token, studentScheduleId, name, 2);
        }

    }

    /*
     * 直播
     * */
    private void initLive(int parentPosition, int childPosition) {
        // Live entry uses the schedule's room number and student password rather than any
        // recording data.
        String studentScheduleId = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStudentScheduleId();
        String name = chapterList.get(parentPosition).getSections().get(childPosition).getName();
        String number = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getRoomNo();
        String joinPwd = chapterList.get(parentPosition).getSections().get(childPosition).getSchedule().getStudentPwd();
        FLog.i("number:" + number);
        GenseeHelper.startLive(context, number, joinPwd, studentScheduleId, name);

    }

    private void initDownloadAll() {
        // Every section with at least one recording and a download status other than 2 is passed
        // to initDownload, so not-downloaded, downloading and paused sections all qualify.
        // Example: a chapter with sections at status 0, 2 and 3 queues the first and third.
        for (int i = 0; i < chapterList.size(); i++) {
            for (int j = 0; j < chapterList.get(i).getSections().size(); j++) {
                if (chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList() != null
                        && chapterList.get(i).getSections().get(j).getSchedule().getRecordedInfoList().size() > 0
                        && chapterList.get(i).getSections().get(j).getSchedule().getDownloadBtnStatus() != 2) {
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
                    initDownload(i, j);
                }
            }
        }
    }


    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Only REFRESH_LIST is handled. The adapter is null until initBodyUI() has run, hence the
            // check.
            case REFRESH_LIST:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with bindService in onStart, so the service binding lives only while the activity
        // is started.
        unbindService(conn);
    }

    @Override
    protected void onDestroy() {
        // Clearing compositeDisposable disposes every permission subscription still held from item
        // taps.
        super.onDestroy();
        //解除订阅
        compositeDisposable.clear();
    }
}
