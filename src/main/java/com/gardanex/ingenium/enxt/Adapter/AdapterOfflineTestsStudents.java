/*
 * Binds a list of student maps to rows where a test mark is shown or entered, either as one total
 * or as one row per subject. onBindViewHolder picks the mode from has_subject, and in subject mode
 * addSubject builds the subject rows in code and keeps the shown total up to date. Text watchers
 * write each edit back into the student maps, capping values at total_marks or at the subject's
 * maximum. getArray and getStudentsWithSubjectArray hand the edited list back to the caller. A
 * type of "1" makes every mark read-only.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTestsStudents extends
		RecyclerView.Adapter<AdapterOfflineTestsStudents.IndexViewHolder>  {

	Context context;

	ArrayList<Map> mapArrayListStudents;
	/**
	 * The constructor replaces this with the very list passed in, so this field and
	 * mapArrayListStudents refer to one list and writes through either change the same maps.
	 */
	ArrayList<Map > mapArrayListStudentsFinal=new ArrayList<>() ;
	/**
	 * type "1" means read-only and any other value means editable; has_subject is compared
	 * case-insensitively to "true"; total_marks must parse as an int because the watchers use it
	 * as the cap.
	 */
	String type="1", has_subject,total_marks;
	/**
	 * Subject entries whose subject_id is a Double and whose marks is a String maximum; addSubject
	 * looks up each subject's cap here.
	 */
	ArrayList<Map > subject_array;

	private LayoutInflater inflater;

	/**
	 * The list is stored by reference, so the watchers edit the caller's maps in place instead of
	 * a copy.
	 */
	public AdapterOfflineTestsStudents(Context context,
			ArrayList<Map> mapArrayListStudents,String type,String total_marks,String has_subject,
									   ArrayList<Map > subject_array) {
		this.context = context;
		this.mapArrayListStudents=mapArrayListStudents;
		this.type=type;
		this.has_subject=has_subject;
		this.total_marks=total_marks;
		this.subject_array=subject_array;

		inflater = LayoutInflater.from(context);

		mapArrayListStudentsFinal=mapArrayListStudents;

	}

	@Override
	public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view;

		// Both branches inflate the same layout; read-only versus editable is set later through
		// view visibility.
		if(type.equals("1")) {
			view = inflater.inflate(R.layout.adapter_edit_offline_score, parent, false);
		}
		else
		{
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
		// Returning the position gives every row its own view type, so RecyclerView only reuses a
		// holder for the same position.
		return position;
	}

	@Override
	public void onBindViewHolder(final IndexViewHolder holder, final int position) {

		// Picasso shows the placeholder while loading and the same image if loading fails.
		String profile_image_url = (String) mapArrayListStudents.get(position)
				.get("profile_image");
		Picasso.with(context).load(profile_image_url)
				.placeholder(R.drawable.profile_male)
				.error(R.drawable.profile_male)
				.into(holder.profile_image);

		Map map_student = mapArrayListStudents.get(position);
		holder.tv_name.setText((String)map_student.get("first_name")+ " "+ (String)map_student.get("last_name"));

		if(has_subject.equalsIgnoreCase("true")) {
			// marks are entered per subject; the total is only displayed
			holder.tv_total_marks.setVisibility(View.VISIBLE);
			holder.et_total_marks.setVisibility(View.GONE);
			// Passes the student's own subject_marks list, which addSubject and its watchers edit
			// in place.
			addSubject((ArrayList) mapArrayListStudents.get(position).get("subject_marks"),context,holder.ll_subjects,holder.tv_total_marks,position);

		}
		else
		{
			if(type.equalsIgnoreCase("1")) {
				// type=1 to show read only
				holder.tv_total_marks.setVisibility(View.VISIBLE);
				holder.et_total_marks.setVisibility(View.GONE);
			}
			else
			{
				holder.tv_total_marks.setVisibility(View.GONE);
				holder.et_total_marks.setVisibility(View.VISIBLE);

			}

			// A marks value of "not filled" marks an empty score; only then is the hint shown
			// instead of text.
			String marks = (String)map_student.get("marks");
			if (marks.equalsIgnoreCase(
					"not filled")) {
				holder.et_total_marks
						.setHint("Marks");
				holder.tv_total_marks.setHint("Marks");
			} else {
				holder.et_total_marks
						.setText(marks);
				holder.tv_total_marks.setText(marks);
			}

			// A rebound holder still carries the watcher from its previous bind; removing it first
			// stops that watcher, tied to the old position, from writing into this student's map.
			if (holder.totalMarksWatcher != null) {
				holder.et_total_marks.removeTextChangedListener(holder.totalMarksWatcher);
			}
			holder.totalMarksWatcher = new TextWatcher() {

						@Override
						public void afterTextChanged(
								Editable arg0) {
							// Stores an empty, capped or typed value: with total_marks "50",
							// typing "72" stores "50", typing "45" stores "45", and an empty box
							// stores "not filled".
							if (TextUtils.isEmpty(arg0.toString())) {
								mapArrayListStudents
										.get(position)
										.put("marks",
												"not filled");
							} else if (Float.parseFloat(arg0
									.toString()) > Integer
									.parseInt(total_marks)) {
								mapArrayListStudents
										.get(position)
										.put("marks",
												total_marks);
							} else {
								mapArrayListStudents
										.get(position)
										.put("marks",
												arg0.toString());
							}

						}

						@Override
						public void beforeTextChanged(
								CharSequence s, int start,
								int count, int after) {

						}

						@Override
						public void onTextChanged(
								CharSequence s, int start,
								int before, int count) {
							// Overwrites an over-limit entry with total_marks so the box shows the
							// same capped value that afterTextChanged stores.
							if (TextUtils
									.isEmpty(s.toString())) {
							} else if (Float
									.parseFloat((s
											.toString())) > Integer
									.parseInt(total_marks)) {
								holder.et_total_marks
										.setText(total_marks);
							}

						}
					};
			holder.et_total_marks.addTextChangedListener(holder.totalMarksWatcher);
		}
	}

	/**
	 * Returns the live list that the watchers edit.
	 */
	public ArrayList<Map> getArray() {
		return mapArrayListStudents;
	}

	@Override
	public int getItemCount() {
		return  mapArrayListStudents.size();
	}

	/**
	 * Caches the row's views and the total-marks watcher now attached, so the next bind can detach
	 * it.
	 */
	public class IndexViewHolder extends RecyclerView.ViewHolder  {

		TextView tv_name;
		EditText et_total_marks;
		TextView tv_total_marks;
		CircleImageView profile_image;
		LinearLayout ll_subjects;
		TextWatcher totalMarksWatcher;

		public IndexViewHolder(View itemView) {
			super(itemView);

			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			profile_image=(CircleImageView) itemView.findViewById(R.id.profile_image);

			// Both branches look up the same two views; the bind decides which one is visible.
			if(type.equals("1")) {
				// type=1 to show read only
				et_total_marks = (EditText) itemView.findViewById(R.id.et_total_marks);
				tv_total_marks=(TextView)itemView.findViewById(R.id.tv_total_marks);
			}
			else
			{
				et_total_marks = (EditText) itemView
						.findViewById(R.id.et_total_marks);
				tv_total_marks=(TextView)itemView.findViewById(R.id.tv_total_marks);

			}

			ll_subjects=(LinearLayout)itemView.findViewById(R.id.ll_subjects);

		}


	}

	/**
	 * Rebuilds the subject rows of one student inside ll_subjects. For each subject it finds the
	 * maximum in subject_array, adds each filled mark to the starting total, and creates a name
	 * label, an edit box and a read-only label, showing one of the two by type. Each box's watcher
	 * caps input at that subject's maximum, then writes the mark to the working list and to the
	 * matching subject in mapArrayListStudentsFinal at the same position and subject index.
	 */
	public void addSubject(final ArrayList<Map > arrayListSubjectSelected, final Context context,LinearLayout ll_subjects,final TextView tv_total_marks,final int position)
	{
		// Clearing first stops a rebind from stacking a second set of subject rows under the
		// first.
		ll_subjects.removeAllViews();

		int marks = 0;
		// Only changes on an id match, so a subject with no match keeps the previous subject's
		// maximum, or "0" if it comes first.
		String max_subject_marks = "0";

		for(int i=0;i<arrayListSubjectSelected.size();i++)
		{
			LinearLayout ll_subject;
			TextView tv_subject_name;
			final EditText et_subject_marks;
			final TextView tv_subject_marks;

			Double subject_id = (Double)arrayListSubjectSelected.get(i).get("subject_id");
			// Linear search; if subject_array lists an id twice, the later entry's maximum wins.
			for (int j = 0; j < subject_array.size(); j++) {

				Double ddd = (Double)subject_array.get(j).get("subject_id");

				if (ddd.equals(subject_id)) {

					max_subject_marks = (String) subject_array.get(j).get("marks");

				}
			}

			// Seeds the total shown before any edit; for example, stored marks "30" and "not
			// filled" give 30.
			if (!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase(
					"not filled")) {
				marks+= Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
			}

			String name = (String)arrayListSubjectSelected.get(i).get("subject_name");
			final int subjectIndex=i;

			ll_subject = new LinearLayout(context);
			tv_subject_name= new TextView(context);
			et_subject_marks= new EditText(context);
			tv_subject_marks= new TextView(context);

			// The weights divide the horizontal row between the name label and the marks view.
			LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
			LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
			tv_subject_name.setPadding(30, 0, 0, 0);
			tv_subject_marks.setPadding(0, 0, 0, 30);

			tv_subject_name.setText(name);
			et_subject_marks.setHint("Marks");
			tv_subject_marks.setHint("Marks");

			String subject_marks = (String)arrayListSubjectSelected.get(i).get("marks");

			// An unfilled subject keeps empty text so that the "Marks" hint shows.
			if(!subject_marks.equalsIgnoreCase("not filled")) {
				et_subject_marks.setText(subject_marks);
				tv_subject_marks.setText(subject_marks);
			}

			et_subject_marks.setBackground(null);
			tv_subject_name.setTextSize(14);
			et_subject_marks.setTextSize(14);
			tv_subject_marks.setTextSize(14);
			et_subject_marks.setLines(1);
			et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_subject_marks.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });// 3 for 3 digit number,change accordingly
			et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
			tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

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

			// Only one of the two marks views is visible, chosen by type.
			if(type.equalsIgnoreCase("1")) {
				// type=1 to show read only
				et_subject_marks.setVisibility(View.GONE);
				tv_subject_marks.setVisibility(View.VISIBLE);
			}
			else
			{
				et_subject_marks.setVisibility(View.VISIBLE);
				tv_subject_marks.setVisibility(View.GONE);
			}

			// Gives the watcher its own copy of this subject's cap, since max_subject_marks is
			// overwritten for the next subject.
			final String finalMax_subject_marks = max_subject_marks;

			et_subject_marks.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length()>0) {

						String s_to_string;
						// With a maximum of "25", typing "30" resets the box to "25" and "25" is
						// what gets stored.
						if (Float.parseFloat(s.toString()) > Integer.parseInt(finalMax_subject_marks)) {
							et_subject_marks.setText(finalMax_subject_marks);
							s_to_string = finalMax_subject_marks;
						} else {
							s_to_string = s.toString();
						}

						// The copy written to the final list goes through Integer.parseInt, so
						// typing "07" stores "07" here but "7" there.
						arrayListSubjectSelected.get(subjectIndex).put("marks", s_to_string);
						((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex)).put("marks", Integer.parseInt(s_to_string) + "");
					}
					else
					{
						// A cleared box records "0" in the working list but "not filled" in the
						// final list.
						arrayListSubjectSelected.get(subjectIndex).put("marks", "0");
						((Map) ((ArrayList) mapArrayListStudentsFinal.get(position).get("subject_marks")).get(subjectIndex)).put("marks","not filled");
					}
					// The displayed total is recomputed from all subjects on each keystroke
					// or cleared box.
					// For example, subjects at 40, "not filled" and 35 show 75.
					int marks = 0;
					for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
						String m = (String) arrayListSubjectSelected.get(i).get("marks");
						if (!m.equalsIgnoreCase("not filled")) {
							marks += Integer.parseInt(m);
						}
					}
					tv_total_marks.setText(String.valueOf(marks));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s)
				{


				}
			});
		}
		// Shows the sum of the stored marks before any edit.
		tv_total_marks.setText(String.valueOf(marks));
	}

	/**
	 * Returns the list that the subject watchers write to; it is the same list object that
	 * getArray returns.
	 */
	public ArrayList<Map > getStudentsWithSubjectArray()
	{
		return mapArrayListStudentsFinal;
	}
}
