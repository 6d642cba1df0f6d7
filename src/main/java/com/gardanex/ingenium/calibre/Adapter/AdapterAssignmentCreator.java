/*
 * Shows a list of feature cards named by the given strings and, on a tap, opens the assignment
 * screen that matches the card's text. onBindViewHolder writes each name and sets a background
 * image for the three recognised names. onClick reads that same text back, so the shown label is
 * what routes the tap. On API 21 and above the card's title view is carried into the next screen
 * by a scene transition named "title".
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Each string is both the card label and the key that decides which screen a tap opens;
     * matching ignores case, so "my assignments" routes like "My Assignments".
     */
    ArrayList<String> arrayAssignmentCreator;

    public AdapterAssignmentCreator(Context context, ArrayList<String> arrayAssignmentCreator) {
        this.context = context;
        this.arrayAssignmentCreator = arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAssignmentCreator.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_assignment_creator, parent, false);
        AdapterAssignmentCreator.IndexViewHolder indexViewHolder = new AdapterAssignmentCreator.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder only ever shows the same feature.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterAssignmentCreator.IndexViewHolder holder, final int position) {

        String feature = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(feature);
        // Each of the three recognised names gets the my_assignments_image background; any other
        // name has no background set here.
        if(feature.equalsIgnoreCase("My Assignments")){
            Drawable myDrawable = context.getResources().getDrawable(R.drawable.my_assignments_image);
            holder.ll_image.setBackground(myDrawable);
        }
        else if(feature.equalsIgnoreCase("Offline Assignments")) {
            Drawable myDrawable = context.getResources().getDrawable(R.drawable.my_assignments_image);
            holder.ll_image.setBackground(myDrawable);
        }
        else if(feature.equalsIgnoreCase("Attachments")) {
            Drawable myDrawable = context.getResources().getDrawable(R.drawable.my_assignments_image);
            holder.ll_image.setBackground(myDrawable);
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

            // The whole card is the tap target.
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cv_feature:

                    String feature_name = tv_feature_name.getText().toString();
                    // Vibrate is called on every tap, before the name is matched, so it also runs
                    // for names that open nothing.
                    Utility.Vibrate(context);
                    // Finds the title inside the tapped card to act as the shared element of the
                    // transition.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);
                    // Routing uses the text shown on the card, so a name matching none of the
                    // three branches opens no screen.
                    if(feature_name.equalsIgnoreCase("My Assignments")){
                        Intent intent = new Intent(context, ActivityMyAssignments.class);
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            // The context is cast to Activity, so on API 21 and above the adapter
                            // must be built with an Activity; the target screen pairs the shared
                            // title with its own view that carries the transition name "title".
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                                    androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            // Before API 21 the screen opens without the shared-element animation.
                            context.startActivity(intent);
                        }
                    }
                    else if(feature_name.equalsIgnoreCase("Offline Assignments")) {

                        // Same launch pattern as above, only the target screen differs.
                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                                    androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }
                    else if(feature_name.equalsIgnoreCase("Attachments")) {

                        // Same launch pattern again, here opening the sent attachments screen.
                        Intent intent = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                                    androidRobotView, "title");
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
