/*
 * Shows class names as circular chips with at most one highlighted, the row at selectedPosition.
 * Tapping a row moves the highlight there and passes that row's id from class_id_list to
 * assignSubject on FragmentQuestionFeed or FragmentHomeworkCreator, according to fromWhere. Every
 * row is then redrawn. Question-feed mode starts with the first row highlighted, while
 * homework-creator mode starts with none.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> class_id_list, class_name_list;
    ArrayList<Map> mapArrayList;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    int selectedPosition;

    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // For any other fromWhere, selectedPosition keeps the int default 0 and taps call neither
        // fragment.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            selectedPosition = 0;
        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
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
        // Each position is its own view type, so holders are never shared between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));
        // Only one row can equal selectedPosition, which gives the list a single-selection look.
        if (selectedPosition == position) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the callback and the redraw so that the rebind highlights the tapped
                // row; position is the bind-time index captured by this listener.
                selectedPosition = position;
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // A full redraw is needed to clear the highlight on the previously selected row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }

    }

}
