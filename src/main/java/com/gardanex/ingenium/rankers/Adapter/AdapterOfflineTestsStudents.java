/*
 * Shows one row per student with a profile image, a full name and marks, and writes any marks
 * typed into the rows back into the student maps passed to the constructor. When has_subject is
 * "true", each row holds one generated line per subject plus a running total; otherwise a row has
 * a single marks field. A type of "1" shows the marks as read-only text, and any other type shows
 * editable fields. Typed values above the test total or the subject maximum are replaced by that
 * limit, and an empty field is stored as "not filled". Callers read the edited data back through
 * getArray or getStudentsWithSubjectArray.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {

    /**
     * One map per student, read for "profile_image", "first_name", "last_name", "marks" and
     * "subject_marks".
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Subject definitions holding "subject_id" and "marks", where "marks" is the subject's
     * maximum.
     */
    ArrayList<Map> subject_array;
    /**
     * This empty list is replaced in the constructor by the student list itself.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<Map>();

    String type = "1";
    Context context;
    private LayoutInflater inflater;
    /**
     * Both are kept as strings; total_marks is parsed with Integer.parseInt whenever a typed mark
     * is compared against it.
     */
    String total_marks, has_subject;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {

        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        // Both fields now point to the same list, so edits made through either are visible through
        // both getters.
        mapArrayListStudentsFinal = mapArrayListStudents;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Both branches inflate the same layout; the difference between types is made in
        // onBindViewHolder by toggling visibility.
        if (type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        } else {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        }

        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        // The same default drawable is used as the placeholder and on load failure, so a missing
        // or broken URL still shows an image.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        final Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));

        if (has_subject.equalsIgnoreCase("true")) {
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            // Subject rows are built from the student's own "subject_marks" list, so edits there
            // change the student map in place.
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
            // "not filled" marks a student with no entry yet; the hint is shown instead of a
            // value.
            if (marks.equalsIgnoreCase("not filled")) {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            } else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Marks above the test total are reset to the total
                    if (!TextUtils.isEmpty(s.toString())) {
                        // The entry is parsed as a float but the total as an integer, so with a
                        // total of "50", typing "55" replaces the text with "50". That setText
                        // fires this watcher again with "50", which is not above the total, so the
                        // cycle stops.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }

                }

                public void afterTextChanged(Editable s) {
                    // An emptied field goes back to the sentinel rather than an empty string,
                    // matching how unfilled marks arrive.
                    if (TextUtils.isEmpty(s.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                        mapArrayListStudents.get(position).put("marks", total_marks);
                    } else {
                        mapArrayListStudents.get(position).put("marks", s.toString());
                    }

                }
            });
        }
    }

    /**
     * Returns the live list that the watchers write into, not a copy.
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
        TextView tv_total_marks;
        LinearLayout ll_subjects;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            // Both branches look up the same view ids.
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


    /**
     * Rebuilds the subject lines inside ll_subjects for one student and writes the sum of the
     * filled marks into tv_total_marks. Each subject's maximum is taken from subject_array by
     * matching subject_id.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position) {
        // Clearing first keeps subject lines from piling up when a row is bound again.
        ll_subjects.removeAllViews();
        int marks = 0;

        // Declared outside the loop, so a subject with no match in subject_array keeps the
        // previous subject's maximum, or "0" for the first subject.
        String max_subject_marks = "0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            // Look up the maximum marks for this subject
            Double subject_id = (Double) arrayListSubjectSelected.get(i).get("subject_id");
            for (int j = 0; j < subject_array.size(); j++) {
                Double ddd = (Double) subject_array.get(j).get("subject_id");
                // Ids are compared as Double objects; if several entries match, the last one wins.
                if (ddd.equals(subject_id)) {
                    max_subject_marks = (String) subject_array.get(j).get("marks");
                }
            }
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {

                // Marks are summed as integers; a value with a decimal point would make
                // Integer.parseInt throw.
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            final LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);
            // The weights give the subject name 0.2 and the marks view 0.8 of the line.
            final LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            final LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);
            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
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
            // Input is limited to digits and at most three characters.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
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

            // The index and the maximum are copied into finals so each watcher keeps the values
            // for its own subject.
            final int subject_index = i;

            if (type.equalsIgnoreCase("1")) {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            } else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }

            final String finalMax_subject_marks = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // A non-empty entry is clamped to the subject maximum and stored; for example,
                // with a maximum of "100", typing "150" sets the text to "100" and stores "100".
                // That setText re-enters this method with "100", which passes unchanged.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        String s_to_string;

                        // Marks above the subject maximum are reset to the maximum
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks)) {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        } else {
                            s_to_string = s.toString();
                        }
                        // The second write goes through mapArrayListStudentsFinal, which is the
                        // same list the subject list was taken from, so both writes reach the same
                        // map.
                        arrayListSubjectSelected.get(subject_index).put("marks", s_to_string);
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subject_index)).put("marks", String.valueOf(Integer.parseInt(s_to_string)));

                    } else {
                        // Clearing the field stores "0" and then "not filled" into that same map,
                        // so the sentinel is what remains.
                        arrayListSubjectSelected.get(subject_index).put("marks", "0");
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subject_index)).put("marks", "not filled");
                    }
                    // The total is recomputed from every subject on each change, so subjects "40",
                    // "not filled" and "25" give 65.
                    int marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!m.equalsIgnoreCase("not filled")) {
                            marks += Integer.parseInt(m);
                        }
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the total for the marks as loaded, before any editing.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Returns the same list as getArray, because the constructor made both fields refer to it.
     */
    public ArrayList<Map> getStudentsWithSubjectArray() {
        return mapArrayListStudentsFinal;
    }
}
