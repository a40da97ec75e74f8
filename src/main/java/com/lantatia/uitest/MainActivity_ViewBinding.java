/*
 * Connects MainActivity's two view fields to its layout with ButterKnife. The constructor looks up
 * the list and the time text in the given root view and writes them into the activity, and unbind
 * clears both fields again.
 */
package com.lantatia.uitest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mPassTimesvw = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mPassTimesvw'", ListView.class);
    target.todayTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'todayTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassTimesvw = null;
    target.todayTime = null;
  }
}
