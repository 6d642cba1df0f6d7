/*
 * Feeds a RecyclerView of notices whose first slot is a header chosen by the user's role. The
 * constructor reads role_role_id, client_user_id and profile_image from the Mydata preferences.
 * For slot 0, onCreateViewHolder and onBindViewHolder use the role to pick an empty holder for
 * roles 1.0 and 2.0, or a write-post holder for any other role. Every later position binds a
 * Notice with its author name, text, formatted time and profile picture. The write-post holder
 * uses the static context set by the constructor to send analytics hits and to open
 * ActivitySendNotice.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Model.Notice;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The element at index 0 is never bound as a notice because its slot holds the header, so
     * displayed notices start at index 1.
     */
    private List<Notice> mForumList;
    /**
     * The context is static so the static WritePostHolder can reach it. Each new adapter replaces
     * it with the application context of whatever context was last passed in.
     */
    static Context context;
    LayoutInflater inflater;
    String fromWhere;
    /**
     * Holds the views of one notice row, looked up once when the holder is created.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        TextView tv_notice_title, tv_date, tv_notice_text;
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
     * Header for roles 1.0 and 2.0; it binds nothing.
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder {

        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header for all other roles. It sends a screen-view hit when created and opens the
     * send-notice screen when its text field is tapped.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        LinearLayout ll_post;
        CircleImageView profile_image;
        EditText et_users;
        /**
         * Filled in by onBindViewHolder and compared in onClick.
         */
        String role_role_id;

        Tracker mTracker;

        public WritePostHolder(View itemView) {
            super(itemView);

            // Reads the static context, so an adapter must already have been constructed; the cast
            // fails unless the application object is an AnalyticsApplication.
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


                    // Roles 3.0 and 4.0 send the same event, and any other role opens the screen
                    // without sending one.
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
                    Intent intent = new Intent(context, ActivitySendNotice.class);
                    // The flag is needed because context holds an application context, and
                    // starting an activity from a context that is not an activity requires a new
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }

        }
    }

    public AdapterNoticeBoard(Context context, List<Notice> forumList, String fromWhere) {
        this.context = context.getApplicationContext();
        mForumList = forumList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        SharedPreferences myPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key falls back to the key name itself, so an absent role is neither 1.0 nor
        // 2.0 and gets the write-post header.
        role_role_id = myPreferences.getString("role_role_id", "role_role_id");
        client_user_id = myPreferences.getString("client_user_id", "client_user_id");
        profile_image_string = myPreferences.getString("profile_image", "profile_image");

    }

    String role_role_id, client_user_id, profile_image_string;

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
        // Only position 0 has type 0, so a list of size 3 yields the types 0, 1, 1.
        return mForumList == null || position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0:

                // Must match the role test in onBindViewHolder; otherwise position 0 would be cast
                // to the wrong holder type.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    vh = new NothingViewHolder(view);


                    break;
                } else {
                    View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    vh = new WritePostHolder(vi);


                    break;
                }


            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                vh = new NoticeViewHolder(v2);


                break;


        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Roles 1.0 and 2.0 have an empty header, so nothing is bound.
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
            // notice_time must be a whole-number string, or Long.parseLong throws. Its unit is
            // whatever Utility.getDateCurrentTimeZone expects.
            long created_at_long = Long.parseLong(created_at);
            ((NoticeViewHolder) holder).tv_notice_text.setText(forum.notice_text);

            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);


            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NO_CACHE makes Picasso skip its disk-cache lookup and fetch the picture again, and
            // profile_male shows while it loads and if it fails.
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

        // Repeats the disable-then-enable toggle from onBindViewHolder each time a notice row is
        // attached, which leaves the text view enabled.
        if (holder instanceof NoticeViewHolder) {

            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);

        }
    }
}
