/*
 * Shows a searchable list of user rows, each with the full name, a PIN or username line, a profile
 * picture and a readable list of roles. The full list comes in through the constructor, and rows
 * are always drawn from a second list that the Filter replaces with the matches for a query. A tap
 * on a row looks up that row's map and opens ActivityUserProfile with the map as an extra.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder>  implements Filterable{

    /**
     * batch_array keeps every row, while batch_array_filtered is what the list shows; both start
     * as the same list, and only publishResults replaces the filtered one.
     */
    ArrayList<Map> batch_array, batch_array_filtered;
    Context context;
    private LayoutInflater inflater;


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
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Rows come from the filtered list so that positions agree with getItemCount.
        Map batch = batch_array_filtered.get(position);

        // The PIN is stored as a Double and shown through intValue, so 1234.0 is displayed as "PIN
        // - 1234".
        Double pin = (Double) batch.get("pin");

        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        String username = (String) batch.get("username");

        // A null or empty username falls back to the PIN line.
        if (TextUtils.isEmpty(username)) {
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else {
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }

        // The placeholder shows while the image loads, and the same drawable is used if loading
        // fails.
        Picasso.with(context).load((String) batch.get("profile_image")).placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male).into(holder.profile_image);

        String m;

        // role_id must be a comma-separated string of codes. For example, "1,3" becomes " Student,
        // Teacher", and codes other than 1 to 4 add nothing.
        String rolearray[] = ((String) batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
        // The single leading space marks an empty list: while m is still " ", the next role goes
        // in without a comma.
        finala.append(" ");

        for (int i = 0; i < rolearray.length; i++) {
            m = finala.toString();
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

        // For "1,3" this shows "Role - Student, Teacher".
        holder.tv_role.setText("Role -" + finala);

        // the row position is read back from this tag in onClick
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
                // An empty query restores the full list itself. Otherwise each row matches on a
                // case-insensitive substring of its name or contact, or when its PIN text contains
                // the query; the PIN text comes from String.valueOf(Double), such as "1234.0", so
                // "123" matches.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, PIN or contact
                        String full_name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                        if (full_name.toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf((Double) row.get("pin")).contains(charSequence)
                                || ((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // performFiltering runs off the main thread and only builds the result;
                // publishResults assigns the field on the main thread before the refresh.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list is swapped and every row is rebound against the new positions.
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

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pin = itemView.findViewById(R.id.tv_pin);
            tv_role = itemView.findViewById(R.id.tv_role);
            profile_image = itemView.findViewById(R.id.profile_image);

            object_layout = itemView.findViewById(R.id.object_layout);
            // Only the row container reacts to taps, and this holder handles them.
            object_layout.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    // The tag holds the position from the last bind, so the map is the row that
                    // was shown at that position in the filtered list.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));

                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // The cast needs the row's Map implementation to be Serializable.
                    intent.putExtra("user_map", (Serializable) map);
                    // NEW_TASK lets startActivity succeed even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;
            }
        }
    }

}
