/*
 * Backs a notice board list in which position 0 is a header row and each later position shows one
 * Notice. The header is an empty row for roles "1.0" and "2.0" and otherwise a compose row that
 * logs analytics hits and opens ActivitySendNotice. Role, user id and profile image URL are read
 * once from the "Mydata" shared preferences in the constructor. The static context set there is
 * read by WritePostHolder, so the adapter must be built before any of its holders.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Activity.Model.Notice;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notice> mForumList;
    /**
     * Static so the static nested holders can reach it; it holds the application context, and each
     * new adapter replaces it for all holders.
     */
    static Context context;
    LayoutInflater inflater;
    String profile_image_string, role_role_id, client_user_id, fromWhere;

    public AdapterNoticeBoard(Context context, List<Notice> mForumList, String fromWhere) {
        this.context = context.getApplicationContext();
        this.mForumList = mForumList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // The defaults are the key names themselves, so with no stored role role_role_id is
        // "role_role_id", which matches neither "1.0" nor "2.0" and yields the compose header.
        SharedPreferences preferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id= preferences.getString("role_role_id", "role_role_id");
        client_user_id= preferences.getString("client_user_id", "client_user_id");
        profile_image_string= preferences.getString("profile_image", "profile_image");
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_main;
        TextView tv_notice_title, tv_notice_text, tv_date;
        CircleImageView profile_image;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            ll_main = (LinearLayout)itemView.findViewById(R.id.ll_main);
            tv_notice_title = (TextView)itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView)itemView.findViewById(R.id.tv_notice_text);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
        }
    }

    public static class NothingViewHolder extends RecyclerView.ViewHolder{
        public NothingViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Compose header: building it reports a "Notice board screen" view to the application's
     * default tracker, and tapping the text field logs an event and starts the send screen.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        EditText et_users;
        LinearLayout ll_post;
        CircleImageView profile_image;
        String role_role_id;
        Tracker mTracker;

        public WritePostHolder(View itemView) {
            super(itemView);
            // Casts the application context, so the running Application must be an
            // AnalyticsApplication.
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
                    // The role is copied in by onBindViewHolder before a tap can arrive; roles
                    // "3.0" and "4.0" log the same event, and any other role opens the screen
                    // without logging.
                    if(role_role_id.equals("3.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }
                    else if(role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }
                    Intent intent2 = new Intent(context, ActivitySendNotice.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes list index 0, whose slot is taken by the header, so the Notice stored
        // at index 0 is not shown.
        return mForumList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // Position 0 maps to header type 0 and every other position to notice type 1; the null
        // check only matters for positions above 0.
        if (mForumList != null && position != 0) {
            return 1;
        } else if(position == 0){
            return 0;
        }
        else{
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch(viewType){
            case 0 :
                // The header layout depends on the role read at construction, so onBindViewHolder
                // must apply the same role test for its WritePostHolder cast to hold.
                if(role_role_id.equals("1.0") || role_role_id.equals("2.0")){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                }
                else {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 ) {
            if(role_role_id.equals("1.0") || role_role_id.equals("2.0")){

            }
            else {
                ((WritePostHolder) holder).role_role_id = role_role_id;
                // The male placeholder shows while loading and on error, including when the stored
                // value is the default key name.
                Picasso.with(context).load(profile_image_string).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(((WritePostHolder) holder).profile_image);
            }
        } else {
            Notice forum = mForumList.get(position);
            ((NoticeViewHolder) holder).tv_notice_title.setText(forum.first_name + " " +forum.last_name);
            String created_at = forum.notice_time;
            // notice_time must be a decimal number; Long.parseLong throws NumberFormatException
            // otherwise.
            long created_at_long = Long.parseLong(created_at);
            ((NoticeViewHolder) holder).tv_notice_text.setText(forum.notice_text);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NO_CACHE skips reading Picasso's disk cache, so poster images are requested from the
            // network on each bind.
            Picasso.with(context)
                    .load(forum.profile_image)
                    .placeholder(R.drawable.profile_male)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_male)
                    .into(((NoticeViewHolder) holder).profile_image);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rows other than the header repeat the disable-then-enable toggle on the notice text each
        // time they are attached, as binding does; the cast holds because only position 0 uses a
        // header holder.
        if(holder.getAdapterPosition() != 0){
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }
    }
}
