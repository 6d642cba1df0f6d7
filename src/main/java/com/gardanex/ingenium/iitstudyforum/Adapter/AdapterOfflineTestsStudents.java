/*
 * Binds each student map to a row showing the name, a circular profile photo and the student's
 * marks, and writes marks typed into the row back into that same map. When has_subject is "true",
 * addSubject builds one child row per entry in the student's "subject_marks" list, caps each value
 * at that subject's maximum from subject_array, and keeps a running total. Otherwise a single
 * marks field is capped at total_marks. A type of "1" shows marks as read-only text and any other
 * type shows editable fields. The string "not filled" marks an entry with no score throughout, and
 * callers read the edited data back with getArray or getStudentsWithSubjectArray.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListStudents;
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>() ;
    /**
     * Compared against entered marks with Integer.parseInt, so it must hold a whole-number string.
     */
    String total_marks;
    /**
     * Per-subject limits: addSubject matches each map's Double "subject_id" and reads its String
     * "marks" as that subject's maximum.
     */
    ArrayList<Map> subject_array;
    String has_subject;
    private LayoutInflater inflater;
    /**
     * Only "1" is treated specially: it selects read-only text for marks, and any other value
     * makes marks editable.
     */
    String type = "1";

    public AdapterOfflineTestsStudents(Context context,ArrayList<Map> mapArrayListStudents,String type,String total_marks,String has_subject,ArrayList<Map> subject_array ){
        this.context=context;
        this.mapArrayListStudents=mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        // Both fields now refer to one list, so the subject watchers write into the same maps that
        // onBindViewHolder reads, and both getters return the same object.
        mapArrayListStudentsFinal = mapArrayListStudents;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(type.equals("1"))
            view = inflater.inflate(R.layout.adapter_edit_offline_score,parent,false);
        else
            view = inflater.inflate(R.layout.adapter_edit_offline_score,parent,false);

        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView hands a
        // recycled holder back only to the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

        // The male profile drawable is shown while loading and if the load fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map map_student = mapArrayListStudents.get(position);

        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));
        // equalsIgnoreCase lets "true" match in any letter case; any other value, including
        // "false", takes the single-field branch.
        if (has_subject.equalsIgnoreCase("true")) {
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            // The subject list comes from the student's own map, so addSubject's writes go
            // straight into this student's data.
            addSubject((ArrayList<Map>) (mapArrayListStudents.get(position).get("subject_marks")),context,holder.ll_subjects,holder.tv_total_marks,position);
        }
        else {

            if (type.equalsIgnoreCase("1")) {
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            } else {
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }

            // Each student map must hold a String "marks"; "not filled" shows the hint instead of
            // a value.
            String marks = (String) map_student.get("marks");

            if(marks.equalsIgnoreCase("not filled")){
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            }
            else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            // The watcher from an earlier bind is kept in the field's tag and removed before a new
            // one is added.
            if (holder.et_total_marks.getTag() instanceof TextWatcher) {
                holder.et_total_marks.removeTextChangedListener((TextWatcher) holder.et_total_marks.getTag());
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clamp the entered value to the test's total marks
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Setting total_marks from inside onTextChanged fires this watcher again
                        // with the capped text, which then passes. Example: with total_marks "50",
                        // typing "65" replaces the text with "50". The text is parsed as a float,
                        // so "49.5" is kept.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Repeats the cap so the stored value never exceeds total_marks, and an
                    // emptied field goes back to the "not filled" marker.
                    if (TextUtils.isEmpty(s.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else {
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            mapArrayListStudents.get(position).put("marks", total_marks);
                        } else
                            mapArrayListStudents.get(position).put("marks", s.toString());
                    }
                }
            };
            holder.et_total_marks.addTextChangedListener(watcher);
            // Keeping the watcher in the tag is what lets the next bind of this holder find and
            // remove it.
            holder.et_total_marks.setTag(watcher);
        }
    }
    /**
     * Returns the list the adapter was built with, including any marks edited in the rows.
     */
    public ArrayList<Map> getArray(){
        return mapArrayListStudents;
    }
    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        EditText et_total_marks;
        TextView tv_total_marks;
        TextView tv_name;
        LinearLayout ll_subjects;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            if(type.equals("1")){
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            else {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
        }
    }
    /**
     * Rebuilds one student's subject rows. For each entry it finds the subject's maximum, adds any
     * filled marks to a starting total, and appends a horizontal row with the subject name, an
     * editable marks field and a read-only marks field.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected,Context context,LinearLayout ll_subjects,final TextView tv_total_marks,final int position) {

        // Clearing first keeps a rebind from stacking duplicate rows, and the old EditTexts and
        // their watchers are dropped along with their views.
        ll_subjects.removeAllViews();
        // Declared outside the loop, so a subject whose id matches no entry in subject_array keeps
        // the previous subject's maximum, or "0" for the first subject.
        String max_subject_marks = "0";
        int marks = 0;

        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            Double subject_id = (Double) arrayListSubjectSelected.get(i).get("subject_id");
            // Look up the maximum marks allowed for this subject
            for(int k=0;k<subject_array.size();k++) {
                Double candidateSubjectId = (Double) subject_array.get(k).get("subject_id");
                // Ids are stored as Double and compared with equals; if several entries share an
                // id, the last one wins.
                if (candidateSubjectId.equals(subject_id))
                    max_subject_marks = (String) subject_array.get(k).get("marks");
            }
            // Marks must be whole-number strings. Example: "40", "not filled" and "25" give a
            // starting total of 65.
            if(!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            // A final copy for this iteration, because the watcher below can only capture an
            // effectively final value.
            final String finalMax_subject_marks = max_subject_marks;
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            final LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);

            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");

            // Each subject entry must hold a String "marks"; a "not filled" entry leaves both
            // fields empty so the hint shows.
            final String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")) {
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }

            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits only, and at most three of them, so entries run from 0 to 999 before the cap
            // applies.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // Captured so the watcher writes back to this subject's entry and not to the loop's
            // final index.
            final int subjectIndex = i;

            // The font asset is loaded again for every subject row.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);
            tv_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            tv_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subject.addView(tv_subject_marks);

            ll_subjects.addView(ll_subject);

            // Both marks views are added to the row either way; visibility alone decides which one
            // the user sees.
            if(type.equalsIgnoreCase("1")){
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }
            else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }

            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        String s_to_string = s.toString();
                        // Clamp the entered value to the subject's maximum marks
                        if (Float.parseFloat(s_to_string) > Integer.parseInt(finalMax_subject_marks)) {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        } else
                            s_to_string = s.toString();
                        arrayListSubjectSelected.get(subjectIndex).put("marks", s_to_string);
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex).put("marks", String.valueOf(Integer.parseInt(s_to_string)));
                    } else {
                        // An emptied field stores "0" in one reference and "not filled" in the
                        // other. When both references point to the same map, the later "not
                        // filled" wins.
                        arrayListSubjectSelected.get(subjectIndex).put("marks", "0");
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex).put("marks", "not filled");
                    }
                    // Recomputes this student's total from all subjects on every keystroke,
                    // skipping "not filled" entries, and shows it in the row's total text.
                    int marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        String mark = (String) arrayListSubjectSelected.get(i).get("marks");
                        if(!mark.equalsIgnoreCase("not filled"))
                            marks += Integer.parseInt(mark);
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the starting total summed in the loop; an empty subject list shows "0".
        tv_total_marks.setText(String.valueOf(marks));
    }
    /**
     * Returns the same list as getArray, because the constructor points both fields at one list.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }

}
