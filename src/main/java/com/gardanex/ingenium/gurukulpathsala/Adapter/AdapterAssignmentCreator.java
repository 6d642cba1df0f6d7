/*
 * Shows a list of named feature cards for assignments and, on a tap, opens the screen matching the
 * card's title: ActivityMyAssignments, ActivityOfflineAssignment or ActivitySentAttachments.
 * Binding and clicking both compare the title case-insensitively against the same three names, so
 * the strings in arrayAssignmentCreator decide what each card does. On API 21 and above the launch
 * runs a shared-element transition on the title view, which needs the adapter's context to be an
 * Activity.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator  extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder>{
    private LayoutInflater inflater;
    Context context;
    /**
     * Card titles in display order. A title matching none of the three names gets its text but no
     * background from this adapter, and a tap on it opens nothing.
     */
    ArrayList<String> arrayAssignmentCreator;
    public AdapterAssignmentCreator(Context context,ArrayList<String> arrayAssignmentCreator) {
        this.context = context;
        this.arrayAssignmentCreator = arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//Sending a adapter_object_assignment_creator will inflate the adapter_object_assignment_creator.xml that has a cardview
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
        // Each position is its own view type, so a holder, and the background set on it, is only
        // reused for the same card.
        return position;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String name = arrayAssignmentCreator.get(position);

        holder.tv_feature_name.setText(name);
        // Matching ignores case, so "my assignments" also matches. All three known titles get the
        // same my_assignments_image drawable.
        if(name.equalsIgnoreCase("My Assignments"))
        {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
        else if(name.equalsIgnoreCase("Offline Assignments"))
        {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }
        else if(name.equalsIgnoreCase("Attachments"))
        {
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

            // Capture the card click
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:

                    // The title is read back from the view rather than the list, so the text the
                    // card shows decides which screen opens.
                    String name = tv_feature_name.getText().toString();

                    // Called before any title check, so it runs on every card tap, even one that
                    // opens nothing.
                    Utility.Vibrate(context);
                    // v is the tapped card, so this finds that card's own title view to use as the
                    // shared element.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);

                    if(name.equalsIgnoreCase("My Assignments"))
                    {

                        Intent intent = new Intent(context, ActivityMyAssignments.class);

                        // makeSceneTransitionAnimation is only available from API 21; older
                        // devices start the screen without a transition.
                        if (Build.VERSION.SDK_INT >= 21) {
                            // The cast throws ClassCastException unless the adapter was built with
                            // an Activity context. "title" must match the transition name of the
                            // shared view in the opened screen for the animation to pair them.
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Offline Assignments"))
                    {

                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);

                        // Same launch pattern as the first branch, aimed at the offline assignment
                        // screen.
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Attachments"))
                    {

                        Intent intent = new Intent(context, ActivitySentAttachments.class);

                        // Same launch pattern again, aimed at the sent attachments screen.
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }

                    break;
            }
        }
    }
}
