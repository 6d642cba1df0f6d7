/*
 * Shows assignment features as cards labelled by name, and opens the matching teacher screen when
 * a card is tapped. Binding and clicking both branch on the feature name, compared without regard
 * to case. The click reads the name back from the card's title view, not from the list. Three
 * names are recognised; each sets the same background drawable and opens its own activity, with a
 * shared-element transition on the title on Lollipop and later.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {

    Context context;
    /**
     * Feature names, in display order; their text alone decides the background and the screen a
     * tap opens.
     */
    ArrayList<String> arrayAssignmentCreator;
    private LayoutInflater inflater;

    public AdapterAssignmentCreator(Context context, ArrayList<String> assignment_list) {

        this.context = context;
        this.arrayAssignmentCreator = assignment_list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_assignment_creator, parent, false);

        return new IndexViewHolder(view);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Each position has its own view type, so holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position)
    {
        // Names other than the three recognised ones get no background set and keep whatever the
        // layout defines.
        String name = (String) (arrayAssignmentCreator.get(position));

        holder.tv_feature_name.setText(name);

        if (name.equalsIgnoreCase("My Assignments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        } else if (name.equalsIgnoreCase("Offline Assignments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        } else if (name.equalsIgnoreCase("Attachments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
    }

    @Override
    public int getItemCount() {
        return arrayAssignmentCreator.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        CardView cv_feature;
        TextView tv_feature_name;
        LinearLayout ll_image;

        public IndexViewHolder(View itemView)
        {
            super(itemView);
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);

            // Only the card is clickable, so taps on the title or image reach this listener
            // through the card.
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.cv_feature:
                    // The shown label drives navigation. Any text other than the three known names
                    // still triggers the vibration but opens nothing.
                    String name = (String) tv_feature_name.getText().toString();

                    Utility.Vibrate(context);

                    // Finds the title inside the tapped card; this view becomes the shared element
                    // of the transition.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);

                    if (name.equalsIgnoreCase("My Assignments")) {

                        Intent intent_act = new Intent(context, ActivityMyAssignments.class);
                        // Scene transitions need API 21, so older devices start the activity
                        // plainly. The context is cast to Activity here, so it must be one. The
                        // shared element name "title" has to match the name on the opened screen's
                        // view for the animation to link them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // Apply activity transition
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");

                            context.startActivity(intent_act, activityOptions.toBundle());

                        }
                        else {
                            context.startActivity(intent_act);
                        }
                    } else if (name.equalsIgnoreCase("Offline Assignments")) {

                        // Same pattern as above: the same transition and fallback, with only the
                        // target activity changed.
                        Intent intent_act = new Intent(context, ActivityOfflineAssignment.class);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // Apply activity transition
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");

                            context.startActivity(intent_act, activityOptions.toBundle());

                        }
                        else {
                            context.startActivity(intent_act);
                        }
                    } else if (name.equalsIgnoreCase("Attachments")) {

                        // Same pattern again, opening the sent-attachments screen.
                        Intent intent_act = new Intent(context, ActivitySentAttachments.class);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // Apply activity transition
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");

                            context.startActivity(intent_act, activityOptions.toBundle());

                        }
                        else {
                            context.startActivity(intent_act);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
