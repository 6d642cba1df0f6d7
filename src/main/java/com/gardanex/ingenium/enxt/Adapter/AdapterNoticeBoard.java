/*
 * Shows a notice board as a RecyclerView whose first row is a header and whose other rows are
 * notices. The user's role, id and profile image are read once from the "Mydata" preferences in
 * the constructor. Roles "1.0" and "2.0" get an empty header; any other role gets a write-post
 * header that shows the profile image and opens the notice composer when its field is tapped.
 * Notice rows show the author's name, the text, a formatted time and a profile picture loaded with
 * Picasso. The application context is kept in a static field so the static write-post holder can
 * reach it.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.enxt.Activity.Model.Notice;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<Notice> mForumList;
    /**
     * Static so that the static WritePostHolder can use it; each new adapter overwrites it with
     * its own application context.
     */
    static Context context;
    LayoutInflater inflater;
    String fromWhere;
    String role_role_id,client_user_id,profile_image_string;

    public AdapterNoticeBoard(Context context, List<Notice> mForumList, String from) {
        // The application context is stored, not the passed one, so the adapter and the static
        // field do not hold on to an activity.
        this.context=context.getApplicationContext();
        this.mForumList=mForumList;
        this.fromWhere=from;
        inflater= LayoutInflater.from(context);
        SharedPreferences sp=this.context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Missing keys fall back to the key name itself; a missing role becomes "role_role_id",
        // which matches neither "1.0" nor "2.0", so such a user gets the write-post header.
        role_role_id=sp.getString("role_role_id", "role_role_id");
        client_user_id=sp.getString("client_user_id", "client_user_id");
        profile_image_string=sp.getString("profile_image", "profile_image");
    }

    @Override
    public int getItemCount()
    {
        return mForumList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is view type 0 (the header) and every later position is type 1 (a notice).
        return (mForumList != null && position != 0) ? 1 : 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View view ;
        switch (viewType)
        {
            case 0:
                // This role check must match the one in onBindViewHolder, since binding casts
                // position 0 to WritePostHolder only for roles other than "1.0" and "2.0".
                if(role_role_id.equals("1.0") || role_role_id.equals("2.0"))
                {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                }
                else
                {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewHolder = new WritePostHolder(view);
                }
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The header row needs data only for roles that were given the write-post layout; the
        // empty header is left as inflated.
        if(position==0)
        {
            if(!role_role_id.equals("1.0") && !role_role_id.equals("2.0"))
            {
                ((WritePostHolder) holder).role_role_id=role_role_id;
                // The holder's role is set on each bind so its click handler can read it; a
                // missing or broken image URL shows the default profile drawable.
                Picasso.with(context).load(profile_image_string).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(((WritePostHolder) holder).profile_image);
            }
        }
        else
        {
            // The list is indexed by adapter position, so its element at index 0 is never shown as
            // a notice; the header takes that slot.
            final Notice forum=mForumList.get(position);
            ((NoticeViewHolder)holder).tv_notice_title.setText(forum.first_name+" "+forum.last_name);
            String created_at=forum.notice_time;
            // The stored time must be a decimal number; any other text makes parseLong throw
            // NumberFormatException during binding.
            long created_at_long= Long.parseLong(created_at);

            ((NoticeViewHolder)holder).tv_notice_text.setText(forum.notice_text);
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(true);

            ((NoticeViewHolder)holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NetworkPolicy.NO_CACHE makes Picasso skip its disk cache and load the profile image
            // from the network each time.
            Picasso.with(context).load(forum.profile_image).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(((NoticeViewHolder)holder).profile_image);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);

        // Only notice rows are cast here; the header at position 0 is skipped because it is a
        // different holder class.
        if(holder.getAdapterPosition()!=0)
        {
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(true);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder
    {

        LinearLayout ll_main;
        TextView tv_notice_title;
        TextView tv_date;
        TextView tv_notice_text;
        CircleImageView profile_image;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            ll_main=(LinearLayout)itemView.findViewById(R.id.ll_main);
            tv_notice_title=(TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView) itemView.findViewById(R.id.tv_notice_text);
            profile_image=(CircleImageView) itemView.findViewById(R.id.profile_image);
        }
    }

    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout ll_post;
        String role_role_id;
        CircleImageView profile_image;
        EditText et_users;
        Tracker mTracker;

        /**
         * A screen view hit is sent every time a write-post holder is created, using the static
         * application context as the analytics application.
         */
        public WritePostHolder(View itemView) {
            super(itemView);

            AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            ll_post=(LinearLayout)itemView.findViewById(R.id.ll_post);
            et_users=(EditText) itemView.findViewById(R.id.et_users);
            profile_image=(CircleImageView)itemView.findViewById(R.id.profile_image);

            et_users.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.et_users:
                    // Roles "3.0" and "4.0" send the same analytics event; any other role sends
                    // none but still opens the composer.
                    if(role_role_id.equals("3.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }
                    else if(role_role_id.equals("4.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }
                    Intent intent=new Intent(context, ActivitySendNotice.class);
                    // The context is the application context, and starting an activity from a
                    // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    public static class NothingViewHolder extends RecyclerView.ViewHolder
    {
        public NothingViewHolder(View itemView)
        {
            super(itemView);
        }

    }


}
