/*
 * Shows the course downloads that are not yet finished, lets the user pause or resume each one,
 * and in edit mode lets the user select and delete them. Rows are read once from the greenDAO
 * session and copied into DLFinishBean objects held in downloadInfoList, which backs the adapter.
 * While the activity is started it binds CourseDownloadService and registers itself as the
 * download listener. The service's callbacks change the status or progress of matching rows, and
 * each change is redrawn by posting REFRESH_LIST to the handler. Pause, resume and delete all go
 * through the bound binder, so they rely on the connection having been made.
 */
package com.obvetor.module_class.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.greendao.DaoSession;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.service.CourseDownloadService;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.DLFinishBean;
import com.obvetor.module_class.ui.adapter.DownloadCenterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description：下载中心
 */
@Route(path = "/class/downloadCenterPage")
public class DownLoadCenterActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener, CourseDownloadService.DownloadListener {

    private ImageView btn_back;
    private TextView tv_title_text;
    private TextView btn_edit;
    private TextView btn_finish;
    private RecyclerView downLoadListView;
    private LinearLayout bottom_layout;
    private TextView btn_selAll;
    private TextView btn_del;
    private boolean isEditable = false;//当前是否可编辑
    /**
     * True after select-all has checked every row. It decides whether the select-all button next
     * clears or fills selList, and leaving edit mode resets it to false.
     */
    private boolean isSelAll = false;
    private DownloadCenterAdapter adapter;
    /**
     * Database entities read in initData. Delete looks up the entity for a selected row here by
     * vodId, since the adapter rows are separate DLFinishBean copies.
     */
    private List<CourseDownloadInfo> cdInfoList;
    /**
     * Rows shown by the adapter. The service callbacks and delete change this list in place, then
     * a REFRESH_LIST message redraws it.
     */
    private List<DLFinishBean> downloadInfoList;
    /**
     * Beans the user has checked; it holds the same bean objects that sit in downloadInfoList.
     */
    private List<DLFinishBean> selList;
    /**
     * Assigned only in onServiceConnected, so it is null until the first connection is made.
     */
    private CourseDownloadService.MyBinder myBinder;
    private static final int REFRESH_LIST = 1000;//刷新列表
    /**
     * Passed to bindService in onStart and to unbindService in onStop. On connect it keeps the
     * binder and makes this activity the service's download listener, so callbacks start arriving
     * once the service is bound.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (CourseDownloadService.MyBinder) service;
            myBinder.setDownloadListener(DownLoadCenterActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_center;
    }


    @Override
    protected void initUI() {
        initTitle();
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        btn_selAll = (TextView) findViewById(R.id.btn_selAll);
        btn_selAll.setOnClickListener(this);
        btn_del = (TextView) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        downLoadListView = (RecyclerView) findViewById(R.id.downLoadListView);
        downLoadListView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // initData also attaches the adapter it creates and calls downLoadListView, so this lookup
        // must already have run when initData executes.
        downLoadListView.setAdapter(adapter);
    }

    private void initTitle() {
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("下载中心");
        tv_title_text.setTextColor(getResources().getColor(R.color.black_333333));
        tv_title_text.setVisibility(View.VISIBLE);
        btn_edit = (TextView) findViewById(R.id.tv_right_text_2);
        btn_edit.setText("编辑");
        btn_edit.setTextColor(getResources().getColor(R.color.black_333333));
        btn_edit.setOnClickListener(this);
        btn_finish = (TextView) findViewById(R.id.tv_right_text);
        btn_finish.setText("已完成");
        btn_finish.setTextColor(getResources().getColor(R.color.black_333333));
        btn_finish.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.iv_left_icon);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        downloadInfoList = new ArrayList<>();
        selList = new ArrayList<>();
        DaoSession ds = BaseApplication.getDaoSession();
        //下载状态 2 为已完成, 这里只取未完成的
        String[] values = new String[]{"2"};
        // Selects every stored row whose status is not 2 (finished). For example, with rows of
        // status 1, 2 and 3 in the table, only the rows with 1 and 3 become beans.
        cdInfoList = ds.queryRaw(CourseDownloadInfo.class, "where DOWNLOAD_STATUS <> ?", values);
        if (cdInfoList != null && cdInfoList.size() > 0) {
            for (int i = 0; i < cdInfoList.size(); i++) {
                DLFinishBean bean = new DLFinishBean();
                bean.setVodId(cdInfoList.get(i).getVodId());
                bean.setNumber(cdInfoList.get(i).getNumber());
                bean.setToken(cdInfoList.get(i).getToken());
                bean.setChapterId(cdInfoList.get(i).getChapterId());
                bean.setChapterName(cdInfoList.get(i).getChapterName());
                // New rows start unchecked with the checkbox hidden; entering edit mode makes the
                // checkbox visible.
                bean.setCheckStatus(0);
                bean.setCheckVisiable(0);
                bean.setCourseId(cdInfoList.get(i).getCourseId());
                bean.setCourseName(cdInfoList.get(i).getCourseName());
                bean.setSectionId(cdInfoList.get(i).getSectionId());
                bean.setSectionName(cdInfoList.get(i).getSectionName());
                bean.setProgress(cdInfoList.get(i).getProgress());
                bean.setLocalPath(cdInfoList.get(i).getLocalPath());
                bean.setDownloadStatus(cdInfoList.get(i).getDownloadStatus());
                downloadInfoList.add(bean);
            }
        }
        // The adapter is built over downloadInfoList itself, so later in-place changes to that
        // list show after notifyDataSetChanged.
        adapter = new DownloadCenterAdapter(R.layout.item_download,downloadInfoList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        downLoadListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Edit toggles the checkbox column and the bottom bar. isEditable flips only after the
        // branch, so the branch reads the state from before the click.
        if(v == btn_edit){
            //是否可以编辑
            if (isEditable) {//编辑状态
                btn_edit.setText("编辑");
                bottom_layout.setVisibility(View.GONE);
                // Leaving edit mode clears every check, empties selList and resets select-all, so a
                // later delete cannot act on hidden selections.
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckVisiable(0);
                    downloadInfoList.get(i).setCheckStatus(0);
                }
                selList.clear();
                isSelAll = false;
                btn_selAll.setText("全选");
            }else{//不是编辑状态
                btn_edit.setText("取消");
                bottom_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckVisiable(1);
                }
            }
            isEditable=!isEditable;
        }else if(v == btn_finish){
            // Navigation, back and delete return early and skip the shared refresh at the end.
            // Delete redraws from its own confirm handler instead.
            ARouter.getInstance().build("/class/DLFinishPage").navigation();
            return;
        }else if(v == btn_back){
            finish();
            return;
        }else if(v == btn_selAll){
            // Select-all sets the check on every row, and contains avoids duplicate entries. For
            // example, with 3 rows and one already checked, only the other 2 are added, which
            // leaves selList at 3.
            if (isSelAll) {
                btn_selAll.setText("全选");
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckStatus(0);
                    selList.remove(downloadInfoList.get(i));
                }
            }else{
                btn_selAll.setText("取消全选");
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    downloadInfoList.get(i).setCheckStatus(1);
                    if (!selList.contains(downloadInfoList.get(i))) {
                        selList.add(downloadInfoList.get(i));
                    }
                }
            }
            isSelAll = !isSelAll;
        }else if(v == btn_del){
            if(selList.size()>0){
                final CommonAlertDialog alertDialog = new CommonAlertDialog(this, "确定要删除选中的文件吗？", true,
                        false, "取消", "确定");
                alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                    @Override
                    public void onCancel(View v) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onComfirm(View v) {
                        alertDialog.dismiss();
                        // For each selected bean, the matching entity is found by vodId. Its
                        // database row, its folder under the external cache course directory and
                        // the service's task are then removed, and the bean leaves the list. The
                        // break stops at the first match.
                        for(int i = 0;i<selList.size();i++){
                            for(int j = 0;j<cdInfoList.size();j++){
                                if(selList.get(i).getVodId().equals(cdInfoList.get(j).getVodId())){
                                    CourseDownloadInfo info=cdInfoList.get(j);
                                    DaoSession ds = BaseApplication.getDaoSession();
                                    ds.delete(info);
                                    FileUtils.deleteDir(getExternalCacheDir().getAbsolutePath() + "/course/" + info.getVodId());
                                    myBinder.deleteDownload(info.getVodId());
                                    downloadInfoList.remove(selList.get(i));
                                    break;
                                }
                            }
                        }
                        // Clearing selList afterwards keeps the removed beans from being deleted
                        // again. The redraw then drops the removed rows from the screen.
                        selList.clear();
                        handler.sendEmptyMessage(REFRESH_LIST);
                        showToast("删除成功");
                    }
                });
                alertDialog.show();
            }else{
                showMessage("请选择要删除的视频");
            }
            return;
        }
        // Edit and select-all reach this point and redraw once, so the changed check flags show.
        handler.sendEmptyMessage(REFRESH_LIST);
    }

    @Override
    protected void handleMessage(Message msg) {
       // Every list change in this screen posts REFRESH_LIST, so this redraws the whole list
       // rather than single rows.
       switch (msg.what){
           case REFRESH_LIST:
               adapter.notifyDataSetChanged();
               break;
       }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding on each start and unbinding on each stop keeps the two calls paired, and the
        // listener is set again every time the screen returns.
        initService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(conn);
    }

    private void initService(){
        Intent intent = new Intent(this, CourseDownloadService.class);
        bindService(intent,conn, BIND_AUTO_CREATE);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btn_download:
                //1: 下载中, 点击暂停; 3: 已暂停, 点击继续下载
                if (downloadInfoList.get(position).getDownloadStatus() == 1) {
                    String vodId = downloadInfoList.get(position).getVodId();
                    myBinder.stopDownload(vodId);
                }else if(downloadInfoList.get(position).getDownloadStatus() == 3){
                    CourseDownloadInfo downloadInfo=new CourseDownloadInfo();
                    downloadInfo.setNumber(downloadInfoList.get(position).getNumber());
                    downloadInfo.setToken(downloadInfoList.get(position).getToken());
                    downloadInfo.setVodId(downloadInfoList.get(position).getVodId());
                    downloadInfo.setLocalPath(downloadInfoList.get(position).getLocalPath());
                    downloadInfo.setDownloadStatus(downloadInfoList.get(position).getDownloadStatus());
                    downloadInfo.setProgress(downloadInfoList.get(position).getProgress());
                    downloadInfo.setSectionId(downloadInfoList.get(position).getSectionId());
                    downloadInfo.setSectionName(downloadInfoList.get(position).getSectionName());
                    downloadInfo.setChapterId(downloadInfoList.get(position).getChapterId());
                    downloadInfo.setChapterName(downloadInfoList.get(position).getChapterName());
                    downloadInfo.setCourseId(downloadInfoList.get(position).getCourseId());
                    downloadInfo.setCourseName(downloadInfoList.get(position).getCourseName());
                    myBinder.download(downloadInfo);
                }
                break;
            case R.id.cb_select:
                // The checkbox toggles the row's check flag and adds or removes the bean in
                // selList in step with it.
                if(downloadInfoList.get(position).getCheckStatus()== 0){
                    downloadInfoList.get(position).setCheckStatus(1);
                    selList.add(downloadInfoList.get(position));
                }else{
                    downloadInfoList.get(position).setCheckStatus(0);
                    selList.remove(downloadInfoList.get(position));
                }
                handler.sendEmptyMessage(REFRESH_LIST);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onDLPrepare(String vodId) {
        // Service callbacks find rows by comparing vodId. Prepare marks the row 1 (downloading),
        // stop marks it 3 (paused), progress stores the new value, and finish marks it 2 and
        // records its local path. Each match posts its own redraw.
        for(int i = 0;i<downloadInfoList.size();i++){
            if(downloadInfoList.get(i).getVodId().equals(vodId)){
                downloadInfoList.get(i).setDownloadStatus(1);
                handler.sendEmptyMessage(REFRESH_LIST);
            }
        }
    }

    @Override
    public void onDLStart(String vodId) {

    }

    @Override
    public void onDLStop(String vodId) {
        for(int i = 0;i<downloadInfoList.size();i++){
            if(downloadInfoList.get(i).getVodId().equals(vodId)){
                downloadInfoList.get(i).setDownloadStatus(3);
                handler.sendEmptyMessage(REFRESH_LIST);
            }
        }
    }

    @Override
    public void onDLPosition(String vodId, int progress) {
        for(int i = 0;i<downloadInfoList.size();i++){
            if(downloadInfoList.get(i).getVodId().equals(vodId)){
                downloadInfoList.get(i).setProgress(progress);
                handler.sendEmptyMessage(REFRESH_LIST);
            }
        }
    }

    @Override
    public void onDLError(String vodId, int code) {

    }

    @Override
    public void onDLFinish(String vodId, String localDirPath) {
        // A finished row stays on this screen with status 2, because the query that leaves
        // finished rows out runs only in initData.
        for(int i = 0;i<downloadInfoList.size();i++){
            if(downloadInfoList.get(i).getVodId().equals(vodId)){
                downloadInfoList.get(i).setDownloadStatus(2);
                downloadInfoList.get(i).setLocalPath(localDirPath);
                handler.sendEmptyMessage(REFRESH_LIST);
            }
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initSuccess(String result) {

    }

    @Override
    public void initError(int result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自适应虚拟键
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
    }
}
