/*
 * Shows class names as circles where one row at most is highlighted, tracked by selectedPosition.
 * Tapping a row stores its position, passes the matching id from class_id_list to assignSubject on
 * the fragment picked by fromWhere, and rebinds every row. The highlight then moves to the tapped
 * row.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * Parallel lists: the name at index i is shown, and the id at the same index is sent on tap.
     */
    ArrayList<String> class_name_list, class_id_list;
    ArrayList<Map> mapArrayList;
    /**
     * Row drawn with the solid circle. A value of -1 matches no row, so nothing is highlighted.
     */
    int selectedPosition;
    Context context;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;

    String fromWhere;

    public AdapterClassList(Context context, final ArrayList<String> class_name_list, final ArrayList<String> class_id_list
            , FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList
            , String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        // The question feed starts with row 0 highlighted, and the homework creator starts with
        // none. Any other fromWhere keeps the int default of 0.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            this.selectedPosition = 0;
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            this.selectedPosition = -1;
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
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((class_name_list.get(position)));

        // Exactly the row equal to selectedPosition gets white text on a solid circle. Every other
        // row reverts to black on a stroke circle.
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

                // Set before the callback and the rebind so the redraw shows the new choice and
                // clears the old one.
                selectedPosition = position;

                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // The id is taken from class_id_list at the tapped index, for example index 2
                    // sends class_id_list.get(2).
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
