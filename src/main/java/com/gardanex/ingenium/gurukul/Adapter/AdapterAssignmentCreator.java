/*
 * Shows a fixed list of assignment feature names as cards and opens the matching teacher screen
 * when one is tapped. onBindViewHolder sets each card's title and picks its background by name.
 * The holder's click handler reads the title back from the view, vibrates, and starts
 * ActivityMyAssignments, ActivityOfflineAssignment or ActivitySentAttachments. On API 21 and above
 * it uses a shared-element transition. Routing depends on the displayed text, so the entries in
 * arrayAssignmentCreator must equal one of the three names compared here, ignoring case, to open
 * anything.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {
    Context context;
    /**
     * Feature names in display order; each entry becomes one card.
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
        // Giving each position its own view type means a card holder is only recycled for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // Matching ignores case. All three known names currently get the same drawable, and any
        // other name keeps the layout's own background.
        if (name.equalsIgnoreCase("My Assignments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        else if (name.equalsIgnoreCase("Offline Assignments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        else if (name.equalsIgnoreCase("Attachments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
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
            // Only the card listens for clicks, and onClick matches on cv_feature's id.
            cv_feature.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // Routing uses the text bound in onBindViewHolder, not the adapter position. A
                    // name outside the three known ones therefore only vibrates the device.
                    String name = tv_feature_name.getText().toString();
                    Utility.Vibrate(context);
                    // v is the clicked card, so this finds the title inside it. That title is the
                    // shared element, under the transition name "title".
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);
                    if (name.equalsIgnoreCase("My Assignments")) {
                        Intent intent_my_assignments = new Intent(context, ActivityMyAssignments.class);
                        // Scene transitions exist from API 21; older devices start the screen
                        // without options. The cast to Activity requires the adapter to be built
                        // with an Activity context, otherwise it throws on those newer devices.
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent_my_assignments, options.toBundle());
                        } else
                            context.startActivity(intent_my_assignments);
                    } else if (name.equalsIgnoreCase("Offline Assignments")) {
                        Intent intent_offline_assignment = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent_offline_assignment, options.toBundle());
                        } else
                            context.startActivity(intent_offline_assignment);
                    } else if (name.equalsIgnoreCase("Attachments")) {
                        Intent intent_offline_attachments = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent_offline_attachments, options.toBundle());
                        } else
                            context.startActivity(intent_offline_attachments);
                    }
                    break;

            }
        }
    }
}
