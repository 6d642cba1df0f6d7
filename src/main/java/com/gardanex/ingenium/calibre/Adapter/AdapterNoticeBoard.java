/*
 * Shows a notice board in a RecyclerView where position 0 is a header row and each later position
 * shows the Notice at the same list index. The header depends on the role id read from the Mydata
 * shared preferences in the constructor: roles 1.0 and 2.0 get an empty row, any other value gets
 * a compose row whose click opens ActivitySendNotice. The constructor also puts the application
 * context into a static field that the holder classes use for analytics and for starting that
 * activity, so an adapter must be constructed before any holder is created.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Activity.Model.Notice;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static holder classes can reach it; each constructor call overwrites it with
     * the application context.
     */
    static Context context;

    private List<Notice> mForumList;
    LayoutInflater inflater;
    String fromWhere;

    String role_role_id, client_user_id;
    String profile_image_string;



    public AdapterNoticeBoard(Context context,
                              List<Notice> mForumList,
                              String fromWhere) {
        AdapterNoticeBoard.context = context.getApplicationContext();
        this.mForumList = mForumList;
        this.fromWhere = fromWhere;
        this.inflater = LayoutInflater.from(context);


        //////////////////////////////// SharedPreferences ///////////////////////////////////////////

        SharedPreferences sharedPreference = context.getSharedPreferences("Mydata", 0);
        // Missing keys fall back to the key names themselves, so a user with no stored role reads
        // as role_role_id, matches neither 1.0 nor 2.0, and sees the compose row.
        this.role_role_id = sharedPreference.getString("role_role_id", "role_role_id");
        this.client_user_id = sharedPreference.getString("client_user_id", "client_user_id");
        this.profile_image_string = sharedPreference.getString("profile_image", "profile_image");

    }


    @Override
    public int getItemCount() {

        return mForumList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int position) {


        // Position 0 is view type 0, the header; every other position is type 1, a notice.
        return (mForumList != null && position != 0) ? 1 : 0;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;


        switch (viewType) {
            case 0:
                // The same role test as in onBindViewHolder picks the header holder, so the
                // WritePostHolder cast there only meets holders created in this branch.
                if(role_role_id.equals("1.0") || role_role_id.equals("2.0")){
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_object_nothing, viewGroup, false);
                    holder = new NothingViewHolder(v);
                }

                else {
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_object_post_notice, viewGroup, false);
                    holder = new WritePostHolder(v);
                }
                break;

            case 1:
                View v4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_object_notice, viewGroup, false);
                holder = new NoticeViewHolder(v4);
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        // With n list entries getItemCount gives n rows: the header plus notices from list indexes
        // 1 to n - 1, so index 0 of the list is never shown as a notice.
        if (position == 0) {

            // role_role_id is handed to the holder only here, at bind time; its click handler
            // reads it later.
            if(!role_role_id.equals("1.0") && !role_role_id.equals("2.0")) {
                ((WritePostHolder) viewHolder).role_role_id = role_role_id;
                Picasso.with(context)
                        .load(profile_image_string)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(((WritePostHolder) viewHolder).profile_image);

            }

        }
        else {

            /////////////////////////////// Notice view holder///////////////////////////////////////
            final Notice forum = mForumList.get(position);

            ((NoticeViewHolder) viewHolder).tv_notice_title.setText(forum.first_name + " " + forum.last_name);

            String created_at = forum.notice_time;
            // notice_time must be a numeric string; Long.parseLong throws NumberFormatException
            // otherwise, and the parsed value is formatted by Utility.getDateCurrentTimeZone.
            long created_at_long = Long.parseLong(created_at);

            ((NoticeViewHolder) viewHolder).tv_notice_text.setText(forum.notice_text);

            ((NoticeViewHolder) viewHolder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) viewHolder).tv_notice_text.setEnabled(true);

            ((NoticeViewHolder) viewHolder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));

            // NetworkPolicy.NO_CACHE makes Picasso skip its disk cache for notice avatars, while
            // the header avatar above uses normal caching.
            Picasso.with(context)
                    .load(forum.profile_image)
                    .placeholder(R.drawable.profile_male)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_male)
                    .into(((NoticeViewHolder) viewHolder).profile_image);
        }

    }

    /**
     * Compose row shown as the header; each construction sends a screen view hit through the
     * tracker from AnalyticsApplication.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        String role_role_id;
        Tracker mTracker;

        LinearLayout ll_post;
        EditText et_users;
        CircleImageView profile_image;

        public WritePostHolder(View itemView) {
            super(itemView);

            ////////////////////////////// Google analytics //////////////////////////////////////////////

            AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
            // The cast requires the app's Application class to be AnalyticsApplication.
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            /////////////////////////////////Views initialization////////////////////////////////////////
            ll_post = (LinearLayout) itemView.findViewById(R.id.ll_post);
            et_users = (EditText) itemView.findViewById(R.id.et_users);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);



            ////////////////////////////// Setting listeners /////////////////////////////////////////
            et_users.setOnClickListener(this);



        }


        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.et_users:

                    // Roles 3.0 and 4.0 log the same Notice event before the compose screen opens;
                    // any other role opens it without logging.
                    if(role_role_id.equals("3.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }
                    else if(role_role_id.equals("4.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }

                    Intent intent2 = new Intent(context, ActivitySendNotice.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an Activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profile_image;
        TextView tv_notice_title, tv_date, tv_notice_text;
        LinearLayout ll_main;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            ////////////////////////////// init views ////////////////////////////////////////////////

            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_notice_title = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView) itemView.findViewById(R.id.tv_notice_text);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
        }
    }

    /**
     * Empty header for roles 1.0 and 2.0; onBindViewHolder binds nothing into it.
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder{

        public NothingViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);


        // The enabled toggle done at bind time is repeated here, so it also runs for notice rows
        // that return to the window without a new bind.
        if(holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }

    }

}
