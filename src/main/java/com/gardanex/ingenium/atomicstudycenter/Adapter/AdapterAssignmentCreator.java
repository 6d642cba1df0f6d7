/*
 * Shows assignment feature cards from a list of names and opens the matching screen when a card is
 * tapped. Names are matched case-insensitively against "My Assignments", "Offline Assignments" and
 * "Attachments". This matching both sets the card image in onBindViewHolder and picks the target
 * Activity in onClick. A name matching none gets no image from the adapter and starts nothing on
 * tap. On API 21 and later the launch uses a shared-element transition from the card's title view,
 * which needs the adapter's context to be an Activity.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder>

{
    Context context;
    /**
     * Display names of the cards, one per row; the text itself decides where a click leads.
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

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // All three known names use the same my_assignments_image drawable.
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

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;

        public IndexViewHolder(View itemView) {

            super(itemView);

            //Initialization
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
            // The CardView is the click target, and onClick matches on its id.
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // The label is read from the bound text view rather than from the list, so it
                    // equals the name set in onBindViewHolder.
                    String name = tv_feature_name.getText().toString();
                    // Utility.Vibrate runs on every tap, before the version check and even when
                    // the name matches no screen.
                    Utility.Vibrate(context);

                    // Scene transitions from ActivityOptions need API 21, so older devices take
                    // the plain startActivity branch below.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        // v is the CardView, so this finds the card's own title view, which acts
                        // as the shared element named "title".
                        final View androidRobotView = (View) v.findViewById(R.id.tv_feature_name);
                        if (name.equalsIgnoreCase("My Assignments")) {
                            Intent intent = new Intent(context, ActivityMyAssignments.class);
                            // The cast needs the adapter to have been built with an Activity
                            // context.
                            ActivityOptions options =
                                    ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");

                            context.startActivity(intent, options.toBundle());
                        } else if (name.equalsIgnoreCase("Offline Assignments")) {
                            Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                            ActivityOptions options =
                                    ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");

                            context.startActivity(intent, options.toBundle());
                        } else if (name.equalsIgnoreCase("Attachments")) {

                            Intent intent = new Intent(context, ActivitySentAttachments.class);
                            ActivityOptions options =
                                    ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");

                            context.startActivity(intent, options.toBundle());
                        }

                    } else {
                        // Uses the same name matching without animation; an unknown name again
                        // starts nothing.
                        if (name.equalsIgnoreCase("My Assignments")) {
                            context.startActivity(new Intent(context, ActivityMyAssignments.class));
                        } else if (name.equalsIgnoreCase("Offline Assignments")) {
                            context.startActivity(new Intent(context, ActivityOfflineAssignment.class));
                        } else if (name.equalsIgnoreCase("Attachments")) {
                            context.startActivity(new Intent(context, ActivitySentAttachments.class));
                        }
                    }
                    break;


            }
        }
    }
}
