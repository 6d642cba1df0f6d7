/*
 * Shows a list of feature names as cards and opens the matching teacher screen when a card is
 * tapped. Binding sets each card's title and, for the three recognised names, its background
 * image. A click reads the title back from the card, calls Utility.Vibrate, and starts the
 * activity for that name. Names are matched case-insensitively against "My Assignments", "Offline
 * Assignments" and "Attachments", so the strings in arrayAssignmentCreator decide both the picture
 * and the destination.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused at the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // The three names map to the same drawable; a name that matches none keeps the layout's
        // own background.
        if(name.equalsIgnoreCase("My Assignments")){
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }else if(name.equalsIgnoreCase("Offline Assignments")) {
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        }else if(name.equalsIgnoreCase("Attachments")) {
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

            // The listener is on the card, so the whole card responds, and onClick checks for the
            // card's id.
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // The destination is chosen from the title text as displayed, not from the
                    // list, so the title set in onBindViewHolder drives navigation.
                    String name = tv_feature_name.getText().toString();
                    // Utility.Vibrate is called before the name is checked, so it runs on every
                    // tap, including one whose name starts no screen.
                    Utility.Vibrate(context);
                    // The title view is looked up inside the clicked card to serve as the shared
                    // element of the transition.
                    View featureNameView = v.findViewById(R.id.tv_feature_name);
                    if(name.equalsIgnoreCase("My Assignments")) {
                        Intent intent = new Intent(context, ActivityMyAssignments.class);
                        // Scene transitions exist from Lollipop on. There the title animates under
                        // the transition name "title", which the started activity must also give
                        // its shared view, and the cast requires context to be an Activity or it
                        // throws ClassCastException. Older versions start without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, featureNameView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }else if(name.equalsIgnoreCase("Offline Assignments")) {
                        Intent intent = new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, featureNameView, "title");
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    }else if(name.equalsIgnoreCase("Attachments")) {
                        Intent intent = new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, featureNameView, "title");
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
