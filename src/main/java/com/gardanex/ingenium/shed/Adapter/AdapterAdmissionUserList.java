/*
 * Shows a searchable list of user records, each a Map, with name, PIN or username, profile image
 * and a role summary, and opens a profile screen when a row is tapped. The constructor makes
 * batch_array the full list and batch_array_filtered the visible one, and both start as the same
 * list. getFilter builds a new visible list from the full one and swaps it in. Binding, item count
 * and clicks all read the visible list, so a position always means a row of the current filter
 * result.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Full, unfiltered rows; every filter pass starts from this list, and an empty query returns
     * it unchanged.
     */
    ArrayList<Map> batch_array;
    /**
     * Rows currently shown; publishResults replaces it, and binding and clicks index into it by
     * position.
     */
    ArrayList<Map> batch_array_filtered;
    Context context;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_admission_user_list, parent, false);
        AdapterAdmissionUserList.IndexViewHolder indexViewHolder = new AdapterAdmissionUserList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array_filtered.get(position);

        // Numbers in these maps are Double, so the PIN is shown through intValue; for example
        // 1234.0 becomes "PIN - 1234".
        Double pin = (Double) batch.get("pin");
        holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));//Name

        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        String username = (String) batch.get("username");
        // A non-empty username is shown instead of the PIN.
        if (TextUtils.isEmpty(username)) {
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        } else {
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        String profile_image_url = (String) batch.get("profile_image");
        // A missing or blank URL is passed as null, so Picasso makes no request and shows the
        // default profile drawable.
        Picasso.with(context).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)

                .into(holder.profile_image);

        // role_id is a comma-separated list of role numbers, and each of 1 to 4 adds a label while
        // other entries are skipped. The builder starts as a single space, so "m equals a space"
        // means no label yet and decides whether a comma goes first. Example: "1,3" gives "
        // Student", then " Student, Teacher", shown as "Role - Student, Teacher".
        String[] rolearray = ((String) batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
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
        // This tag replaces the client_user_id tag set above, and the click handler parses it back
        // into an index into the visible list.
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

                // The query is matched case-insensitively against "first last" and against
                // contact. The PIN test checks the raw query against the Double's text, so "1234"
                // matches a PIN stored as 1234.0.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                // An empty query restores the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, PIN or contact
                        if ((((String) row.get("first_name") + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()))
                                || (String.valueOf((Double) row.get("pin")).contains(charSequence))
                                || (((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(row);
                        }
                    }

                    // Kept local here; publishResults assigns the field on the main thread
                    // before the UI is notified.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; swapping the list and calling notifyDataSetChanged
                // makes every visible row rebind against the new result.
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
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The tag holds this row's position as text, set in onBindViewHolder, so this
                    // fetches the same map that was bound.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    intent.putExtra("user_map", (Serializable) map);
                    // NEW_TASK lets startActivity work when the adapter was built with a
                    // non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
