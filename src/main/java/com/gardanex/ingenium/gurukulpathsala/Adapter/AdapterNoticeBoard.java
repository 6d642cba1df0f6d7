/*
 * Feeds a RecyclerView notice board where position 0 is a header and every later position is a
 * notice from the list. The role id, read once from the "Mydata" preferences in the constructor,
 * decides whether the header is an empty view (roles "1.0" and "2.0") or a write-post row with the
 * user's avatar. Notice rows show the author name, the text, a date built from the numeric
 * notice_time and an uncached avatar. Tapping the write-post field logs an analytics event and
 * opens ActivitySendNotice.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.Notice;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Because position 0 is always the header, the list's first element is never bound as a notice;
 * getItemCount returns the list size, so the caller's list must reserve that first slot.
 */
public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notice> mForumList;
    LayoutInflater inflater;
    String fromWhere;
    Context context;
    String role_role_id, client_user_id, profile_image_string;

    public AdapterNoticeBoard(Context context, List<Notice> feedItemList, String fromWhere) {
        this.context = context;
        this.mForumList = feedItemList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        // Each default equals its own key name, so with no stored role the id reads
        // "role_role_id", matches neither "1.0" nor "2.0", and the write-post header is shown.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        profile_image_string = sharedPreferences.getString("profile_image", "profile_image");

    }

    @Override
    public int getItemCount() {
        return mForumList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // There are 2 types of view :
    // 0. POST CREATION VIEW (or an empty view for students and parents)
    // 1. NOTICE
    @Override
    public int getItemViewType(int position) {
        // A null list and position 0 both map to type 0, and every other position is type 1; these
        // are the only two cases onCreateViewHolder handles, so its null default is not returned
        // for them.
        if (mForumList == null) {
            return 0;
        } else if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // students ("1.0") and parents ("2.0") cannot write a notice
                if(role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    View tempLayout = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(tempLayout);
                } else {
                    View tempLayout = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewHolder = new WritePostHolder(tempLayout);
                }

                break;
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_object_notice, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // The header's role test must agree with the one in onCreateViewHolder, or the
                // cast to WritePostHolder would be applied to a NothingViewHolder and fail.
                if(position == 0) {
                    // Writers get the role copied into the holder, where onClick reads it, and
                    // their stored profile image loaded with profile_male as both placeholder and
                    // error image.
                    if(role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                        // nothing to bind for students and parents

                    } else {
                        ((WritePostHolder)holder).role_role_id = role_role_id;
                        Picasso.with(context)
                                .load(profile_image_string)
                                .placeholder(R.drawable.profile_male)
                                .error(R.drawable.profile_male)
                                .into(((WritePostHolder)holder).profile_image);
                    }
                }
                break;
            case 1:
                Notice forum = mForumList.get(position);

                ((NoticeViewHolder)holder).tv_notice_title.setText(forum.first_name + " " + forum.last_name);
                final String created_at = forum.notice_time;
                // notice_time must be a numeric string: Long.parseLong throws
                // NumberFormatException on anything else, including null or empty.
                final long created_at_long = Long.parseLong(created_at);
                // adding the text of the notice
                ((NoticeViewHolder)holder).tv_notice_text.setText(forum.notice_text);
                // resetting the enabled state of the text
                ((NoticeViewHolder)holder).tv_notice_text.setEnabled(false);
                ((NoticeViewHolder)holder).tv_notice_text.setEnabled(true);

                ((NoticeViewHolder)holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));

                // NO_CACHE makes Picasso skip its disk cache lookup and fetch the avatar over the
                // network, so a changed profile image shows on the next bind.
                Picasso.with(context)
                        .load(forum.profile_image)
                        .placeholder(R.drawable.profile_male)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.profile_male)
                        .into(((NoticeViewHolder) holder).profile_image);

                break;


        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // A holder can be reattached without a new bind, so notice rows repeat the enable toggle
        // from onBindViewHolder here; header holders are left untouched.
        super.onViewAttachedToWindow(holder);
        // the first position holds the header view, not a notice

        if(!(holder instanceof NoticeViewHolder)) {

        } else {
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder)holder).tv_notice_text.setEnabled(true);
        }
    }

    /**
     * Header row for writers; its role_role_id stays null until onBindViewHolder sets it, so the
     * holder must be bound before a click reaches onClick.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CircleImageView profile_image;
        EditText et_users;
        LinearLayout ll_post;
        String role_role_id;
        Tracker mTracker;

        public WritePostHolder(View itemView) {
            super(itemView);
            // Construction itself records a screen view, so one hit is sent each time this header
            // holder is created; the application object must be an AnalyticsApplication or the
            // cast throws ClassCastException.
            AnalyticsApplication application = (AnalyticsApplication) itemView.getContext().getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            ll_post = (LinearLayout)itemView.findViewById(R.id.ll_post);
            et_users = (EditText)itemView.findViewById(R.id.et_users);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
            et_users.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_users:
                    // Roles "3.0" and "4.0" send the same event; any other role sends none but
                    // still opens the compose screen.
                    if(role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    } else if(role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }
                    Intent intent = new Intent(v.getContext(), ActivitySendNotice.class);
                    // NEW_TASK lets startActivity run even when the view's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }

    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the author name, date, text and avatar views of one notice row, looked up once per
     * holder so binding only sets content.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        TextView tv_notice_title, tv_date, tv_notice_text;
        LinearLayout ll_main;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            ll_main = (LinearLayout)itemView.findViewById(R.id.ll_main);

            tv_notice_title = (TextView)itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView)itemView.findViewById(R.id.tv_notice_text);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
        }
    }
}
