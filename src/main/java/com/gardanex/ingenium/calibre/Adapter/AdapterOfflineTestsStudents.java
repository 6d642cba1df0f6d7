/*
 * Shows one row per student for entering or viewing offline test marks, and writes each edit back
 * into the student maps it was given. When has_subject is "true", addSubject builds each row from
 * the student's subject_marks list, adding a name and mark line per subject and keeping a running
 * total. Otherwise the row uses a single marks field. Type "1" shows marks as read-only text, and
 * any other type shows editable fields. Marks are capped at total_marks or at the subject's
 * maximum from subject_array, and blank input is stored as "not filled". Callers read the edited
 * data back through getArray or getStudentsWithSubjectArray, which return the same list.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder>
{
    Context context;
    ArrayList<Map> mapArrayListStudents;
    /**
     * The initial empty list is replaced in the constructor by the passed-in list itself, so this
     * field and mapArrayListStudents are the same object and an edit through either one shows
     * through both.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();
    /**
     * "1" selects read-only display, and any other value makes the marks fields editable.
     */
    String type = "1";

    ArrayList<Map> subject_array;
    /**
     * Whole-test maximum kept as a string and parsed with Integer.parseInt on each edit, so it
     * must hold an integer.
     */
    String total_marks;

    /**
     * Compared case-insensitively with "true" to choose per-subject rows over a single marks
     * field.
     */
    String has_subject;
    private LayoutInflater inflater;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents,
                                       String type, String total_marks, String has_subject, ArrayList<Map> subject_array)
    {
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
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // Both branches inflate the same layout, and type only decides which of its views are
        // shown, in onBindViewHolder and addSubject.
        if (type.equals("1"))
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
        else
            view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        final String profile_image_url = (String) mapArrayListStudents.get(position).get("profile_image");
        // Picasso shows profile_male while the image loads and also when the URL fails to load.
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        final Map map_student = mapArrayListStudents.get(position);
        holder.tv_name.setText((String) map_student.get("first_name") + " " + (String) map_student.get("last_name"));

        if (has_subject.equalsIgnoreCase("true"))
        {
            // In subject mode the total is read-only text that addSubject fills in and updates,
            // and the editable total is hidden.
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);

            ArrayList<Map> arrayListSubjectSelected = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");
            addSubject(arrayListSubjectSelected, context, holder.ll_subjects, holder.tv_total_marks, position);
        }
        else
        {
            if (type.equalsIgnoreCase("1"))
            {
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }
            else
            {
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }

            String marks = (String) map_student.get("marks");
            // Each student map must hold a "marks" string, and "not filled" is the marker for no
            // mark, which leaves only the hint showing.
            if (marks.equalsIgnoreCase("not filled"))
            {
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            }
            else
            {
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }


            holder.et_total_marks.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        // Example: with total_marks "50" and input "75", 75.0 > 50, so the field
                        // is reset to "50". That setText fires this watcher again with a value
                        // within range. Float parsing also accepts input such as "12.5".
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks))
                        {
                            holder.et_total_marks.setText(total_marks);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Clearing the field stores the "not filled" marker rather than an empty
                    // string. A value above total_marks is stored as total_marks, and any other
                    // value is stored exactly as typed.
                    if (TextUtils.isEmpty(s.toString()))
                    {
                        mapArrayListStudents.get(position).put("marks", "not filled");
                    }
                    else
                    {
                        if (Float.parseFloat(s.toString()) > Integer.parseInt(total_marks))
                        {
                            mapArrayListStudents.get(position).put("marks", total_marks);
                        }
                        else
                        {
                            mapArrayListStudents.get(position).put("marks", s.toString());
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns the live list the adapter edits, not a copy.
     */
    public ArrayList<Map> getArray()
    {
        return mapArrayListStudents;
    }

    @Override
    public int getItemCount()
    {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView profile_image;
        TextView tv_name;
        EditText et_total_marks;
        TextView tv_total_marks;
        LinearLayout ll_subjects;

        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            if (type.equals("1"))
            {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            else
            {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }
            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
        }
    }

    /**
     * Rebuilds ll_subjects for one student. For each entry it finds the subject's maximum and adds
     * a horizontal row holding the name, an EditText and a TextView for the mark. It sums the
     * filled marks into tv_total_marks. position indexes the student in mapArrayListStudentsFinal,
     * so edits land in that student's subject_marks.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position)
    {
        // Removing the old rows first keeps a rebound row from showing its subjects twice.
        ll_subjects.removeAllViews();

        int marks = 0;
        // Not reset per subject, so a subject id with no match in subject_array keeps the previous
        // subject's maximum, or "0" for the first subject.
        String max_subject_marks = "0";
        for (int i = 0; i < arrayListSubjectSelected.size(); i++)
        {
            // Maximum marks of this subject, looked up by subject id
            Double subject_id = (Double) arrayListSubjectSelected.get(i).get("subject_id");
            for (int j = 0; j < subject_array.size(); j++)
            {
                Double ddd = (Double) subject_array.get(j).get("subject_id");
                // Ids are compared as Double values with equals, and when several entries match,
                // the last one wins.
                if (ddd.equals(subject_id))
                {
                    max_subject_marks = (String) subject_array.get(j).get("marks");
                }
            }


            String string_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            // Example: marks "40", "not filled" and "35" give a starting total of 75, because the
            // marker is skipped rather than parsed.
            if (!string_marks.equalsIgnoreCase("not filled"))
            {
                marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);

            // The name and mark views share each row by layout weight, 0.2 and 0.8.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_marks.setPadding(0, 0, 0, 30);

            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");

            String subject_marks = (String) arrayListSubjectSelected.get(i).get("marks");
            if (!subject_marks.equalsIgnoreCase("not filled"))
            {
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }

            // Drops the default EditText background so the field is drawn like the plain text
            // views beside it.
            et_subject_marks.setBackground(null);

            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);

            // Only digits, and at most three characters, so a typed mark runs from 0 to 999 before
            // capping.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from assets again for every subject row on each bind.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "font/lato_regular.ttf");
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

            if (type.equalsIgnoreCase("1"))
            {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }
            else
            {
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }

            // Copies of i and the current maximum are taken because the anonymous watcher needs
            // final values, while i and max_subject_marks keep changing in the loop.
            final int finalI = i;

            final String finalMax_subject_marks = max_subject_marks;
            et_subject_marks.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s.length() > 0)
                    {

                        String s_to_string;
                        // Example: with a maximum of "20" and input "25", the field is reset to
                        // "20" and "20" is stored. The setText fires this watcher again with "20".
                        if ((Float.parseFloat(s.toString())) > Integer.parseInt(finalMax_subject_marks))
                        {
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        }
                        else
                        {
                            s_to_string = s.toString();
                        }
                        arrayListSubjectSelected.get(finalI).put("marks", s_to_string);

                        // Because both fields hold one list, this reaches the same subject map as
                        // the line above. Integer.parseInt normalises the stored text, so "007" is
                        // stored as "7".
                        ArrayList<Map> arrayListSubjectSelected2 = (ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks");
                        arrayListSubjectSelected2.get(finalI).put("marks", String.valueOf(Integer.parseInt(s_to_string)));
                    }
                    else
                    {
                        // The first write stores "0" and the second overwrites the same entry with
                        // "not filled".
                        arrayListSubjectSelected.get(finalI).put("marks", "0");
                        ArrayList<Map> arrayListSubjectSelected2 = (ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks");
                        arrayListSubjectSelected2.get(finalI).put("marks", "not filled");
                    }

                    int marks = 0;
                    // The total is recomputed from every subject's stored mark, so it reflects
                    // the value just capped or cleared.
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++)
                    {
                        String m = (String) arrayListSubjectSelected.get(i).get("marks");
                        if (!m.equalsIgnoreCase("not filled"))
                        {
                            marks = marks + Integer.parseInt(m);
                        }
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
        }

        // Shows the starting total once all rows are built, and the watchers keep it current after
        // later edits.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Returns the same list as getArray, because the constructor points both fields at it.
     */
    public ArrayList<Map> getStudentsWithSubjectArray()
    {
        return mapArrayListStudentsFinal;
    }
}
