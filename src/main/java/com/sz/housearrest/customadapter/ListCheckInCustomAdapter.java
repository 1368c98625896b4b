package com.sz.housearrest.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.util.CheckIns_MessageDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One row per check-in request: the message, when it was sent (shown in the device's time zone)
 * and its status ("Pending" or "Received"). Row positions match the list's positions.
 */
public class ListCheckInCustomAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CheckIns_MessageDetails> msgDetails_List;

    public ListCheckInCustomAdapter(Context context, ArrayList<CheckIns_MessageDetails> msgDetails_List) {
        this.context = context;
        this.msgDetails_List = msgDetails_List;
    }

    @Override
    public int getCount() {
        return msgDetails_List.size();
    }

    @Override
    public Object getItem(int position) {
        return msgDetails_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_checkin_row, parent, false);
            holder = new ViewHolder();
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_checkin_message);
            holder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_checkin_date_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_checkin_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckIns_MessageDetails checkIns_msg = msgDetails_List.get(position);
        holder.tv_message.setText(checkIns_msg.getMessage());
        holder.tv_date_time.setText(changeDateFormat(checkIns_msg.getDate_time()));
        holder.tv_status.setText(checkIns_msg.getStatus());
        return convertView;
    }

    /**
     * The server sends UTC as yyyy-MM-dd HH:mm:ss; the row shows it in the device's time zone. A
     * value in any other form is shown as it came.
     */
    private String changeDateFormat(String strDate) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        input.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
        try {
            Date d = input.parse(strDate);
            return output.format(d);
        } catch (ParseException e) {
            return strDate;
        }
    }

    private static class ViewHolder {
        TextView tv_message, tv_date_time, tv_status;
    }
}
