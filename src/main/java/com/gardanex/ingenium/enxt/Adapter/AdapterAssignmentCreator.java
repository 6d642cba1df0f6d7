/*
 * Shows a list of feature cards, one per name in arrayAssignmentCreator, and opens the matching
 * teacher screen when a card is tapped. Binding sets each card's title and background image from
 * its name. The click handler reads the title back from the card's text view and compares it,
 * ignoring case, with "My Assignments", "Offline Assignments" and "Attachments" to pick the
 * activity. On API level 21 and above, the launch uses a shared-element transition on the title
 * view.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;

public class  AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Names serve as both display text and routing keys: a name matching none of the three known
     * strings is shown but gets no image and opens nothing.
     */
    ArrayList<String> arrayAssignmentCreator;

    public AdapterAssignmentCreator(Context context, ArrayList<String> arrayAssignmentCreator){
        this.context = context;
        this.arrayAssignmentCreator= arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
            // Only the card is clickable; the title view inside it supplies the name used for
            // routing.
            cv_feature.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cv_feature:
                    String name = tv_feature_name.getText().toString();
                    // Vibrates on every card tap, before the name is matched, so unmatched names
                    // still vibrate.
                    Utility.Vibrate(context);
                    // v is the clicked card, so this finds the title view inside it to act as the
                    // shared element for the transition.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);
                    if(name.equalsIgnoreCase("My Assignments")){
                        Intent intent = new Intent(context, ActivityMyAssignments.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Casts context to Activity, so on API 21 and above the adapter must
                            // be built with an Activity context or the cast throws. "title" is the
                            // transition name the target screen's view must carry for the
                            // animation to link the two views.
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Offline Assignments")){
                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Attachments")){
                        Intent intent = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }
                    break;

            }
        }
    }
    @Override
    public AdapterAssignmentCreator.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Each position gets its own view type, so a holder is reused only at its own position,
        // and a background set for one name cannot carry over to a row with an unknown name.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterAssignmentCreator.IndexViewHolder holder, int position) {
        String name ;
        name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // All three known names set the same drawable, my_assignments_image.
        if(name.equalsIgnoreCase("My Assignments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
        else if(name.equalsIgnoreCase("Offline Assignments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
        else if(name.equalsIgnoreCase("Attachments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
    }
    @Override
    public int getItemCount() {
        return arrayAssignmentCreator.size();
    }
}
