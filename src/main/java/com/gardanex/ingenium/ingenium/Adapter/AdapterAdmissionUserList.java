/*
 * Binds user records, each a Map, into rows showing name, PIN or username, profile photo and a
 * list of roles, and a search query can narrow the rows. Two list fields share the data:
 * batch_array keeps every record and batch_array_filtered is what the rows show. Both start as the
 * same list, and the Filter from getFilter swaps the second for a list of matches or back to the
 * first. Tapping a row's layout finds its record by the position stored in the name view's tag and
 * opens the user profile screen with that record.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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

import com.gardanex.ingenium.ingenium.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * getItemCount, binding and the click handler all index batch_array_filtered, so row positions
     * refer to the filtered list and not to batch_array.
     */
    ArrayList<Map> batch_array,batch_array_filtered;
    private LayoutInflater inflater;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.batch_array = mapArrayList;
        this.batch_array_filtered = mapArrayList;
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
        // Each position is its own view type, so a holder is only ever rebound to the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch=batch_array_filtered.get(position);
        // Numeric fields arrive as Double, so these casts need Double values in the record.
        final Double pin = (Double) batch.get("pin");
        holder.tv_name.setText((String)batch.get("first_name")+ " " +(String)batch.get("last_name"));
        holder.tv_name.setTag(String.valueOf((Double)batch.get("client_user_id")));
        String username=(String)batch.get("username");

     // TextUtils.isEmpty is true for null as well as "", so a record without a username shows its
     // PIN instead; intValue drops the fraction, and 1234.0 shows as "PIN - 1234".
     if (TextUtils.isEmpty(username)){
         holder.tv_pin.setText("PIN - "+String.valueOf(pin.intValue()));
     }
     else {
         holder.tv_pin.setText("Username - "+(String)batch.get("username"));
     }
        Picasso.with(context).load((String)batch.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
        // role_id holds comma-separated codes such as "1,3"; codes 1 to 4 become Student, Parent,
        // Teacher and Admin, and any other code is skipped.
        String text=(String)batch.get("role_id");
        String[] rolearray = text.split(",");
        StringBuilder finala=new StringBuilder();
        String m;
        // m is compared with this single space to tell whether a role has been added yet, so only
        // later roles get a leading comma: "1,3" builds " Student" and then " Student, Teacher",
        // and "5,2" gives " Parent" with no comma.
        finala.append(" ");
        for(int i =0; i<rolearray.length; i++){
            m=finala.toString();
            if(rolearray[i].equals("1")){

                if (m.equals(" ")) {
                    finala.append("Student");
                } else {
                    finala.append(", Student");
                }
            }else if (rolearray[i].equals("2")) {
                if (m.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }
            }
            else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            }
            else if (rolearray[i].equals("4")) {
                if (m.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }

        }
        // The builder's leading space separates the label, giving "Role - Student, Teacher"; with
        // no known codes the text is "Role - ".
        holder.tv_role.setText("Role -"+finala);
        // the click handler reads the row position back from this tag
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
                // performFiltering runs on a worker thread, so it only builds a result and leaves
                // the swap of batch_array_filtered to publishResults on the UI thread.
                String charString = charSequence.toString();
                ArrayList<Map> result;
                if (charString.isEmpty()) {
                    result = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {

                        // A row matches if the lowercased "first last" name or the lowercased
                        // contact contains the lowercased query, or if the pin text contains the
                        // query as typed; pin 1234.0 becomes "1234.0", so "23" matches it.
                        if (((String)row.get("first_name")+ " " +(String)row.get("last_name")).toLowerCase().contains(charString.toLowerCase()) || String.valueOf((Double) row.get("pin")).contains(charSequence) || ((String)row.get("contact")).toLowerCase().contains(charString.toLowerCase())) {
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
                // Every position may now hold a different record, so the whole list is redrawn.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AppCompatTextView tv_name,tv_pin,tv_role;
        ImageView profile_image;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (AppCompatTextView) itemView.findViewById(R.id.tv_pin);
            tv_role = (AppCompatTextView) itemView.findViewById(R.id.tv_role);
            profile_image=(ImageView) itemView.findViewById(R.id.profile_image);
            object_layout= (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.object_layout:
                    // The tag holds the position as text, set during binding, and indexes the same
                    // filtered list the row was bound from.
                    Map map=batch_array_filtered.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent=new Intent(context, ActivityUserProfile.class);
                    // The record goes into the Intent as Serializable under "user_map", which
                    // needs a Serializable map class; FLAG_ACTIVITY_NEW_TASK lets the start work
                    // when context is not an Activity.
                    intent.putExtra("user_map",(Serializable) map);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
