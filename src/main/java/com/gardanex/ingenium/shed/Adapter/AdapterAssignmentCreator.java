/*
 * Shows one card per name in arrayAssignmentCreator and sets the name as the card label. The names
 * "My Assignments", "Offline Assignments" and "Attachments", matched without regard to case, get a
 * background image and open their own activity when tapped. A tap first vibrates through
 * Utility.Vibrate, then reads the label text back to decide which activity to start. On Lollipop
 * and later the label is used as a shared element in a scene transition; older versions start the
 * activity plainly.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * The list order sets the card order. A name outside the three known ones gets a label only,
     * with no background, and a tap on it only vibrates.
     */
    ArrayList<String> arrayAssignmentCreator;

    public AdapterAssignmentCreator(Context context, ArrayList<String> arrayAssignmentCreator) {
        this.context=context;
        this.arrayAssignmentCreator=arrayAssignmentCreator;
        this.inflater = LayoutInflater.from(context);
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
        // Each position is its own view type, so a card holder is reused only for the same
        // position and a background set for one name isn't shown under another.
        return position;
    }


    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String name = arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        // All three known names currently use the same drawable; only the label tells them apart.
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


    public class IndexViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout ll_image;
        TextView tv_feature_name;
        CardView cv_feature;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_feature_name=(TextView)itemView.findViewById(R.id.tv_feature_name);
            ll_image=(LinearLayout)itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
            cv_feature.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_feature:
                    // The decision follows the displayed label, so changing a name's text in
                    // onBindViewHolder changes where a tap leads.
                    String name=tv_feature_name.getText().toString();
                    Utility.Vibrate(context);
                    // v is the tapped card, and the label inside it becomes the shared element for
                    // the transition.
                    View androidRobotView =v.findViewById(R.id.tv_feature_name);
                    if (name.equalsIgnoreCase("My Assignments")){

                        Intent intent=new Intent(context,ActivityMyAssignments.class);
                        // Scene transitions are available only from Lollipop (API 21) on, so older
                        // devices take the plain startActivity path.
                        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                            // The cast requires context to be an Activity, or it throws
                            // ClassCastException. The target screen needs a view with the
                            // transition name "title" for the label to animate into it.
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");
                            context.startActivity(intent,options.toBundle());
                        }
                        else {
                            context.startActivity(intent);
                        }

                    }
                    else if (name.equalsIgnoreCase("Offline Assignments")){
                        Intent intent=new Intent(context,ActivityOfflineAssignment.class);
                        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");
                            context.startActivity(intent,options.toBundle());
                        }
                        else {
                            context.startActivity(intent);
                        }

                    }
                    else if (name.equalsIgnoreCase("Attachments")){
                        // Same pattern as the two branches above; only the target activity
                        // differs.
                        Intent intent=new Intent(context,ActivitySentAttachments.class);
                        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                            ActivityOptions options = ActivityOptions
                                    .makeSceneTransitionAnimation((Activity)context, androidRobotView, "title");
                            context.startActivity(intent,options.toBundle());
                        }
                        else {
                            context.startActivity(intent);
                        }

                    }

                    // Ends the only case; taps on any other view id fall through with no action.
                    break;
            }
        }
    }
}
