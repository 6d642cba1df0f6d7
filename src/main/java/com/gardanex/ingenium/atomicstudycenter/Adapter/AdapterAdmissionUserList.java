/*
 * Shows a searchable list of users, one row per user map, with name, PIN or username, profile
 * photo and role names. The filter from getFilter narrows the full list into a second list, and
 * every other method reads only that second list. Binding stores the row's position in the name
 * view's tag, and the row click reads it back to open the profile screen with that user's map.
 * Because filtering swaps the shown list, the position kept in a tag is only valid until the next
 * filter result is published.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * Full list as passed in by the caller; the filter always searches this one.
     */
    ArrayList<Map> batch_array;
    /**
     * Rows currently shown; counts, binding and clicks all index into this list, not the full one.
     */
    ArrayList<Map> batch_array_filtered;
    private LayoutInflater inflater;


    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        // Both fields start as the same list object, so until a filter runs the rows shown are
        // exactly the caller's list.
        batch_array_filtered = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_admission_user_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array_filtered.get(position);

        // Numeric fields come out of the map as Double, so the PIN and ids are cast to Double
        // before use.
        Double pin = (Double) batch.get("pin");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        String username = (String) batch.get("username");
        // TextUtils.isEmpty is true for both null and "", so a user with no username falls back to
        // showing the PIN.
        if (TextUtils.isEmpty(username)) {
            // intValue drops the fraction, so a stored 1234.0 shows as "PIN - 1234".
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else {
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        // Picasso loads the image in the background; the same male profile drawable is shown while
        // loading and if loading fails.
        Picasso.with(context).load((String) batch.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        // role_id is a comma-separated list of codes 1 to 4; any other code is skipped without
        // adding text.
        String[] rolearray = ((String) batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // A snapshot of the text so far; if it is still the single leading space, no role has
            // been added yet and no comma is needed.
            String m = finala.toString();

            // Student gets the same comma check, so "3,1" shows as " Teacher, Student".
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


        // For role_id "1,4" this gives "Role - Student, Admin"; a role_id holding only unknown
        // codes gives "Role - ".
        holder.tv_role.setText("Role -" + finala);
        // Replaces the user id tag set above, so by the end of binding the tag holds the position
        // that onClick expects.
        holder.tv_name.setTag(String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> result;

                // An empty query hands back the full list object itself, restoring every row.
                if (charString.isEmpty()) {

                    result = batch_array;

                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        String name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                        // Name and contact are matched ignoring case; the PIN is matched against
                        // the Double's text, so pin 1234.0 becomes "1234.0" and the query "23"
                        // matches it.
                        if (name.toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf((Double) row.get("pin")).contains(charSequence)
                                || ((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {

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
                // Swap in the result and redraw every row, since the row count and order may both
                // have changed.
                batch_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds one row's views; clicks anywhere on the row's outer layout open the profile screen.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tv_name;
        AppCompatTextView tv_pin;
        AppCompatTextView tv_role;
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
                    // the name view's tag holds the bound position
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // The row map is cast to Serializable to fit putExtra and travels under the
                    // key "user_map".
                    intent.putExtra("user_map", (Serializable) map);
                    // NEW_TASK lets startActivity work when the stored context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

            }
        }
    }
}
