/*
 * Binds a list of notification records to rows showing the message, the title and a formatted
 * time. onBindViewHolder reads each record by position, parses its time string as a long and
 * formats it through Utility. The adapter also defines its own formatter that shifts a timestamp
 * by the default zone offset. Each row registers a click listener on its outer layout.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Model.Notification;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.IndexViewHolder>
{
    Context context;
    /**
     * Rows map one-to-one to this list by position; getItemCount returns its size.
     */
    ArrayList<Notification>arrayListNotificationSnapshot;

    private LayoutInflater inflater;

    public AdapterNotificationList(Context context, ArrayList<Notification> arrayListNotificationSnapshot) {
        this.context = context;
        this.arrayListNotificationSnapshot = arrayListNotificationSnapshot;

        inflater= LayoutInflater.from(context);
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_notification_list, parent, false);
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position)
    {
        holder.tv_notification_message.setText(arrayListNotificationSnapshot.get(position).notification_text);

        // The row's position is stored as the message view's tag, so a handler can find the record
        // from the view.
        holder.tv_notification_message.setTag(position);

        String created_at=arrayListNotificationSnapshot.get(position).time_of_notification;
        // The stored time must be a decimal number; other text throws NumberFormatException during
        // binding.
        long created_at_long= Long.parseLong(created_at);
        holder.tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));

        holder.tv_title.setText(arrayListNotificationSnapshot.get(position).notification_title);
    }

    @Override
    public int getItemCount() {
        return arrayListNotificationSnapshot.size();
    }

    /**
     * Seconds are turned into milliseconds, then the default zone offset is added; the result is
     * formatted in UTC, so the shift counts once and local wall time is shown.
     */
    public String getDateCurrentTimeZone(long timestamp)
    {
        String formattedDate="";
        try
        {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // The timestamp is in seconds: 1000 becomes 1,000,000 milliseconds.
            calendar.setTimeInMillis(timestamp * 1000);
            // For a zone one hour ahead, timestamp 0 gains 3,600,000 ms, and formatting in UTC
            // then prints "Jan 01, 1970 at 01:00 AM".
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // hh is 1-12 and "a" gives the am/pm marker for the hour.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd',' yyyy 'at' hh:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = calendar.getTime();
            formattedDate = sdf.format(currenTimeZone);
        }
        catch (Exception e)
        {

        }
        // Stays empty when any step inside the try throws, since the catch leaves it unchanged.
        return formattedDate;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout object_layout;
        TextView tv_notification_message,tv_date,tv_title;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_notification_message =(TextView)itemView.findViewById(R.id.tv_notification_message);
            tv_date =(TextView)itemView.findViewById(R.id.tv_date);

            tv_title =(TextView)itemView.findViewById(R.id.tv_title);
            object_layout =(LinearLayout)itemView.findViewById(R.id.object_layout);

            // Clicks are caught on the row's outer layout and routed to this holder's onClick.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
