/*
 * Shows a list of DayModel entries, one row per day, using the one_day layout with a date text and
 * a total-time text. Each row's background and text colors are chosen from the day's degree, so
 * the three usage bands from getDegree appear in three color schemes.
 */
package com.lantatia.uitest.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantatia.uitest.R;
import com.lantatia.uitest.models.DayModel;

import java.util.ArrayList;

public class MainAdapter extends ArrayAdapter<DayModel> {
    private final Context context;
    /**
     * This is the same list passed to the superclass; getView reads each row's day from it by
     * position.
     */
    private final ArrayList<DayModel> modelArrayList;
    public MainAdapter(Context context, int resource, ArrayList<DayModel> appModelArrayList) {
        super(context, android.R.layout.simple_list_item_1, appModelArrayList);
        this.context = context;
        this.modelArrayList = appModelArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.one_day, parent, false);
        TextView datevw = rowView.findViewById(R.id.date_text);
        TextView timevw = rowView.findViewById(R.id.time_text);
        // getDegree returns only 1, 2 or 3, so one of these cases always sets the row's colors.
        switch (modelArrayList.get(position).getDegree()) {
            case 1:
                rowView.setBackgroundColor(0xFFCCFFE5);
                datevw.setTextColor(0xFF00CC66);
                timevw.setTextColor(0xFF00CC66);
                break;
            case 2:
                rowView.setBackgroundColor(0xffFFFFCC);
                datevw.setTextColor(0xFFCCCC00);
                timevw.setTextColor(0xFFCCCC00);
                break;
            case 3:
                rowView.setBackgroundColor(0xffFFCCCC);
                datevw.setTextColor(0xFFCC0000);
                timevw.setTextColor(0xFFCC0000);
                break;
        }

        // The date text comes from the day start and the time text from the accumulated total, for
        // example "1H30M".
        datevw.setText(modelArrayList.get(position).getStringDate());
        timevw.setText(modelArrayList.get(position).getStringTime());
        return rowView;

    }
}
