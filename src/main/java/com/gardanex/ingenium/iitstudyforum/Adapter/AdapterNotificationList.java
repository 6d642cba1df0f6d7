/*
 * Binds a list of Notification objects into rows that show the message, the title and a formatted
 * time. onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills it from
 * the item at that position. Each holder registers itself as the click listener of its row layout.
 * A separate helper converts a timestamp in seconds into local clock text.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Model.Notification;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.IndexViewHolder> {
    Context context;
    ArrayList<Notification> arrayListNotificationSnapshot;
    private LayoutInflater inflater;

    public AdapterNotificationList(Context context, ArrayList<Notification> arrayListNotificationSnapshot) {
        this.context = context;
        this.arrayListNotificationSnapshot = arrayListNotificationSnapshot;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterNotificationList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.adapter_object_notification_list, parent, false);
        AdapterNotificationList.IndexViewHolder indexViewHolder = new AdapterNotificationList.IndexViewHolder(view);
        return indexViewHolder;
    }


    @Override
    public void onBindViewHolder(AdapterNotificationList.IndexViewHolder holder, int position) {
        holder.tv_notification_message.setText(arrayListNotificationSnapshot.get(position).notification_text);
        // The tag is overwritten on every bind, so on a recycled holder it always matches the item
        // currently shown.
        holder.tv_notification_message.setTag(position);
        String created_at = arrayListNotificationSnapshot.get(position).time_of_notification;
        // time_of_notification must parse as a long, or this throws NumberFormatException.
        long created_at_long = Long.parseLong(created_at);

        // Formatting goes through Utility's version rather than the method of the same name in
        // this class.
        holder.tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));


        holder.tv_title.setText(arrayListNotificationSnapshot.get(position).notification_title);

    }

    @Override
    public int getItemCount() {
        return arrayListNotificationSnapshot.size();
    }


    /**
     * The timestamp is taken in seconds and multiplied by 1000 for milliseconds. The zone offset
     * is then added on top and the result formatted as UTC, so the local time is shown once. Any
     * failure returns an empty string.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String formatted_date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // For example, a timestamp of 3600 becomes 3,600,000 ms. In a zone whose offset is
            // 19,800,000 ms, the calendar moves to 23,400,000 ms, and formatting that in UTC gives
            // "06:30 AM" local time.
            calendar.setTimeInMillis(timestamp * 1000);
            // The offset is looked up at the original instant, so daylight-saving rules apply as
            // of that moment.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd',' yyyy 'at' hh:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatted_date = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return formatted_date;
    }


    /**
     * An inner class, so each holder is created through, and tied to, an adapter instance.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;

        TextView tv_notification_message, tv_date, tv_title;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_notification_message = (TextView) itemView.findViewById(R.id.tv_notification_message);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The whole row layout is the click target, and onClick receives that layout as its
            // view.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
