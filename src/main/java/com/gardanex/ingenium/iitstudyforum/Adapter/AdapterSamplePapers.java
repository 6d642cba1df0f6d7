/*
 * Lists sample papers and lets each row be downloaded as a PDF into app-private storage, opened
 * offline, or deleted. A row's file path is built from the files directory, PaperCategories, the
 * paper type id, a class folder only when hasClass is "true", and the row's displayed name plus
 * .pdf. Binding, deleting and DownloadTask each rebuild that path on their own, so all three must
 * stay in step. Binding checks the path to choose the online or offline panel, a download click
 * starts a DownloadTask on that row's views, and the task's onPostExecute switches the panels when
 * it ends.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.iitstudyforum.R;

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
 * Keeps the caller's list of paper maps; rows read paper_name, description and paper_link from
 * each map and cast them to String.
 */
public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    private ArrayList<Map> sample_paper_array;
    /**
     * hasClass is compared case-insensitively with "true" to decide whether class_name adds a
     * folder level; paper_type_id always names the folder under PaperCategories.
     */
    private String hasClass, class_name ,paper_type_id;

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
    public AdapterSamplePapers.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);
        AdapterSamplePapers.IndexViewHolder indexViewHolder = new AdapterSamplePapers.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled into
     * the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSamplePapers.IndexViewHolder holder, int position) {
        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String)sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : "+(String)sample_paper.get("description"));
        holder.tv_name.setTag(String.valueOf(position));
        // This Integer tag is what onClick casts back with (int) to find the row's map; the String
        // tag on tv_name is not read in this adapter.
        holder.tv_description.setTag(position);

        // Example: with hasClass "true", paper_type_id "3", class_name "XI" and name "Set A", the
        // path is filesDir/PaperCategories/3/XI/Set A.pdf; with any other hasClass value, the XI
        // level is left out.
        File root;
        if (hasClass.equalsIgnoreCase("true")) {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        } else {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }

        // Only the file-present case sets the panels here, showing the offline actions instead of
        // the download action.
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
     * Finds the row's views and routes clicks on the download, read-offline and delete icons to
     * one onClick, which tells them apart by view id.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_description;
        ImageView iv_download, iv_read_offline;
        ProgressBar progressBar;
        LinearLayout ll_download;
        CircleImageView civ_delete;
        LinearLayout object_layout, ll_online, ll_offline;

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
                    // The row switches to the progress panel at once; DownloadTask is handed these
                    // same views and sets the final panels when it finishes.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    // The row's map is found through the position in tv_description's tag, and its
                    // paper_link is the only URL the task reads; the displayed name becomes the
                    // saved file name.
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The whole row map travels as a Serializable extra, so the cast needs the map
                    // to be Serializable at runtime; the folder parts are passed so the viewer can
                    // rebuild the same path.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable)sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // NEW_TASK is set because the adapter's context may not be an Activity, and
                    // starting an activity from a non-Activity context requires this flag.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:
                    File file;
                    if (hasClass.equalsIgnoreCase("true")) {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    } else {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    }
                    // delete returns false when the file is missing or cannot be removed, and then
                    // the panels are left unchanged.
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
     * Streams one URL into the row's PDF on a background thread, holding a partial wake lock from
     * onPreExecute until onPostExecute. doInBackground returns null on success or an error string
     * otherwise, and onPostExecute uses that to show either the offline or the online panel with a
     * toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_download;
        LinearLayout ll_online, ll_offline;
        ProgressBar progressBar;
        String file_name;
        String hasClass, paper_type_id, class_name;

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
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // This return comes before any output file is opened, so no file is created
                    // for a non-200 response.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                if (hasClass.equalsIgnoreCase("true")) {
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    if (!root.exists())
                        root.mkdirs();
                    // FileOutputStream truncates any existing file. A cancelled download leaves a
                    // partial file, and the row's exists() check will treat that file as offline;
                    // a failed one is removed below.
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");

                } else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    if (!root.exists())
                        root.mkdirs();
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                }

                // Copies in 4096-byte chunks; total counts the bytes read so far for the
                // percentage.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // The finally block below still runs after this return, closing the output
                        // stream and disconnecting.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    // total is a long, so total * 100 cannot overflow int; for a 1,000,000-byte
                    // file, 250,000 bytes read gives 25.
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or an IO failure, becomes the error text
                // shown in a toast. A file that was partly written is removed.
                if (output != null) {
                    // Rebuilds the same path the output stream was opened on, with the class
                    // folder only when hasClass is "true".
                    new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + (hasClass.equalsIgnoreCase("true") ? class_name + "/" : "") + file_name + ".pdf").delete();
                }
                return e.toString();
            } finally {
                // Runs on success, error and cancel; an IOException while closing is dropped so
                // the result already chosen is returned.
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
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with the task's class name and must be released in onPostExecute,
            // which pairs with this acquire.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, so indeterminate mode is switched off
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            // progress[0] is the 0 to 100 percentage computed in doInBackground.
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // A non-null result is either the HTTP status text or the exception string built in
            // doInBackground.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On failure the row returns to the online state so the download can be retried.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);

            }
            else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
