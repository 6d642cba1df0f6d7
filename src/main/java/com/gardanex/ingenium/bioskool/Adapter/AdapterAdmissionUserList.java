/*
 * Shows user rows in a searchable RecyclerView list and opens a profile screen for the tapped
 * user; each row is a Map whose numeric fields arrive as Double. The constructor keeps the full
 * list and a filtered list that starts as the same list. getFilter builds a new filtered list and
 * publishResults swaps it in and redraws. onBindViewHolder and getItemCount read only the filtered
 * list, and a row tap finds its map there using the position stored in the name view's tag.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.annotation.SuppressLint;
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

import com.gardanex.ingenium.bioskool.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    Context context;
    private LayoutInflater inflater;
    /**
     * Full, unfiltered rows; every search runs over this list, and an empty query hands back this
     * same list object.
     */
    ArrayList<Map> batch_array;
    /**
     * Rows currently shown; every position used for binding, counting and clicks indexes this
     * list, not batch_array.
     */
    ArrayList<Map> batch_array_filtered;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        // Shares the list reference, so all rows show until a filter runs.
        batch_array_filtered=batch_array;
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
        // The position doubles as the id, so a row's id changes whenever filtering shifts it to
        // another position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only recycled for the same position
        // and every other row inflates its own.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array_filtered.get(position);
        // pin must be present whenever username is empty, since intValue is called on it below.
        Double pin=(Double)batch.get("pin");
        holder.tv_name.setText((String) batch.get("first_name")+" "+(String) batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        String username = (String) batch.get("username");

        // isEmpty is true for null or "", so a user without a username shows the PIN instead; pin
        // 1234.0 is shown as "PIN - 1234".
        if(TextUtils.isEmpty(username)){
            holder.tv_pin.setText("PIN - "+String.valueOf(pin.intValue()));
        }else{
            holder.tv_pin.setText("Username - "+(String) batch.get("username"));
        }

        // Shows the default profile drawable while the image loads and also when loading fails.
        Picasso.with(context)
                .load((String) batch.get("profile_image"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        // role_id is a comma-separated list of codes and must be non-null; codes are compared as
        // exact strings, and any code other than 1 to 4 adds nothing.
        String[] rolearray=((String) batch.get("role_id")).split(",");

        StringBuilder finala= new StringBuilder();
        // Starts with one space; the buffer still equalling " " is how the loop knows no role name
        // has been added yet.
        finala.append(" ");

        for(int i=0;i<rolearray.length;i++){
            String m=finala.toString();
            // Student gets the ", " prefix like the other roles, so with input "2,1" the result
            // is " Parent, Student".
            if(rolearray[i].equals("1")){

                if(m.equals(" ")){
                    finala.append("Student");
                }else {
                    finala.append(", Student");
                }
            }
            else if(rolearray[i].equals("2")){

                if(m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            }
            else if(rolearray[i].equals("3")){

                if(m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            }
            else if(rolearray[i].equals("4")){

                if(m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }

        // With role_id "1,3" this shows "Role - Student, Teacher"; with no known code it shows
        // "Role - ".
        holder.tv_role.setText("Role -"+finala);
        // Replaces the client_user_id tag set above; onClick parses this tag as the row's index
        // into batch_array_filtered.
        holder.tv_name.setTag(String.valueOf(position));

    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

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
            // Only the object_layout area opens the profile.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The index comes from the tag written at bind time, so it points into the
                    // filtered list as it stood then.
                    Map map = batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // The row travels under "user_map" as a Serializable extra, so its Map
                    // implementation must be Serializable or this cast throws.
                    intent.putExtra("user_map", (Serializable) map);
                    // NEW_TASK lets startActivity work even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> resultList;
                if (charString.isEmpty()) {
                    // The result is built on the background filter thread and only assigned to the
                    // filtered list in publishResults.
                    resultList = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // A row matches when the query appears case-insensitively in "first last"
                        // or in contact, or appears as typed in the pin text. String.valueOf on a
                        // Double gives "1234.0", so the query "23" matches pin 1234. contact must
                        // be non-null, since toLowerCase is called on it.
                        if (((String) row.get("first_name")+" "+((String) row.get("last_name"))).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(((Double) row.get("pin"))).contains(charSequence)
                                || ((String) row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; the published list replaces the shown rows wholesale
                // and every row is rebound.
                batch_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
