/*
 * Holds the views of one timeline row. ButterKnife.bind fills the annotated fields from the item
 * view, and the view type from the adapter then sets up the timeline line.
 */
package com.lantatia.uitest.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.vipulasri.timelineview.TimelineView;
import com.lantatia.uitest.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text_timeline_appname)
    TextView appName;
    @BindView(R.id.text_timeline_duration)
    TextView duration;
    @BindView(R.id.app_image)
    ImageView appIcon;
    @BindView(R.id.time_marker)
    TimelineView mTimeLineView;
    @BindView(R.id.text_timeline_start)
    TextView startTime;
    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);
        // Binding must come first, because initLine is called on a field that binding fills.
        ButterKnife.bind(this, itemView);
        mTimeLineView.initLine(viewType);
    }
}
