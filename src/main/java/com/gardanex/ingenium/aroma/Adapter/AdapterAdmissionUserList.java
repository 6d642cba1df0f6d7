/*
 * Binds a list of user records, each a Map of server fields, to RecyclerView rows showing full
 * name, PIN or username, profile photo and a comma-joined role label. The adapter keeps the full
 * list and a filtered view of it. getFilter builds a new subset from a search string, and
 * publishResults swaps it in. Because of that swap, every position used by binding, counting and
 * clicks refers to the filtered list. Tapping a row opens the user profile screen with that row's
 * Map as an extra.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    ArrayList<Map> batch_array;
    /**
     * Starts as the same list object as batch_array. publishResults later replaces it with either
     * that full list or a newly built subset.
     */
    ArrayList<Map> batch_array_filtered;
    private LayoutInflater inflater;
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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type stops RecyclerView from handing a holder bound at
        // one position to a different position, at the cost of holder reuse.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map batch = batch_array_filtered.get(position);

        // Numeric fields arrive as Double, so the PIN is read as Double and shown through
        // intValue; 1234.0 becomes "PIN - 1234".
        Double pin = (Double) batch.get("pin");

        holder.tv_name.setText((String)batch.get("first_name")+" "+(String)batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));

        String username = (String) batch.get("username");
        // A username, when present, is shown instead of the PIN, and TextUtils.isEmpty treats null
        // and "" alike.
        if(TextUtils.isEmpty(username)){
            holder.tv_pin.setText("PIN - "+String.valueOf(pin.intValue()));
        }else {
            holder.tv_pin.setText("Username - "+(String)batch.get("username"));
        }

        // Picasso loads the image URL asynchronously and shows the default profile drawable both
        // while loading and when the load fails.
        Picasso.with(context)
                .load((String) batch.get("profile_image"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        // role_id is a comma list of ids, and ids 1 to 4 map to Student, Parent, Teacher and
        // Admin, while any other id adds nothing. The builder starts with a single space, which
        // also marks that nothing has been appended yet. So the first of Parent, Teacher or Admin
        // goes in without a leading comma: "2,3" gives " Parent, Teacher", shown as "Role -
        // Parent, Teacher".
        String[] rolearray = ((String)batch.get("role_id")).split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            if(rolearray[i].equals("1")){
                finala.append("Student");
            }else if(rolearray[i].equals("2")){
                if(m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            }else if(rolearray[i].equals("3")){
                if(m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            }else if(rolearray[i].equals("4")){
                if(m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }

        }
        holder.tv_role.setText("Role -"+finala);

        // The tag ends up holding the row's position in the filtered list, replacing the id set
        // above. onClick parses this value back to find which Map to open.
        holder.tv_name.setTag(String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a search only matching rows are laid out.
        return batch_array_filtered.size();
    }

    /////////////////////////////////    Filter  /////////////////////////////////////////////////////////////////////////

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> result;
                // An empty query restores the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {
                        // A row matches if the query, ignoring case, occurs in the full name or
                        // contact. It also matches if the query occurs as typed in the PIN's
                        // Double text, so a PIN of 1234.0 matches "123".
                        if ((((String)row.get("first_name")+" "+(String)row.get("last_name")).toLowerCase().contains(charString.toLowerCase())) || (String.valueOf((Double) row.get("pin")).contains(charSequence)) || (((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(row);
                        }
                    }
                    // The list is built here on the filter's worker thread; the field is only
                    // assigned in publishResults on the main thread.
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so swapping the field and notifying here keeps binding
                // and data in step.
                batch_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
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
            tv_pin  = (AppCompatTextView) itemView.findViewById(R.id.tv_pin);
            tv_role = (AppCompatTextView) itemView.findViewById(R.id.tv_role);
            profile_image   = (ImageView) itemView.findViewById(R.id.profile_image);
            object_layout   = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:

                    // Reads the position stored in tv_name's tag during binding and fetches that
                    // row from the current filtered list.
                    Map map = batch_array_filtered.get(Integer.parseInt((tv_name.getTag()).toString()));
                    Intent intent           = new Intent(context, ActivityUserProfile.class);
                    // The Map is cast to Serializable for the user_map extra, so the Map type held
                    // in the list must be serializable for this cast to succeed.
                    intent.putExtra("user_map", (Serializable) map);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the stored context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    }
}
