/*
 * Lists batch names for ActivitySendAttachment, one tappable row per map. The class_id fixed at
 * construction sets one mode for the whole adapter. With "1", rows are black on a stroked
 * background and a tap calls addBatchOrStudent with the row position. Otherwise rows are white on
 * blue and a tap calls removeBatchOrStudent. After either call every row is rebound.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySendAttachment;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendAttachmentBatchList extends RecyclerView.Adapter<AdapterSendAttachmentBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Compared only with "1" to choose add mode or remove mode for all rows.
     */
    String class_id;

    ActivitySendAttachment activitySendAttachment;


    /**
     * Unlike the sibling adapters, this constructor takes the activity before the list; the list
     * is stored by reference, not copied.
     */
    public AdapterSendAttachmentBatchList(Context ctx, String class_id, ActivitySendAttachment activitySendAttachment, ArrayList<Map> mapArrayList ) {
        this.context = ctx;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayList;
        this.activitySendAttachment = activitySendAttachment;
        inflater = LayoutInflater.from(ctx);
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);

            this.tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            this.ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and shifts when items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Rows always show batch_name; the value is cast to String, so another type throws on
        // bind.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // Colours depend only on the adapter's mode, so every row matches.
        if (class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position was captured at bind time; the notifyDataSetChanged call that
                // follows rebinds all rows so later taps use current positions.
                if (class_id.equals("1")){
                    activitySendAttachment.addBatchOrStudent(position);
                    notifyDataSetChanged();

                }
                else{
                    activitySendAttachment.removeBatchOrStudent(position);
                    notifyDataSetChanged();
                }


            }
        });

    }


    @Override
    public int getItemCount() {
        return mapArrayListBatchs.size();
    }


}
