/*
 * Shows a searchable list of user records as rows with a name, a PIN or username, roles and a
 * profile photo, where each record is a map whose numeric fields are Doubles. onBindViewHolder,
 * getItemCount and the click handler all read batch_array_filtered, the list the Filter swaps in
 * from publishResults. batch_array stays the full source that each search scans. A tap on a row
 * finds the record through the position stored in the name view's tag and opens
 * ActivityUserProfile with that map.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    Context context;
    ArrayList<Map> batch_array;
    /**
     * Starts as the same list object as batch_array, so before any search every record shows; a
     * non-empty search replaces it with a new list.
     */
    ArrayList<Map> batch_array_filtered;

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
        // Each position is its own view type, so RecyclerView only hands a holder back to the
        // position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array_filtered.get(position);
        // Numbers arrive as Double, so a PIN of 1234 is held as 1234.0; intValue below drops the
        // fraction to show "PIN - 1234".
        Double pin = (Double)batch.get("pin");

        holder.tv_name.setText((String)batch.get("first_name") + " " + (String)batch.get("last_name"));
        // The Double id is turned into text with its decimal, e.g. 57.0 becomes "57.0".
        holder.tv_name.setTag(String.valueOf(((Double) batch.get("client_user_id"))));

        String username = (String)batch.get("username");
        // A username takes priority when present; a null or empty username falls back to the PIN.
        if (TextUtils.isEmpty(username)){
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        }else {
            holder.tv_pin.setText("Username - " + (String)batch.get("username"));
        }

        String profile_image_url = (String)batch.get("profile_image");
        // Picasso rejects an empty path but accepts null and shows the placeholder, so blank or
        // whitespace-only URLs are turned into null first.
        Picasso.with(context).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        // role_id is a comma list such as "1,3"; ids 1 to 4 each map to a label, and any other id
        // adds nothing.
        String rolearray[] = ((String)batch.get("role_id")).split(",");

        StringBuilder finala = new StringBuilder();
        // While the builder still holds only this space, the next label goes in without a comma.
        // For "1,3" it grows to " Student" and then " Student, Teacher", shown as "Role - Student,
        // Teacher".
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++){
            String m = finala.toString();
            if (rolearray[i].equals("1")){
                if(m.equals(" ")) {
                    finala.append("Student");
                }else {
                    finala.append(", Student");
                }
            }else if (rolearray[i].equals("2")){
                if(m.equals(" ")) {
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            }else if (rolearray[i].equals("3")) {
                if(m.equals(" ")) {
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            }else if (rolearray[i].equals("4")) {
                if(m.equals(" ")) {
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }
        holder.tv_role.setText("Role -" + finala);
        // The click handler reads the adapter position back from this tag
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
                // An empty query hands back the full list itself; otherwise a new list collects
                // the matches.
                if (charString.isEmpty()) {
                    // performFiltering runs off the UI thread, so the field is only assigned in
                    // publishResults on the UI thread.
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // A row matches on a case-insensitive substring of "first last" or
                        // contact, or on the PIN's text, which keeps the ".0" of its Double, so
                        // the query "123" matches PIN 1234.0.
                        if ((((String) row.get("first_name")) + " " + (String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(((Double) row.get("pin"))).contains(charSequence) || ((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. The new list becomes the one that bind, count and click
                // all index, and notifyDataSetChanged rebinds every row so each position tag
                // refers to it.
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
            profile_image = (ImageView)itemView.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.object_layout:
                    // The tag holds the position from this row's latest bind, so it indexes the
                    // filtered list as it stood at that bind.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // The map travels as an intent extra, so this cast fails at run time unless
                    // its implementation is Serializable.
                    intent.putExtra("user_map", (Serializable) map);
                    // The stored context need not be an Activity, and starting an activity from
                    // any other context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

}
