/*
 * Displays a searchable list of user records, each a Map of server fields, and opens a profile
 * screen for the tapped row. Rows are bound from batch_array_filtered, which starts as the same
 * list as batch_array and is swapped by the Filter from getFilter for a subset whose name, PIN or
 * contact matches the query. Binding stores each row's position in the name view's tag, and the
 * click handler reads that tag back to pick the map it passes to ActivityUserProfile, so both must
 * work from the same list.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardanex.ingenium.enxt.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    Context context;
    private LayoutInflater inflater;
    /**
     * batch_array keeps every row for filtering, while batch_array_filtered is what the adapter
     * counts and binds; an empty query resets it to batch_array itself, not a copy.
     */
    ArrayList<Map> batch_array, batch_array_filtered;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_admission_user_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    /**
     * Whole-row taps arrive through object_layout, which the constructor registers with this
     * holder as its click listener.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tv_name, tv_pin, tv_role;
        ImageView profile_image;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (AppCompatTextView) itemView.findViewById(R.id.tv_pin);
            tv_role = (AppCompatTextView) itemView.findViewById(R.id.tv_role);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    // The tag holds the position as a string, set in onBindViewHolder, so it
                    // parses back to an index into the currently filtered list; for example, tag
                    // "3" selects the fourth visible row.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // The cast needs the stored map implementation to be Serializable, or it
                    // throws ClassCastException before the activity starts.
                    intent.putExtra("user_map", (Serializable) map);
                    // NEW_TASK lets startActivity run even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * recycled holder for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        Map batch = batch_array_filtered.get(position);
        // pin is read as a Double and unboxed by intValue below, so it must be present whenever
        // username is empty.
        Double pin = (Double) batch.get("pin");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id"))); // holds the client_user_id
        String username = (String) batch.get("username");
        // TextUtils.isEmpty treats null and "" alike, so a missing username falls back to the PIN;
        // a pin of 1234.0 shows as "PIN - 1234".
        if(TextUtils.isEmpty(username)) {
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else{
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        // The same drawable serves as the placeholder while loading and as the fallback if the
        // image fails.
        Picasso.with(context).load((String) batch.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male)
                .into(holder.profile_image);

        // role_id is a comma-separated list of codes mapped 1 Student, 2 Parent, 3 Teacher, 4
        // Admin; other codes are skipped.
        String rolearray[] = ((String) batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
        // The single leading space marks that nothing has been appended yet, so the first known
        // role gets no comma; "2,4" builds " Parent, Admin" and the label reads "Role - Parent,
        // Admin", while "5,3" still gives " Teacher".
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                if (m.equals(" ")) {
                    finala.append("Student");
                } else {
                    finala.append(", Student");
                }
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }
        }
        holder.tv_role.setText("Role -" + finala);


        // Replaces the tag set above with the position, which is what onClick parses; any
        // non-integer text here would break that lookup.
        holder.tv_name.setTag(String.valueOf(position));

    }

    @Override
    public int getItemCount() {

        // Counts the filtered list, so the row count shrinks while a query is active.
        return batch_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> result;
                // An empty query restores the full list as the result.
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // A row matches if the query occurs case-insensitively in "first last" or
                        // in contact, or appears in the pin's Double text; pin 1234.0 becomes
                        // "1234.0", so "234" and "4.0" both match. contact must be a non-null
                        // String because toLowerCase is called on it.
                        if (((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf((Double) row.get("pin")).contains(charSequence) ||
                                ((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result is set on the UI thread before notifying, because
                // performFiltering runs on a worker thread.
                batch_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
