/*
 * Shows a selectable list of students for an offline test. Each row shows the student's name,
 * photo, total marks and report status, and per-subject marks when has_subject is "true". The
 * constructor rewrites every student map in the passed list in place, adding a "checked" flag
 * taken from allSelected and a "status" derived from marks. Binding and the checkbox listener keep
 * changing those same maps. The owning activity reads the result through getArray, and the adapter
 * calls its removeSelectAll whenever a row is unchecked.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityNotifyOfflineAssignments;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterNotifyOfflineAssignments extends RecyclerView.Adapter<AdapterNotifyOfflineAssignments.IndexViewHolder> {
	Context context;
	/**
	 * Holds the same list object the caller passed in, so every replacement or put made here is
	 * visible to the caller.
	 */
	ArrayList<Map> mapArrayListStudents;
	/**
	 * Compared case-insensitively against "true"; any other value starts every row unchecked.
	 */
	String allSelected;
	/**
	 * Only "true" (any case) turns on the per-subject rows and the recomputed total in
	 * onBindViewHolder.
	 */
	String has_subject;
	private LayoutInflater inflater;
	ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments;

    public AdapterNotifyOfflineAssignments(Context context, ArrayList<Map> mapArrayListStudent, String allSelected, ActivityNotifyOfflineAssignments activityNotifyOfflineAssignments, String has_subject) {
        this.context = context;
		this.has_subject = has_subject;
		this.mapArrayListStudents = mapArrayListStudent;
		this.allSelected = allSelected;
		this.activityNotifyOfflineAssignments = activityNotifyOfflineAssignments;
        inflater = LayoutInflater.from(context);

        // Rebuild each student entry with its "checked" and "status" flags
        for(int i = 0; i < mapArrayListStudent.size(); i++) {
			// A fresh map replaces entry i, so keys not copied below, such as the incoming
			// "status", are dropped.
			Map report = new HashMap();
			Double client_user_id = (Double)mapArrayListStudent.get(i).get("client_user_id");
			String profile_image = (String)mapArrayListStudent.get(i).get("profile_image");
			Double user_user_id       = (Double)mapArrayListStudent.get(i).get("user_user_id");
			String first_name       = (String)mapArrayListStudent.get(i).get("first_name");
			String last_name        = (String)mapArrayListStudent.get(i).get("last_name");
			String status        = (String)mapArrayListStudent.get(i).get("status");
			String report_status        = (String)mapArrayListStudent.get(i).get("report_status");
			String marks       = (String)mapArrayListStudent.get(i).get("marks");
			Double offline_test_status_id        = (Double)mapArrayListStudent.get(i).get("offline_test_status_id");
			// Numeric fields must already be Double and text fields String, or these casts throw
			// ClassCastException.
			ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudent.get(i).get("subject_marks");

			report.put("client_user_id", client_user_id);
			report.put("user_user_id", user_user_id);
			report.put("first_name", first_name);
			report.put("last_name", last_name);
			report.put("marks", marks);
			report.put("offline_test_status_id", offline_test_status_id);
			report.put("subject_marks", subject_marks_array);
			report.put("report_status", report_status);
			report.put("profile_image", profile_image);

			if(allSelected.equalsIgnoreCase("true")) {
				report.put("checked", "true");
			} else {
				report.put("checked", "false");
			}

			// marks must be non-null here; the literal "not filled" (any case) marks the student
			// as not attempted, and anything else as attempted.
			if(marks.equalsIgnoreCase("not filled")) {
				report.put("status", "not attempted");
			} else {
				report.put("status", "attempted");
			}
			// Setting by index keeps the list's size and order, so row positions stay aligned with
			// the caller's data.
			mapArrayListStudent.set(i, report);
		}
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_notify_offline_assignments, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning the position makes every row its own view type, so RecyclerView only reuses a
	 * holder for the position it was built for.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
		// Picasso shows the profile_male drawable while loading and when the URL fails to load.
		String profile_image_url = (String)mapArrayListStudents.get(position).get("profile_image");
		Picasso.with(context)
				.load(profile_image_url)
				.placeholder(R.drawable.profile_male)
				.error(R.drawable.profile_male)
				.into(holder.profile_image);

		Map batch = mapArrayListStudents.get(position);
		// Read before addSubject runs, but addSubject only writes "marks" and "status", so this
		// flag is unaffected.
		String ischecked       = (String)mapArrayListStudents.get(position).get("checked");
		holder.tv_name.setText((String)batch.get("first_name") + " " + (String)batch.get("last_name"));
		// The name view's tag carries the row position for the checkbox listener
		holder.tv_name.setTag(position);
		holder.tv_pin.setText("Total Marks - " + (String)batch.get("marks"));
		holder.tv_role.setText("Report Status - " + (String)batch.get("report_status"));

		if(has_subject.equalsIgnoreCase("true")) {
			// Becomes true as soon as one subject has a mark other than "not filled"; with no
			// subjects, or all of them unfilled, it stays false.
			Boolean canFillTotalMarks = false;
			ArrayList<Map> subjectmarksarray = (ArrayList<Map>) batch.get("subject_marks");
			for (int i = 0; i < subjectmarksarray.size(); i++) {
				if(!((String)subjectmarksarray.get(i).get("marks")).equalsIgnoreCase("not filled")) {
					canFillTotalMarks = true;
				}
			}
			// This call rewrites tv_pin and the row's "marks" and "status" entries, overriding the
			// total text set a few lines above.
			addSubject(subjectmarksarray, context, holder.ll_subjects, holder.tv_pin, position, canFillTotalMarks);
		}

		// Raised so the setChecked calls below do not run the listener, which would rebuild the
		// map and, on false, call removeSelectAll.
		holder.binding = true;
		if(allSelected.equalsIgnoreCase("true")) {
			holder.check_box.setChecked(true);
		} else {
			holder.check_box.setChecked(false);
		}

		// The per-row flag decides the final state, so it wins over the allSelected setting
		// applied just before.
		if(ischecked.equalsIgnoreCase("true")) {
			holder.check_box.setChecked(true);
		} else {
			holder.check_box.setChecked(false);
		}
		holder.binding = false;
	}

	/**
	 * Gives the activity the live list, including "checked", "status" and any totals recomputed
	 * during binding.
	 */
	public ArrayList<Map> getArray() {
		return mapArrayListStudents;
	}

    @Override
    public int getItemCount() {
        return mapArrayListStudents.size();
    }

	public class IndexViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name, tv_pin, tv_role;
		CheckBox check_box;
		LinearLayout ll_subjects;
		CircleImageView profile_image;
		/**
		 * True only during onBindViewHolder's own setChecked calls; the checkbox listener ignores
		 * changes while it is set.
		 */
		boolean binding;

		public IndexViewHolder(final View itemView) {
			super(itemView);
			this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			this.tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
			this.tv_role = (TextView) itemView.findViewById(R.id.tv_role);
			this.check_box = (CheckBox) itemView.findViewById(R.id.check_box);
			this.ll_subjects = (LinearLayout) itemView.findViewById(R.id.ll_subjects);
			this.profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);

			check_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (binding) return;
					if (isChecked) {
						Map report = new HashMap();
						// The row position comes from the name view's tag set in onBindViewHolder,
						// not from the holder's adapter position.
						int position = Integer.parseInt(tv_name.getTag().toString());
						Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
						Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
						String profile_image =
								(String) mapArrayListStudents.get(position).get("profile_image");
						String first_name = (String) mapArrayListStudents.get(position).get("first_name");
						String last_name = (String) mapArrayListStudents.get(position).get("last_name");
						String report_status = (String) mapArrayListStudents.get(position).get("report_status");
						String marks = (String) mapArrayListStudents.get(position).get("marks");
						Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
						String checked = (String) mapArrayListStudents.get(position).get("checked");
						ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");

						report.put("client_user_id", client_user_id);
						report.put("user_user_id", user_user_id);
						report.put("first_name", first_name);
						report.put("last_name", last_name);
						report.put("marks", marks);
						report.put("offline_test_status_id", offline_test_status_id);
						report.put("checked", "true");
						report.put("subject_marks", subject_marks_array);
						report.put("report_status", report_status);
						report.put("profile_image", profile_image);

						// Status is recomputed from the current marks, which may already be the
						// subject total that addSubject wrote.
						if(marks.equalsIgnoreCase("not filled")) {
							report.put("status", "not attempted");
						} else {
							report.put("status", "attempted");
						}
						// Replaces the row's map with a copy whose only changes are "checked" set
						// to "true" and a refreshed status.
						mapArrayListStudents.set(position, report);
					} else {
						// Unchecking any single row notifies the activity before the row's flag
						// flips to "false".
						activityNotifyOfflineAssignments.removeSelectAll();
						Map report = new HashMap();
						int position = Integer.parseInt(tv_name.getTag().toString());
						Double client_user_id = (Double) mapArrayListStudents.get(position).get("client_user_id");
						Double user_user_id = (Double) mapArrayListStudents.get(position).get("user_user_id");
						String profile_image =
								(String) mapArrayListStudents.get(position).get("profile_image");
						String first_name = (String) mapArrayListStudents.get(position).get("first_name");
						String last_name = (String) mapArrayListStudents.get(position).get("last_name");
						String report_status = (String) mapArrayListStudents.get(position).get("report_status");
						String marks = (String) mapArrayListStudents.get(position).get("marks");
						Double offline_test_status_id = (Double) mapArrayListStudents.get(position).get("offline_test_status_id");
						String checked = (String) mapArrayListStudents.get(position).get("checked");
						ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(position).get("subject_marks");

						report.put("client_user_id", client_user_id);
						report.put("user_user_id", user_user_id);
						report.put("first_name", first_name);
						report.put("last_name", last_name);
						report.put("marks", marks);
						report.put("offline_test_status_id", offline_test_status_id);
						report.put("checked", "false");
						report.put("subject_marks", subject_marks_array);
						report.put("report_status", report_status);
						report.put("profile_image", profile_image);

						if(marks.equalsIgnoreCase("not filled")) {
							report.put("status", "not attempted");
						} else {
							report.put("status", "attempted");
						}
						mapArrayListStudents.set(position, report);
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the subject rows for one student and sums their marks. For example, marks "40",
	 * "not filled" and "35" give a total of 75, which is shown as "Total Marks - 75" and stored
	 * back as the student's "marks" with status "attempted".
	 */
	@SuppressWarnings("deprecation")
	public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks, int position, Boolean canFillTotalMarks) {
		// Cleared first because a bound holder may still contain rows from an earlier bind.
		ll_subjects.removeAllViews();
		int marks = 0;
		for(int i = 0; i < arrayListSubjectSelected.size(); i++) {
			if(!((String)arrayListSubjectSelected.get(i).get("marks")).equalsIgnoreCase("not filled")) {
				// Every mark other than "not filled" must be an integer string, or parseInt throws
				// NumberFormatException.
				marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
			}
			String name = (String)arrayListSubjectSelected.get(i).get("subject_name");
			LinearLayout ll_subject            = new LinearLayout(context);
			final TextView tv_subject_name     = new TextView(context);
			final TextView tv_subject_marks    = new TextView(context);
			LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
			LinearLayout.LayoutParams param_marks   = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

			tv_subject_name.setPadding(30, 0, 0, 0);
			tv_subject_marks.setPadding(0, 0, 0, 30);
			tv_subject_name.setText(name);
			tv_subject_marks.setHint("Marks");
			String subject_marks = (String)arrayListSubjectSelected.get(i).get("marks");
			if(!subject_marks.equalsIgnoreCase("not filled"))
				tv_subject_marks.setText(subject_marks);

			tv_subject_name.setTextSize(14);
			tv_subject_marks.setTextSize(14);
			tv_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

			// The typeface is loaded from the app assets on every iteration, and the font file
			// must exist there or createFromAsset throws.
			Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
			tv_subject_name.setTypeface(face);
			tv_subject_marks.setTypeface(face);

			tv_subject_name.setLayoutParams(param_subject);
			tv_subject_marks.setLayoutParams(param_marks);
			ll_subject.setOrientation(LinearLayout.HORIZONTAL);
			ll_subject.addView(tv_subject_name);
			ll_subject.addView(tv_subject_marks);
			ll_subjects.addView(ll_subject);
		}

		// The caller derives canFillTotalMarks from the same list, so it is true exactly when at
		// least one subject was summed.
		if(canFillTotalMarks) {
			tv_total_marks.setText("Total Marks - " + String.valueOf(marks));
			mapArrayListStudents.get(position).put("marks", String.valueOf(marks));
			mapArrayListStudents.get(position).put("status", "attempted");
		} else {
			// When no subject is filled, the stored "marks" value is left as it was and only the
			// status changes.
			tv_total_marks.setText("Total Marks - " + "Not filled");
			mapArrayListStudents.get(position).put("status", "not attempted");
		}
	}
}
