/*
 * Shows one row per student with a profile image, the full name and marks, and writes mark edits
 * back into the student maps it was given. onBindViewHolder picks the mode. When has_subject is
 * "true" it passes the student's "subject_marks" list to addSubject, which builds one row per
 * subject and keeps the total view in step; otherwise the row shows a single mark. A type of "1"
 * shows read-only text views, and any other value shows edit fields. Entries are capped at the
 * allowed maximum and stored as strings, with "not filled" meaning no mark, and callers read them
 * back through getArray or getStudentsWithSubjectArray.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayListStudents;
    /**
     * The empty list created here is replaced in the constructor, so it is never used by the
     * adapter.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    private LayoutInflater inflater;
    String type = "1", has_subject, total_marks;
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        // Only the reference is copied, so both fields, both getters and the caller's list are one
        // object, and an edit made through either field shows up everywhere.
        mapArrayListStudentsFinal = mapArrayListStudents;
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Both branches inflate the same layout, so type does not change the view here; it only
        // decides visibility later, at bind time.
        if(type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        else{
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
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
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

        // Picasso shows profile_male while the image loads and also when the load fails.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));

        // The comparison ignores case, so "TRUE" also selects subject mode; has_subject must be
        // non-null or this call throws.
        if(has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            addSubject((ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks"), context, holder.ll_subjects, holder.tv_total_marks, position);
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
            String marks = (String) map_student.get("marks");
            // A "not filled" mark leaves both fields empty with a "Marks" hint instead of showing
            // the literal text.
            if (marks.equalsIgnoreCase("not filled")) {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            } else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        // Example: with total_marks "50", typing "65" gives 65 > 50, so the field
                        // is reset to "50", and that reset fires this watcher again with an
                        // in-range value. Decimal input such as "49.5" passes, because it is
                        // parsed as a float.
                        if (Float.parseFloat(charSequence.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing the field stores "not filled", so an erased mark reads the same as
                    // one that was never entered.
                    if (TextUtils.isEmpty(editable.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else {
                        // The stored value never exceeds total_marks; in-range text, decimals
                        // included, is stored exactly as typed.
                        if (Float.parseFloat(editable.toString()) > Integer.parseInt(total_marks)) {
                            mapArrayListStudents.get(position).put("marks", total_marks);
                        } else {
                            mapArrayListStudents.get(position).put("marks", editable.toString());
                        }
                    }
                }
            });
        }

    }
    /**
     * Returns the list that the mark watchers write into.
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
        TextView tv_total_marks, tv_name;
        EditText et_total_marks;
        LinearLayout ll_subjects;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
            // Both branches look up the same ids, so type only affects which view is made visible
            // during binding.
            if(type.equals("1")){
                et_total_marks = (EditText)itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView)itemView.findViewById(R.id.tv_total_marks);
            }
            else{
                et_total_marks = (EditText)itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView)itemView.findViewById(R.id.tv_total_marks);

            }
            ll_subjects = (LinearLayout)itemView.findViewById(R.id.ll_subjects);
        }
    }
    /**
     * Rebuilds the subject rows for one student, where arrayListSubjectSelected is that student's
     * "subject_marks" list. Each row gets a name, an edit field and a text view, and a watcher on
     * the edit field updates the stored mark and the running total in tv_total_marks.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position){
        // Clearing first keeps a rebound holder from stacking a second set of subject rows.
        ll_subjects.removeAllViews();
        final int[] marks = {0};
        // Declared outside the loop, so if no subject_array entry matches a subject id, that
        // subject keeps the previous subject's maximum, or "0" for the first subject.
        String max_subject_marks = "0";
        for(int i = 0; i < arrayListSubjectSelected.size(); i++){
            // Ids are compared as Double objects with equals, so 3.0 matches 3.0 but would not
            // match an Integer 3.
            Double subject_id = (Double)arrayListSubjectSelected.get(i).get("subject_id");
            // Look up the maximum marks allowed for this subject
            for(int j = 0; j < subject_array.size(); j++){
                Double ddd = (Double)subject_array.get(j).get("subject_id");
                if(ddd.equals(subject_id))
                    max_subject_marks = (String) subject_array.get(j).get("marks");
            }
            // Only filled marks are summed, e.g. "40", "not filled" and "35" give 75; a
            // non-integer mark string would make parseInt throw.
            if (!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))
            marks[0] = marks[0] + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            final int i1 = i;
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);
            final LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            final LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0 , 0);
            tv_subject_marks.setPadding(0, 0, 0 , 30);

            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")) {
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            // Number input plus the three-character length filter limits typed entries to at most
            // three digits.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font file is loaded from assets again for every subject row.
            final Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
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

            // Same rule as the single-mark rows: type "1" shows the text view, and any other value
            // shows the edit field.
            if(type.equalsIgnoreCase("1")){
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            } else{
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            // The anonymous watcher can only capture effectively final locals, so each subject's
            // maximum is copied here. Example: with a maximum of "100", typing "120" resets the
            // field to "100".
            final String finalMax_subject_marks = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() > 0) {
                        String s_to_string;
                        if (Float.parseFloat(charSequence.toString()) > Integer.parseInt(finalMax_subject_marks)) {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        }
                        else {
                            s_to_string = charSequence.toString();
                        }
                        // Because the adapter's two list fields are one object, this map is the
                        // same one reached in the next statement, so the value written there is
                        // the one that remains. parseInt also normalises the text, e.g. "07" is
                        // stored as "7".
                        arrayListSubjectSelected.get(i1).put("marks", s_to_string);

                        ((ArrayList<Map>)(mapArrayListStudentsFinal.get(position).get("subject_marks"))).get(i1).put("marks", String.valueOf(Integer.parseInt(s_to_string)));
                    } else {
                        // An empty field stores "0" in one path and "not filled" in the other.
                        arrayListSubjectSelected.get(i1).put("marks", "0");
                        ((ArrayList<Map>)(mapArrayListStudentsFinal.get(position).get("subject_marks"))).get(i1).put("marks", "not filled");
                    }
                    // The total is recomputed from every subject on each change, skipping "not
                    // filled"; e.g. "40" and "35" show 75.
                    int marks = 0;
                    for(int i = 0; i < arrayListSubjectSelected.size(); i++){
                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!m.equalsIgnoreCase("not filled"))
                            marks = marks + Integer.parseInt(m);
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


        }
        // Shows the total of the marks present at bind time, before any edit.
        tv_total_marks.setText(String.valueOf(marks[0]));
    }
    /**
     * Returns the same list as getArray, since the constructor assigns both fields from one
     * reference.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }
}
