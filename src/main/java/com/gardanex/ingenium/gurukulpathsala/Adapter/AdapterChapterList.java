/*
 * Renders chapter names as selectable chips and turns taps into calls on one of two teacher
 * fragments, picked by matching fromWhere case-insensitively. In question-feed mode, row 0 stands
 * for every chapter, and isAllSelected and chapter_id_array hold the selection between binds. Each
 * tap there calls getQuestions with the class id and a chapter-id list written in
 * ArrayList.toString form, such as "[12, 15]". In homework-creator mode, class_id "1" shows rows
 * unselected and a tap calls addChapter; any other class_id shows them selected and a tap calls
 * removeChapter. Every tap ends with notifyDataSetChanged, so all rows are redrawn from the shared
 * state.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> chapter_name_list;
    String class_id;
    ArrayList<String> chapter_id_list;
    /**
     * Ids of individually picked chapters, in tap order; its toString form is the chapter list
     * sent to getQuestions.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    /**
     * Kept as the text "true" or "false". It starts at "true", so the first bind in question-feed
     * mode highlights only row 0.
     */
    String isAllSelected = "true";
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Checked only in homework-creator mode: a tap reaches the fragment only when this equals
     * "chapter".
     */
    String type;
    String fromWhere;

    /**
     * chapter_name_list and chapter_id_list are both read by row index, so they must line up entry
     * for entry. Row count comes from the name list.
     */
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator
            ,String type,String fromWhere){
        this.context = context;
        this.class_id = class_id;
        this.chapter_id_list = chapter_id_list;
        this.chapter_name_list = chapter_name_list;
        this.type = type;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterChapterList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // In all-chapters state, only row 0 is filled blue and every other row is outlined,
            // whatever chapter_id_array holds.
            if(isAllSelected.equalsIgnoreCase("true")){
                if(position == 0){
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                }else{
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }else {
                // In individual mode, a row is filled when its id is in chapter_id_array. Row 0's
                // id is never added there, so row 0 shows outlined.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }
        }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // Binding here also changes chapter_id_array: "1" removes the row's id, and any other
            // value adds it. The list therefore follows the rows that have been bound.
            if (class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }
        }

        // The listener captures the position from bind time and reads the adapter's shared fields
        // when it fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // the first entry selects all chapters; its own id is left out of the request
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        // The copy is needed because remove(0) must not touch the adapter's own id
                        // list. With ids [x, 12, 15], the request gets "[12, 15]".
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // A tap toggles the chapter: the first tap adds its id, a second tap
                        // removes it.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
                        // Deselecting the last chapter falls back to all-chapters mode and sends
                        // the same request as tapping row 0.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();
                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        } else {
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    // The fragment receives the row position, not the chapter id, so its own list
                    // must use the same order as this adapter.
                    if (type.equals("chapter")){
                    if (class_id.equals("1")) {
                        fragmentHomeworkCreator.addChapter(position);
                    }else {
                        fragmentHomeworkCreator.removeChapter(position);
                    }

                }}
                // Redraws every row, because a tap can change the highlight on rows other than the
                // one tapped.
                notifyDataSetChanged();
            }
        });
    }
    public String getClassId(){
        return class_id;
    }
    public String getChapterIds(){
        // Returns ArrayList.toString form, for example "[12, 15]", or "[]" when nothing is picked.
        return chapter_id_array.toString();
    }
    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
