/*
 * Shows a notice board in a RecyclerView whose first row is a header and whose remaining rows are
 * notices from mForumList. The header depends on the role id read from the "Mydata" preferences.
 * Roles "1.0" and "2.0" get an empty placeholder row; any other value gets a post box showing the
 * user's profile image, which opens ActivitySendNotice when tapped. Notice rows show the author's
 * name, the text, a formatted date and a profile picture loaded by Picasso.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Activity.Model.Notice;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySendNotice;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static so that the static WritePostHolder can reach it; each new adapter overwrites it, so
     * all holders use the context of the most recently built adapter.
     */
    static Context context;
    private List<Notice> mForumList;
    String fromWhere;
    LayoutInflater inflater;
    String role_role_id;
    String client_user_id;
    String profile_image_string;
    public AdapterNoticeBoard(Context context, List<Notice> CList, String fromWhere) {
        this.context = context;
        this.mForumList = CList;
        this.fromWhere = fromWhere;
        this.inflater = LayoutInflater.from(context);
        // Missing preferences fall back to the key names themselves, so with no stored role
        // role_role_id is "role_role_id"; that matches neither "1.0" nor "2.0" and yields the post
        // box header.
        SharedPreferences prefs = context.getSharedPreferences("Mydata",
                0);
        role_role_id = prefs.getString("role_role_id",
                "role_role_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        profile_image_string = prefs.getString("profile_image", "profile_image");
    }
    @Override
    public int getItemCount() {
        // The count is the list size and position 0 is always the header, so the element at list
        // index 0 never appears as a notice; a list of 5 shows a header and 4 notices.
        return mForumList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets NOTHING, which onCreateViewHolder turns into one of the two header
        // holders.
        return (mForumList != null && position != 0) ? ITEM : NOTHING;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewholder = null;
        // A view type other than ITEM or NOTHING matches no case and returns null.
        switch (viewType) {
            case ITEM:{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                viewholder = new NoticeViewHolder(v);
                break;
            }
            case NOTHING:{
                if(role_role_id.equals("1.0")||role_role_id.equals("2.0")){
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewholder = new NothingViewHolder(v);
                }
                else{
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewholder = new WritePostHolder(v);
                }
                break;
            }
        }

        return viewholder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header branch must match onCreateViewHolder: for roles "1.0" and "2.0" the holder is
        // a NothingViewHolder with nothing to bind, otherwise it is cast to WritePostHolder and
        // given the role that its onClick reads.
        if(position==0){
            if(role_role_id.equals("1.0")||role_role_id.equals("2.0")){
            }
            else{
                ((WritePostHolder) holder).role_role_id=role_role_id;
                Picasso.with(context).
                        load(profile_image_string).
                        placeholder(R.drawable.profile_male).
                        error(R.drawable.profile_male).
                        into(((WritePostHolder) holder).profile_image);
            }
        }
        else{
            // Notices are read by adapter position, so row index and list index are the same.
            final Notice forum = mForumList.get(position);
            ((NoticeViewHolder) holder).tv_notice_title.setText(forum.first_name+" "+forum.last_name);
            String created_at = forum.notice_time;
            // notice_time must be a numeric string, because Long.parseLong throws
            // NumberFormatException otherwise.
            long created_at_long = Long.parseLong(created_at);
            ((NoticeViewHolder) holder).tv_notice_text.setText(forum.notice_text);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(created_at_long));
            // NO_CACHE makes Picasso skip its disk cache for this request, so profile images are
            // loaded through the network.
            Picasso.with(context).
                    load(forum.profile_image).
                    placeholder(R.drawable.profile_male).
                    networkPolicy(NetworkPolicy.NO_CACHE).
                    error(R.drawable.profile_male).
                    into(((NoticeViewHolder) holder).profile_image);
        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The header row is skipped because it is not a NoticeViewHolder and the cast would fail.
        if(holder.getAdapterPosition()!=0) {
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }
    }
    /**
     * View type codes returned by getItemViewType; NOTHING marks the header at position 0.
     */
    private static final int ITEM = 1;
    private static final int NOTHING = 0;
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_notice_title;
        TextView tv_notice_text;
        TextView tv_date;
        CircleImageView profile_image;
        public NoticeViewHolder(View view) {
            super(view);
            ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
            tv_notice_title=(TextView)view.findViewById(R.id.tv_notice_title);
            tv_date=(TextView)view.findViewById(R.id.tv_date);
            tv_notice_text=(TextView)view.findViewById(R.id.tv_notice_text);
            profile_image=(CircleImageView)view.findViewById(R.id.profile_image);
        }
    }
    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View view) {
            super(view);
        }
    }
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout ll_post;
        EditText et_users;
        CircleImageView profile_image;
        Tracker mTracker;
        String role_role_id;
        public WritePostHolder(View view) {
            super(view);
            // Building a header holder sends a screen-view hit for the notice board, so one hit
            // goes out each time this holder is created; the application object must be an
            // AnalyticsApplication for the cast to succeed.
            AnalyticsApplication application = (AnalyticsApplication)context.getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            ll_post=(LinearLayout)view.findViewById(R.id.ll_post);
            et_users=(EditText)view.findViewById(R.id.et_users);
            profile_image=(CircleImageView)view.findViewById(R.id.profile_image);
            et_users.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.et_users:{
                    // Roles "3.0" and "4.0" log the same analytics event, and every role then
                    // opens ActivitySendNotice.
                    if (role_role_id.equals("3.0")) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }
                    else if (role_role_id.equals("4.0")){
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post").build());
                    }
                    Intent myintent = new Intent(context, ActivitySendNotice.class);
                        // FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an
                        // Activity, and starting an activity from a non-Activity context requires
                        // this flag.
                        myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(myintent);
                    break;
                }
                default:break;
            }
        }
    }
}
