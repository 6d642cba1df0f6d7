/*
 * Shows class names as circular chips with at most one row highlighted, tracked by
 * selectedPosition. A tap records the position and hands the matching id from class_id_list to
 * assignSubject on whichever fragment fromWhere names. It then refreshes the whole list, so the
 * old highlight is cleared and the new one drawn.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {
    ArrayList<Map> mapArrayList;
    ArrayList<String> class_name_list, class_id_list;
    Context context;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    /**
     * Index of the highlighted row; -1 matches no row. This is the only selection state, and
     * binding compares every row against it.
     */
    int selectedPosition;
    private LayoutInflater inflater;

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
        // none. Any other fromWhere leaves the field at its default 0, and a null fromWhere throws
        // here.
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

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type keeps each holder tied to a single position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText(class_name_list.get(position));
        // One row gets the filled circle, or none when selectedPosition is -1; all others get the
        // outline.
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
                // Set before notifying so the rebind paints the tapped row. The id comes from
                // class_id_list at the same index as the name, so both lists must line up.
                selectedPosition = position;
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // A full refresh is used because both the old and the new selected row need
                // repainting.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
