/*
 * Lists offline tests, each row showing the test name, maximum marks, date and an optional
 * HTML-rendered description. Tapping a row's object_layout opens ActivityOfflineAssignmentStudents
 * with that test's map as a Serializable extra and "fromWhere" set to "Normal". The row index
 * travels from onBindViewHolder to the click handler through tv_name's tag.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.ingenium.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

	private LayoutInflater inflater;
	Context context;
	ArrayList<Map> offline_assignment_array;

    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context = context;
		this.offline_assignment_array = offline_assignment_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so a holder is never reused for a different test.
		return position;
	}

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
		Map offline_assignment = offline_assignment_array.get(position);
		holder.tv_name.setText((String)offline_assignment.get("test_name"));
		// The click handler reads this tag to find which test the row shows.
		holder.tv_name.setTag(position);
		holder.tv_maximum_marks.setText("Maximum Marks - " + (String)offline_assignment.get("total_marks"));
		holder.tv_date.setText((String)offline_assignment.get("test_date"));

		String assignment_description = (String)offline_assignment.get("test_details");
		// TextUtils.isEmpty treats null and "" alike, so a missing test_details hides the
		// description view.
		if(!TextUtils.isEmpty(assignment_description)) {
			// Html.fromHtml interprets tags in the description, so markup in test_details is
			// rendered rather than shown literally.
			holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
		} else {
			holder.tv_description.setVisibility(View.GONE);
		}
	}

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

	public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tv_name, tv_description, tv_maximum_marks, tv_date;
		LinearLayout object_layout;

		public IndexViewHolder(final View itemView) {
			super(itemView);
			this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			this.tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
			this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			this.tv_description = (TextView) itemView.findViewById(R.id.tv_description);
			object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
			object_layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only object_layout registers this listener, so the switch has a single case.
			switch (v.getId()) {
				case R.id.object_layout:
					// The stored map must be Serializable, as HashMap is, or the cast below throws
					// ClassCastException.
					Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
					Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
					intent.putExtra("test_map", (Serializable) map);
					intent.putExtra("fromWhere", "Normal");
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is
					// not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
			}
		}
	}

}
