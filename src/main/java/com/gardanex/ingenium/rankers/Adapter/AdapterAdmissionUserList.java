/*
 * Shows a searchable list of user rows, each with a full name, a PIN or username line, a role line
 * built from comma-separated role codes, and a profile picture loaded through Picasso. Binding
 * always reads from batch_array_filtered, which starts as the same list as batch_array and is
 * replaced when the filter publishes results. Tapping a row opens ActivityUserProfile with that
 * row's map. The row's position is kept as the tag of tv_name so the click handler can find its
 * map in the current filtered list.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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

import com.gardanex.ingenium.rankers.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> batch_array;
    ArrayList<Map> batch_array_filtered;
    private LayoutInflater inflater;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        // Both fields point at one list until the filter publishes a new result, so getItemCount
        // and binding first see the full list.
        this.batch_array_filtered = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_admission_user_list, viewGroup, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
        Map batch = batch_array_filtered.get(position);

        // The map holds numbers as Double, so a PIN of 1234.0 is shown as "PIN - 1234" through
        // intValue below.
        Double pin = (Double) batch.get("pin");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        String username = (String) batch.get("username");

        // A username is shown when present; an empty or null username falls back to the PIN.
        if (TextUtils.isEmpty(username)) {
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else {
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        Picasso.with(context).load((String) batch.get("profile_image"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        // Only codes 1 to 4 add a role, so "5,3" gives " Teacher" with no separator for the
        // skipped code.
        String[] rolearray = ((String) batch.get("role_id")).split(",");

        // The leading space lets the first recognised role be detected by m equalling " ", and
        // joined with "Role -" it yields "Role - Student".
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            // Each role after the first is preceded by ", ", e.g. "2,1" gives " Parent, Student".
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
        // This replaces the tag set from client_user_id above, and onClick parses it as an index
        // into batch_array_filtered.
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
                // An empty query restores the unfiltered list itself rather than a copy of it.
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, pin or contact
                        if ((((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf((Double)row.get("pin")).contains(charSequence) || ((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(row);
                        }
                    }

                    // The result stays local on the filter's worker thread and is assigned to the
                    // field only in publishResults on the main thread.
                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Runs on the main thread, and notifyDataSetChanged redraws every row against the
                // new list.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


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
            // Only object_layout takes clicks, so other views in the row do not open the profile.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The index comes from the tag set in onBindViewHolder, so it refers to the
                    // filtered list as it stood at binding.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    intent.putExtra("user_map", (Serializable) map);
                    // FLAG_ACTIVITY_NEW_TASK lets the adapter start the activity from a context
                    // that may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }

        }
    }

}
