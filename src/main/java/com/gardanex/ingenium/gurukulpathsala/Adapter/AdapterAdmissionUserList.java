/*
 * Shows the admission user list as rows with each person's name, PIN or username, photo and roles,
 * and opens a user's profile when a row is tapped. Rows come in as maps keyed by field name and
 * are read with casts, so numbers must arrive as Double and text as String. A search filter
 * rebuilds the visible list from the full list on each query and swaps it in. Binding, item count
 * and click handling all read the filtered list, so positions always refer to the rows currently
 * shown.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    Context context;
    /**
     * Full list passed to the constructor. The filter always searches this list rather than the
     * filtered one, so each new query starts again from every row.
     */
    ArrayList<Map> batch_array;
    /**
     * Rows currently shown. It starts as the same list object as batch_array and is replaced only
     * in publishResults.
     */
    ArrayList<Map> batch_array_filtered;
    private LayoutInflater inflater;

    public AdapterAdmissionUserList(Context applicationContext, ArrayList<Map> batch_array) {
        this.context = applicationContext;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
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
        // Returning the position gives every row its own view type, so a holder is only ever
        // reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder you_app_holder, int i) {
        Map batch = batch_array_filtered.get(i);
        // Numeric fields in the row maps are read as Double, so the PIN is unboxed with intValue
        // below before it is shown.
        Double pin = (Double) batch.get("pin");
        you_app_holder.tv_name.setText((String) batch.get("first_name") + " " + (String) batch.get("last_name"));
        you_app_holder.tv_name.setTag(String.valueOf((Double) batch.get("client_user_id")));
        String username = (String) batch.get("username");
        // The PIN is a fallback shown only when the username is null or empty. For example, a pin
        // of 4521.0 displays as "PIN - 4521".
        if (TextUtils.isEmpty(username)) {
            you_app_holder.tv_pin.setText("PIN - " +String.valueOf(pin.intValue()));
        } else {
            you_app_holder.tv_pin.setText("Username - " + (String) batch.get("username"));
        }
        // While the photo loads, and if loading fails, the default profile drawable is shown
        // instead.
        Picasso.with(context).load((String) batch.get("profile_image")).placeholder( R.drawable.profile_male   ).error( R.drawable.profile_male ).into( you_app_holder.profile_image );
        // role_id is a comma-separated list of ids. For "1,3" the builder ends as " Student,
        // Teacher". Ids other than 1 to 4 are skipped without adding text.
        String[] rolearray = ((String) batch.get("role_id")).split( "," );
        StringBuilder finala = new StringBuilder(  );
        finala.append(" ");
        for (int j = 0; j < rolearray.length; j++) {
            // This snapshot is compared with the single leading space to tell whether any role has
            // been appended yet.
            String previousText = finala.toString();
            // Student, like the other roles, gets a comma prefix only when a role is already
            // listed.
            if (rolearray[j].equals( "1" )) {
                if(previousText.equals(" ")){
                    finala.append( "Student" );
                }else{
                    finala.append( ", Student" );
                }
            } else if (rolearray[j].equals( "2" )) {
                if(previousText.equals(" ")){
                    finala.append( "Parent" );
                }else{
                    finala.append( ", Parent" );
                }
            } else if (rolearray[j].equals( "3" )) {
                if(previousText.equals(" ")){
                    finala.append( "Teacher" );
                }else{
                    finala.append( ", Teacher" );
                }
            } else if (rolearray[j].equals( "4" )) {
                if(previousText.equals(" ")){
                    finala.append( "Admin" );
                }else {
                    finala.append( ", Admin" );
                }
            }

        }

        // The builder always starts with one space, so "1,3" gives "Role - Student, Teacher". With
        // no known id the text is "Role - " and nothing after it.
        you_app_holder.tv_role.setText("Role -" + finala);

        // onClick parses this tag back into a position in batch_array_filtered, so it must hold
        // the row index when the click happens.
        you_app_holder.tv_name.setTag(String.valueOf(i));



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
                // Name and contact matches ignore case. The PIN match below compares against the
                // raw query.
                String charString = charSequence.toString();
                ArrayList<Map> resultList;
                if (charString.isEmpty()) {

                    // An empty query returns the full list object itself, so every row is shown
                    // again.
                    resultList = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, PIN or contact number
                        String Full_Name = (String) row.get( "first_name" )+" "+(String) row.get( "last_name" );

                        // The PIN is matched on its Double text. A pin of 1234.0 becomes "1234.0",
                        // so typing "23" or "1234" both match it.
                        if (Full_Name.toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence) || ((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase()) ) {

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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list is swapped in and every row is rebound, so positions from before
                // the filter no longer apply.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView profile_image;

        AppCompatTextView tv_name;
        AppCompatTextView tv_role;
        AppCompatTextView tv_pin;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pin = itemView.findViewById(R.id.tv_pin);
            tv_role = itemView.findViewById(R.id.tv_role);
            profile_image = itemView.findViewById(R.id.profile_image);
            object_layout = itemView.findViewById(R.id.object_layout);
            // Only taps on the row layout are handled. Other views in the row do not get this
            // listener.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.object_layout:
                    // The index comes from the tag set during binding, so the tapped row's map is
                    // read from the filtered list, not the full one.
                    Map map = batch_array_filtered.get( Integer.parseInt(tv_name.getTag().toString()) );
                    Intent intent_user_profile = new Intent(context, ActivityUserProfile.class);
                    // The whole row map is passed under "user_map", which requires the map to be
                    // Serializable at runtime.
                    intent_user_profile.putExtra( "user_map" , (Serializable) map );
                    // Android requires this flag to start an activity from a context that is not
                    // an Activity.
                    intent_user_profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_user_profile);
                    break;

            }
        }
    }

    }
