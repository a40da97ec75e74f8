package com.lantatia.uitest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Alarm target that clears todayChecked, so the next MainActivity start may ask for a permission
 * again.
 */
public class OperaTMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prefs = context.getSharedPreferences(
                "operaTCPreferencePerms", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("todayChecked", false);
        ed.commit();
    }
}
