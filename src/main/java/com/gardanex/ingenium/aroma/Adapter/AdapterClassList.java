/*
 * Shows class names as circular chips, with at most one highlighted at selectedPosition. A click
 * stores the tapped position, hands the matching id from class_id_list to the host fragment's
 * assignSubject, and calls notifyDataSetChanged so every chip is redrawn against the new
 * selection. fromWhere decides which host gets the id. The name list and id list are read at the
 * same index, so they must line up.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;

    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    ArrayList<Map> mapArrayList;


    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;


    /**
     * Index of the highlighted chip; -1 matches no row, so nothing is highlighted until the first
     * click. If fromWhere matches neither host string, the field keeps Java's default of 0.
     */
    int selectedPosition;

    public AdapterClassList(Context context,
                            ArrayList<String> class_name_list,
                            ArrayList<String> class_id_list,
                            FragmentQuestionFeed fragmentQuestionFeed,
                            FragmentHomeworkCreator fragmentHomeworkCreator,
                            ArrayList<Map> mapArrayList,
                            String fromWhere){

        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        // the question feed starts with the first class selected, the homework creator with none
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            selectedPosition = 0;
        }
        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            selectedPosition = -1;
        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so holders are reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView tv_class_name ;


        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }

    }



    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {


        holder.tv_class_name.setText(class_name_list.get(position));

        // Only the row whose position equals selectedPosition gets the solid circle; every other
        // row is reset explicitly, which matters when a row loses the selection and is rebound.
        if(selectedPosition==position){

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_circle_background);
        }

        else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_circle_background);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position is stored whatever fromWhere is, and only the matching host gets
                // the id, e.g. tapping index 2 passes class_id_list.get(2).
                selectedPosition = position;
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                }
                else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // A full rebind clears the old highlight and draws the new one.
                notifyDataSetChanged();

            }
        });
        
    }

    @Override
    public int getItemCount() {
        return class_name_list.size();
    }

}
