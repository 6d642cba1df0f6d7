/*
 * Lists sample papers in a RecyclerView, where each row shows a name and description and switches
 * between an online panel (download) and an offline panel (read, delete). The switch depends on
 * whether a PDF exists at <filesDir>/PaperCategories/<paper_type_id>/[<class_name>/]<paper
 * name>.pdf. Binding, deleting and DownloadTask each build that same path from paper_type_id,
 * hasClass and class_name, so the three must stay in step. A download streams the row's paper_link
 * into that file on a background thread under a partial wake lock, updates the row's progress bar,
 * and on completion swaps the row to its offline panel. Reading offline passes the row's map to
 * ActivityShowSamplePapers.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.shed.R;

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
    /**
     * Each map is read by the keys "paper_name", "description" and "paper_link", and is later cast
     * to Serializable to travel as an Intent extra.
     */
    private ArrayList<Map> sample_paper_array;
    private LayoutInflater inflater;
    /**
     * hasClass is compared case-insensitively with "true"; on a match, class_name adds one folder
     * level to every paper path.
     */
    private String paper_type_id, class_name, hasClass;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array, String paper_type_id, String hasClass, String class_name) {
        this.context = context;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        this.inflater = LayoutInflater.from(context);
    }

    public String getClassName() {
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
        // The id is the position itself, so an id follows the slot and not the paper.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so RecyclerView pools holders per position rather
        // than sharing them between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String) sample_paper.get("description"));
        // The tv_name tag is a String, while the tv_description tag holds the Integer position
        // that onClick casts back with (int) to find this row's map.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);

        File root;

        if (hasClass.equalsIgnoreCase("true")) {
            // Example: paper_type_id "3", class_name "10" and paper name "Algebra" give
            // <filesDir>/PaperCategories/3/10/Algebra.pdf; the name is taken from the text just
            // set from "paper_name".
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");

        } else {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }

        // A file's presence is the only marker that a paper is downloaded, which is why
        // doInBackground deletes a partly written file when an exception occurs.
        if (root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_description;
        ImageView iv_download, iv_read_offline;
        CircleImageView civ_delete;
        ProgressBar progressBar;
        LinearLayout object_layout, ll_offline, ll_online, ll_download;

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

                    // The download panel replaces the online controls at once; onPreExecute sets
                    // it visible again before the transfer starts.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);

                    // execute this when the downloader must be fired
                    final DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    // The task receives this holder's own views, so its progress and its final
                    // panel switch land on the row that was tapped.
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The cast throws ClassCastException if the row's map is not Serializable.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // FLAG_ACTIVITY_NEW_TASK is required when the adapter's context is not an
                    // Activity.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:
                    File file;

                    // This path must match the one built in onBindViewHolder and DownloadTask, or
                    // the wrong file, or none, is removed.
                    if (hasClass.equalsIgnoreCase("true")) {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    } else {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    }
                    // delete returns false when the file is missing or cannot be removed; in that
                    // case the panels are left as they are.
                    Boolean deleted = file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Takes the URL as its parameter, publishes integer percentages as progress, and returns an
     * error message, or null on success, which onPostExecute turns into a toast and a panel
     * switch.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * A partial wake lock keeps the CPU running during the transfer; it is acquired in
         * onPreExecute and released in onPostExecute.
         */
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_online, ll_offline, ll_download;
        String file_name, hasClass, paper_type_id, class_name;
        ProgressBar progressBar;

        public DownloadTask(Context context, LinearLayout ll_download, ProgressBar progressBar, String file_name, LinearLayout ll_online, LinearLayout ll_offline, String hasClass, String paper_type_id, String class_name) {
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
            // These are declared outside the try block so the finally block can close and
            // disconnect them on every exit path.
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File outFile = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returning here means no output file was opened yet, so nothing is left on
                    // disk.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // mkdirs creates the missing parent folders first, because FileOutputStream does
                // not create directories.
                if (hasClass.equalsIgnoreCase("true")) {
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    outFile = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                    output = new FileOutputStream(outFile);
                } else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    outFile = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                    output = new FileOutputStream(outFile);
                }

                // The stream is copied in 4096-byte chunks; total is a long, so total * 100 cannot
                // overflow. Example: fileLength 200000 and total 50000 publish 25.
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
                        // this null is not reported as a success; the finally block still closes
                        // both streams.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    // Progress is published before the chunk is written, so the bar can run
                    // slightly ahead of the data on disk.
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or an I/O error, becomes the message text shown
                // in the toast. A partly written file is removed so it is not taken as downloaded.
                if (outFile != null) {
                    outFile.delete();
                }
                return e.toString();
            } finally {
                // Output is closed before input, and errors while closing are ignored so they do
                // not replace the returned result.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // A null result tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wake lock is tagged with this class name.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressBar.setIndeterminate(false);
            // The maximum is 100 so that the published percentage maps directly onto the bar.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // The wake lock is released before any UI change, on both the success and the error
            // path.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error the download area is hidden and the online controls are shown again,
                // so the row offers a retry.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);

            } else {
                // Success leaves the same panel state that onBindViewHolder shows when the file
                // exists.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
