/*
 * Shows the courseware list for one section, fetched from the server and marked against locally
 * stored download records. initData injects sectionId, or reads it from the "extra" JSON intent
 * string, and then calls refreshListView. refreshListView loads the local DAO rows for the section
 * and requests the remote list. On success, each remote item whose id matches a local CourseWareId
 * is flagged as downloaded before the list is handed to the adapter. Tapping a row opens the
 * download page with that item, and coming back after a pause reloads the list so new downloads
 * show as downloaded.
 */
package com.obvetor.module_class.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.dao.CourseWare;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.module_class.R;
import com.obvetor.module_class.ui.adapter.CourseWareAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/class/courseWarePage")
public class CourseWareActivity extends TitleActivity implements BaseQuickAdapter.OnItemClickListener{

    @Autowired(name = "sectionId")
    public String sectionId;

    private RecyclerView ware_ListView;
    private CourseWareAdapter adapter;
    /**
     * Replaced by each successful fetch and handed to the adapter through setNewData. onItemClick
     * indexes into this field, so it must stay the same list the adapter shows.
     */
    private List<com.obvetor.library_base.common.bean.CourseWare.ListBean> listBeans = new ArrayList<>();
    /**
     * Set in onPause so that onResume refreshes only after a pause, not on the first resume;
     * initData already fetched once by then.
     */
    private boolean isPause = false;

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_course_ware;
    }

    @Override
    protected void initBodyUI() {
        initTitle();
        ware_ListView = findViewById(R.id.ware_listView);
        ware_ListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseWareAdapter(R.layout.item_courseware, listBeans);
        adapter.setOnItemClickListener(this);
        ware_ListView.setAdapter(adapter);
    }

    private void initTitle(){
        setTitleText("课件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Local download records for the current section, reloaded by queryLocal before each request
     * and read inside the success callback.
     */
    private List<com.obvetor.library_base.common.dao.CourseWare> courseWares;

    private void queryLocal(String sectionId){
        // greenDAO queryRaw appends this WHERE clause to its select and binds sectionId as the
        // single parameter.
        courseWares = BaseApplication.getDaoSession().queryRaw(com.obvetor.library_base.common.dao.CourseWare.class,"where SECTION_ID = ?", sectionId);
    }

    private void refreshListView(){
        queryLocal(sectionId);
        ApiRepository.getInstance().listCourseWare(sectionId).subscribe(new CommonObserver<BaseRes<com.obvetor.library_base.common.bean.CourseWare>>(){

            @Override
            protected void onSuccess(BaseRes<com.obvetor.library_base.common.bean.CourseWare> courseWareBaseRes) {
                if(courseWareBaseRes.isSuccess()){
                    // A missing or empty remote list leaves the previous list and adapter
                    // unchanged.
                    if(courseWareBaseRes.getContent() != null && courseWareBaseRes.getContent().getList() != null && courseWareBaseRes.getContent().getList().size() > 0){
                        listBeans = courseWareBaseRes.getContent().getList();
                        // For each local record, flag the first remote item with the same id.
                        // Example: local ids {a, c} and remote [a, b, c] flag items 0 and 2, while
                        // b keeps whatever flag it arrived with.
                        for(int i=0;i<courseWares.size();i++){
                            String id = courseWares.get(i).getCourseWareId();
                            for(int j=0;j<listBeans.size();j++){
                                if(id.equals(listBeans.get(j).getId())){
                                    listBeans.get(j).setDownLoad(true);
                                    break;
                                }
                            }
                        }
                        // setNewData points the adapter at the new list object; the notify redraws
                        // all rows.
                        adapter.setNewData(listBeans);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // Server-side failures show the server's message here, while transport errors
                    // arrive in onError.
                    CourseWareActivity.this.showLongToast(courseWareBaseRes.getMessage());
                }
            }

            @Override
            protected void onError(String msg) {
                CourseWareActivity.this.showLongToast(msg);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        ARouter.getInstance().inject(this);
        // When the route parameter is absent, the id is read from the "extra" intent string,
        // parsed as a JSON object.
        if(sectionId == null){
            sectionId = JSON.parseObject(getIntent().getStringExtra("extra")).getString("sectionId");
        }
        refreshListView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the whole ListBean as a Serializable under "courseWare", the name the download
        // page's Autowired field reads.
        ARouter.getInstance().build("/class/courseWareDownloadPage")
                .withSerializable("courseWare",listBeans.get(position))
                .navigation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the refresh, so each return from a pause triggers exactly one
        // reload.
        if(isPause){
            isPause=false;
            refreshListView();
        }
    }
}
