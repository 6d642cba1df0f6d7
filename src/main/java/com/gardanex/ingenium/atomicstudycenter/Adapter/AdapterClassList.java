/*
 * Renders class names as circular chips with one highlighted entry, and forwards the tapped
 * entry's id to the question feed or homework creator fragment through assignSubject.
 * selectedPosition is the only selection state: bind compares each row against it, a tap
 * overwrites it, and notifyDataSetChanged redraws all rows so the old highlight is cleared.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {

    Context context;
    /**
     * Parallel lists: the name at an index is shown, and the id at the same index is passed on
     * tap.
     */
    ArrayList<String> class_name_list, class_id_list;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. A value of -1 matches no row, so nothing is highlighted.
     */
    int selectedPosition;

    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;

    String fromWhere;

    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // The question feed starts with the first class highlighted and the homework creator with
        // none. Any other fromWhere leaves the int default of 0.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            selectedPosition = 0;
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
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

    /**
     * One view type per position keeps RecyclerView from reusing a holder across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));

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
                // Recording the tap before notifyDataSetChanged makes the rebind highlight this
                // row and unhighlight the previous one. The position is the value captured at bind
                // time.
                selectedPosition = position;

                // Only the fragment matching fromWhere is told. With any other fromWhere value the
                // tap only moves the highlight.
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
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
