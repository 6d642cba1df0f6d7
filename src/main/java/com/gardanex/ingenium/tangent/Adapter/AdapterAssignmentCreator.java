/*
 * Renders assignment feature cards from a list of names and routes a card tap to the matching
 * screen. Binding sets each card's title and, for three known names, a background image. onClick
 * reads the name back from the title view, so the same case-insensitive names drive both the image
 * and the navigation. Names other than "My Assignments", "Offline Assignments" and "Attachments"
 * show text only, and a tap on them just vibrates.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {
    Context context;
    /**
     * These are display names; their exact text, ignoring case, selects both the image and the
     * target screen.
     */
    ArrayList<String> arrayAssignmentCreator;
    private LayoutInflater inflater;

    public AdapterAssignmentCreator(Context context, ArrayList<String> arrayAssignmentCreator) {
        this.context = context;
        this.arrayAssignmentCreator = arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_assignment_creator, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are pooled per position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);

        // All three known names use the same drawable; unmatched names leave the background
        // untouched.
        if (name.equalsIgnoreCase("My Assignments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        } else if (name.equalsIgnoreCase("Offline Assignments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }else if(name.equalsIgnoreCase("Attachments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
    }

    @Override
    public int getItemCount() {
        return arrayAssignmentCreator.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
            // Only the card is clickable, so onClick switches on cv_feature alone.
            cv_feature.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cv_feature:
                    // The title text is the routing key, so changing how names are displayed
                    // changes navigation.
                    String name = tv_feature_name.getText().toString();
                    //Starting a vibration
                    Utility.Vibrate(context);
                    //Starting an Activity
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);

                    // From Lollipop on, the title view becomes a shared element named "title" for
                    // a scene transition. This needs the adapter's context to be an Activity, or
                    // the cast throws ClassCastException. Older versions start the screen without
                    // animation.
                    if (name.equalsIgnoreCase("My Assignments")) {
                        Intent intent = new Intent(context, ActivityMyAssignments.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, activityOptions.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    } else if (name.equalsIgnoreCase("Offline Assignments")) {
                        // The offline screen uses the same launch pattern.
                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, activityOptions.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }

                    else if(name.equalsIgnoreCase("Attachments")){
                        // The sent-attachments screen uses the same launch pattern; any other name
                        // falls through with no navigation.
                        Intent intent = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, activityOptions.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }
}
