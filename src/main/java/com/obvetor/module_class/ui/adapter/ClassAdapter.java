/*
 * Feeds an ExpandableListView with a course plan: each chapter is a group row showing its name,
 * and each of its sections is a child row showing video or live type, start time, download state
 * and progress. setData supplies the chapters, and the list view then pulls counts, items and rows
 * through the BaseExpandableListAdapter callbacks. Rows are recycled through holders kept in each
 * view's tag. Taps on a child row are not handled by the list's own child selection; they go to
 * the single listener set through setListener. refresh redraws all rows and reopens one group.
 */
package com.obvetor.module_class.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetor.library_base.common.bean.CoursePlan;
import com.obvetor.module_class.R;

import java.util.List;

/**
 * 教室列表使用的适配器
 */

public class ClassAdapter extends BaseExpandableListAdapter {

    /**
     * Stored by reference from setData and null until then, when every count is 0, so later edits
     * to the caller's list appear on the next redraw.
     */
    private List<CoursePlan.ChapterSections> chapterList;


    /**
     * Only used to get the LayoutInflater for group and child rows.
     */
    private Context context;


    public ClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the chapters without notifying the list view, so call refresh or notifyDataSetChanged
     * afterwards for the rows to change.
     */
    public void setData(List<CoursePlan.ChapterSections> chapterList) {
        this.chapterList = chapterList;
    }


    @Override
    public int getGroupCount() {
        if (chapterList != null)
            return chapterList.size();
        else
            return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose section list is null counts as having no children, so the list view asks
        // for no child rows under it.
        if (chapterList != null && chapterList.get(groupPosition).getSections() != null) {
            return chapterList.get(groupPosition).getSections().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (chapterList != null)
            return chapterList.get(groupPosition);
        else
            return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (chapterList != null) {
            return chapterList.get(groupPosition).getSections().get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are bare positions, so ids repeat across groups: section 0 of every chapter has id 0.
     * Because hasStableIds returns false, the list view does not rely on them across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Without a recycled row, inflate one and store a holder with its TextView as the tag, so
        // reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvChapter = (TextView) convertView.findViewById(R.id.tv_chapter);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tvChapter.setText(chapterList.get(groupPosition).getName());
        return convertView;
    }


    /**
     * 刷新列表并重新展开指定分组
     *
     * @param elsv 列表控件
     * @param i    分组位置
     */

    public void refresh(ExpandableListView elsv, int i) {
        // The message is only queued on the handler's looper. Called on that thread,
        // notifyDataSetChanged therefore runs after the collapse and expand below, and group i
        // ends up expanded.
        handler.sendMessage(new Message());
        elsv.collapseGroup(i);
        elsv.expandGroup(i);
    }

    /**
     * The no-argument constructor binds it to the looper of the thread that builds the adapter;
     * every message, whatever its content, triggers a full redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.itemLayout = (ConstraintLayout) convertView.findViewById(R.id.item_layout);
            childViewHolder.imgClassType = (ImageView) convertView.findViewById(R.id.img_class_type);
            childViewHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            childViewHolder.tvClassStatus = (TextView) convertView.findViewById(R.id.tv_class_status);
            childViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            childViewHolder.imgStart = (ImageView) convertView.findViewById(R.id.img_start);
            childViewHolder.imgCourseware = (ImageView) convertView.findViewById(R.id.img_courseware);
            childViewHolder.imgTask = (ImageView) convertView.findViewById(R.id.img_task);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Schedule status 1 shows the video icon and the start button, with the status text
        // INVISIBLE so it keeps its space. Any other status shows the live icon and start time,
        // with the start button GONE.
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 1) {
            childViewHolder.imgClassType.setImageResource(R.mipmap.icon_center_video);
            childViewHolder.tvClassStatus.setVisibility(View.INVISIBLE);
            childViewHolder.imgStart.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.imgClassType.setImageResource(R.mipmap.icon_center_live);
            childViewHolder.tvClassStatus.setVisibility(View.VISIBLE);
            childViewHolder.tvClassStatus.setText("课程开启时间：" + chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime());
            childViewHolder.imgStart.setVisibility(View.GONE);
        }
        childViewHolder.tvClassName.setText(chapterList.get(groupPosition).getSections().get(childPosition).getName());
        // This runs after the type block and can override it. With status 1 and download state 2,
        // the start button ends up hidden. For other statuses the button stays GONE and only its
        // image changes. State 1 shows the stop icon with progress, 3 shows the download icon with
        // progress, and 0 shows the download icon without progress.
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 0) {//未下载
            childViewHolder.progressBar.setVisibility(View.GONE);
            childViewHolder.imgStart.setImageResource(R.mipmap.icon_center_down);
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 1) {//进行中的
            childViewHolder.progressBar.setVisibility(View.VISIBLE);
            childViewHolder.imgStart.setImageResource(R.mipmap.icon_center_stop);
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {//已完成的
            childViewHolder.progressBar.setVisibility(View.GONE);
            childViewHolder.imgStart.setVisibility(View.GONE);
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 3) {//已暂停的
            childViewHolder.progressBar.setVisibility(View.VISIBLE);
            childViewHolder.imgStart.setImageResource(R.mipmap.icon_center_down);
        }

        // Progress is read against a fixed maximum of 100, so a value of 40 fills 40 percent of
        // the bar.
        childViewHolder.progressBar.setMax(100);
        childViewHolder.progressBar.setProgress(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getProgress());//主界面进度条
        // Listeners are replaced on every bind because rows are recycled, and each one captures
        // this call's positions. The listener field is read at click time, so setListener may come
        // after binding; until then, clicks are dropped.
        childViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, groupPosition, childPosition);
            }
        });
        childViewHolder.imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDownLoadControlClick(parent, v, groupPosition, childPosition);
            }
        });
        childViewHolder.imgCourseware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCourseWareClick(v, groupPosition, childPosition);
            }
        });
        childViewHolder.imgTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onHomeworkClick(v, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so the list's own child click does not fire; taps arrive
        // only through the listeners set in getChildView.
        return false;
    }


    static class GroupViewHolder {
        TextView tvChapter;
    }

    static class ChildViewHolder {
        ConstraintLayout itemLayout;
        ImageView imgClassType;
        TextView tvClassName;
        TextView tvClassStatus;
        ProgressBar progressBar;
        ImageView imgStart;
        ImageView imgCourseware;
        ImageView imgTask;
    }

    /**
     * Each callback gets the tapped view and the row's group and child positions. The
     * download-button callback also gets the parent passed to getChildView.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);

        void onDownLoadControlClick(View parent, View view, int groupPosition, int childPosition);

        void onCourseWareClick(View view, int groupPosition, int childPosition);

        void onHomeworkClick(View view, int groupPosition, int childPosition);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 本地通过状态码翻译课程状态
     *
     * @param status 状态码
     * @return 状态字符串
     */
    private String getStatusString(int status) {
        String statusStr = "";
        switch (status) {
            case 0:
                statusStr = "";
                break;
            case 1:
                statusStr = "点播";
                break;
            case 2:
                statusStr = "直播中";
                break;

        }
        return statusStr;

    }
}
