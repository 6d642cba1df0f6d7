/*
 * Feeds a RecyclerView notice board in which position 0 is a header row and every later position
 * is a notice from mForumList. The header is an empty layout for roles "1.0" and "2.0" and a
 * write-post box for other roles. The role, user id and profile image URL are read once from the
 * "Mydata" preferences in the constructor. The static context holds the application context so
 * that the static nested holders can reach it, both to send analytics hits and to open
 * ActivitySendNotice.
 */
package com.gardanex.ingenium.tangent.Adapter;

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
import com.gardanex.ingenium.tangent.Activity.Model.Notice;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;

    /**
     * Static so that the static WritePostHolder can use it, and holding the application context
     * rather than an activity. A new adapter overwrites the value for all holders.
     */
    static Context context;
    /**
     * Element 0 is never bound as a notice because position 0 always renders the header, so
     * notices start at index 1.
     */
    private List<Notice> mForumList;
    String fromWhere, role_role_id, client_user_id, profile_image_string;

    public AdapterNoticeBoard(Context context, List<Notice> mForumList, String fromWhere) {
        AdapterNoticeBoard.context = context.getApplicationContext();
        this.mForumList = mForumList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // When a key is missing, its own name is returned as the default, so an unset role matches
        // none of the role checks and falls into the write-post branch.
        SharedPreferences gettingPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        role_role_id = gettingPreferences.getString("role_role_id", "role_role_id");
        client_user_id = gettingPreferences.getString("client_user_id", "client_user_id");
        profile_image_string = gettingPreferences.getString("profile_image", "profile_image");

    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a notice; a null list also yields type 0.
        if (mForumList == null || position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mForumList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // The same role test appears in onBindViewHolder, and the two must stay in sync,
                // or the bind will cast the holder to WritePostHolder when it is not one.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                } else {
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {


            if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
            } else {
                ((WritePostHolder) holder).role_role_id = role_role_id;
                Picasso.with(context).load(profile_image_string)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(((WritePostHolder) holder).profile_image);
            }
        } else {
            Notice forum = mForumList.get(position);
            ((NoticeViewHolder) holder).tv_notice_title.setText(forum.first_name + " " + forum.last_name);
            String created_at = forum.notice_time;
            // notice_time must be a numeric string, or parseLong throws NumberFormatException
            // during the bind.
            long created_at_long = Long.parseLong(created_at);
            ((NoticeViewHolder) holder).tv_notice_text.setText(forum.notice_text);
            (((NoticeViewHolder) holder).tv_notice_text).setEnabled(false);
            (((NoticeViewHolder) holder).tv_notice_text).setEnabled(true);
            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NO_CACHE makes Picasso skip the disk cache when reading, so profile pictures are
            // fetched again from the network.
            Picasso.with(context).load(forum.profile_image).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(((NoticeViewHolder) holder).profile_image);

        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The header holder is skipped because the cast that follows applies only to
        // NoticeViewHolder.
        if (holder.getAdapterPosition() == 0) {

        } else {
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }

    }


    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        String role_role_id;
        LinearLayout ll_post;
        EditText et_users;
        CircleImageView profile_image;
        private Tracker mTracker;


        public WritePostHolder(View itemView) {
            super(itemView);

            // The application object must be an AnalyticsApplication, or this cast fails; a
            // screen-view hit is sent each time a header holder is created.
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
            Intent intent2;
            switch (v.getId()) {
                case R.id.et_users:
                    // Roles "3.0" and "4.0" send the same event, and every other role sends no
                    // event; all roles then go on to open the compose screen.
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

                    intent2 = new Intent(context, ActivitySendNotice.class);
                    // The flag is needed because the context is an application context, not an
                    // activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    break;
                default:
                    break;

            }
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notice_title, tv_date, tv_notice_text;
        CircleImageView profile_image;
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


}
