/*
 * Shows class entries as circles, highlighting the one whose index equals selectedPosition. A tap
 * stores the tapped position and passes that row's id from class_id_list to assignSubject on
 * whichever fragment fromWhere names. It then redraws all rows so the highlight moves. The
 * question feed starts with row 0 highlighted; the homework creator starts with none, since -1
 * matches no position.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {
    Context context;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    /**
     * Index of the highlighted row: 0 for the question feed and -1 for the homework creator. Any
     * other fromWhere leaves Java's default of 0.
     */
    int selectedPosition;

    // Create the basic adapter extending from RecyclerView.Adapter
    // Note that we specify the custom ViewHolder which gives us access to our views
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
    private LayoutInflater inflater;
    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        // The name and id lists are read at the same position, so they must line up one to one.
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            selectedPosition = 0;
        } else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            selectedPosition = -1;
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps holders from being reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));
        // Exactly one row, or none when the value is -1, gets the solid circle with white text.
        // All others get the outlined circle with black text.
        if(selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifyDataSetChanged so the rebind draws the tapped row as selected.
                selectedPosition = position;
                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                } else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // Rebinds every row, clearing the old highlight and drawing the new one.
                notifyDataSetChanged();
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count follows class_name_list, so class_id_list must be at least as long.
        return class_name_list.size();
    }
}
