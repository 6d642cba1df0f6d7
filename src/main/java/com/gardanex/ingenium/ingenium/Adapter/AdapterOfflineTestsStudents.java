/*
 * Binds a list of student maps to rows where offline test marks are shown or entered, and writes
 * each edit back into the same maps. When has_subject is "true", addSubject builds one row per
 * subject at bind time, caps each entry at that subject's maximum from subject_array, and keeps
 * the row's total label equal to the sum of filled subject marks. Otherwise each student has one
 * marks field, capped at total_marks. A type of "1" shows text labels in place of edit fields.
 * Callers read results back through getArray or getStudentsWithSubjectArray, which return the same
 * list object.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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

import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder>{

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListStudents;
    ArrayList<Map> mapArrayListStudentsFinal=new ArrayList<>();
    /**
     * "1" selects label display; any other value shows EditText fields for entry.
     */
    String type="1";
    /**
     * Compared case-insensitively with "true" to choose per-subject entry.
     */
    String has_subject;
    /**
     * Parsed with Integer.parseInt on every edit, so it must hold an integer string.
     */
    String total_marks;
    /**
     * Each entry maps a Double "subject_id" to a String "marks" maximum for that subject.
     */
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks,String has_subject,ArrayList<Map> subject_array) {
        this.context=context;
        this.mapArrayListStudents=mapArrayListStudents;
        this.type=type;
        this.has_subject=has_subject;
        this.total_marks=total_marks;
        this.subject_array=subject_array;
        inflater = LayoutInflater.from(context);
        // Both fields now point at the same list, so an edit made through either one is seen by
        // both getters.
        mapArrayListStudentsFinal=mapArrayListStudents;
    }

    @Override
    public AdapterOfflineTestsStudents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View adapter_profile = null;
        // Both branches inflate the same layout, so type changes only which views are made visible
        // later.
        if (type.equals("1")) {
            adapter_profile = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        } else {
            adapter_profile = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        IndexViewHolder indexViewHolder = new IndexViewHolder(adapter_profile);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only reused for the row at the
        // same position.
        return position;
    }
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Picasso shows the profile_male drawable while loading and when the URL fails.
        String uRl1 = (String) mapArrayListStudents.get(position).get("profile_image");

        Picasso.with(context)
                .load(uRl1)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        Map map_student = mapArrayListStudents.get(position);

        holder.tv_name.setText((String)map_student.get("first_name")+" "+(String)map_student.get("last_name"));

        if(has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            // The student's "subject_marks" list holds one map per subject, with "subject_id",
            // "subject_name" and a String "marks".
            addSubject((ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks"),context,holder.ll_subjects,holder.tv_total_marks,position);
        }
        else {
            if(type.equalsIgnoreCase("1")){
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }
            else{
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }
            // "not filled" stands for no score yet and is shown as the hint instead of as text.
            String marks=(String)map_student.get("marks");
            if(marks.equalsIgnoreCase("not filled")){
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            }
            else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }
            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: with total_marks "50", typing "75" gives 75 > 50, so the field is
                    // reset to "50".
                    if (!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString())>Integer.parseInt(total_marks)) {
                        holder.et_total_marks.setText(total_marks);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Storing "not filled" rather than an empty string makes a rebind show the
                    // hint again.
                    if(TextUtils.isEmpty(s.toString())){
                        mapArrayListStudents.get(position).put("marks","not filled");
                    }
                    else {

                        // The same cap is applied to the stored value, so the map never holds more
                        // than total_marks.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            mapArrayListStudents.get(position).put("marks", total_marks);
                        } else {
                            mapArrayListStudents.get(position).put("marks", s.toString());
                        }
                    }

                }
            });


        }

    }
    /**
     * Returns the list passed to the constructor, with edits already written into its maps.
     */
    public ArrayList<Map> getArray(){
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder{

        CircleImageView profile_image;
        TextView tv_name;
        EditText et_total_marks;
        LinearLayout ll_subjects;
        TextView tv_total_marks;
        /**
         * Both type branches look up the same view ids, so each row has the label and the edit
         * field.
         */
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            profile_image=(CircleImageView) itemView.findViewById(R.id.profile_image);
            if(type.equals("1")) {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            else {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects=(LinearLayout)itemView.findViewById(R.id.ll_subjects);
        }
    }



    /**
     * Clears ll_subjects first so rebinding a recycled row does not stack duplicate subject rows.
     * For each subject it looks up the maximum mark, adds a name and mark row, and attaches a
     * watcher that writes edits into both the passed list and the adapter's student list, then
     * recomputes tv_total_marks.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects,final TextView tv_total_marks,final int position){
        ll_subjects.removeAllViews();

        int marks=0;

        // Starts at "0"; if no subject_array entry matches a subject id, the maximum found for the
        // previous subject stays in place.
        String max_subject_marks="0";
        for(int i=0;i<arrayListSubjectSelected.size();i++){

            Double subject_id=(Double)arrayListSubjectSelected.get(i).get("subject_id");

            for(int j=0;j<subject_array.size();j++){

                Double ddd=(Double)subject_array.get(j).get("subject_id");

                // Double.equals compares by value, so 3.0 matches 3.0 even when they are separate
                // objects.
                if(ddd.equals(subject_id)){

                    max_subject_marks=(String)subject_array.get(j).get("marks");
                }
            }

            // Example: subject marks "40", "not filled" and "35" give an initial total of 75.
            if(!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            TextView tv_subject_marks = new TextView(context);
            // The name and marks views share each subject row by weight, 0.2 and 0.8.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);

            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")) {
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }
            // Removing the background leaves the edit field looking like plain text inside the
            // row.
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // With number-only input and three characters at most, entries range from 0 to 999
            // before the subject cap applies.
            et_subject_marks.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets once for each subject row on every bind.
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

            // A final copy of the index lets the anonymous watcher write to the right subject map.
            final int j=i;

            // Type "1" shows the stored mark as a label; any other type lets the user edit it.
            if(type.equalsIgnoreCase("1")) {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }
            else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            // Captured per subject, so each watcher caps against its own subject's maximum.
            final String finalMax_subject_marks = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>0){
                        String s_to_string=s.toString();
                        // Example: with a maximum of "100", typing "150" resets the field to "100"
                        // and stores "100".
                        if(Float.parseFloat(s_to_string)>Integer.parseInt(finalMax_subject_marks)){
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string=finalMax_subject_marks;
                        }
                        else {
                            s_to_string=s.toString();
                        }
                        // The capped string is stored here; the student list below gets it
                        // re-formatted through Integer.parseInt.
                        arrayListSubjectSelected.get(j).put("marks", s_to_string);

                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(j)).put("marks", String.valueOf(Integer.parseInt(s_to_string)));

                    }

                    else {
                        // An empty field stores "0" in the selected subject map but "not filled"
                        // in the student map. These are the same map objects only if the caller
                        // passed shared references.
                        arrayListSubjectSelected.get(j).put("marks", "0");
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(j)).put("marks", "not filled");

                    }

                    // Shadows the outer total, which only holds the value computed at bind time.
                    int marks = 0;

                    // Recomputes the total from all subjects, so it stays right whatever field
                    // changed or was cleared.
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {

                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!m.equalsIgnoreCase("not filled")) {
                            marks += Integer.parseInt(m);
                        }
                    }
                    // Writes the recomputed sum into the row's total label passed in from
                    // onBindViewHolder.
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        // Shows the sum of filled marks before any edit; an empty subject list gives "0".
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Same list as getArray, since the constructor set both fields to one reference.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }

}
