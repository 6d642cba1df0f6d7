/*
 * Shows class names as a single-choice row of circles. Tapping one marks it as the only selected
 * row and passes its id to assignSubject on FragmentQuestionFeed or FragmentHomeworkCreator,
 * depending on fromWhere. The selected index is kept in selectedPosition, and a full rebind after
 * each tap repaints the old and the new choice.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder>{

    private LayoutInflater inflater;
    Context context;
    /**
     * Index of the one highlighted row. A value of -1 matches no row. If fromWhere matches neither
     * mode, it keeps the int default of 0.
     */
    int selectedPosition;
    ArrayList<Map> mapArrayList;
    ArrayList<String> class_name_list, class_id_list;
    String fromWhere;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;


    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        //  question feed starts with the first item selected, homework creator with none
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            selectedPosition = 0;
        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            selectedPosition = -1;
        }

    }

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A unique view type per position keeps RecyclerView from reusing a holder at another
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(class_name_list.get(position));

        // Only the row equal to selectedPosition gets white text on a filled circle; every other
        // row gets black text on an outlined circle.
        if(selectedPosition == position){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new selection is stored before notifyDataSetChanged so that the rebind moves
                // the highlight. The id comes from the same index in class_id_list, so that list
                // must be parallel to class_name_list, which sets the item count.
                selectedPosition = position;

                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){

                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }

                // Rebinding every row, rather than only the tapped one, is what clears the
                // highlight from the previously selected row.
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

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
        }
    }
}
