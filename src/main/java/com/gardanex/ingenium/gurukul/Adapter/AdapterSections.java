package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;

/**
 * Adapter is class which implements the Recycler View and provides data to it.
 * This Adapter class can provide more than one datasets for the RecyclerView.
 * On the basis of datasets, you can display section.
 */

public class AdapterSections extends RecyclerView.Adapter<AdapterSections.IndexViewHolder> {

    /* Context is the activity content, from where this adapter is called */
    Context context;
    /* Instance of the ActivityAttemptHomework*/
    ActivityAttemptHomework activityAttemptHomework;
    /* ArrayList subject_name_list holds the data that is to be displayed in the RecyclerView */
    ArrayList<String> subject_name_list;
    /* LayoutInflater is used to inflate an XML layout*/
    private LayoutInflater inflater;
    /*variable to set the selected position of the clicked subject*/
    int selectedPosition = 0;

    /*AdapterSections constructor to get all arguments to fill the adapter*/
    public AdapterSections(Context ctx, ArrayList<String> subject_name_list, ActivityAttemptHomework activityAttemptHomework) {

        context = ctx;
        this.activityAttemptHomework = activityAttemptHomework;
        this.subject_name_list = subject_name_list;
        inflater = LayoutInflater.from(ctx);


    }

    @Override                  // Called on the creation of viewholder
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int location) {

        View view = inflater.inflate(R.layout.adapter_object_section_list, parent, false);              // Getting the layout of adapter item
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);                                 // Creating a ViewHolder for a View

        return indexViewHolder;                                                                 // @return : Returns the ViewHolder for given view
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position is used as the view type, so each row keeps its own holder.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText(subject_name_list.get(position));

        // Both branches set colour and background, so a rebind always clears an earlier highlight.
        if(selectedPosition == position)
        {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The captured position is the one from binding. That holds only because
                // notifyDataSetChanged rebinds every row and the list does not change order.
                selectedPosition = position;
                activityAttemptHomework.changeSubject(position);
                notifyDataSetChanged();
            }
        });
    }

    /*this function sets the selectedPosition*/
    public void setSelectedPosition(int position){
        // This does not refresh the views. Callers need to call notifyDataSetChanged afterwards
        // for the highlight to move.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

    /*This is a sub class viewHolder where we are accessing the adapter cells */
    public class IndexViewHolder extends RecyclerView.ViewHolder{

        /*getting the id's of compenents present in adapter*/
        TextView tv_class_name;

        /*Adapter class sub class constructor*/
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
