/*
 * Shows a searchable list of user records, each a Map with name, PIN or username, profile image
 * and comma-separated role codes, and opens a profile screen when a row is tapped. The adapter
 * keeps two lists: batch_array is the full data, and batch_array_filtered is what is counted,
 * bound and clicked. getFilter swaps batch_array_filtered and refreshes the list. The row click
 * finds its record in the filtered list through a position tag written on tv_name during binding,
 * so binding must run before a click can resolve.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable{
    private LayoutInflater inflater;

    Context context;
    /**
     * Full, unfiltered rows; the filter always searches this list, never the filtered one.
     */
    ArrayList<Map> batch_array;
    /**
     * Rows currently shown. It starts as the same list object as batch_array and is replaced by
     * each filter result.
     */
    ArrayList<Map> batch_array_filtered;


    public AdapterAdmissionUserList(Context context, ArrayList<Map> batch_array){
        this.context=context;
        this.batch_array=batch_array;
        batch_array_filtered=batch_array;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public AdapterAdmissionUserList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.adapter_admission_user_list,parent,false);
        AdapterAdmissionUserList.IndexViewHolder indexViewHolder=new AdapterAdmissionUserList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands
        // one row's holder to a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterAdmissionUserList.IndexViewHolder holder, final int position) {

        Map batch=batch_array_filtered.get(position);

        // Numeric fields come back as Double, so PIN and ids are cast to Double before use.
        Double pin= (Double) batch.get("pin");

        holder.tv_name.setText((String)batch.get("first_name")+" "+(String)batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double)batch.get("client_user_id")));
        String username= (String) batch.get("username");
        // TextUtils.isEmpty treats null and "" alike, so a user with no username shows the PIN
        // instead. intValue drops the fraction, so a pin of 4821.0 displays as "PIN - 4821".
        if(TextUtils.isEmpty(username)){
            holder.tv_pin.setText("PIN - "+String.valueOf(pin.intValue()));
        }else {
            holder.tv_pin.setText("Username - "+(String)batch.get("username"));
        }
        Picasso.with(context)
                .load((String)batch.get("profile_image"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.profile_image);

        // role_id holds comma-separated codes. Codes 1 to 4 map to Student, Parent, Teacher and
        // Admin, and any other code is skipped.
        String[] rolearray=((String)batch.get("role_id")).split(",");

        StringBuilder finala= new StringBuilder();

        // The single space is a marker for "nothing added yet". While the builder still equals "
        // ", the next label goes in without a leading comma. For "1,3" the builder becomes "
        // Student", then " Student, Teacher", and the row reads "Role - Student, Teacher". With no
        // known codes it reads "Role - ".
        finala.append(" ");

        for(int i=0; i<rolearray.length; i++){

            String m= finala.toString();

            if(rolearray[i].equals("1")){
                if(m.equals(" ")){
                    finala.append("Student");
                }else{
                    finala.append(", Student");
                }
            }else if(rolearray[i].equals("2")){
                if(m.equals(" ")){
                    finala.append("Parent");
                }else{
                    finala.append(", Parent");
                }
            }else if(rolearray[i].equals("3")){
                if(m.equals(" ")){
                    finala.append("Teacher");
                }else{
                    finala.append(", Teacher");
                }
            }else if(rolearray[i].equals("4")){
                if(m.equals(" ")){
                    finala.append("Admin");
                }else{
                    finala.append(", Admin");
                }
            }
        }
        holder.tv_role.setText("Role -"+finala);

        // onClick parses this tag back to an int to find the row in batch_array_filtered, so the
        // tag must hold the bound position.
        holder.tv_name.setTag(String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    /**
     * Each call builds a new Filter whose result replaces batch_array_filtered in publishResults.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread. Only publishResults touches the adapter's list.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {

                    // An empty query returns the full list object itself, which restores every
                    // row.
                    result = batch_array;

                } else {

                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // match on full name, pin or contact
                        if ((((String)row.get("first_name")+" "+(String)row.get("last_name")).toLowerCase().contains(charString.toLowerCase())) || (((String.valueOf((Double)row.get("pin"))).contains(charSequence))) || ((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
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
                batch_array_filtered = (ArrayList<Map>) filterResults.values;

                // The list object itself changed, so the whole list is redrawn rather than single
                // items.
                AdapterAdmissionUserList.this.notifyDataSetChanged();
            }
        };
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        //views
        LinearLayout object_layout;

        AppCompatTextView tv_name,tv_pin,tv_role;
        ImageView profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name= (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            tv_pin= (AppCompatTextView) itemView.findViewById(R.id.tv_pin);
            tv_role= (AppCompatTextView) itemView.findViewById(R.id.tv_role);

            profile_image=(ImageView) itemView.findViewById(R.id.profile_image);

            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){

                case R.id.object_layout:

                    // Uses the filtered list because the bound position indexes the rows on
                    // screen, not the full data.
                    Map map=batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));

                    Intent intent=new Intent(context,ActivityUserProfile.class);
                    // The row Map is passed whole as a Serializable extra under "user_map", which
                    // the profile screen reads.
                    intent.putExtra("user_map", (Serializable) map);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;

            }

        }

    }


}
