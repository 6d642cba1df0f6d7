/*
 * Shows one row per student of an offline test, with photo, name and marks, and writes marks typed
 * into the rows back into the student maps so the caller can read them through getArray or
 * getStudentsWithSubjectArray. When has_subject is "true", addSubject builds one row per subject
 * inside each student row and shows the student's total in a read-only view. Otherwise a single
 * total field is used. A type of "1" shows marks as read-only text, and any other type makes them
 * editable. An entry above the test's or subject's maximum is replaced by that maximum, and an
 * emptied entry ends up stored as "not filled".
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;

    /**
     * Student maps supplied by the caller; marks edits are written straight into these maps, so
     * the caller's own map objects change too.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Replaced in the constructor by the very same list as mapArrayListStudents, so both getters
     * return one list and writes through either reach the same maps.
     */
    ArrayList<Map> mapArrayListStudentsFinal=new ArrayList<>();

    /**
     * "1" selects read-only display of marks; any other value makes them editable.
     */
    String type="1";

    /**
     * has_subject is compared to "true" ignoring case; total_marks must parse as an int because
     * the single-field watcher compares against it.
     */
    String has_subject,total_marks;
    /**
     * Per-subject maxima: each map pairs a Double subject_id with a String marks value, looked up
     * by addSubject.
     */
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context,ArrayList<Map> mapArrayListStudents,String type,String total_marks,String has_subject,ArrayList<Map> subject_array){
        this.context=context;
        this.mapArrayListStudents=mapArrayListStudents;
        this.type=type;
        this.has_subject=has_subject;
        this.total_marks=total_marks;
        this.subject_array=subject_array;
        inflater = LayoutInflater.from(context);

        mapArrayListStudentsFinal=mapArrayListStudents;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Both branches inflate the same layout; type only changes which marks view is shown at
        // bind time.
        if(type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, viewGroup, false);
        }else{
            view = inflater.inflate(R.layout.adapter_edit_offline_score, viewGroup, false);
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
        // Every position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Picasso shows the default profile drawable while loading and again if the URL fails to
        // load.
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male) // optional
                .into(holder.profile_image);


        final Map map_student=mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name")+" "+(String)map_student.get("last_name"));


        // Any has_subject other than "true" (ignoring case) takes the single-mark path below.
        if(has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);

            // The list passed in is the student's own subject_marks list, so addSubject's writes
            // land in this student's map.
            addSubject((ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks"),context,holder.ll_subjects,holder.tv_total_marks,position);


        }else {

            if(type.equalsIgnoreCase("1")) {
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }else{
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }

            final String marks = (String) map_student.get("marks");
            // The stored marks string must be non-null; "not filled" stands for an unentered score
            // and leaves the fields showing the hint.
            if (marks.equalsIgnoreCase("not filled")) {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            } else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }


            // The watcher from an earlier bind is kept in the field's tag and removed before a new
            // one is added.
            if (holder.et_total_marks.getTag() instanceof TextWatcher) {
                holder.et_total_marks.removeTextChangedListener((TextWatcher) holder.et_total_marks.getTag());
            }
            // The watcher captures this bind's position and holder, so without removing the old
            // one each rebind would stack another watcher on the same field.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clamp the entered value to the test's total marks
                    if(!TextUtils.isEmpty(s.toString())) {
                        // Example: with total_marks "50" and input "75", the text is reset to
                        // "50"; that setText re-enters this watcher, and 50 is not greater than
                        // 50, so it stops there.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is stored as "not filled", the same marker the bind reads
                    // back to show the hint.
                    if (TextUtils.isEmpty(s.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else {
                        // Mirrors the clamp above, storing total_marks rather than the oversized
                        // value.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            mapArrayListStudents.get(position).put("marks", total_marks);
                        } else {
                            mapArrayListStudents.get(position).put("marks", s.toString());
                        }
                    }
                }
            };
            holder.et_total_marks.addTextChangedListener(watcher);
            // Kept in the tag so the next bind of this holder can find and remove it.
            holder.et_total_marks.setTag(watcher);
        }
    }

    /**
     * Returns the live list of student maps, including any marks edited in the rows.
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
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            profile_image=(CircleImageView)itemView.findViewById(R.id.profile_image);

            // Both branches look up the same ids, so both marks views exist in every row whatever
            // the type.
            if(type.equals("1")) {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }else{
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            // Container that addSubject fills with per-subject rows; nothing is added to it on the
            // single-mark path.
            ll_subjects=(LinearLayout)itemView.findViewById(R.id.ll_subjects);


        }
    }

    // Builds one row per subject and shows the summed marks in tv_total_marks
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, final LinearLayout ll_subjects, final TextView tv_total_marks, final int position){

        // Clears rows from an earlier bind of this holder so subjects are not added twice.
        ll_subjects.removeAllViews();

        // Running total of entered subject marks; "not filled" entries add nothing.
        int marks=0;
        // Declared outside the loop, so if no subject_array entry matches a subject, the maximum
        // from the previous subject, or "0" for the first, is used.
        String max_subject_marks="0";
        for(int i=0;i<arrayListSubjectSelected.size();i++){

            Double subject_id=(Double)arrayListSubjectSelected.get(i).get("subject_id");

            // Scans every entry without stopping, so when subject ids repeat the last match wins;
            // ids are compared as Double objects with equals.
            for(int j=0;j<subject_array.size();j++){
                Double ddd=(Double)subject_array.get(j).get("subject_id");
                if(ddd.equals(subject_id)){
                    max_subject_marks=(String) subject_array.get(j).get("marks");
                }
            }

            // Example: marks "30", "not filled" and "12" give a total of 42.
            String m1=(String)arrayListSubjectSelected.get(i).get("marks");
            if(!m1.equalsIgnoreCase("not filled")) {
                marks+=Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            // Each subject row is a horizontal LinearLayout holding the name, the editable marks
            // and the read-only marks, built in code.
            LinearLayout ll_subject=new LinearLayout(context);
            TextView tv_subject_name=new TextView(context);
            EditText et_subject_marks=new EditText(context);
            TextView tv_subject_marks=new TextView(context);

            // Weights 0.2 and 0.8 divide the row between the name and the marks views.
            LinearLayout.LayoutParams param_subject=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.2f);
            LinearLayout.LayoutParams param_marks=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);
            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            final String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")){
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);

            // Single-line numeric entry of at most three characters.
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from assets once per subject row.
            Typeface face=Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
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



            // Copies fixed to this subject for the watcher below, since the anonymous class needs
            // effectively final values.
            final String finalMax_subject_marks = max_subject_marks;
            final int i1 = i;

            if(type.equalsIgnoreCase("1")){
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }else{
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }

            // Not removed on rebind; the old EditText and its watcher are dropped by
            // removeAllViews at the start of addSubject.
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String s_to_string="";
                    if(s.length()>0) {
                        s_to_string = s.toString();

                        // Clamp the entered value to the subject's maximum marks
                        if (Float.parseFloat(s_to_string) > Integer.parseInt(finalMax_subject_marks)) {
                            // Example: with a subject maximum of "40", typing "55" stores "40";
                            // the setText re-enters this watcher, which stores "40" and recomputes
                            // the total before the outer call finishes.
                            s_to_string = finalMax_subject_marks;
                            et_subject_marks.setText(s_to_string);
                        }else{
                            s_to_string = s.toString();
                        }
                        // When the lists are shared this is the same map as the next write, which
                        // normalises through Integer.parseInt, so "07" ends up as "7".
                        arrayListSubjectSelected.get(i1).put("marks", s_to_string);

                        ((Map)((ArrayList)mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", String.valueOf(Integer.parseInt(s_to_string)));

                    }else {
                        // An emptied field is stored as "0" in the list used for the running sum,
                        // but as "not filled" through the Final list. Both refer to the same map
                        // when the lists are shared, and the later write wins.
                        arrayListSubjectSelected.get(i1).put("marks", "0");
                        ((Map)((ArrayList)mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", "not filled");
                    }

                    // Recomputes the total from all subjects on every change rather than adjusting
                    // by the difference.
                    int marks=0;
                    for(int i=0;i<arrayListSubjectSelected.size();i++) {
                        String m=(String)arrayListSubjectSelected.get(i).get("marks");
                        if(!m.equalsIgnoreCase("not filled")) {
                            marks += Integer.parseInt(m);
                        }
                    }
                    // Writes to the student's read-only total view passed in from the bind.
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Shows the sum before any edit; the watchers overwrite it as subject marks change.
        tv_total_marks.setText(String.valueOf(marks));

    }

    /**
     * Same list as getArray, since the constructor assigned it; subject marks edited in rows are
     * stored here.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }



}
