/*
 * Shows class names as circular chips with a single selected row, and passes the tapped class's id
 * to assignSubject on the fragment that fromWhere names. selectedPosition is the only selection
 * state. It starts at 0 for the question feed, so the first class is highlighted, and at -1 for
 * the homework creator, which matches no row. A tap sets selectedPosition, notifies the fragment,
 * then calls notifyDataSetChanged, so the old row redraws outlined and the new one filled.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;
    /**
     * Index of the highlighted row. If fromWhere matches neither mode, it keeps Java's default of
     * 0 and taps change only the highlight.
     */
    int selectedPosition;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

    public AdapterClassList(Context context,ArrayList<String> class_name_list,ArrayList<String> class_id_list,FragmentQuestionFeed fragmentQuestionFeed,FragmentHomeworkCreator fragmentHomeworkCreator,
                            ArrayList<Map> mapArrayList,String fromWhere){
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // Matching is case-insensitive, so "FragmentQuestionFeed" also selects this mode.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
             selectedPosition = 0;
        }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
             selectedPosition = -1;
        }

    }

    @Override
    public AdapterClassList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        AdapterClassList.IndexViewHolder indexViewHolder = new AdapterClassList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is reused only for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterClassList.IndexViewHolder holder, final int position) {
        // Names and ids are read by the same index, so class_id_list needs at least as many
        // entries as class_name_list, which sets the row count.
        holder.tv_class_name.setText(class_name_list.get(position));

        // Exactly one row, or none when the value is -1, gets the filled style. All other rows are
        // drawn outlined.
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
                // Stored before the fragment call, so the next redraw highlights this row whatever
                // the fragment does.
                selectedPosition = position;
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // Redraws all rows so the previously selected chip loses its fill.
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
