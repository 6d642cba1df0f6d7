/*
 * Shows feature cards labelled by the strings in arrayAssignmentCreator and, on a tap, opens the
 * teacher screen that matches the card's text. Both the background choice and the navigation match
 * that text case-insensitively against three fixed labels. Other labels keep the layout's
 * background and open nothing. From API 21 on, the launch animates with the card title as a shared
 * element, which needs the adapter's context to be an Activity.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Card labels in display order; the same strings decide each card's background and which
     * screen a tap opens.
     */
    ArrayList<String> arrayAssignmentCreator;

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
        // Each position is its own view type, so a holder is never reused for another card.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        String name = arrayAssignmentCreator.get(position);

        holder.tv_feature_name.setText(name);
        // Matching ignores case, so "my assignments" also matches; all three known labels get the
        // same drawable.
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
        return (arrayAssignmentCreator.size());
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
            // Only the card view has this listener, so onClick's switch only ever sees cv_feature.
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cv_feature:

                    // Dispatch reads the displayed text, which binding set from the list entry at
                    // this position.
                    String name = tv_feature_name.getText().toString();

                    // Called on every card tap before matching, so an unmatched label still
                    // triggers it.
                    Utility.Vibrate(context);
                    // shared element for the scene transition
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);

                    // Each of the three branches below builds the same kind of launch, differing
                    // only in the target activity.
                    if(name.equalsIgnoreCase("My Assignments")){
                        Intent intent = new Intent(context,ActivityMyAssignments.class);

                        // Scene transition animations exist only from API 21, so older devices
                        // start the activity without one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // The cast throws ClassCastException unless the adapter was built with
                            // an Activity context. "title" is the name the target screen must give
                            // its shared view for the animation to pair them.
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            // No NEW_TASK flag is set on any launch here, so both paths rely on
                            // context being an Activity.
                            context.startActivity(intent);
                        }


                    }else if(name.equalsIgnoreCase("Offline Assignments")){
                        Intent intent = new Intent(context,ActivityOfflineAssignment.class);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }else if(name.equalsIgnoreCase("Attachments")){

                        // Same launch as above, aimed at ActivitySentAttachments.
                        Intent intent = new Intent(context,ActivitySentAttachments.class);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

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
}
