/*
 * Shows a searchable list of users as RecyclerView rows, each with a name, a PIN or username line,
 * a profile picture loaded by Picasso and a role line built from comma-separated role codes. The
 * adapter keeps the full list and a filtered list. Rows bind from the filtered list, and the
 * Filter from getFilter swaps that list for the matches to a search string. Tapping a row finds
 * its map in the filtered list by the position stored in the name view's tag, then opens
 * ActivityUserProfile with that map as the "user_map" extra.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    private LayoutInflater inflater;
    Context context;
    /**
     * batch_array holds every user map and batch_array_filtered is what the rows show; the
     * constructor points both at the same list object, so before any search they are one list.
     */
    ArrayList<Map> batch_array, batch_array_filtered;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        Map batch = batch_array_filtered.get(position);
        Double pin = (Double) batch.get("pin");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        String username = (String) batch.get("username");
        if (TextUtils.isEmpty(username)) {
            // pin is read as a Double and printed through intValue, so 4521.0 shows as "PIN -
            // 4521". TextUtils.isEmpty is true for null, so a missing username falls back to the
            // PIN just like an empty one.
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else {
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        Picasso.with(context)
                .load((String) batch.get("profile_image"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);
        // Turns role codes into names. For "1,3" the builder starts as " " and adds "Student"
        // because it still equals " ", then adds ", Teacher", giving "Role - Student, Teacher".
        // Codes other than 1 to 4 add nothing.
        String[] rolearray = ((String) batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
        String m;
        // The single leading space marks "nothing added yet" for the checks below, and it also
        // becomes the space after "Role -".
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            m = finala.toString();
            // Student is given a separator in the same way as the other roles.
            if (rolearray[i].equals("1")) {
                if (m.equals(" "))
                    finala.append("Student");
                else
                    finala.append(", Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" "))
                    finala.append("Parent");
                else
                    finala.append(", Parent");
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" "))
                    finala.append("Teacher");
                else
                    finala.append(", Teacher");
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" "))
                    finala.append("Admin");
                else
                    finala.append(", Admin");
            }
        }
        holder.tv_role.setText("Role -" + finala);
        // This position tag is the one IndexViewHolder.onClick parses to find the row's map in
        // batch_array_filtered.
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
                // An empty query hands back batch_array itself, which restores the full list.
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {
                        // A row matches when the query appears, ignoring case, in "first last" or
                        // in contact, or appears as typed in the pin's Double text. Pin 4521.0
                        // becomes "4521.0", so "452" matches.
                        if (((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence) || ((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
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
                // publishResults sets the list that performFiltering built, then
                // redraws all rows.
                batch_array_filtered = (ArrayList<Map>) results.values;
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
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The tag holds the row's adapter position as text and is rewritten on each
                    // bind, so the map comes from the list on screen, filtered or not.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    intent.putExtra("user_map", (Serializable) map);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity, such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }

    }
}
