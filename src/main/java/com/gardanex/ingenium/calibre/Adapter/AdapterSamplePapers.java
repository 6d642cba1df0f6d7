/*
 * Shows a list of sample papers, each either available to download or already saved as a PDF under
 * the app's private PaperCategories folder, and lets the user download, open or delete that saved
 * copy. onBindViewHolder, the delete handler and DownloadTask each build the same path,
 * PaperCategories/paper_type_id/[class_name/]paper_name.pdf, with the class level present only
 * when hasClass equals "true" ignoring case, so the three must stay in step. Each row switches
 * between an online strip, a download-progress strip and an offline strip. The background download
 * updates these strips when it ends, and isInsidePaperCategories checks every file before it is
 * written or deleted.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.calibre.R;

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
     * Row data: each map is read for paper_name, description and paper_link. The whole map is also
     * passed to the viewer activity through a Serializable cast, so it must be serializable at
     * runtime.
     */
    private ArrayList<Map> sample_paper_array;
    private String class_name;
    /**
     * Compared to "true" ignoring case; any other value leaves out the class_name folder level. A
     * null value would throw a NullPointerException as soon as a row is bound.
     */
    private String hasClass;
    private String paper_type_id;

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

    /**
     * Resolves both the folder and the file to canonical paths, which collapses "." and ".."
     * segments, then accepts the file only if it is that folder or lies beneath it. For example,
     * the paper name "../../x" under type 5 gives PaperCategories/5/../../x.pdf, which
     * canonicalizes to files/x.pdf and is rejected.
     */
    private boolean isInsidePaperCategories(File file) {
        try {
            String base = new File(context.getFilesDir(), "PaperCategories").getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so that a sibling such as PaperCategoriesOld, which shares
            // the text prefix, does not count as inside.
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            // If canonicalization fails, the file is treated as outside, so callers refuse to
            // write or delete it.
            return false;
        }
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
        // Every position gets its own view type, so a holder is only reused for the same row and
        // keeps the strip state its click handlers set. Bind only switches a row to offline when
        // its file exists.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String) sample_paper.get("description"));
        // tv_description carries the position as an Integer, which the click handlers cast back to
        // find this row's map; the tag on tv_name is a String instead.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);
        File root;
        // The paper name shown in tv_name becomes the file name. For example, type 3, class "X"
        // and paper "Algebra" give files/PaperCategories/3/X/Algebra.pdf.
        if (hasClass.equalsIgnoreCase("true")) {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        } else {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        // A saved copy on disk switches the row from the online strip to the offline strip.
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
        LinearLayout ll_offline, ll_online, ll_download;
        LinearLayout object_layout;
        ProgressBar progressBar;
        CircleImageView civ_delete;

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
                case R.id.civ_delete:
                    File file;
                    if (hasClass.equalsIgnoreCase("true")) {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    } else {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    }
                    // The file is deleted only if it resolves inside PaperCategories. A missing
                    // file or a failed delete leaves the row unchanged; only a successful delete
                    // switches it back to the online strip.
                    Boolean deleted = isInsidePaperCategories(file) && file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The row's map is found through the Integer tag on tv_description. The viewer
                    // gets the same type, class and hasClass values so it can rebuild the saved
                    // file's path. NEW_TASK allows starting the activity from a non-Activity
                    // context.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((Integer) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.iv_download:
                    // The strips are switched at once, so the row shows the progress area before
                    // the task publishes anything.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The task is given this row's own views and path inputs, so it updates the
                    // row that was tapped. The shown paper name becomes the file name, and the
                    // map's paper_link is the URL.
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    downloadTaskPaper.execute((String) sample_paper_array.get((Integer) tv_description.getTag()).get("paper_link"));
                    break;
            }
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        String file_name;
        LinearLayout ll_download;
        LinearLayout ll_online;
        LinearLayout ll_offline;
        ProgressBar progressBar;
        String class_name, paper_type_id, hasClass;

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
            File target_file = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Both the folder and the target are checked before anything is created, so a name
                // that resolves outside PaperCategories ends in an IOException with nothing made
                // on disk. mkdirs creates the type and class levels as needed.
                if (hasClass.equalsIgnoreCase("true")) {
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    File target = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                    if (!isInsidePaperCategories(root) || !isInsidePaperCategories(target)) {
                        throw new IOException("Invalid file name: " + file_name);
                    }
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(target);
                    target_file = target;
                } else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    File target = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                    if (!isInsidePaperCategories(root) || !isInsidePaperCategories(target)) {
                        throw new IOException("Invalid file name: " + file_name);
                    }
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(target);
                    target_file = target;
                }

                // Copies in 4 KB chunks. total is a long, so total * 100 cannot overflow for large
                // files.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // target_file is set only once the output stream was opened, so a failure before
                // that deletes nothing. A failure during the copy removes the partial PDF, so bind
                // will not later show that row as offline.
                if (target_file != null)
                    target_file.delete();
                return e.toString();
            } finally {
                // Streams are closed quietly and the connection is dropped on every exit path,
                // including the early returns above.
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
            // A partial wake lock keeps the CPU running while the download runs; onPostExecute
            // releases it.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The bar switches from indeterminate to a 0–100 scale on the first published
            // percentage.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // A null result means the copy finished; any text is the error from doInBackground.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error the download strip is hidden and the row returns to the online state, so
                // the download can be tried again.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }

}
