/*
 * Lists sample papers in a RecyclerView and lets each row be downloaded as a PDF into app-private
 * storage, opened offline, or deleted. A row's local file is
 * filesDir/PaperCategories/<paper_type_id>/<name>.pdf, with a <class_name> folder added when
 * hasClass equals "true" ignoring case. Binding, deleting and downloading each rebuild this path
 * and check it with isInsidePaperFolder before touching disk. Each row's position is kept as an
 * Integer tag on its description view, and clicks use it to find the row's map in
 * sample_paper_array. DownloadTask switches the row between its online, downloading and offline
 * panels as a transfer starts, progresses and ends.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.aroma.R;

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

public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * One map per row. The keys read here are paper_name, description and paper_link, and the
     * whole map is passed on when a paper is opened offline.
     */
    private ArrayList<Map> sample_paper_array;
    /**
     * Compared with "true" ignoring case to decide whether class_name becomes a folder level in
     * the paper path.
     */
    private String hasClass;
    private String class_name;
    private String paper_type_id;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array ,String paper_type_id, String hasClass, String class_name) {
        
        this.context = context;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        inflater = LayoutInflater.from(context);
    }

    public String getClassName() {
        return class_name;
    }

    /**
     * Returns true only when file resolves to the PaperCategories folder itself or somewhere below
     * it. getCanonicalPath collapses "." and ".." segments and follows symlinks, so a paper named
     * "../x" resolves outside and fails. The added separator stops a sibling such as
     * PaperCategoriesOld from passing the prefix test. An IOException counts as outside, so
     * callers skip the file.
     */
    private boolean isInsidePaperFolder(File file) {
        try {
            String base = new File(context.getFilesDir(), "PaperCategories").getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public AdapterSamplePapers.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent supplies layout params, while false leaves attaching the row to
        // RecyclerView.
        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);

        AdapterSamplePapers.IndexViewHolder indexViewHolder = new AdapterSamplePapers.IndexViewHolder(view);

        return indexViewHolder;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the row it
        // was created for. Panel visibility left by an earlier bind or click therefore stays with
        // that row.
        return position;
    }

    /**
     * Holds one row's views and acts as the click listener for its icons; onClick switches on the
     * clicked view's id.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_description;
        ImageView iv_download, iv_read_offline;
        LinearLayout object_layout, ll_offline, ll_online, ll_download;
        CircleImageView civ_delete;
        ProgressBar progressBar;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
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

            switch (v.getId()) {

                case R.id.iv_download:
                    // Swaps the online panel for the download panel at once. DownloadTask's
                    // onPostExecute later restores either the online or the offline panel.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The visible paper name becomes the file name, and the row's tagged position
                    // picks the URL from paper_link. The task gets this row's own views, so
                    // progress and results land on this row.
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The cast requires the row's map to be Serializable, for example a HashMap;
                    // any other map throws ClassCastException here.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable)sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline","Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity, such as the application context.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:
                    File file;
                    // Must build the same path as onBindViewHolder and DownloadTask, or the delete
                    // will miss the downloaded file.
                    if(hasClass.equalsIgnoreCase("true"))
                        file = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    else
                        file = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + tv_name.getText() + ".pdf");

                    // The && short-circuits, so delete runs only for paths inside PaperCategories.
                    // If the check or the delete fails, the panels stay as they are.
                    Boolean deleted = isInsidePaperFolder(file) && file.delete();
                    if(deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

            }

        }

    }

    @Override
    public void onBindViewHolder(AdapterSamplePapers.IndexViewHolder holder, int position) {

        // Fills the name and description and stores the position as the Integer tag that onClick
        // reads back. It then flips to the offline panel when the PDF is already on disk.
        Map sample_paper = sample_paper_array.get(position);
        String paper_name = (String) sample_paper.get("paper_name");
        String paper_description = (String) sample_paper.get("description");

        holder.tv_name.setText(paper_name);
        holder.tv_description.setText("Description : "+paper_description);
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);

        File root;
        if(hasClass.equalsIgnoreCase("true"))
             root = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        else
            root = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");

        // This branch only switches to offline and never switches back, so a row bound with no
        // file keeps whatever panel state it already has.
        if(isInsidePaperFolder(root) && root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }


    /**
     * Downloads one URL into the row's PDF path on a worker thread. A null result means success,
     * and any string is an error message shown to the user. The task keeps its own copies of the
     * path parts and row views, handed in by the click handler.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        ProgressBar progressBar;
        LinearLayout ll_online;
        LinearLayout ll_offline;
        LinearLayout ll_download;
        String file_name;
        String hasClass, paper_type_id, class_name;

        public DownloadTask(Context context,LinearLayout ll_download, ProgressBar progressBar, String file_name, LinearLayout ll_online, LinearLayout ll_offline, String hasClass, String paper_type_id, String class_name) {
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
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File partial = null;
            try {
                // Only sUrl[0] is used. A malformed URL throws, and its toString text is returned
                // as the message.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                if(hasClass.equalsIgnoreCase("true")) {
                    File root = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + class_name + "/" );
                    File target = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                    // Both the folder and the file are checked, so a file_name whose ".." or
                    // separators escape PaperCategories ends the task with a message before
                    // anything is written.
                    if (!isInsidePaperFolder(root) || !isInsidePaperFolder(target)) {
                        return "Invalid file name";
                    }
                    // If mkdirs fails, the FileOutputStream below throws FileNotFoundException,
                    // and the catch turns it into the message.
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(target);
                    // Remembered so the catch can delete a half-written file.
                    partial = target;
                } else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    File target = new File(context.getFilesDir()+"/PaperCategories/"+ paper_type_id + "/" + file_name + ".pdf");
                    if (!isInsidePaperFolder(root) || !isInsidePaperFolder(target)) {
                        return "Invalid file name";
                    }
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(target);
                    partial = target;
                }

                // Copies 4 KB at a time. total is a long, so total * 100 cannot overflow an int.
                // For an 8192-byte file, after 2048 bytes it publishes 2048 * 100 / 8192 = 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // Returning here skips writing the chunk just read. With the task
                        // cancelled, AsyncTask calls onCancelled rather than onPostExecute.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a missing server length or an I/O error midway, becomes
                // the message; a partial file is deleted.
                if (partial != null)
                    partial.delete();
                return e.toString();
            } finally {
                try {
                    // Output is closed before input. A failure while closing is ignored, so
                    // disconnect still runs.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off during the
            // download; onPostExecute releases it.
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
            // A maximum of 100 matches the percentage computed in doInBackground.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground. The lock is released first, then the
            // panels are set according to whether result is null.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);

            if (result != null) {
                Toast.makeText(context, "Download error: "+result, Toast.LENGTH_LONG).show();
                // On error the download area hides and the online controls return so the row
                // can be downloaded again.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            }
            else {
                // Success leaves only the offline panel visible, matching what onBindViewHolder
                // shows once the file exists.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }

}
