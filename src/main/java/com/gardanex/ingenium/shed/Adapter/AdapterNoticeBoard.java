/*
 * Drives a RecyclerView notice board whose row 0 is a header and whose other rows each show one
 * Notice from mForumList. The constructor reads the role id, user id and profile image URL from
 * the Mydata shared preferences. It also stores the application context in a static field, which
 * WritePostHolder needs later. For role ids 1.0 and 2.0 the header is an empty NothingViewHolder;
 * for any other role it is a WritePostHolder that shows the user's avatar and opens
 * ActivitySendNotice when its input is tapped. Because position 0 is always the header, element 0
 * of mForumList is never bound as a notice.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Activity.Model.Notice;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static WritePostHolder can reach it; holds the application context, which
     * every adapter shares.
     */
    static Context context;
    private List<Notice> mForumList;
    LayoutInflater inflater;
    String fromWhere;
    String client_user_id;
    String role_role_id;
    String profile_image_string;

    public AdapterNoticeBoard(Context context, List<Notice> objects, String fromWhere) {
        AdapterNoticeBoard.context = context.getApplicationContext();
        this.mForumList = objects;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each preference falls back to its own key name when absent, so a missing role_role_id
        // reads as role_role_id. That matches neither 1.0 nor 2.0, so it produces the write-post
        // header.
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        profile_image_string = sharedpreferences.getString("profile_image", "profile_image");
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
        // Only position 0 gets header type 0 and every later position gets notice type 1; a null
        // list also reports 0.
        if (mForumList == null || position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    // Return the ViewHolder type based on "viewType"
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            case 0:
                // The header layout depends on the role read at construction: 1.0 or 2.0 inflate
                // an empty row, any other value inflates the write-post row.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, (ViewGroup) parent, false);
                    holder = new NothingViewHolder(view);
                    break;
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, (ViewGroup) parent, false);
                    holder = new WritePostHolder(view);
                    break;
                }
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, (ViewGroup) parent, false);
                holder = new NoticeViewHolder(view);
                break;

        }
        return holder;

    }

    // Replace the contents of a view
    // Invoked by the layout manager
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        if (position == 0) {


            // Mirrors the role check in onCreateViewHolder, so the cast to WritePostHolder happens
            // only for roles that received one. The role is copied into the holder because onClick
            // reads it there.
            if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
            } else {
                ((AdapterNoticeBoard.WritePostHolder) holder1).role_role_id = role_role_id;
                // The avatar shows profile_male while loading and again if the load fails.
                Picasso.with(context).load(profile_image_string).placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male).into(((WritePostHolder) holder1).profile_image);
            }

        } else {

            // Notice rows index mForumList directly, so adapter position n shows list element n.
            final Notice forum = mForumList.get(position);
            ((NoticeViewHolder) holder1).tv_notice_title.setText(forum.first_name + " " + forum.last_name);
            String created_at = forum.notice_time;
            // notice_time must hold a whole-number string, because Long.parseLong throws
            // NumberFormatException otherwise: 1500 parses, 1500.0 does not.
            long created_at_long = Long.parseLong(created_at);

            ((NoticeViewHolder) holder1).tv_notice_text.setText(forum.notice_text);

            ((NoticeViewHolder) holder1).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder1).tv_notice_text.setEnabled(true);

            ((NoticeViewHolder) holder1).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NO_CACHE makes Picasso skip its disk cache and fetch the avatar over the network on
            // every bind.
            Picasso.with(context)
                    .load(forum.profile_image)
                    .placeholder(R.drawable.profile_male)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_male).into(((NoticeViewHolder) holder1).profile_image);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Position 0 holds a NothingViewHolder or a WritePostHolder, so the NoticeViewHolder cast
        // is limited to other positions. The same enabled toggle as in onBindViewHolder runs each
        // time a notice row is attached.
        if (holder.getAdapterPosition() != 0) {

            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }
    }

    /**
     * Holder for the empty header row used for roles 1.0 and 2.0; it has no views to bind.
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notice_title, tv_notice_text, tv_date;
        LinearLayout ll_main;
        CircleImageView profile_image;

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
     * Header row for roles other than 1.0 and 2.0. Its role_role_id is set by onBindViewHolder and
     * read by onClick.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EditText et_users;
        CircleImageView profile_image;
        LinearLayout ll_post;
        String role_role_id;
        Tracker mTracker;

        /**
         * Reads the static context, so an AdapterNoticeBoard must be constructed first, and the
         * application must be an AnalyticsApplication or the cast throws. Every new header holder
         * sends one screen-view hit.
         */
        public WritePostHolder(View itemView) {
            super(itemView);
            // Obtain the shared Tracker instance.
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
            switch (v.getId()) {

                case R.id.et_users:
                    // Roles 3.0 and 4.0 send the same analytics event and any other role sends
                    // none; every role then opens ActivitySendNotice.
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }
                    Intent intent2 = new Intent(v.getContext(), ActivitySendNotice.class);
                    // NEW_TASK lets startActivity succeed even when the view's context is not an
                    // Activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent2);
                    break;

            }
        }
    }
}
