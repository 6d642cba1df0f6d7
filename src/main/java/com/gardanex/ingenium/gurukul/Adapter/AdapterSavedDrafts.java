package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter is class which implements the Recycler View and provides data to it.
 * This Adapter class can provide more than one datasets for the RecyclerView.
 * On the basis of datasets, you can display drafts saved.
 */

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {

    /* Context is the activity content, from where this adapter is called */
    Context context;
    /* this String is used to know whether we are accessing drafts or sent assignments */
    String draftOrSent;
    /*this String is used to hold the string that draft is related to assignment or attachment type*/
    String attachmentOrHomework;
    /* LayoutInflater is used to inflate an XML layout*/
    private LayoutInflater inflater;

    /*ArrayList to store the drafts*/
    ArrayList<Map> draft_homework_array;

    /*AdapterSavedDrafts constructor to get all arguments to fill the adapter*/
    public AdapterSavedDrafts(Context ctx, ArrayList<Map> draft_homework_array, String draftOrSent, String attachmentOrHomework) {

        context = ctx;
        this.draftOrSent = draftOrSent;
        this.attachmentOrHomework = attachmentOrHomework;
        this.draft_homework_array = draft_homework_array;
        inflater = LayoutInflater.from(ctx);


    }

    @Override                  // Called on the creation of viewholder
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int location) {

        View view = inflater.inflate(R.layout.adapter_object_saved_drafts, parent, false);              // Getting the layout of adapter item
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);                                 // Creating a ViewHolder for a View

        return indexViewHolder;                                                                 // @return : Returns the ViewHolder for given view
    }

    @Override
    public long getItemId(int position) {
        // Position is used as both id and view type, so each row gets its own holder.
        return position;
    }

    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        /*if we have accessed assignment drafts display Assignment drafts*/
        if(attachmentOrHomework.equalsIgnoreCase("homework")) {
            /*displaying the test name*/
            String test_name = (String) draft_homework_array.get(position).get("test_name");
            holder.tv_draft_homework_name.setText(test_name);
        }
        else
        {
            holder.tv_draft_homework_name.setText((String) draft_homework_array.get(position).get("attachment_name"));
        }
        // onClick reads this Integer tag back as the row index, so it must stay an Integer.
        holder.tv_draft_homework_name.setTag(position);

        /*displaying the batch array sent to */
        if(draftOrSent.equalsIgnoreCase("draft") || attachmentOrHomework.equalsIgnoreCase("attachment"))
        {
            // Drafts and attachments never show batches. Only sent homework reads "batch_array",
            // which must be a List of Strings there or the cast fails.
            holder.tv_batches.setVisibility(View.GONE);
        }
        else
        {
            ArrayList<String> batch_array = (ArrayList<String>)draft_homework_array.get(position).get("batch_array");
            StringBuilder batch_name = new StringBuilder();

            for(int i=0;i<batch_array.size();i++)
            {
                // Joins the names with ", ", for example ["A","B"] becomes "Sent to: A, B". An
                // empty list gives "Sent to: ".
                if(i==0)
                    batch_name.append(batch_array.get(i));
                else
                    batch_name.append(", "+batch_array.get(i));

            }
            holder.tv_batches.setText("Sent to: "+batch_name.toString());

        }

        /*parsing the created date*/
        String created_at = (String)draft_homework_array.get(position).get("created_at");
        // created_at must be a numeric string. A null or non-numeric value throws
        // NumberFormatException while binding.
        long created_at_long = Long.parseLong(created_at);
        /*setting the created date*/
        holder.tv_created_date.setText("Created: "+Utility.getDateCurrentTimeZone(created_at_long));

    }

    @Override
    public int getItemCount() {
        return draft_homework_array.size();
    }

    /*This is a sub class viewHolder where we are accessing the adapter cells. Here we implement onClick Listener for our components of adapter object */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /*getting the id's of compenents present in adapter*/
        TextView tv_draft_homework_name,tv_created_date,tv_batches;
        LinearLayout object_layout;

        /*Adapter class sub class constructor*/
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_draft_homework_name = (TextView) itemView.findViewById(R.id.tv_draft_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_batches = (TextView) itemView.findViewById(R.id.tv_batches);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            object_layout.setOnClickListener(this);

        }

        @Override   // Listen to click
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.object_layout :

                    if(attachmentOrHomework.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(context, ActivityAssignmentQuestions.class);
                        // test_id is cast to Double, which matches numbers parsed from JSON. The
                        // extra therefore carries a decimal string, so 12 is passed as "12.0".
                        intent.putExtra("test_id", String.valueOf((Double) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("test_id")));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        // This flag is needed because the context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", (String)draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("attachment_url"));
                        intent.putExtra("type", (String)draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("type"));
                        intent.putExtra("attachment_name", (String)draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("attachment_name"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    break;

                default:
                    break;
            }

        }
    }
}
