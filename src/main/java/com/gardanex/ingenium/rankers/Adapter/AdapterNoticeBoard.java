/*
 * Shows a notice board in a RecyclerView whose first row is a header and whose other rows are
 * notices. The header depends on "role_role_id", which the constructor reads from the "Mydata"
 * preferences: "1.0" and "2.0" get an empty holder, and any other value gets a write-post row that
 * shows the user's profile image and opens ActivitySendNotice when tapped. onCreateViewHolder and
 * onBindViewHolder apply the same role test at position 0, so the cast during binding matches the
 * holder that was created. WritePostHolder reads the static context, so an adapter must be
 * constructed before any of its holders.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Activity.Model.Notice;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 is the header slot, so the first element of this list is never bound as a notice,
     * and the item count equals the list size.
     */
    private List<Notice> mForumList;

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    /**
     * Static because the static WritePostHolder reads it. Each new adapter overwrites it, and it
     * holds the application Context of the last Context passed in.
     */
    static Context context;
    String fromWhere;
    LayoutInflater inflater;

    String role_role_id, profile_image_string, client_user_id;

    public AdapterNoticeBoard(Context context, List<Notice> mForumList, String fromWhere) {
        // Stored as the application context, which WritePostHolder casts to AnalyticsApplication.
        this.context = context.getApplicationContext();
        this.mForumList = mForumList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        // Each default equals its key name, so a missing role reads as "role_role_id", matches
        // neither "1.0" nor "2.0", and gets the write-post header.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", 0);
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        profile_image_string = sharedPreferences.getString("profile_image", "profile_image");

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
    public int getItemViewType(int position) {

        // Only position 0 is a header; every other position is a notice item.
        if (mForumList != null && position != 0) {
            return ITEM;
        }
        return HEADER;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case HEADER:
                // Must match the role test in onBindViewHolder, which casts the position-0 holder
                // to WritePostHolder for all other roles.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                } else {
                    View list = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewHolder = new WritePostHolder(list);
                }

                break;

            case ITEM:
                View list = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                viewHolder = new NoticeViewHolder(list);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {

            } else {
                ((WritePostHolder) holder).role_role_id = role_role_id;

                // Picasso shows profile_male while loading and again if loading fails.
                Picasso.with(context).load(profile_image_string)
                        .placeholder(R.drawable.profile_male).error(R.drawable.profile_male)
                        .into(((WritePostHolder) holder).profile_image);

            }
        } else {
            // Position indexes mForumList directly, so positions 1 to size-1 show elements 1 to
            // size-1.
            final Notice forum = mForumList.get(position);
            ((NoticeViewHolder) holder).tv_notice_title.setText(forum.first_name + " " + forum.last_name);

            final String created_at = forum.notice_time;
            // notice_time must be decimal digits; Long.parseLong throws NumberFormatException for
            // any other text.
            final long created_at_long = Long.parseLong(created_at);

            ((NoticeViewHolder) holder).tv_notice_text.setText(forum.notice_text);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));


                // NO_CACHE makes Picasso skip its disk-cache lookup for this avatar.
                Picasso.with(context).load(forum.profile_image)
                        .placeholder(R.drawable.profile_male)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.profile_male)
                        .into(((NoticeViewHolder) holder).profile_image);

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The header at position 0 is not a NoticeViewHolder, so it is excluded by type before the
        // cast, whatever its adapter position.
        if (holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }
    }


    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        TextView tv_notice_title;
        TextView tv_date;
        TextView tv_notice_text;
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
     * Header row for roles allowed to post; creating it also sends an analytics screen view.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout ll_post;
        EditText et_users;
        CircleImageView profile_image;

        String role_role_id;
        Tracker mTracker;
        public WritePostHolder(View itemView) {
            super(itemView);
            // Reads the static context, so an adapter must have been constructed first, and the
            // cast requires the application class to be AnalyticsApplication.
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
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.et_users:
                    // role_role_id is set in onBindViewHolder; roles "3.0" and "4.0" send the same
                    // event, and every role then opens the send screen.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    } else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }

                    Intent intent2 = new Intent(context, ActivitySendNotice.class);
                    // The context is the application context rather than an Activity, so starting
                    // an activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);

                    break;
            }
        }
    }

    /**
     * Empty header row used for roles "1.0" and "2.0".
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder {

        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
