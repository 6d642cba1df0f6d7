/*
 * Binds a list of student records, each a Map, into rows for entering or viewing offline test
 * marks, and writes each edit straight back into those same maps. When has_subject is "true", each
 * row gets one generated line per subject, capped at that subject's maximum taken from
 * subject_array, and the row total is recomputed after every edit. Otherwise a single marks field
 * is capped at total_marks. A type of "1" shows marks as plain text and any other type shows
 * editable fields, with a missing mark held as the string "not filled". Callers read the edited
 * records back through getArray or getStudentsWithSubjectArray, which return the same list.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder>  {
    Context context;
    ArrayList<Map>mapArrayListStudents,subject_array;
    private LayoutInflater inflater;
    /**
     * type selects plain-text marks ("1") or editable ones, has_subject is compared with "true"
     * ignoring case, and total_marks must parse as an int because the watchers call
     * Integer.parseInt on it.
     */
    String type="1",has_subject,total_marks;
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context=context;
        this.mapArrayListStudents=mapArrayListStudents;
        this.type=type;
        this.has_subject=has_subject;
        this.total_marks=total_marks;
        this.subject_array=subject_array;
        this.inflater=LayoutInflater.from(context);
        // The final list is the very object passed in as mapArrayListStudents, not a copy, so
        // subject edits written through either field are seen through both getters.
        this.mapArrayListStudentsFinal=mapArrayListStudents;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }else {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Picasso shows profile_male while the image loads and also if the load fails.
        String profile_image_url=(String)mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        Map map_student=mapArrayListStudents.get(position);
        holder.tv_name.setText((String)map_student.get("first_name")+" "+(String)map_student.get("last_name"));
        // In the per-subject path the row total is shown only as text, because addSubject computes
        // it from the subject marks.
        if (has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            addSubject((ArrayList<Map>)mapArrayListStudents.get(position).get("subject_marks"),context,holder.ll_subjects,holder.tv_total_marks,position);
        }else {
            if (type.equalsIgnoreCase("1")){
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }else {
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }
            String marks=(String) map_student.get("marks");
            // The sentinel "not filled" leaves both fields empty so their hint shows; any other
            // value, e.g. "42", is shown as it is.
            if (marks.equalsIgnoreCase("not filled")){
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            }else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!TextUtils.isEmpty(s.toString())){
                        // Typing past the cap replaces the text with the cap. With total_marks
                        // "50", typing "65" sets the field to "50", which fires this watcher again
                        // with a value no longer above the cap.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field stores "not filled", a value above the cap stores
                    // total_marks, and anything else is stored as typed, e.g. "42".
                    if(TextUtils.isEmpty(s.toString())){
                        mapArrayListStudents.get(position).put("marks","not filled");
                    }else if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                        mapArrayListStudents.get(position).put("marks",total_marks);
                    }  else {
                        mapArrayListStudents.get(position).put("marks",s.toString());
                    }
                }
            });
        }
    }

    /**
     * Returns the live list that the watchers write into, so it reflects every edit made so far.
     */
    public ArrayList<Map> getArray(){
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_total_marks;
        EditText et_total_marks;
        CircleImageView profile_image;
        LinearLayout ll_subjects;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            profile_image=itemView.findViewById(R.id.profile_image);
            if (type.equals("1")) {
                et_total_marks = itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = itemView.findViewById(R.id.tv_total_marks);
            }else {
                et_total_marks =  itemView.findViewById(R.id.et_total_marks);
                tv_total_marks =  itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects=itemView.findViewById(R.id.ll_subjects);
        }
    }
    /**
     * Rebuilds ll_subjects with one horizontal row per subject entry: the subject name, an
     * editable marks field and a plain marks text, with only one of the two shown depending on
     * type. The starting total, the sum of every filled mark parsed as an int, goes into
     * tv_total_marks at the end.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, final Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position){
        // Clears the rows from an earlier bind so that a reused holder does not stack duplicate
        // subject rows.
        ll_subjects.removeAllViews();
        int marks=0;
        String max_subject_marks="0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++){
            // Subject ids are held as Double objects and matched with equals against the ids in
            // subject_array.
            Double subject_id = (Double)arrayListSubjectSelected.get(i).get("subject_id");
            // look up the maximum marks allowed for this subject
            for(int j = 0;j<subject_array.size();j++){
                Double ddd= (Double)subject_array.get(j).get("subject_id");
                // If no entry matches, max_subject_marks keeps the value found for the previous
                // subject, or "0" for the first subject.
                if (ddd.equals(subject_id)){
                    max_subject_marks=(String)subject_array.get(j).get("marks");
                }
            }
            if (!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled"))
                marks+=Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
            String name=(String)arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject=new LinearLayout(context);
            TextView tv_subject_name=new TextView(context);
            final EditText et_subject_marks=new EditText(context);
            final TextView tv_subject_marks=new TextView(context);
            // The subject name gets layout weight 0.2 and both marks views get 0.8, side by side
            // in a horizontal row.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (float) 0.2
            );
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (float) 0.8
            );
            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            String subject_marks=(String)arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled")){
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            // Digits only, at most three of them, so a subject mark can be typed from 0 to 999
            // before the per-subject cap applies.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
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
            if (type.equalsIgnoreCase("1")){
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            // The watcher needs final copies of this iteration's cap and index.
            final String finalMax_subject_marks = max_subject_marks;
            final int finalI = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        String s_to_string;
                        // With a cap of "20", typing "25" resets the field to "20" and stores
                        // "20"; typing "15" stores "15".
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks)){
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        }else {
                            s_to_string=s.toString();
                        }
                        // arrayListSubjectSelected is the list stored under subject_marks in this
                        // student's map, and the final list is mapArrayListStudents itself, so
                        // both puts reach the same map.
                        arrayListSubjectSelected.get(finalI).put("marks",s_to_string);
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(finalI)).put("marks",String.valueOf(Integer.parseInt(s_to_string)));
                        // The total is recomputed from every subject entry, skipping "not filled".
                        // For example, "20", "not filled" and "15" give 35.
                        int marks=0;
                        for (int i = 0; i < arrayListSubjectSelected.size(); i++){
                            String ddd= (String)arrayListSubjectSelected.get(i).get("marks");
                            if (!ddd.equalsIgnoreCase("not filled"))
                                marks+=Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
                        }
                        tv_total_marks.setText(String.valueOf(marks));
                    }else {
                        // The local subject list gets "0" while the student record gets "not
                        // filled". The running total is then recomputed, skipping "not filled".
                        arrayListSubjectSelected.get(finalI).put("marks","0");
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(finalI)).put("marks","not filled");
                        // Both puts above reach one map, so the entry ends up as "not filled" and
                        // is skipped in this sum.
                        int marks=0;
                        for (int i = 0; i < arrayListSubjectSelected.size(); i++){
                            String ddd= (String)arrayListSubjectSelected.get(i).get("marks");
                            if (!ddd.equalsIgnoreCase("not filled"))
                                marks+=Integer.parseInt(ddd);
                        }
                        tv_total_marks.setText(String.valueOf(marks));
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the starting total, which was summed while the rows were built.
        tv_total_marks.setText(String.valueOf(marks));
    }
    /**
     * Returns the same list object as getArray, because the constructor assigned it by reference.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }}
