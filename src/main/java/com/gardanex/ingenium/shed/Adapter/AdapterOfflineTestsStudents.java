/*
 * Shows one row per student for viewing or entering offline test marks, and writes each edit back
 * into the student maps so the caller can read them through getArray or
 * getStudentsWithSubjectArray. The constructor points both list fields at the same list, so every
 * write and both getters reach one shared structure. When has_subject is "true", onBindViewHolder
 * passes the student's subject_marks list to addSubject, which builds one row per subject and
 * keeps a running total. Otherwise it binds a single marks field and clamps it to total_marks. A
 * type of "1" shows marks as read-only text, and any other value shows editable fields.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each item is a student map holding profile_image, first_name, last_name and either marks or a
 * subject_marks list of subject maps.
 */
public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListStudents;
    /**
     * This initial empty list is replaced in the constructor by the list passed in.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    /**
     * "1" selects read-only TextViews for marks, and any other value selects EditTexts; the
     * constructor always overwrites this default.
     */
    String type = "1";
    /**
     * Compared case-insensitively with "true" to switch onBindViewHolder into per-subject rows.
     */
    String has_subject;
    /**
     * Subject maps that give each subject_id (a Double) its maximum marks as a String; addSubject
     * searches them.
     */
    ArrayList<Map> subject_array;
    /**
     * The upper limit for a single score; it is parsed with Integer.parseInt, so it must be a
     * whole-number string.
     */
    String total_marks;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        // This is a plain assignment, not a copy, so edits made through either field land in the
        // caller's list.
        mapArrayListStudentsFinal = mapArrayListStudents;
    }

    @Override
    public AdapterOfflineTestsStudents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate the same layout; type only decides which marks view is made
        // visible during binding.
        if (type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        } else {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }
        AdapterOfflineTestsStudents.IndexViewHolder indexViewHolder = new AdapterOfflineTestsStudents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows its slot, not its student.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position is its own view type, RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterOfflineTestsStudents.IndexViewHolder holder, final int position) {


        String profile_image_url;
        profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        final Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));

        // In per-subject mode the total is summed from the subject rows, so the read-only total is
        // shown and the single editable field is hidden, whatever type is.
        if (has_subject.equalsIgnoreCase("true")) {
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            addSubject((ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks"), context, holder.ll_subjects, holder.tv_total_marks, position);
        } else {
            if (type.equalsIgnoreCase("1")) {
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            } else {
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }

            String marks = (String) map_student.get("marks");
            // "not filled" is the sentinel for no score; the fields keep their hint instead of
            // showing it.
            if (marks.equalsIgnoreCase("not filled")) {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            } else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            // This keeps the student map's marks in step with the field as the user types.
            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // With total_marks "50", typing "75" replaces the text with "50", and that
                    // setText fires this watcher again with a value that passes.
                    if (!TextUtils.isEmpty(s.toString())) {
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An empty field is stored as the "not filled" sentinel, and a value above
                    // total_marks is stored as total_marks, matching the clamp in onTextChanged.
                    if (TextUtils.isEmpty(s.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else {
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

    public ArrayList<Map> getArray() {

        // The list comes back with every edit from the watchers already applied.
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_total_marks;
        EditText et_total_marks;
        CircleImageView profile_image;
        LinearLayout ll_subjects;

        /**
         * Both type branches look up the same ids; visibility is set later in onBindViewHolder.
         */
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            if (type.equals("1")) {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            } else {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
        }

    }

    // Builds one row per subject and keeps the student's total in tv_total_marks.
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position) {
        // The container is cleared first so that rebinding the same holder does not append a
        // second set of subject rows.
        ll_subjects.removeAllViews();
        // This is the initial total: non-sentinel marks summed as ints, so "40", "not filled" and
        // "35" give 75, written to tv_total_marks after the loop.
        int marks = 0;
        String max_subject_marks="0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {

            // Ids are compared as Double objects with equals, so both lists must hold them as
            // Double; the last matching subject_array entry sets the maximum.
            Double subject_id= (Double) arrayListSubjectSelected.get(i).get("subject_id");
            for(int j=0;j<subject_array.size();j++){
                Double ddd= (Double) subject_array.get(j).get("subject_id");
                if(ddd.equals(subject_id)){
                     max_subject_marks= (String) subject_array.get(j).get("marks");
                }
            }

            // Stored marks must be whole-number strings or the sentinel, otherwise
            // Integer.parseInt throws.
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            TextView tv_subject_marks = new TextView(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            // The field shows stored marks only when they are not the sentinel; otherwise only the
            // hint appears.
            final String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled")) {
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits only and at most three characters, so the field accepts 0 to 999 before the
            // per-subject clamp.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets once for each subject row.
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

            // The loop index and the maximum are copied to finals so that the anonymous watcher
            // can capture their values for this row.
            final int i1 = i;
            if (type.equalsIgnoreCase("1")) {

                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            } else {

                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            final String finalMax_subject_marks = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // With a maximum of "100", typing "150" resets the text to "100" and stores
                    // "100". The student-list write goes through Integer.parseInt, so "07" is
                    // stored there as "7".
                    if (s.length() > 0) {
                        String s_to_string;
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks)) {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        } else {
                            s_to_string = s.toString();
                        }
                        arrayListSubjectSelected.get(i1).put("marks",s_to_string);

                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", String.valueOf( Integer.parseInt(s_to_string)));
                    } else {
                        // An empty field stores "0" in the selected-subject list and "not filled"
                        // in the student list. When both are the same list, the later write wins.
                        arrayListSubjectSelected.get(i1).put("marks", "0");
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", "not filled");
                    }

                    // The total is recomputed from the selected-subject list on every change,
                    // skipping "not filled" entries, and shown in the student's total view.
                    int mmm =0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {


                            String m = (String) arrayListSubjectSelected.get(i).get("marks");
                            if (!m.equalsIgnoreCase("not filled")) {
                                mmm = mmm + Integer.parseInt(m);
                            }

                    }
                    tv_total_marks.setText(String.valueOf(mmm));

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

        }
        // This shows the initial total before any edit; later totals come from the watchers.
        tv_total_marks.setText(String.valueOf(marks));


    }

    /**
     * This returns the same list object as getArray, because the constructor aliases both fields.
     */
    public ArrayList<Map> getStudentsWithSubjectArray() {
        return mapArrayListStudentsFinal;
    }

}
