/*
 * Shows one courseware item, downloads it into the app's external cache when it is not yet
 * downloaded, and lets the user open the local file. initData builds the path
 * <cache>/courseWare/<id>.<type>. If the bean is already flagged as downloaded, the open button is
 * enabled at once. Otherwise a FileDownloader task starts, and its listener posts messages to
 * mMainHandler, which onHandlerMessage applies to the progress bar and button. On completion a DAO
 * CourseWare row is written; the list page reads it to mark the item as downloaded. Leaving the
 * page pauses all FileDownloader tasks.
 */
package com.obvetor.module_class.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.bean.CourseWare;
import com.obvetor.library_base.common.utils.FileOpenUtils;
import com.obvetor.module_class.R;

import java.io.File;

@Route(path = "/class/courseWareDownloadPage")
public class CourseWareDownLoadActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Message codes for msg.what. obj carries the total bytes for pending, the bytes so far for
     * progress, and the error text for error; complete carries no obj.
     */
    private static final int DL_ERROR = -1;
    private static final int DL_PENDING = 0;
    private static final int DL_PROGRESS = 1;
    private static final int DL_COMPLETE = 2;

    /**
     * Filled by ARouter inject in initData from the Serializable extra that the list page sends.
     */
    @Autowired(name = "courseWare")
    public CourseWare.ListBean bean;

    private TextView tv_fileName;
    private ProgressBar bar;
    private TextView btn_openFile;

    /**
     * Computed in initData and used by the open button; it is the same path the download task
     * writes to.
     */
    private String filePath;

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_courseware_download;
    }

    @Override
    protected void initBodyUI() {
        initTitle();
        tv_fileName = findViewById(R.id.tv_fileName);
        bar = findViewById(R.id.bar_file);
        btn_openFile = findViewById(R.id.btn_openFile);
        btn_openFile.setOnClickListener(this);
    }

    private void initTitle(){
        setTitleText("文件预览",null);
    }

    /**
     * true is the finished state: bar hidden, button enabled with the normal background. false is
     * the downloading state: bar shown, button disabled and gray.
     */
    private void setEnable(boolean flag){
        if(flag){
            bar.setVisibility(View.INVISIBLE);
            btn_openFile.setEnabled(true);
            btn_openFile.setBackgroundResource(R.drawable.bg_button);
        }else{
            bar.setVisibility(View.VISIBLE);
            btn_openFile.setEnabled(false);
            btn_openFile.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what){
            case DL_PENDING:
                //下载等待，获取到文件大小
                if(bar != null){
                    // The max is the file's total bytes, so byte counts map directly onto the bar.
                    // Example: 2,000,000 total with 500,000 so far fills a quarter of it.
                    bar.setMax((Integer) msg.obj);
                }
                break;
            case DL_PROGRESS:
                //获取到进度
                if(bar != null){
                    bar.setProgress((Integer) msg.obj);
                }
                break;
            case DL_COMPLETE:
                //下载完成
                setEnable(true);
                showShortToast("下载完成");
                // Saves the item as a local record so the list page can match its id against
                // CourseWareId and flag it as downloaded.
                com.obvetor.library_base.common.dao.CourseWare ware = new com.obvetor.library_base.common.dao.CourseWare();
                ware.setCourseWareId(bean.getId());
                ware.setCreateTime(bean.getCreateTime());
                ware.setName(bean.getName());
                ware.setSectionId(bean.getSectionId());
                ware.setType(bean.getType());
                ware.setUrl(bean.getUrl());
                // insertOrReplace overwrites an existing row with the same key instead of failing.
                BaseApplication.getDaoSession().insertOrReplace(ware);
                break;
            case DL_ERROR:
                //下载失败
                showLongToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ARouter.getInstance().inject(this);
        String cacheDir = getExternalCacheDir().getAbsolutePath() + "/courseWare";
        File file = new File(cacheDir);
        if(!file.exists()){
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        tv_fileName.setText(bean.getName());
        // Example: id 42 with type pdf gives <cache>/courseWare/42.pdf.
        filePath = cacheDir + "/" + bean.getId() + "." + bean.getType();
        // The downloaded flag comes from the list page's match against local records.
        if(bean.isDownLoad()){
            setEnable(true);
        }else{
            setEnable(false);
            // FileDownloader.setup initialises the library with this context before getImpl is
            // used to create the task.
            FileDownloader.setup(this);
            FileDownloader.getImpl().create(bean.getUrl())
                    .setPath(filePath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Callbacks only post messages; all view changes happen in
                            // onHandlerMessage.
                            mMainHandler.sendMessage(mMainHandler.obtainMessage(DL_PROGRESS,soFarBytes));
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // pending reports totalBytes, which becomes the bar maximum.
                            mMainHandler.sendMessage(mMainHandler.obtainMessage(DL_PENDING, totalBytes));
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Completion carries no data; the DL_COMPLETE handler rebuilds the
                            // record from bean.
                            mMainHandler.sendEmptyMessage(DL_COMPLETE);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            mMainHandler.sendMessage(mMainHandler.obtainMessage(DL_ERROR,e.getMessage()));
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btn_openFile){
            // Opens the file at filePath through FileOpenUtils; the button is clickable only once
            // the enabled state is set.
            FileOpenUtils.openFile(this,new File(filePath));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses any running download when the page closes. A paused download never reaches
        // completed, so no DAO row is written for it.
        FileDownloader.getImpl().pauseAll();
    }
}
