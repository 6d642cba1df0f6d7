/*
 * Lists the students of an offline test and shows or takes their marks, writing each edit back
 * into the student maps it was given. When has_subject is "true", each row gets one generated
 * sub-row per subject from the student's subject_marks list, capped by the matching maximum in
 * subject_array, and a read-only running total. Otherwise a single marks field capped by
 * total_marks is used. type "1" shows marks as read-only text, and any other type shows editable
 * fields. Both student-list fields point to one list, so getArray and getStudentsWithSubjectArray
 * return the same edited data.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * "1" means read-only marks; any other value makes the mark fields editable.
     */
    String type = "1";
    ArrayList<Map> mapArrayListStudents;
    /**
     * The constructor always replaces this with the passed-in list, so this empty list never backs
     * any row.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    String total_marks, has_subject;
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);

        // Aliases the list rather than copying it, so edits made through either field land in the
        // same maps.
        this.mapArrayListStudentsFinal = mapArrayListStudents;
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate the same layout, so type does not change the row layout here.
        if (type.equals("1")){
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        else {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position it was bound to.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The male profile drawable is shown until the image loads, and again if loading fails.
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");

        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name")+" "+(String) map_student.get("last_name"));

        // Per-subject mode: the total is always read-only text, computed by addSubject from the
        // subject marks.
        if (has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            addSubject((ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks"), context, holder.ll_subjects, holder.tv_total_marks, position);
        }
        else {
            if (type.equalsIgnoreCase("1")){
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }
            else {
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }
            // The "marks" key must be present, and "not filled" is the sentinel for no score; it
            // is shown as a hint instead of text.
            String marks = (String) map_student.get("marks");

            if (marks.equalsIgnoreCase("not filled")){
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
                    // Input above total_marks is replaced with total_marks. That setText re-enters
                    // this watcher with a value equal to the cap, which is not greater, so it
                    // stops. Example: with total_marks "50", typing "75" shows "50". total_marks
                    // must parse as an int.
                    if (!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                        holder.et_total_marks.setText(total_marks);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes the edit into the student's map. Empty input becomes the "not filled"
                    // sentinel, and values above the cap are stored as the cap. Anything else is
                    // stored as typed, including decimals, since parseFloat accepts them.
                    if (TextUtils.isEmpty(s.toString())){
                        mapArrayListStudents.get(position).put("marks","not filled");
                    }
                    else if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                        mapArrayListStudents.get(position).put("marks",total_marks);
                    }
                    else {
                        mapArrayListStudents.get(position).put("marks",s.toString());
                    }

                }
            });
        }
    }

    /**
     * Returns the adapter's list itself, carrying the marks written by the watchers.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }



    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        EditText et_total_marks;
        CircleImageView profile_image;
        TextView tv_total_marks;
        LinearLayout ll_subjects;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            // Both branches look up the same view ids.
            if (type.equals("1")){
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
     * Rebuilds one student's subject rows inside ll_subjects and sets tv_total_marks to the sum of
     * the filled subject marks. arrayListSubjectSelected is that student's subject_marks list, and
     * position indexes the same student in mapArrayListStudentsFinal.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position) {
        // Clearing first keeps rows from piling up when the same holder is bound again.
        ll_subjects.removeAllViews();

        int marks = 0;
        String max_subject_marks = "0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            // Subject ids are compared as Double objects; the last subject_array entry with an
            // equal id supplies this row's cap.
            Double subject_id = (Double) arrayListSubjectSelected.get(i).get("subject_id");

            for (int j = 0; j < subject_array.size(); j++) {
                Double ddd = (Double) subject_array.get(j).get("subject_id");

                if (ddd.equals(subject_id)) {
                    max_subject_marks = (String) subject_array.get(j).get("marks");
                }
            }

            // Filled marks must be integer strings here. Example: "40", "not filled" and "25" sum
            // to 65.
            if(!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
               marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");


            LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);

            // The weights split each row between the subject name and its marks view.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, .2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, .8f);


            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");

            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");

            if (!subject_marks.equalsIgnoreCase("not filled")){
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }


            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);

            // Only digits are accepted, at most three, so entries run from 0 to 999 before the cap
            // is applied.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3)});

            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from assets again for every subject row.
            Typeface face = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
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

            final int subjectIndex = i;

            // Only one of the two marks views is visible, chosen by type as for single-marks rows.
            if (type.equalsIgnoreCase("1")){
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }
            else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }


           // Copied into a final local so each row's watcher keeps the cap found for its own
           // subject.
           final String finalMax_subject_marks = max_subject_marks;
           et_subject_marks.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                   if (s.length() > 0) {
                       String s_to_string = s.toString();

                       // Example: with a cap of "50", typing "60" resets the field to "50". The
                       // nested call sees 50, which is not greater, so it stores "50" and stops.
                       if (Float.parseFloat(s_to_string) > Integer.parseInt(finalMax_subject_marks)) {
                           et_subject_marks.setText(finalMax_subject_marks);
                           s_to_string = finalMax_subject_marks;
                       }
                       else {
                           s_to_string =  s.toString();
                       }

                       arrayListSubjectSelected.get(subjectIndex).put("marks", s_to_string);
                       ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex)).put("marks", String.valueOf(Integer.parseInt(s_to_string)));
                   }
                   else {
                       // After clearing a field, the passed-in list stores "0" while the student
                       // list path stores "not filled".
                       arrayListSubjectSelected.get(subjectIndex).put("marks", "0");
                       ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex)).put("marks", "not filled");
                   }
                   // When called from onBindViewHolder, arrayListSubjectSelected and the list
                   // under mapArrayListStudentsFinal hold the same maps, so the second put above
                   // decides the stored value. That value is the int-normalized text (e.g. "007"
                   // becomes "7"), or "not filled" after clearing, which this loop skips when it
                   // recomputes the total on every keystroke.
                   int marks = 0;
                   for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                       String m = (String) arrayListSubjectSelected.get(i).get("marks");
                       if(!m.equalsIgnoreCase("not filled")) {
                           marks += Integer.parseInt(m);
                       }
                   }
                   tv_total_marks.setText(String.valueOf(marks));
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
           });
        }

        // Shows the starting sum before any edit; the watchers keep it current afterwards.
        tv_total_marks.setText((String.valueOf(marks)));
    }



    /**
     * Returns the same list as getArray, since the constructor aliases both fields.
     */
    public ArrayList<Map> getStudentsWithSubjectArray() {
        return mapArrayListStudentsFinal;
    }
}
