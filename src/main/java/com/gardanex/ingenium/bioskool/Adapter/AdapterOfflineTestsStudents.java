/*
 * Shows one row per student for an offline test, with photo, name and marks, and records the marks
 * typed in back into the student maps so a caller can read them after editing. When has_subject is
 * "true", addSubject builds one line per subject inside the row and keeps a running total.
 * Otherwise a single marks field is shown, read-only or editable depending on type. Text watchers
 * write each edit into the shared maps; getArray and getStudentsWithSubjectArray hand those maps
 * back to the caller.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListStudents;
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    /**
     * Mode flag: "1" shows marks in read-only TextViews, and any other value shows EditTexts for
     * entry.
     */
    String type = "1";
    /**
     * Compared ignoring case with "true" to choose per-subject rows over a single marks field.
     */
    String has_subject;
    /**
     * Kept as a string and parsed with Integer.parseInt each time a typed value is checked against
     * it.
     */
    String total_marks;
    /**
     * Entries pair a Double "subject_id" with that subject's maximum "marks" as a string;
     * addSubject reads it to cap typed subject marks.
     */
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayList, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context = context;
        this.mapArrayListStudents = mapArrayList;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        // This replaces the field's initial empty list with the same list object held in
        // mapArrayListStudents, so edits through either field land in the same maps.
        this.mapArrayListStudentsFinal = mapArrayList;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate the same layout; type only changes which marks views are visible,
        // in onBindViewHolder and addSubject.
        if (type.equals("1")) {
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        } else {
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
        // Each position gets its own view type, so RecyclerView reuses a holder only for a row at
        // that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        final Map map_student;
        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText(((String) map_student.get("first_name")) + " " + ((String) map_student.get("last_name")));

        // Subject mode ignores type for the total: the total is always a read-only TextView that
        // addSubject recomputes.
        if (has_subject.equalsIgnoreCase("true")) {
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            // The student's "subject_marks" list is passed in and edited in place by the subject
            // watchers.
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
            // "not filled" is the sentinel for no mark, so the hint is shown instead of a value.
            if (marks.equalsIgnoreCase("not filled")) {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            } else {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }


            holder.et_total_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cap the entered value at the test's total marks
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Example: total_marks "50" and the user types "55". The field is reset to
                        // "50", which fires this watcher again; 50 is not above 50, so it stops
                        // there.
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field stores the "not filled" sentinel rather than an empty
                    // string.
                    if (TextUtils.isEmpty(s.toString())) {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    } else {
                        // The cap is applied again here, so the stored value never exceeds
                        // total_marks even if the displayed text has not been reset yet.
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
     * Returns the live list the watchers write into, so reading it after editing gives the entered
     * marks.
     */
    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }


    /**
     * Rebuilds the subject lines of one row from its subject list, sets the row's starting total,
     * and attaches watchers that keep the maps and the total current.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position) {
        // Clears subject lines left from an earlier bind of this holder, so rows are not added
        // twice.
        ll_subjects.removeAllViews();
        int marks = 0;
        // If no subject_array entry matches the current subject, the value from the previous
        // subject is kept; for the first subject it stays "0".
        String max_subject_marks = "0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            Double subject_id = (Double) arrayListSubjectSelected.get(i).get("subject_id");

            for (int j = 0; j < subject_array.size(); j++) {
                Double ddd = (Double) subject_array.get(j).get("subject_id");
                if (ddd.equals(subject_id)) {
                    max_subject_marks = (String) subject_array.get(j).get("marks");
                }
            }

            // The starting total adds only filled marks. Example: "12", "not filled" and "8" give
            // 20.
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            TextView tv_subject_marks = new TextView(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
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
            // Number input with the three-character LengthFilter below limits entries to at most
            // three digits, up to 999.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(3);
            et_subject_marks.setFilters(fArray);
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


            // As with the single field, type "1" shows the read-only TextView and hides the
            // EditText.
            if (type.equalsIgnoreCase("1")) {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            } else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            final int finalI = i;
            // Final copies freeze this subject's index and maximum for its watcher, since both
            // variables change on later iterations.
            final String finalMax_subject_marks1 = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        String s_to_string;
                        // Cap the entered value at the subject's maximum marks
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks1)) {
                            et_subject_marks.setText(finalMax_subject_marks1);
                            s_to_string = finalMax_subject_marks1;
                        }else {
                            s_to_string = s.toString();
                        }

                        arrayListSubjectSelected.get(finalI).put("marks", s_to_string);
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(finalI).put("marks", String.valueOf(Integer.parseInt(s_to_string)));
                    } else {
                        // Clearing a field leaves two different values. The local list gets "0",
                        // which the total sums as zero, while the exported list gets "not filled".
                        arrayListSubjectSelected.get(finalI).put("marks", "0");
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(finalI).put("marks", "not filled");
                    }

                    // The total is recomputed over every subject on each keystroke, skipping "not
                    // filled" entries, rather than adjusted by the change.
                    int marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!m.equalsIgnoreCase("not filled")) {
                            marks = marks + Integer.parseInt(m);
                        }
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the starting total computed above before any edits.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Inner, non-static class, so the constructor can read the adapter's type field.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        CircleImageView profile_image;
        EditText et_total_marks;
        TextView tv_total_marks;
        LinearLayout ll_subjects;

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

    /**
     * Returns the same list as getArray, because the constructor assigned both fields the same
     * list.
     */
    public ArrayList<Map> getStudentsWithSubjectArray() {
        return mapArrayListStudentsFinal;
    }

}
