/*
 * Shows chapter names as tappable chips in a RecyclerView. The adapter works in one of two modes,
 * chosen by fromWhere. In question-feed mode, row 0 stands for all chapters and the other rows can
 * be toggled; each change calls FragmentQuestionFeed.getQuestions with the class id and a
 * bracketed id list. In homework-creator mode, class_id alone decides whether every row is drawn
 * selected or unselected, and a tap asks FragmentHomeworkCreator to add or remove that chapter.
 * chapter_id_array and isAllSelected carry the selection between binds and clicks, and every click
 * ends with a full rebind.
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

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder>{

    private LayoutInflater inflater;
    Context context;
    ArrayList<String> chapter_name_list, chapter_id_list;
    /**
     * Ids of the chapters picked in question-feed mode, compared with String.equals. getChapterIds
     * sends it as ArrayList text, so ["12","15"] becomes "[12, 15]". In homework-creator mode,
     * each bind adds or removes the bound row's id.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * isAllSelected is a text flag, "true" or "false", compared case-insensitively. While it is
     * "true", only row 0 is drawn highlighted, whatever chapter_id_array holds.
     */
    String class_id, fromWhere, isAllSelected = "true", type;


    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type , String fromWhere) {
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

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives each row its own type, so RecyclerView never
     * reuses one row's holder at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {

        // fromWhere picks the mode. Any other value leaves the text and colours unset, though the
        // listener below is still attached and a tap only triggers a repaint.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            if (isAllSelected.equalsIgnoreCase("true")) {
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // Once a single chapter has been tapped, a row is highlighted only when its id is
                // in the picked set.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }
        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // In this mode the highlight ignores the position. class_id "1" draws every row
            // unselected, and any other value draws every row selected; each bind updates
            // chapter_id_array to match.
            if(class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }
        }

        // The listener keeps the position from this bind. The notifyDataSetChanged call at the end
        // rebinds every row, so captured positions and colours are refreshed after each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
                    // Row 0 acts as the all-chapters entry. Example: with ids ["0","12","15"],
                    // tapping it clears the picks and requests "[12, 15]", a copy of the list with
                    // index 0 dropped.
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        // Tapping a chapter toggles its id. If that empties the set, for example
                        // tapping "12" twice, the feed falls back to all chapters exactly as if
                        // row 0 had been tapped.
                        isAllSelected = "false";
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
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
                }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){

                    // Taps reach the fragment only when type is "chapter". class_id "1" asks it to
                    // add the chapter at this position, and any other value asks it to remove it.
                    if(type.equals("chapter")){
                        if(class_id.equals("1")){
                            fragmentHomeworkCreator.addChapter(position);
                        }else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }

                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Returns "[]" when no chapter is picked.
     */
    public String getChapterIds() {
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

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
        }
    }
}
