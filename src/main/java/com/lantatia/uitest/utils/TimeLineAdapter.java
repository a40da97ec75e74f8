/*
 * Feeds TimeLineModel entries to a RecyclerView as timeline rows. getItemViewType asks
 * TimelineView for a type based on the row's position and the item count. onCreateViewHolder
 * passes that type into TimeLineViewHolder so the line is set up for it. onBindViewHolder fills in
 * the marker, the duration, the start time or use count, and the app icon and label, looked up by
 * package name through the given PackageManager.
 */
package com.lantatia.uitest.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.vipulasri.timelineview.TimelineView;
import com.lantatia.uitest.R;
import com.lantatia.uitest.models.TimeLineModel;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder>{
    List<TimeLineModel> mFeedList;
    private Context mContext;
    private PackageManager pm;
    private LayoutInflater mLayoutInflater;

    public TimeLineAdapter(Context context, List<TimeLineModel> feedList, PackageManager p) {
        mContext = context;
        mFeedList = feedList;
        pm = p;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on where the row sits among all rows, so it changes with the list size.
        return TimelineView.getTimeLineViewType(position,getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the context on each call and kept in the field.
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.item_timeline, parent, false);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        TimeLineModel model = mFeedList.get(position);
        holder.mTimeLineView.setMarker(TimeLineMarkerUtils.getDrawable(mContext, R.drawable.ic_menu_manage, R.color.colorPrimary));
        holder.duration.setText(model.getDuration());
        holder.startTime.setText(model.getStart());
        // The package lookups throw when the package is not installed. The row then shows the
        // default icon and the package name, so a recycled row keeps nothing of its last item.
        try {
            holder.appIcon.setImageDrawable(pm.getApplicationIcon(model.getmPackageName()));
            holder.appName.setText(pm.getApplicationLabel(pm.getApplicationInfo(
                    model.getmPackageName(), 0)));
        } catch (Exception e) {
            holder.appIcon.setImageDrawable(pm.getDefaultActivityIcon());
            holder.appName.setText(model.getmPackageName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return (mFeedList!=null? mFeedList.size():0);
    }
}
