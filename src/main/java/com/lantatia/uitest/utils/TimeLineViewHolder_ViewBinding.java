/*
 * Assigns each of the five row views, found by id in the source view, to the matching
 * TimeLineViewHolder field, and sets them back to null on unbind. It keeps the holder as its
 * target until unbind, which also drops that reference.
 */
package com.lantatia.uitest.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.vipulasri.timelineview.TimelineView;
import com.lantatia.uitest.R;

public class TimeLineViewHolder_ViewBinding implements Unbinder {
  private TimeLineViewHolder target;

  @UiThread
  public TimeLineViewHolder_ViewBinding(TimeLineViewHolder target, View source) {
    this.target = target;

    // Each lookup passes the id, a description naming the holder field, and the class the found
    // view is expected to have.
    target.appName = Utils.findRequiredViewAsType(source, R.id.text_timeline_appname, "field 'appName'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.text_timeline_duration, "field 'duration'", TextView.class);
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_image, "field 'appIcon'", ImageView.class);
    target.mTimeLineView = Utils.findRequiredViewAsType(source, R.id.time_marker, "field 'mTimeLineView'", TimelineView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.text_timeline_start, "field 'startTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeLineViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appName = null;
    target.duration = null;
    target.appIcon = null;
    target.mTimeLineView = null;
    target.startTime = null;
  }
}
