/*
 * Shows chapter names as selectable chips and turns taps into calls on one of two teacher
 * fragments, chosen by fromWhere. In question-feed mode, row 0 is an "all chapters" entry. Tapping
 * it requests questions for every chapter id except the first. Tapping any other row toggles its
 * id in chapter_id_array and requests questions for the current selection, falling back to all
 * chapters when nothing is left selected. In homework-creator mode, the class_id string alone
 * decides how every row looks and whether a tap calls addChapter or removeChapter. Each tap ends
 * by redrawing the whole list.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {
    Context context;
    /**
     * Names and ids are parallel lists: the same index describes the same chapter. The count comes
     * from the names, so the id list must be at least as long.
     */
    ArrayList<String> chapter_name_list;
    ArrayList<String> chapter_id_list;
    /**
     * Selected chapter ids. Taps toggle them in question-feed mode, while in homework-creator mode
     * binding itself adds or removes ids. The list's toString is what is sent as the chapter
     * argument.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    private LayoutInflater inflater;
    String class_id;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * A string flag read as "true"/"false", ignoring case. It starts "true", so the first bind
     * highlights only row 0.
     */
    String isAllSelected = "true";
    /**
     * type is only checked on the homework-creator click path.
     */
    String fromWhere, type;

    // Constructor.
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type, String fromWhere) {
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

        // Set the view to the ViewHolder
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids follow the position, so they change if rows are inserted or reordered.
     */
    @Override
    public long getItemId(int position) {return position;}

    /**
     * Returning the position gives every row its own view type, so a pooled holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterChapterList.IndexViewHolder holder, final int position) {
        // A fromWhere matching neither mode binds no text and no highlight.
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // While "all" is active, only row 0 is highlighted, whatever chapter_id_array holds.
            if(isAllSelected.equalsIgnoreCase("true")){
                if(position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                }else{
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }else{
                // Highlighting follows membership of the row's id in the selection, compared with
                // String equals.
                if(chapter_id_array.contains(chapter_id_list.get(position))){
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                }else{
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

                }
            }
        }
        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // Binding changes chapter_id_array here. ArrayList.add does not skip duplicates, so
            // each rebind of a row appends another copy, and remove drops only the first match.
            if(class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
            else{
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }


        }
        // The listener captures this bind's position. Because view types equal positions, the
        // holder keeps that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // The "all" row copies the ids before removing index 0 so chapter_id_list is
                    // untouched. For example, ids ["0","12","15"] send "[12, 15]".
                    if(position == 0){
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    }else{
                        isAllSelected = "false";
                        // Toggle: a tapped id already selected is removed, otherwise it is added.
                        if(chapter_id_array.contains(chapter_id_list.get(position))){
                            chapter_id_array.remove(chapter_id_list.get(position));
                        }else{
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
                        // Deselecting the last chapter reverts to "all" mode and sends the same
                        // request as tapping row 0.
                        if(chapter_id_array.size() == 0){
                            isAllSelected = "true";
                            chapter_id_array.clear();
                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        }
                        else{
                            // For example, selecting "12" then "15" sends "[12, 15]".
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                }
                else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator") && type.equals("chapter")){
                    if(class_id.equals("1")){
                        fragmentHomeworkCreator.addChapter(position);
                    }else{
                        fragmentHomeworkCreator.removeChapter(position);
                    }
                }
                // Redraws every row so highlights match the new state. In homework-creator mode
                // this rebinding also re-runs the add or remove on chapter_id_array.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId(){
        return class_id;
    }
    /**
     * ArrayList.toString gives "[a, b]" with comma-space separators, or "[]" when nothing is
     * selected.
     */
    public String getChapterIds(){
        return chapter_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }

    // Create the ViewHolder class to keep the view to recycle.
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);

        }
    }
}
