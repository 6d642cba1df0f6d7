/*
 * Shows class names as circular chips with at most one highlighted, the row at selectedPosition,
 * and reports a tapped class id to whichever fragment fromWhere names. The question feed starts
 * with the first row highlighted, the homework creator with none. A tap stores its position, calls
 * assignSubject on the matching fragment with the id at that index of class_id_list, and rebinds
 * all rows so the highlight moves.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder>{
    Context context;
    /**
     * class_name_list and class_id_list are parallel: the name and id at one index describe one
     * row.
     */
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    String fromWhere;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row; -1 matches no row, so nothing is drawn selected. It stays at
     * the int default 0 if fromWhere matches neither screen.
     */
    int selectedPosition;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    public AdapterClassList(Context context, ArrayList<String> class_name_list,ArrayList<String> class_id_list,FragmentQuestionFeed fragmentQuestionFeed,FragmentHomeworkCreator fragmentHomeworkCreator,ArrayList<Map> mapArrayList,String fromWhere){
        this.context=context;
        this.class_name_list=class_name_list;
        this.class_id_list=class_id_list;
        this.mapArrayList=mapArrayList;
        this.fragmentQuestionFeed=fragmentQuestionFeed;
        this.fragmentHomeworkCreator=fragmentHomeworkCreator;
        this.fromWhere=fromWhere;
        // fromWhere is compared ignoring case, so "FragmentQuestionFeed" also starts with row 0
        // highlighted.
        inflater = LayoutInflater.from(context);
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
        {
            selectedPosition=0;
        }
        else  if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
        {
            selectedPosition=-1;
        }
    }
    private LayoutInflater inflater;
    @Override
    public AdapterClassList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent,false);
        AdapterClassList.IndexViewHolder indexViewHolder = new AdapterClassList.IndexViewHolder(view);
        return indexViewHolder;
    }
    public long getItemId(int position) {
        return (long)position;
    }
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position ;
    }
    @Override
    public void onBindViewHolder(AdapterClassList.IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));
        // Checked on every bind, so after notifyDataSetChanged only the new selection keeps the
        // solid circle and the previous one reverts to the outline.
        if(selectedPosition==position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }
        else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored even when fromWhere matches neither screen, so the highlight still moves
                // though no fragment hears of it.
                selectedPosition=position;
                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                else
                    if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                    {
                        fragmentHomeworkCreator.assignSubject(class_id_list.get(position));

                    }
                // Redraws all rows, since both the old and the new selected row need restyling.
                notifyDataSetChanged();
            }
        });

    }
    @Override
    public int getItemCount() {
        return class_name_list.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
