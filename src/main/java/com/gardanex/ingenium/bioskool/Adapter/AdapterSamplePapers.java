/*
 * Lists sample papers in a RecyclerView and lets each row download its PDF into app-private
 * storage, open the saved copy or delete it. A row's file is
 * filesDir/PaperCategories/<paper_type_id>/<class_name>/<paper_name>.pdf when hasClass is "true"
 * (case-insensitive), or the same path without the class folder otherwise. onBindViewHolder, the
 * delete handler and DownloadTask each rebuild that path, so they must stay in step. A row shows
 * ll_online (not saved), ll_download (in progress) or ll_offline (saved), and DownloadTask streams
 * the file on a background thread and then switches the row's panels.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.bioskool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("ALL")
public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder>{
    private LayoutInflater inflater;
    /**
     * Each map describes one paper: the code reads paper_name, description and paper_link, and the
     * whole map is passed to the viewer as a Serializable extra.
     */
    private ArrayList<Map> sample_paper_array;
    Context context;
    /**
     * hasClass is a flag kept as text; only a case-insensitive "true" adds the class_name folder
     * to the storage path.
     */
    private String paper_type_id, hasClass, class_name;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array, String paper_type_id,
                               String hasClass, String class_name) {
        this.context = context;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        inflater = LayoutInflater.from(context);
    }

    public String getClassName(){
        return class_name;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and the tags and panel states set in onBindViewHolder stay tied to one row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String)sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : "+(String)sample_paper.get("description"));
        // tv_description carries the position as an Integer, which onClick casts back to find this
        // row's map; tv_name's tag is a String copy of the same position.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);
        File root;
        // Builds the saved-file path from the displayed name: paper_type_id "3", class_name "X"
        // and name "Algebra" give filesDir/PaperCategories/3/X/Algebra.pdf, or
        // filesDir/PaperCategories/3/Algebra.pdf when hasClass is not "true".
        if(hasClass.equalsIgnoreCase("true")) {
            root = new File(context.getFilesDir() + "/PaperCategories/" + this.paper_type_id + "/" + this.class_name
                    + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        else{
            root = new File(context.getFilesDir() + "/PaperCategories/" + this.paper_type_id
                    + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        // An existing file means the paper was already downloaded, so the row opens in its offline
        // state.
        if(root.exists()){
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size() ;
    }

    /**
     * Holds one row's views and handles its taps; the row's map is looked up through the position
     * stored in tv_description's tag rather than a captured index.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_description;
        ImageView iv_download, iv_read_offline;
        CircleImageView civ_delete;
        ProgressBar progressBar;
        LinearLayout object_layout, ll_offline, ll_online, ll_download;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_description = (TextView)itemView.findViewById(R.id.tv_description);
            iv_download = (ImageView)itemView.findViewById(R.id.iv_download);
            iv_read_offline = (ImageView) itemView.findViewById(R.id.iv_read_offline);
            civ_delete = (CircleImageView) itemView.findViewById(R.id.civ_delete);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            iv_download.setOnClickListener(this);
            iv_read_offline.setOnClickListener(this);
            civ_delete.setOnClickListener(this);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_offline = (LinearLayout) itemView.findViewById(R.id.ll_offline);
            ll_online = (LinearLayout) itemView.findViewById(R.id.ll_online);
            ll_download = (LinearLayout) itemView.findViewById(R.id.ll_download);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                // Taps on the row body are registered but do nothing.
                case R.id.object_layout:
                    break;

                case R.id.iv_read_offline:
                    // Opens the viewer in offline mode with the paper's map and the path parts it
                    // needs to find the local PDF; FLAG_ACTIVITY_NEW_TASK lets the start work from
                    // a non-Activity context.
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable)sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:
                    File file;
                    if(hasClass.equalsIgnoreCase("true")) {
                         file = new File(context.getFilesDir() + "/PaperCategories/"
                                + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    }
                    else {
                         file = new File(context.getFilesDir() + "/PaperCategories/"
                                + paper_type_id  +  "/" + tv_name.getText() + ".pdf");
                    }
                    // File.delete returns false when the file is missing or cannot be removed, and
                    // the row then stays in its offline state.
                    Boolean deleted = file.delete();
                    if(deleted){
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.iv_download:
                    // Shows the download panel at once, so the row leaves its online state before
                    // the task starts.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download
                            ,progressBar, (String)tv_name.getText(), ll_online, ll_offline,
                            hasClass, paper_type_id, class_name);

                    // The URL comes from the row's paper_link entry; an AsyncTask instance can run
                    // only once, so each tap creates a new task.
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Downloads one PDF for one row. onPreExecute takes a partial wake lock, doInBackground writes
     * the file and returns null on success or an error text, and onPostExecute releases the lock
     * and sets the row's panels from that result. The task keeps its own references to the row's
     * views and path parts, captured when the tap happened.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        String hasClass, paper_type_id, class_name;
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        ProgressBar progressBar;
        LinearLayout ll_online, ll_offline, ll_download;
        String file_name;

        public DownloadTask(Context context, LinearLayout ll_download, ProgressBar
                progressBar, String file_name, LinearLayout ll_online, LinearLayout ll_offline, String hasClass,
                            String paper_type_id, String class_name) {
            this.context = context;
            this.file_name = file_name;
            this.class_name = class_name;
            this.paper_type_id = paper_type_id;
            this.hasClass = hasClass;
            this.ll_download = ll_download;
            this.ll_online = ll_online;
            this.progressBar = progressBar;
            this.ll_offline = ll_offline;
        }


        @Override
        protected String doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only strings[0] is used; any further URLs are ignored.
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // Creates the category and class folders first, because FileOutputStream fails
                // when the parent directory is missing.
                if(hasClass.equalsIgnoreCase("true")){
                    File root = new File(context.getFilesDir() + "/PaperCategories/"
                            + paper_type_id + "/" + class_name +"/");
                    if(!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/"
                            + paper_type_id + "/" + class_name +"/" + file_name + ".pdf");
                }
                else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/"
                            + paper_type_id  + "/" + file_name + ".pdf");
                }
                // Copies in 4 KB chunks and counts bytes in a long, so total * 100 stays in range
                // for large files.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Bytes go straight into the target file; on an exception, the partly written file
                // is deleted in the catch block.
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null, and AsyncTask then calls onCancelled
                        // instead of onPostExecute.
                        return null;
                    }
                    // With fileLength 8192 and 2048 bytes read so far, the published progress is
                    // 2048 * 100 / 8192 = 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                if (output != null) {
                    // Uses the same path rule as the write, so the file removed is the one just
                    // opened for output.
                    new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + (hasClass.equalsIgnoreCase("true") ? class_name + "/" : "") + file_name + ".pdf").delete();
                }
                // The exception text becomes the result, which onPostExecute shows in a toast and
                // treats as failure.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                // Streams are closed and the connection dropped on every return path, including
                // the early HTTP error and cancellation returns.
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; the partial wake lock keeps the CPU
            // running if the screen turns off mid-download and is released in onPostExecute.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressBar.setIndeterminate(false);
            // Progress values are percentages, so the maximum is fixed at 100.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the row's views can be changed directly; result is null
            // only after the copy loop has finished.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);

            // On error the download panel is hidden and the online panel is shown again, with
            // the offline panel hidden.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            }
            else {
                // Success switches the row to its offline state, matching what onBindViewHolder
                // shows when the file exists.
                Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
