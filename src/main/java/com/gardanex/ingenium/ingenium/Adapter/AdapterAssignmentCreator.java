/*
 * Builds one card per feature name and, on a tap, starts the screen that matches that name.
 * Binding and clicking both branch on the name, compared ignoring case against "My Assignments",
 * "Offline Assignments" and "Attachments". A name outside these three gets no background set and
 * does nothing when tapped. On API 21 and above, the card's title view becomes a shared element
 * named "title" in a scene transition, and this needs the context to be an Activity.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Each string is both the card label and the key that decides which screen a tap opens.
     */
    ArrayList<String> arrayAssignmentCreator;
    public AdapterAssignmentCreator(Context context, ArrayList<String> arrayAssignmentCreator) {
        this.context = context;
        this.arrayAssignmentCreator = arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_assignment_creator, parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled card is only handed back to the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        String name=arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // All three names currently get the same drawable; only the match itself decides whether a
        // background is set.
        if(name.equalsIgnoreCase("My Assignments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }else if(name.equalsIgnoreCase("Offline Assignments")){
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
            tv_feature_name=(TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image=(LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature=(CardView) itemView.findViewById(R.id.cv_feature);
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // The target is chosen from the displayed title text, not from the list, so
                    // the label and the destination always agree.
                    String name=tv_feature_name.getText().toString();
                    Utility.Vibrate(context);
                    // v is the tapped card, so this finds the title view inside that same card for
                    // use as the shared element.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);
                    if(name.equalsIgnoreCase("My Assignments")){
                        Intent intent = new Intent(context, ActivityMyAssignments.class);
                        // Below API 21 the screen starts with no transition, since scene
                        // transition animations need API 21.
                        if (Build.VERSION.SDK_INT >= 21) {
                            // The cast throws ClassCastException unless the adapter was built with
                            // an Activity context.
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }else{
                            context.startActivity(intent);
                        }
                    }else if(name.equalsIgnoreCase("Offline Assignments")){
                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }else{
                            context.startActivity(intent);
                        }
                    }else if(name.equalsIgnoreCase("Attachments")){
                        Intent intent = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }else{
                            context.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

}
