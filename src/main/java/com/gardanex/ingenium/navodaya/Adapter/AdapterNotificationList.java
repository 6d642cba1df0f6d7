/*
 * Lists notifications in a RecyclerView, binding each Notification's title, its message and a date
 * that Utility.getDateCurrentTimeZone builds from its numeric time field. The class also has its
 * own getDateCurrentTimeZone, which turns a seconds timestamp into a local date string.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Model.Notification;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.IndexViewHolder> {
    Context context;
    ArrayList<Notification> arrayListNotificationSnapshot;
    private LayoutInflater inflater;
    public AdapterNotificationList(Context context,ArrayList<Notification> arrayListNotificationSnapshot) {
        this.context = context;
        this.arrayListNotificationSnapshot=arrayListNotificationSnapshot;
        // The inflater is created once and reused for every row.
        inflater = LayoutInflater.from(context);
    }
    @Override
    public AdapterNotificationList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it, since the RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.adapter_object_notification_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_notification_message.setText(arrayListNotificationSnapshot.get(position).notification_text);
        // The message view carries its row position as a tag, so a handler can recover which
        // notification the view shows.
        holder.tv_notification_message.setTag(position);
        String created_at=arrayListNotificationSnapshot.get(position).time_of_notification;
        // time_of_notification must hold a number, because Long.parseLong throws
        // NumberFormatException for anything else, including null.
        long created_at_long = Long.parseLong(created_at);
        holder.tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
        holder.tv_title.setText(arrayListNotificationSnapshot.get(position).notification_title);
    }
    @Override
    public int getItemCount() {
        return arrayListNotificationSnapshot.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout object_layout;
        TextView tv_title;
        TextView tv_notification_message;
        TextView tv_date;
        public IndexViewHolder(View view) {
            super(view);
            tv_notification_message=(TextView)view.findViewById(R.id.tv_notification_message);
            tv_date=(TextView)view.findViewById(R.id.tv_date);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            object_layout=(LinearLayout)view.findViewById(R.id.object_layout);
            // Clicks anywhere on the row layout are routed to this holder's onClick.
            object_layout.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Treats the timestamp as seconds and adds the zone offset, then formats the result as UTC,
     * so the offset is applied once; for example 1700000000 becomes 1700000000000 ms before the
     * shift. Any exception returns an empty string.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String date ="";
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // A 12-hour hh value with its AM/PM marker, so 14:05 shows as "02:05 PM" and
            // 09:00 shows as "09:00 AM".
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd',' yyyy 'at' hh:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        return date;
    }

}
