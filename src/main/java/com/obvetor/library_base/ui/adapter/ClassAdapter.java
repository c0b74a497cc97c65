/*
 * Supplies an ExpandableListView with chapters as groups and their sections as child rows, reading
 * both straight from the list handed to setData. Each child row takes its type icon and status
 * text from the section's schedule status and start time. Its download button and progress bar
 * then come from the schedule's download-button status code. Taps on a row and on its three
 * buttons go, with the group and child positions, to the single listener set through setListener.
 * refresh pairs a handler-posted notifyDataSetChanged with a collapse and re-expand of one group
 * so that group's rows are rebuilt.
 */
package com.obvetor.library_base.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.CoursePlan;

import java.util.List;

public class ClassAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CoursePlan.ChapterSections> chapterList;
    private OnItemClickListener listener;
    /**
     * Handler built with no looper argument, so it is bound to the looper of the thread that
     * constructs the adapter; any message it receives, whatever its content, only triggers
     * notifyDataSetChanged on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    public ClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify the view, so callers must trigger a
     * redraw themselves after setting or changing it.
     */
    public void setData(List<CoursePlan.ChapterSections> chapterSections) {
        chapterList = chapterSections;
    }

    /**
     * Queues the notify message instead of calling notifyDataSetChanged directly, so when called
     * on the handler's thread the data refresh runs after the collapse and expand below have
     * finished; collapsing and re-expanding makes the list view ask for that group's child views
     * again. group must be a valid group index of view.
     */
    public void refresh(ExpandableListView view, int group) {
        handler.sendMessage(new Message());
        view.collapseGroup(group);
        view.expandGroup(group);

    }

    @Override
    public int getGroupCount() {
        // Before setData, or after it is given null, the adapter reports zero groups and the view
        // shows nothing.
        if (chapterList != null) {
            return chapterList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose sections list is null counts as having no children.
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
     * Ids are plain positions, and child ids restart at zero in every group, so they are unique
     * only within one group, in line with hasStableIds returning false.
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
        // Inflates only when no recycled view is passed in; the holder is stored as the view's tag
        // so later binds skip the findViewById lookups.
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
        // Arrow points up while the group is expanded and down while it is collapsed.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class, parent, false);
            holder = new ChildViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.item_layout);
            holder.img_class_type = convertView.findViewById(R.id.img_class_type);
            holder.tv_class_name = convertView.findViewById(R.id.tv_class_name);
            holder.tv_class_status = convertView.findViewById(R.id.tv_class_status);
            holder.progress_bar = convertView.findViewById(R.id.progress_bar);
            holder.img_start = convertView.findViewById(R.id.img_start);
            holder.img_courseware = convertView.findViewById(R.id.img_courseware);
            holder.img_task = convertView.findViewById(R.id.img_task);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Schedule status 1 shows the video icon and the start button and hides the status text;
        // any other status is handled as a scheduled class whose label depends on whether its
        // start time has passed.
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStatus() == 1) {
            holder.img_class_type.setImageResource(R.drawable.icon_center_video);
            holder.tv_class_status.setVisibility(View.INVISIBLE);
            holder.img_start.setVisibility(View.VISIBLE);
        } else {
            String start_time = chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime();
            // getTimeSpanByNow gives start time minus now in milliseconds, so a negative value
            // means the start has passed: a start of 10:00 checked at 10:05 gives -300000 and the
            // row is labelled live, while a future start shows the start time followed by a start
            // suffix.
            if (TimeUtils.getTimeSpanByNow(start_time, TimeConstants.MSEC) < 0) {
                holder.img_class_type.setImageResource(R.drawable.icon_center_live);
                holder.tv_class_status.setText("直播中");
            } else {
                holder.img_class_type.setImageResource(R.drawable.icon_center_wait);
                holder.tv_class_status.setText(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getStartTime() + "开课");
            }
            holder.tv_class_status.setVisibility(View.VISIBLE);
            holder.img_start.setVisibility(View.GONE);
        }


        holder.tv_class_name.setText(chapterList.get(groupPosition).getSections().get(childPosition).getName());
        // Runs after the status branch, so code 2 hides the start button even on a status-1 row.
        // Codes: 0 hides the bar and shows the download icon, 1 shows the bar with the stop icon,
        // 2 hides both, 3 shows the bar with the download icon; any other value leaves what the
        // recycled view last showed.
        if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 0) {
            holder.progress_bar.setVisibility(View.GONE);
            holder.img_start.setImageResource(R.drawable.icon_center_down);
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 1) {
            holder.progress_bar.setVisibility(View.VISIBLE);
            holder.img_start.setImageResource(R.drawable.icon_center_stop);
        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 2) {
            holder.progress_bar.setVisibility(View.GONE);
            holder.img_start.setVisibility(View.GONE);

        } else if (chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getDownloadBtnStatus() == 3) {
            holder.progress_bar.setVisibility(View.VISIBLE);
            holder.img_start.setImageResource(R.drawable.icon_center_down);
        }
        // With a maximum of 100 the schedule's progress is read as a percentage, so 40 fills two
        // fifths of the bar.
        holder.progress_bar.setMax(100);
        holder.progress_bar.setProgress(chapterList.get(groupPosition).getSections().get(childPosition).getSchedule().getProgress());
        // Listeners are replaced on every bind so a recycled view reports the positions of the row
        // it now shows; each does nothing while no listener is set.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });

        // Only this callback also receives the parent list view, alongside the tapped view and the
        // positions.
        holder.img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownLoadControlClick(parent, v, groupPosition, childPosition);
                }
            }
        });
        holder.img_courseware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCourseWareClick(v, groupPosition, childPosition);
                }
            }
        });

        holder.img_task.setOnClickListener(new View.OnClickListener() {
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
     * Maps a status code to a label: 1 to the on-demand label, 2 to the live label, and 0 or any
     * other value to an empty string.
     */
    private String getStatusString(int status) {
        if (status == 0) {
            return "";
        } else if (status == 1) {
            return "点播";
        } else if (status == 2) {
            return "直播中";
        }
        return "";

    }

    /**
     * Only one listener is held; a later call replaces it, and null makes every row tap a no-op.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a section row and its controls; each receives the tapped view plus group and
     * child positions that index into the list passed to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int gropuPosition, int childPosition);

        void onDownLoadControlClick(View parent, View v, int gropuPosition, int childPosition);

        void onCourseWareClick(View v, int gropuPosition, int childPosition);

        void onHomeworkClick(View v, int gropuPosition, int childPosition);
    }

    /**
     * Cached views of one chapter header row, kept as that row's tag.
     */
    static class GroupViewHolder {
        TextView tv_chapter;
        ImageView img_arrow;
    }

    /**
     * Cached views of one section row, filled once at inflation and reused whenever the row is
     * recycled.
     */
    static class ChildViewHolder {
        ConstraintLayout rootLayout;
        ImageView img_class_type;
        TextView tv_class_name;
        TextView tv_class_status;
        ProgressBar progress_bar;
        ImageView img_start;
        ImageView img_courseware;
        ImageView img_task;
    }
}
