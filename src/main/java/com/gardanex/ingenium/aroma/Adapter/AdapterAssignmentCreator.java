/*
 * Shows one feature tile per name in the given string list and launches the matching assignment
 * screen when a tile is tapped. Binding writes the name into the tile's text view, and the click
 * handler reads it back from that same view, so the displayed text is the only key. "My
 * Assignments", "Offline Assignments" and "Attachments", matched ignoring case, are the names
 * acted on. On API 21 and above the launch runs a shared-element transition named "title" from the
 * tile's text view, which requires the context to be an Activity.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;

public class AdapterAssignmentCreator extends RecyclerView.Adapter<AdapterAssignmentCreator.IndexViewHolder>{
    private LayoutInflater inflater;
    Context context;
    /**
     * Tiles appear in list order; a name other than the three known ones gets a tile with text but
     * no background and no launch.
     */
    ArrayList<String> arrayAssignmentCreator;

    public AdapterAssignmentCreator(Context context,ArrayList<String> arrayAssignmentCreator){
        this.context=context;
        this.arrayAssignmentCreator=arrayAssignmentCreator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.adapter_object_assignment_creator,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not reused between positions.
        return  position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String name=arrayAssignmentCreator.get(position);
        holder.tv_feature_name.setText(name);
        if(name.equalsIgnoreCase("My Assignments"))
        {
            // All three branches currently set the same drawable, so giving one tile its own image
            // means editing only its branch.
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

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_feature_name=(TextView)itemView.findViewById(R.id.tv_feature_name);
            ll_image=(LinearLayout)itemView.findViewById(R.id.ll_image);
            cv_feature=(CardView)itemView.findViewById(R.id.cv_feature);
            cv_feature.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.cv_feature:
                    String name=tv_feature_name.getText().toString();
                    // This runs on every tap, before the name is matched, so a tile with an
                    // unknown name still triggers it.
                    Utility.Vibrate(context);
                    // The text view inside the tapped card is used as the shared element and is
                    // paired with the view carrying the transition name "title" in the launched
                    // screen.
                    View androidRobotView = v.findViewById(R.id.tv_feature_name);
                    if(name.equalsIgnoreCase("My Assignments"))
                    {
                        Intent intent=new Intent(context, ActivityMyAssignments.class);
                        // Scene transition animations need API 21, so older devices get a plain
                        // start.
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            // The cast throws ClassCastException for a non-Activity context, and
                            // no NEW_TASK flag is set on any path, so this adapter relies on being
                            // given an Activity.
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Offline Assignments"))
                    {
                        Intent intent=new Intent(context, ActivityOfflineAssignment.class);
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                        {
                            context.startActivity(intent);
                        }
                    }
                    else if(name.equalsIgnoreCase("Attachments"))
                    {
                        Intent intent=new Intent(context, ActivitySentAttachments.class);
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, androidRobotView, "title");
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
