/*
 * Shows a menu of assignment features as cards, one per name in the list, and opens the matching
 * teacher screen when a card is tapped. onBindViewHolder and onClick both pick their branch by
 * comparing the card's name, ignoring case, against "My Assignments", "Offline Assignments" and
 * "Attachments"; any other name shows only its text and a tap on it only vibrates. On Lollipop and
 * later the tap uses a scene transition that shares the title view under the name "title", which
 * needs the adapter's Context to be an Activity.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {

    Context context;
    /**
     * Display names, which also serve as the keys that choose each card's image and target screen.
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
        return (position);
    }
    
    /**
     * Each position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {


        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);

        // The three known names get the same drawable; any other name keeps the layout's own
        // background.
        if (name.equalsIgnoreCase("My Assignments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        else if (name.equalsIgnoreCase("Offline Assignments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        else if (name.equalsIgnoreCase("Attachments"))
            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
    }

    @Override
    public int getItemCount() {
        return ((arrayAssignmentCreator.size()));
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout ll_image;
        TextView tv_feature_name;
        CardView cv_feature;
        public IndexViewHolder(View itemView) {
            super(itemView);


            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);

            cv_feature.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // The name is read back from the title view, so the text set in
                    // onBindViewHolder is what selects the screen.
                    String name = tv_feature_name.getText().toString();
                    // Runs on every card tap before any name is matched, so the device vibrates
                    // even for a name that opens nothing.
                    Utility.Vibrate(context);
                    // shared element for the scene transition
                    View colored_layout = (View) v.findViewById(R.id.tv_feature_name);

                    // The three branches differ only in the target activity class.
                    if(name.equalsIgnoreCase("My Assignments")){
                        Intent  intent = new Intent(context,ActivityMyAssignments.class);
                        // Scene transitions need API 21; older devices start the activity plainly.
                        // The cast to Activity throws if the Context is not one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, colored_layout, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                            context.startActivity(intent);

                    } else if(name.equalsIgnoreCase("Offline Assignments")){
                        Intent  intent = new Intent(context,ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, colored_layout, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                            context.startActivity(intent);

                    } else if(name.equalsIgnoreCase("Attachments")){
                        Intent  intent = new Intent(context,ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, colored_layout, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                            context.startActivity(intent);

                    }

                    break;
            }
        }
    }
}
