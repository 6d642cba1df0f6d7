/*
 * Presents batch names as tappable rows for ActivitySendAttachment. The Map list comes in as the
 * last constructor argument and is kept by reference. class_id decides both style and action for
 * all rows. "1" shows black on a stroked background, and a tap passes the row index to
 * addBatchOrStudent. Other values show white on solid blue, and a tap passes it to
 * removeBatchOrStudent. Each tap then calls notifyDataSetChanged so all rows are redrawn.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    ActivitySendAttachment activitySendAttachment;

    /**
     * The activity comes before the list here, which is the reverse of the sibling adapters.
     */
    public AdapterSendAttachmentBatchList(Context ctx, String class_id, ActivitySendAttachment activitySendAttachment,ArrayList<Map> mapArrayListBatchs){
        this.context=ctx;
        this.class_id=class_id;
        this.mapArrayListBatchs =mapArrayListBatchs;
        this.activitySendAttachment=activitySendAttachment;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSendAttachmentBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterSendAttachmentBatchList.IndexViewHolder indexViewHolder=new AdapterSendAttachmentBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * The id is simply the index into the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each index is its own view type, which keeps holders tied to one position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSendAttachmentBatchList.IndexViewHolder holder, final int position) {
        // The label is the Map's "batch_name". With a null value, setText leaves the label blank.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Only the exact value "1" selects the stroked style. Every other string, including "01",
        // falls to the blue style.
        if(class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        // The index passed to the activity is the one from this bind. The full refresh afterwards
        // rebinds all rows with their current indices.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(class_id.equals("1")){
                    activitySendAttachment.addBatchOrStudent(position);
                    notifyDataSetChanged();
                }else{
                    activitySendAttachment.removeBatchOrStudent(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read live, so it changes as soon as the list changes.
        return mapArrayListBatchs.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name=(TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press=(LinearLayout)itemView.findViewById(R.id.ll_long_press);
        }
    }
}
