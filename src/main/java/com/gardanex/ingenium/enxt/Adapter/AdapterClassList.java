package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class implements a custom {@link RecyclerView.Adapter}.
 * This adapter displays All the Classes in the Class Section.
 * Use fromWhere ID values Such as 'fragmentHomeworkCreator' or 'fragmentQuestionFeed' to tell from where the control has come.
 **/

public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {

    Context context;
    ArrayList<String> class_name_list, class_id_list;
    ArrayList<Map> mapArrayList;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    /**
     * Row index drawn as selected. -1 matches no row, so nothing is drawn as selected until the
     * first click. With any other fromWhere it stays at the default 0.
     */
    int selectedPosition;
    private LayoutInflater inflater;

    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list,
                            FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator,
                            ArrayList<Map> mapArrayList, String fromWhere) {

        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayList = mapArrayList;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        /**
         * the Question Feed starts with the first class selected, the Homework Creator with none.
         **/

        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            selectedPosition = 0;
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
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
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterClassList.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(class_name_list.get(position));

        /**
         * checking if this view is selected then mark it, if not then not.
         **/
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

                // Set before the fragment call so that the redraw that follows marks the clicked
                // row.
                selectedPosition = position;
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {//when the list is from 'Question Feed' we set up things accordingly-
                    /**
                     * passing the selected class id to the Question Feed.
                     **/
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    /**
                     * passing the selected class id to the Homework Creator.
                     **/
                    fragmentHomeworkCreator.assignSubject(class_id_list.get(position));
                }
                // Redraws all rows so the previously selected row loses its selected look.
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
