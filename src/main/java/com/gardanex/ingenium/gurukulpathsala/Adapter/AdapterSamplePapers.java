/*
 * Lists sample papers in a RecyclerView and lets each row download a paper as a PDF, open it
 * offline or delete it. Each paper is stored under the app's files directory at
 * PaperCategories/<paper_type_id>/<class_name>/<paper_name>.pdf when hasClass is "true", or
 * without the class folder otherwise. Binding, deleting and DownloadTask each build that path on
 * their own, so the three must stay in step. A row shows its online panel until the file exists,
 * and then the offline panel replaces it. Tapping download starts a DownloadTask, which streams
 * the URL to that path on a background thread and switches the row's panels when it finishes.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.gurukulpathsala.R;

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

/**
 * Holds the paper list and the three values that choose the storage folder. All are set at
 * construction and shared by every row and every download.
 */
public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Each map is read for paper_name, description and paper_link. The whole map is also cast to
     * Serializable for an Intent extra, so it must be a serializable Map implementation.
     */
    private ArrayList<Map> sample_paper_array;
    /**
     * Compared case-insensitively with "true", and any other value stores papers directly under
     * the paper type folder. A null value throws when a row is bound or tapped.
     */
    private String hasClass;
    private String paper_type_id;
    private String class_name;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array, String paper_type_id, String hasClass, String class_name) {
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

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);
        AdapterSamplePapers.IndexViewHolder indexViewHolder = new AdapterSamplePapers.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids equal positions, so they identify a row only while the list order stays the same.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String) sample_paper.get("description"));
        // Nothing in this class reads the name's String tag. The description's Integer tag is what
        // onClick uses to find this row's map.
        holder.tv_name.setTag((String.valueOf(position)));
        holder.tv_description.setTag(position);

        // Uses the same path rule that DownloadTask writes to and the delete button removes. With
        // hasClass "true", paper_type_id "3", class_name "10" and name "Algebra", the path is
        // <filesDir>/PaperCategories/3/10/Algebra.pdf.
        File root;
        if (hasClass.equalsIgnoreCase("true")) {
            root = new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        } else {
            root = new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        // Only an existing file changes the panels here; when the file is absent, binding leaves
        // their visibility untouched.
        if (root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }

    /**
     * Caches the row's views and handles taps on the download, read-offline and delete icons. A
     * tap on the row layout reaches the default branch and does nothing.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_description;
        ImageView iv_download;
        ImageView iv_read_offline;
        CircleImageView civ_delete;
        ProgressBar progressBar;
        LinearLayout object_layout;
        LinearLayout ll_offline;
        LinearLayout ll_online;
        LinearLayout ll_download;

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
                    // The progress panel replaces the online panel before the task starts, and
                    // DownloadTask shows one of the two panels again when it finishes.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);

                    // The file name is the displayed paper name, so it matches the path that
                    // onBindViewHolder checks. The URL is the row map's paper_link.
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    downloadTaskPaper.execute((String) sample_paper_array.get(((Integer) tv_description.getTag())).get("paper_link"));

                    break;

                case R.id.iv_read_offline:
                    // Opens the viewer in offline mode with the row's map and the values it needs
                    // to rebuild the stored file's path.
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get(((Integer) tv_description.getTag())));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // The context is not guaranteed to be an Activity, and starting an activity
                    // from any other context requires FLAG_ACTIVITY_NEW_TASK.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:

                    // Rebuilds the stored path with the same rule used when binding.
                    File file;
                    if (hasClass.equalsIgnoreCase("true")) {
                        file = new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    } else {
                        file = new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    }

                    // The panels switch back only if the delete succeeds; a missing file or a
                    // failed delete leaves the row as it is.
                    Boolean deleted = file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Background Async Task that downloads a paper PDF into the app's files directory.
     * Returns an error message on failure, or null on success or cancellation.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        String file_name, hasClass, class_name, paper_type_id;
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_online, ll_offline, ll_download;
        ProgressBar progressBar;

        /**
         * Keeps the row's views so the finished download can switch that row's panels. The path
         * values are copied from the adapter at the moment of the tap.
         */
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
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Creates the folder tree first because FileOutputStream does not create missing
                // parent directories.
                if (hasClass.equalsIgnoreCase("true")) {
                    File root = new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + class_name + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                } else {
                    // Uses the File(parent, child) form, but it resolves to the same folder as the
                    // other branch, only without the class name.
                    File root = new File(context.getFilesDir(), "/" + "PaperCategories" + "/" + paper_type_id + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + file_name + ".pdf");
                }
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // On cancellation this returns null, and the finally block still closes
                        // both streams and disconnects.
                        input.close();
                        return null;
                    }
                    // The running total feeds the percentage. For example, 2048 of 8192 bytes
                    // gives 2048*100/8192 = 25, and because total is a long, the multiplication
                    // does not overflow for large files.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or a missing permission, is turned into the
                // error text shown to the user. A file that was partly written is removed.
                if (output != null) {
                    new File(context.getFilesDir() + "/" + "PaperCategories" + "/" + paper_type_id + "/" + (hasClass.equalsIgnoreCase("true") ? class_name + "/" : "") + file_name + ".pdf").delete();
                }
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                // The finally block runs on every path, including the early returns for a non-200
                // response and for cancellation.
                if (connection != null)
                    connection.disconnect();
            }
            // A null result tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The wake lock is tagged with this class's name and released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressBar.setIndeterminate(false);
            // Runs on the UI thread only when the content length is known, and sets the bar to a 0
            // to 100 scale to match the percentage from doInBackground.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute before the row is updated.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // A non-null result is the error text from doInBackground, for example "Server
            // returned HTTP 404 Not Found" or an exception's toString.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error, the row returns to the online state so the download can be retried.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            } else {
                // Success shows the offline panel, which is the same state onBindViewHolder shows
                // once the file exists.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);

            }
        }
    }
}
