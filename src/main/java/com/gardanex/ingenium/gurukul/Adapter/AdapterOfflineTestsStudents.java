/*
 * Shows one row per student for viewing or entering offline test marks, reading and writing the
 * student maps passed in. When has_subject is "true", addSubject builds a line per subject with
 * its own marks field and shows the students' summed total. Otherwise a single marks field per
 * student is capped at total_marks. A type of "1" shows read-only text views and any other type
 * shows editable fields. Edits are stored back into the maps as strings, with "not filled" marking
 * an empty value, and getArray or getStudentsWithSubjectArray hand the same edited list back for
 * saving.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder>
{

    Context context;
    private LayoutInflater inflater;

    /**
     * The caller's list, whose maps this adapter writes marks into directly, so the caller sees
     * every edit without copying.
     */
    ArrayList<Map> mapArrayListStudents;
    /**
     * Reassigned in the constructor to the same list object as mapArrayListStudents, so writes
     * through either field reach the same maps.
     */
    ArrayList<Map> mapArrayListStudentsFinal = new ArrayList<>();

    /**
     * "1" selects read-only display and any other value selects editable fields; it is compared
     * with equals in some places and equalsIgnoreCase in others.
     */
    String type = "1";
    /**
     * has_subject is compared case-insensitively with "true"; total_marks must parse with
     * Integer.parseInt because it caps each student's single marks value.
     */
    String has_subject,total_marks;
    /**
     * Per-subject maximums, each map holding a Double "subject_id" and a String "marks", looked up
     * by addSubject.
     */
    ArrayList<Map> subject_array;

    public AdapterOfflineTestsStudents(Context context, ArrayList<Map> mapArrayListStudents, String type, String total_marks,String has_subject, ArrayList<Map> subject_array)
    {
        this.context = context;
        this.mapArrayListStudents = mapArrayListStudents;
        this.type = type;
        this.has_subject = has_subject;
        this.total_marks = total_marks;
        this.subject_array = subject_array;
        inflater = LayoutInflater.from(context);

        // From here on both list fields point at one list.
        mapArrayListStudentsFinal = mapArrayListStudents;
    }

    @Override
    public AdapterOfflineTestsStudents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = null;

        // Both branches inflate the same layout; read-only versus editable is decided at bind time
        // through visibility.
        if(type.equals("1")){
            view = inflater.inflate(R.layout.adapter_edit_offline_score,parent,false);
        }else{
            view = inflater.inflate(R.layout.adapter_edit_offline_score,parent,false);
        }

        AdapterOfflineTestsStudents.IndexViewHolder indexViewHolder = new AdapterOfflineTestsStudents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Holders are recycled only among items of the same view type, so returning the position keeps
     * each holder bound to one position and its captured index.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterOfflineTestsStudents.IndexViewHolder holder, final int position)
    {

        // Picasso shows profile_male while loading and if the load fails.
        String profile_image_url = (String)mapArrayListStudents.get(position).get("profile_image");
        Picasso.with(context).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        Map map_student = (Map)mapArrayListStudents.get(position);

        holder.tv_name.setText((String)map_student.get("first_name")+" "+(String)map_student.get("last_name"));

        // In subject mode the student total is always a read-only sum built by addSubject.
        if(has_subject.equalsIgnoreCase("true")){
            holder.tv_total_marks.setVisibility(View.VISIBLE);
            holder.et_total_marks.setVisibility(View.GONE);
            addSubject((ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks"), context, holder.ll_subjects, holder.tv_total_marks, position);
        }else{
            if(type.equalsIgnoreCase("1"))
            {
                holder.tv_total_marks.setVisibility(View.VISIBLE);
                holder.et_total_marks.setVisibility(View.GONE);
            }else{
                holder.tv_total_marks.setVisibility(View.GONE);
                holder.et_total_marks.setVisibility(View.VISIBLE);
            }

            // The watcher from an earlier bind is kept in the tag and removed before text is set.
            Object oldWatcher = holder.et_total_marks.getTag();
            // Without this removal, setText below would fire an earlier watcher that writes into
            // another row's map.
            if(oldWatcher instanceof TextWatcher){
                holder.et_total_marks.removeTextChangedListener((TextWatcher) oldWatcher);
            }

            // "marks" must be a non-null String; "not filled" leaves the field empty with only a
            // hint.
            String marks = (String)map_student.get("marks");
            if(marks.equalsIgnoreCase("not filled")){
                holder.et_total_marks.setHint("Marks");
                holder.tv_total_marks.setHint("Marks");
            }else{
                holder.et_total_marks.setText(marks);
                holder.tv_total_marks.setText(marks);
            }

            // One watcher is attached per bind, replacing the one from the earlier bind.
            TextWatcher watcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                // Example: with total_marks "50", typing "75" gives 75.0 > 50, so the text is
                // replaced by "50"; that re-enters this method with "50", which is not greater,
                // and stops.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    //check if user entered marks is more than total marks

                    if(!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                        holder.et_total_marks.setText(total_marks);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                    // Stores "not filled" for empty text, total_marks when above the cap,
                    // otherwise the text as typed, into the map at the position captured at bind.
                    if(TextUtils.isEmpty(s.toString())){
                        mapArrayListStudents.get(position).put("marks","not filled");
                    }else if(Float.parseFloat(s.toString()) > Integer.parseInt(total_marks)){
                        mapArrayListStudents.get(position).put("marks",total_marks);
                    }else
                    {
                        mapArrayListStudents.get(position).put("marks",s.toString());
                    }


                }
            };
            holder.et_total_marks.addTextChangedListener(watcher);
            // The tag keeps the watcher so the next bind of this holder can remove it first.
            holder.et_total_marks.setTag(watcher);


        }
    }

    /**
     * Returns the constructor's list itself, with marks edited in place.
     */
    public ArrayList<Map> getArray(){

        return mapArrayListStudents;
    }

    @Override
    public int getItemCount()
    {
        return mapArrayListStudents.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name,tv_total_marks;
        EditText et_total_marks;
        LinearLayout ll_subjects;
        CircleImageView profile_image;

        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

            // Both branches look up the same view ids.
            if(type.equals("1")){
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }else {
                et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
                tv_total_marks = (TextView) itemView.findViewById(R.id.tv_total_marks);
            }

            ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
        }
    }

    /**
     * Rebuilds the subject lines for one student; arrayListSubjectSelected is that student's
     * "subject_marks" list and position indexes the student.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, final Context context, LinearLayout ll_subjects, final TextView tv_total_marks, final int position){

        // Clearing first stops repeated binds from stacking duplicate subject lines.
        ll_subjects.removeAllViews();

        int i = 0,marks = 0,j =0;

        // Declared outside the loop, so a subject with no match in subject_array keeps the maximum
        // found for the previous subject, or "0" for the first.
        String max_subject_marks = "0";
        //this is the loop for getting array list subject model
        for (i=0; i< arrayListSubjectSelected.size();i++)
        {
            final Map subjectMapAll = arrayListSubjectSelected.get(i);

            Double subject_id = (Double)subjectMapAll.get("subject_id");

            // Linear search over subject_array; if an id repeats, the last match wins.
            // Double.equals compares the numeric values.
            for (j = 0; j<subject_array.size(); j++){

                Double ddd = (Double) subject_array.get(j).get("subject_id");

                if(ddd.equals(subject_id)){
                    max_subject_marks = (String)subject_array.get(j).get("marks");
                }

            }

            //this is used for total_marks_assigned

            if(!((String)subjectMapAll.get("marks")).equalsIgnoreCase("not filled")){
                // Initial total skips "not filled"; e.g. "40", "not filled", "35" gives 75.
                marks += Integer.parseInt((String)subjectMapAll.get("marks"));
            }

            String name = (String)subjectMapAll.get("subject_name");

            final int finalI = i;
            LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);
            final TextView tv_subject_marks = new TextView(context);

            // The name takes weight 0.2 and the marks views take 0.8 of the row.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(

                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(

                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_marks.setPadding(0,0,0,30);

            tv_subject_name.setText(name);
            et_subject_marks.setHint("Marks");
            tv_subject_marks.setHint("Marks");

            final String subject_marks = (String)subjectMapAll.get("marks");
            if(!subject_marks.equalsIgnoreCase("not filled")){
                et_subject_marks.setText(subject_marks);
                tv_subject_marks.setText(subject_marks);
            }

            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(14);
            et_subject_marks.setTextSize(14);
            tv_subject_marks.setTextSize(14);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Numeric input limited to three characters keeps typed values within Integer.parseInt
            // range.
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The typeface is loaded from assets once per subject line on each bind.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);
            tv_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param);
            et_subject_marks.setLayoutParams(param1);
            tv_subject_marks.setLayoutParams(param1);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subject.addView(tv_subject_marks);

            ll_subjects.addView(ll_subject);

            i = finalI;

            if(type.equalsIgnoreCase("1"))
            {
                et_subject_marks.setVisibility(View.GONE);
                tv_subject_marks.setVisibility(View.VISIBLE);
            }else{
                et_subject_marks.setVisibility(View.VISIBLE);
                tv_subject_marks.setVisibility(View.GONE);
            }

            // Per-iteration copies are needed because the anonymous watcher can only capture
            // effectively final locals.
            final String finalMax_subject_marks = max_subject_marks;

            final int i1 = i;
            // Each bind creates new EditTexts, so this watcher never needs removing.
            et_subject_marks.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if(s.length()>0){
                        String s_to_string = s.toString();

                        // Example: with a maximum of "100", typing "120" resets the text to "100";
                        // that nested call stores "100", and the outer call then stores "100" as
                        // well.
                        if(Float.parseFloat(s_to_string) > Integer.parseInt(finalMax_subject_marks)){
                            et_subject_marks.setText(finalMax_subject_marks);
                            s_to_string = finalMax_subject_marks;
                        }else
                        {
                            s_to_string = s.toString();
                        }

                        // Stores the raw text here; the next line writes through the alias,
                        // normalised by Integer.parseInt, so "007" ends as "7".
                        arrayListSubjectSelected.get(i1).put("marks",s_to_string);
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1).put("marks",String.valueOf(Integer.parseInt(s_to_string)));
                    }else {
                        // Clearing a field stores "0" here but "not filled" through the second
                        // reference. Because both reach the same map, the later "not filled" write
                        // remains.
                        arrayListSubjectSelected.get(i1).put("marks","0");
                        ((ArrayList<Map>) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(i1).put("marks","not filled");
                    }
                    // The total is recomputed over every subject, so editing or clearing one
                    // subject always refreshes the displayed sum.
                    int marks = 0;
                    for(int i = 0; i < arrayListSubjectSelected.size(); i++)
                    {
                        final Map subjectMapAll = arrayListSubjectSelected.get(i);
                        String m = (String) subjectMapAll.get("marks");
                        if(!m.equalsIgnoreCase("not filled")){
                            marks += Integer.parseInt(m);
                        }
                    }

                    // Refreshes the student's displayed total on every keystroke.
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

        }

        // Shows the total from the stored marks before any edit.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Same list as getArray, since both fields point at one object.
     */
    public ArrayList<Map> getStudentsWithSubjectArray(){
        return mapArrayListStudentsFinal;
    }

}
