/*
 * Shows a notice board in a RecyclerView where position 0 is a header slot and every later
 * position shows a Notice from mForumList. The constructor reads role_role_id from the "Mydata"
 * SharedPreferences. When that value is 1.0 or 2.0 the header is an empty view; otherwise it is a
 * compose row with the user's picture, and tapping its EditText opens ActivitySendNotice. The
 * application context is kept in a static field that WritePostHolder reads for analytics and to
 * start the activity, so an adapter must be constructed before any holder. The list element at
 * index 0 is never shown, because the header takes that position and getItemCount counts it.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Activity.Model.Notice;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notice> mForumList;
    /**
     * Static and shared by all instances; each constructor overwrites it with the application
     * context.
     */
    static Context context;
    LayoutInflater inflater;
    String profile_image_string,fromWhere,role_role_id,client_user_id;
    public AdapterNoticeBoard(Context context, List<Notice> data, String which) {
        this.context = context.getApplicationContext();
        mForumList = data;
        fromWhere = which;
        inflater = LayoutInflater.from(context);
        // Each getString uses its key name as the default, so a missing role reads as
        // "role_role_id", matches neither 1.0 nor 2.0, and gets the compose header.
        SharedPreferences pref = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = pref.getString("role_role_id", "role_role_id");
        client_user_id = pref.getString("client_user_id", "client_user_id");
        profile_image_string = pref.getString("profile_image", "profile_image");
    }

    @Override
    public int getItemCount() {
        return mForumList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a notice row; every position after the first is a
        // notice.
        return mForumList == null || position == 0? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

            case 0:
                // This role test must match the one in onBindViewHolder, or the cast to
                // WritePostHolder there fails on a NothingViewHolder.
                if(role_role_id.equals("1.0") || role_role_id.equals("2.0")){
                    view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                }else{
                    view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewHolder = new WritePostHolder(view);
                }
                break;

            case 1:
                view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if(position == 0){

            if(role_role_id.equals("1.0") || role_role_id.equals("2.0")){
                //Nothing
            }else{
                ((WritePostHolder)viewHolder).role_role_id = role_role_id;
                // The same profile_male drawable serves as placeholder and error image, so a
                // missing or unloadable picture still shows an avatar.
                Picasso.with(context).load(profile_image_string).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(((WritePostHolder)viewHolder).profile_image);
            }

        }else{
            // Position is at least 1 here, so mForumList.get(0) is never read.
            final Notice forum = mForumList.get(position);
            ((NoticeViewHolder)viewHolder).tv_notice_title.setText(forum.first_name + " " +forum.last_name);
            String created_at = forum.notice_time;
            // Long.parseLong throws NumberFormatException if notice_time is null or not numeric.
            long created_at_long = Long.parseLong(created_at);
            ((NoticeViewHolder)viewHolder).tv_notice_text.setText(forum.notice_text);
            ((NoticeViewHolder)viewHolder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder)viewHolder).tv_notice_text.setEnabled(true);
            ((NoticeViewHolder)viewHolder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NetworkPolicy.NO_CACHE tells Picasso not to read these avatars from the disk cache,
            // so it fetches them from the network.
            Picasso.with(context).load(forum.profile_image).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(((NoticeViewHolder)viewHolder).profile_image);

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Position 0 holds the header, so only other positions are cast to NoticeViewHolder before
        // the text view's enabled state is toggled off and back on.
        if(holder.getAdapterPosition() != 0){
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(true);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder{
        CircleImageView profile_image;
        TextView tv_notice_title;
        TextView tv_notice_text;
        TextView tv_date;
        LinearLayout ll_main;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_notice_title = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView) itemView.findViewById(R.id.tv_notice_text);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
        }
    }

    /**
     * Header holder for the compose row; every time one is created it sends a "Notice board
     * screen" screen-view hit.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        String role_role_id;
        CircleImageView profile_image;
        EditText et_users;
        LinearLayout ll_post;
        Tracker mTracker;

        public WritePostHolder(View itemView) {
            super(itemView);
            // The cast requires the application object to be an AnalyticsApplication.
            AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            ll_post = (LinearLayout) itemView.findViewById(R.id.ll_post);
            et_users = (EditText) itemView.findViewById(R.id.et_users);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            et_users.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.et_users:

                    // Roles 3.0 and 4.0 send the same analytics event; any other role sends none
                    // but still opens ActivitySendNotice.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }

                    Intent intent1 = new Intent(context, ActivitySendNotice.class);
                    // NEW_TASK is set because the static context is the application context.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    break;
                case R.id.ll_post:
                    break;

            }
        }
    }

    /**
     * Empty header holder used for roles 1.0 and 2.0, which bind nothing at position 0.
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder{
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
