/*
 * Builds the rows of a student marks list for an offline test and writes the marks a teacher types
 * back into the student maps. Each row has a photo, a name, and either one marks field or one row
 * per subject. The constructor keeps the caller's student list, and getArray and
 * getStudentsWithSubjectArray both return that same list, so callers read the edits from it after
 * typing ends. When type is "1", marks appear in read-only TextViews; any other type shows
 * EditTexts instead. With has_subject "true", addSubject builds the subject rows and keeps the
 * total in step; otherwise a single field per student is clamped to total_marks.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder> {

    private LayoutInflater inflater;

    Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, so it and
     * mapArrayListStudents name one object.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();

    ArrayList<Map> mapArrayListStudents;
    /**
     * Type "1" selects the read-only display of marks; any other value makes the marks editable.
     */
    String type = "1";
    String has_subject, total_marks;
    /**
     * Subject entries, each with a Double subject_id and a String marks holding the maximum for
     * that subject.
     */
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks, String has_subject, ArrayList<Map> subject_array) {
        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);
        mapArrayListStudentsFinal = mapArrayListStudents;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both branches inflate the same layout; type only decides, during binding, which marks
        // view is visible.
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
        // Returning the position as the view type gives every row its own type, so a holder is
        // only reused for the row it was built for. This keeps the listeners attached in
        // onBindViewHolder tied to their row.
        return position;
    }


    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        // Picasso shows the male profile drawable while loading and when the URL fails to load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        final Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));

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
            // "not filled" marks a student with no score; the field then shows only the hint.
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


                    // Clamps typed values to the test maximum: with total_marks "50", typing "75"
                    // gives 75 > 50, so the text is reset to "50". That reset fires this method
                    // again with 50, which passes, ending the loop. Float parsing lets a decimal
                    // such as "12.5" through unchanged.
                    if (!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)) {
                        holder.et_total_marks.setText(total_marks);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Writes into the shared student map at this position: "not filled" when the
                    // field is emptied, otherwise the clamped value. This way getArray reflects
                    // the latest text.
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

    public ArrayList<Map> getArray() {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_total_marks;
        LinearLayout ll_subjects;
        CircleImageView profile_image;
        EditText et_total_marks;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            profile_image = itemView.findViewById(R.id.profile_image);

            if (type.equals("1")) {
                et_total_marks = itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = itemView.findViewById(R.id.tv_total_marks);
            } else {
                et_total_marks = itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects = itemView.findViewById(R.id.ll_subjects);
        }
    }

    /**
     * Rebuilds one student's subject rows inside ll_subjects and sets the starting total. Each row
     * holds a name, an EditText and a TextView for marks. The watcher on the EditText clamps input
     * to that subject's maximum, writes it back and re-sums the total.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position) {
        // Clears rows left from an earlier bind so subjects are not added twice.
        ll_subjects.removeAllViews();
        int marks = 0;
        String max_subject_marks="0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            Double subject_id=(Double)arrayListSubjectSelected.get(i).get("subject_id");
            // Looks up the subject's maximum by matching subject_id. If several entries match, the
            // last one wins; if none does, the value from the previous subject (initially "0") is
            // kept.
            for(int j=0;j<subject_array.size();j++)
            {
                Double ddd=(Double)subject_array.get(j).get("subject_id");
                if(ddd.equals(subject_id))
                {
                    max_subject_marks =(String)subject_array.get(j).get("marks");
                }
            }
            // The starting total skips unfilled subjects: marks "40", "not filled" and "35" give
            // 75.
            if (!((String) arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
                marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.2f
            );
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.8f
            );
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);

            tv_subject_name.setText(name);

            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");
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
            // Number input with a three-character limit keeps typed marks to whole numbers of at
            // most three digits, which the Integer.parseInt calls below rely on.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from assets again for each subject row.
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

            if (type.equalsIgnoreCase("1")) {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            } else {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }
            // Final copies let the watcher know which subject index and maximum it belongs to.
            final int i1 = i;
            final String finalMax_subject_marks = max_subject_marks;

            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {

                        String s_to_string;
                        // With a maximum of "100", typing "150" resets the field to "100" and
                        // stores "100".
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks)) {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        } else {
                            s_to_string = s.toString();
                        }


                        arrayListSubjectSelected.get(i1).put("marks", s_to_string);
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", String.valueOf((int)(Integer.parseInt(s_to_string))));
                    } else {
                        // Clearing a field stores "0" locally but "not filled" in the shared
                        // student list.
                        arrayListSubjectSelected.get(i1).put("marks", "0");
                        ((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1)).put("marks", "not filled");
                    }

                    // Recomputes the total from every row on each keystroke, including a cleared
                    // field, so the total follows edits made to any subject.
                    int marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!(m.equalsIgnoreCase("not filled"))) {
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

        // Shows the total computed from the stored marks before any editing.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Returns the same list object as getArray, with the subject marks edited in place.
     */
    public ArrayList<Map> getStudentsWithSubjectArray() {
        return mapArrayListStudentsFinal;
    }
}
