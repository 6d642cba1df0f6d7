/*
 * Shows a searchable list of users as cards with name, PIN or username, profile photo and role
 * names, and opens a profile screen for the tapped user. The list is a list of maps, and each
 * field is read by key and cast to String or Double. The search filter builds a subset of the full
 * list off the UI thread, then swaps it in as the displayed list. Binding and clicking both index
 * that displayed list, so a tap always resolves against the rows currently shown.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder>  implements Filterable {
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
                    // The tag holds the row's position in the filtered list as text. Because it
                    // indexes batch_array_filtered, a tap still opens the right user after a
                    // search has shrunk the list.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    intent.putExtra("user_map", (Serializable) map);
                    // Android requires this flag when startActivity is called from a Context that
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    Context context;
    LayoutInflater inflater;
    /**
     * batch_array is the complete source and is never replaced. batch_array_filtered is what the
     * list shows and counts, and the filter replaces it.
     */
    ArrayList<Map> batch_array, batch_array_filtered;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        // Both fields start as the same list object, not a copy, so every user is shown until a
        // search runs.
        this.batch_array_filtered = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAdmissionUserList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }


    @Override
    public void onBindViewHolder(final AdapterAdmissionUserList.IndexViewHolder holder, final int position) {
        final Map batch = batch_array_filtered.get(position);
        // The PIN arrives as a Double. Later intValue() drops the fraction, so 1234.0 is shown as
        // "PIN - 1234".
        final Double pin = (Double) batch.get("pin");
        String name = (String) batch.get("first_name") + " " + (String) batch.get("last_name");
        holder.tv_name.setText(name);
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        String username=(String)batch.get("username");
        // TextUtils.isEmpty is true for both null and "", so users without a username fall back to
        // showing their PIN.
        if(TextUtils.isEmpty(username)){
            holder.tv_pin.setText("PIN - " + String.valueOf(pin.intValue()));
        }
        else{
            holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }

        // Picasso shows the male placeholder while the image loads and the same drawable if
        // loading fails.
        Picasso.with(context).load((String) batch.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);

        String roles = (String) batch.get("role_id");
        // role_id is a comma-separated list of codes, for example "1,3". Codes other than 1 to 4
        // are skipped.
        String[] rolearray = roles.split(",");
        String m;
        StringBuilder finala = new StringBuilder();

        // The leading space is the marker for "nothing appended yet" in the checks below. It also
        // separates the text from the "Role -" prefix.
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            m = finala.toString();
            if (rolearray[i].equals("1")) {
                // Student gets a comma like the other roles when it follows another role.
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
        // For "1,3" this shows "Role - Student, Teacher". If no code matches, it shows "Role - ".
        holder.tv_role.setText("Role -" + finala);
        // the tag holds the adapter position, read back in onClick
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
                // Filter runs this on a worker thread. It only reads batch_array and builds a new
                // list, so the adapter's fields are untouched here.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {

                    // An empty query restores the full list itself, not a copy.
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, pin or contact

                        if ((((String) row.get("first_name")+" "+(String) row.get("last_name")).toLowerCase().contains(charString.toLowerCase())) || (String.valueOf((Double) row.get("pin")).contains(charSequence)) || (((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(row);
                        }
                    }

                    // The field is assigned only in publishResults, on the main thread.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list and rebinds every row. The position tags set in
                // onBindViewHolder then point into the new list.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
