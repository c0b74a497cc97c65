/*
 * Supplies an ExpandableListView with chapters as groups and their sections as child rows, like
 * ClassAdapter but with text badges and text controls. A section's schedule status picks a
 * coloured tag and status text, and decides whether the homework and download controls appear. The
 * download-button status code then sets the download control's icon and text, including a
 * percentage while the download runs or is paused. Row and control taps go with their positions to
 * the single listener set through setListener. The handler field turns any message it receives
 * into notifyDataSetChanged on the thread that created the adapter.
 */
package com.obvetor.library_base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.CoursePlan;

import java.util.List;

public class ClassCenterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CoursePlan.ChapterSections> chapterList;
    private OnItemClickListener listener;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    public ClassCenterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify; callers must refresh the view
     * after setting or changing it.
     */
    public void setData(List<CoursePlan.ChapterSections> chapterSections) {
        chapterList = chapterSections;
    }


    @Override
    public int getGroupCount() {
        // With no list set the adapter reports zero groups.
        if (chapterList != null) {
            return chapterList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null sections list counts as having no children.
        if (chapterList != null && chapterList.get(groupPosition).getSections() != null) {
            return chapterList.get(groupPosition).getSections().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (chapterList != null) {
            return chapterList.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (chapterList != null) {
            return chapterList.get(groupPosition).getSections().get(childPosition);
        }
        return null;
    }

    /**
     * Ids are plain positions; child ids restart at zero in each group, matching hasStableIds
     * returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        // Inflates only when no recycled view is given; the holder rides on the view's tag so
        // rebinding skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);

            holder = new GroupViewHolder();
            holder.tv_chapter = convertView.findViewById(R.id.tv_chapter);
            holder.img_arrow = convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_chapter.setText(chapterList.get(groupPosition).getName());
        // Arrow points up for an expanded group and down for a collapsed one.
        if (isExpanded) {
            holder.img_arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_up));
        } else {
            holder.img_arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_down));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_2, null);
            holder = new ChildViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.item_layout);
            holder.img_class_type = convertView.findViewById(R.id.img_class_type);
            holder.tv_class_name = convertView.findViewById(R.id.tv_class_name);
            holder.tv_class_status = convertView.findViewById(R.id.tv_class_status);
            holder.tv_courseWare = convertView.findViewById(R.id.tv_courseware);
            holder.tv_task = convertView.findViewById(R.id.tv_task);
            holder.tv_start = convertView.findViewById(R.id.tv_start);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        //Play_Back
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 1) {
            // Status 1 is a playback row: playback tag, ended text, and both the homework and
            // download controls shown; every other status hides those two controls.
            holder.img_class_type.setBackground(context.getDrawable(R.drawable.bg_play_back));
            holder.img_class_type.setText(context.getString(R.string.tag_play_back));
            holder.tv_class_status.setText("已结束");
            holder.tv_task.setVisibility(View.VISIBLE);
            holder.tv_start.setVisibility(View.VISIBLE);
        } else {
            String start_time = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime();
            // getTimeSpanByNow returns start minus now in milliseconds, so a start already passed
            // gives a negative span and the live tag; a future start gives the waiting tag and the
            // start time with a start suffix.
            if (TimeUtils.getTimeSpanByNow(start_time, TimeConstants.MSEC) < 0) {
                holder.img_class_type.setBackground(context.getDrawable(R.drawable.bg_live));
                holder.img_class_type.setText(context.getString(R.string.tag_live));
                holder.tv_class_status.setText("直播中");
            } else {
                holder.img_class_type.setBackground(context.getDrawable(R.drawable.bg_wait));
                holder.img_class_type.setText(context.getString(R.string.tag_wait));
                holder.tv_class_status.setText(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime() + "开课");
            }

            holder.tv_task.setVisibility(View.GONE);
            holder.tv_start.setVisibility(View.GONE);
        }


        holder.tv_class_name.setText(chapterList.get(groupPosition).getSections().get(childPosition).getName());
        // Download-button status sets tv_start's left icon and text: 0 the download icon and
        // download label, 1 the stop icon and progress as a percentage (progress 42 reads "42%"),
        // 2 the play icon and downloaded label, 3 the download icon and percentage for a paused
        // download; other values keep the recycled view's previous icon and text.
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 0) {
            setDrawable(holder.tv_start, R.drawable.icon_course_download);
            holder.tv_start.setText("下载");
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 1) {
            setDrawable(holder.tv_start, R.drawable.icon_course_stop);
            holder.tv_start.setText(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getProgress() + "%");

        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {
            setDrawable(holder.tv_start, R.drawable.icon_course_play);
            holder.tv_start.setText("已下载");
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 3) {
            setDrawable(holder.tv_start, R.drawable.icon_course_download);
            //暂停状态
            holder.tv_start.setText(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getProgress() + "%");
        }
        // Listeners are rebound on every bind so recycled views report the positions of the row
        // they now show; each is a no-op while no listener is set.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });

        // The download control also passes the parent list view to its callback.
        holder.tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownLoadControlClick(parent, v, groupPosition, childPosition);
                }
            }
        });
        holder.tv_courseWare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCourseWareClick(v, groupPosition, childPosition);
                }
            }
        });

        holder.tv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeworkClick(v, groupPosition, childPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds one listener; a later call replaces it and null silences all row taps.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a section row and its controls, each with the tapped view and the group and
     * child positions in the list passed to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int gropuPosition, int childPosition);

        void onDownLoadControlClick(View parent, View v, int gropuPosition, int childPosition);

        void onCourseWareClick(View v, int gropuPosition, int childPosition);

        void onHomeworkClick(View v, int gropuPosition, int childPosition);
    }

    /**
     * Cached views of one chapter header row.
     */
    static class GroupViewHolder {
        TextView tv_chapter;
        ImageView img_arrow;
    }

    /**
     * Cached views of one section row; img_class_type is a TextView here because the tag is drawn
     * as text on a background.
     */
    static class ChildViewHolder {
        ConstraintLayout rootLayout;
        TextView img_class_type;
        TextView tv_class_name;
        TextView tv_class_status;
        TextView tv_courseWare;
        TextView tv_task;
        TextView tv_start;
    }


    /**
     * Puts the drawable res on the left of textView. setCompoundDrawables draws only within bounds
     * already set on the drawable, so the bounds are set first to its minimum width and height;
     * any top, right or bottom drawables are cleared.
     */
    private void setDrawable(TextView textView, int res) {
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
