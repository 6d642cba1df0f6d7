/*
 * Lists sample papers in a RecyclerView and lets each row be downloaded as a PDF into app-private
 * storage, opened offline, or deleted. The local path is built in the same way in three places: at
 * bind time, in the delete click and in the background download. It is made from paper_type_id,
 * then class_name only when hasClass is "true", then the paper name. A row switches to its offline
 * controls when a file exists at that path. A download click starts a DownloadTask that streams
 * the row's paper_link URL to that path, reports percent progress and swaps the row's controls
 * when it finishes.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.enxt.R;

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
    private ArrayList<Map> sample_paper_array;
    private LayoutInflater inflater;
    /**
     * Compared case-insensitively with "true" wherever a path is built; it decides whether
     * class_name becomes a directory level.
     */
    private String hasClass;
    private String class_name;
    private String paper_type_id;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array, String paper_type_id, String hasClass, String class_name) {
        this.context = context;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        this.inflater = LayoutInflater.from(context);
    }

    public String getClassName() {
        return this.class_name;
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
        // Returning the position gives every row its own view type, and RecyclerView reuses
        // holders only within a view type, so a holder is never rebound to another row. Binding
        // relies on this because it only ever switches a row to offline and never back.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Each map is read for paper_name and description here, and for paper_link when the
        // download icon is clicked.
        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String) sample_paper.get("description"));

        holder.tv_name.setTag("" + position);
        // The Integer tag on tv_description is what onClick casts back to find this row's map; the
        // String tag on tv_name is not read in this file.
        holder.tv_description.setTag(position);

        // The path uses the displayed name. For example, paper_type_id "3", hasClass "true",
        // class_name "X" and name "Maths" give filesDir/PaperCategories/3/X/Maths.pdf. This must
        // match DownloadTask and the delete case, or a downloaded file won't be found.
        File root;
        if (hasClass.equalsIgnoreCase("true"))
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        else
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        if (root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.sample_paper_array.size();
    }

    /**
     * Handles clicks for the download, read-offline and delete icons; object_layout is also
     * registered but the switch has no case for it, so a tap there does nothing.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_name, tv_description;
        ImageView iv_download, iv_read_offline;
        ProgressBar progressBar;
        LinearLayout ll_offline, ll_online, ll_download;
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
                case R.id.iv_download:
                    // The download area is shown and the online controls hidden before the task
                    // starts, so the icon can't be tapped twice.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    // The URL comes from the row's map, found through the Integer tag set in
                    // onBindViewHolder.
                    downloadTaskPaper.execute(new String[]{(String) sample_paper_array.get((Integer) tv_description.getTag()).get("paper_link")});
                    break;
                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The map is put as a Serializable extra, so the cast fails with
                    // ClassCastException unless the map's class is Serializable.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((Integer) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an
                    // Activity.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;
                case R.id.civ_delete:
                    File file;
                    if (hasClass.equalsIgnoreCase("true"))
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    else
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    // delete returns false when the file is missing or can't be removed; the row
                    // then keeps its offline controls.
                    Boolean deleted = file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
            }
        }
    }


    /**
     * Runs one download off the main thread. doInBackground returns null on success or
     * cancellation and an error message otherwise; onPostExecute uses that to pick which controls
     * the row shows.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        ProgressBar progressBar;
        LinearLayout ll_download, ll_online, ll_offline;
        String class_name, paper_type_id, hasClass, file_name;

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

                // A non-200 reply returns an error message before any output file is opened, so
                // nothing is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // getContentLength is -1 when the server sends no length; progress is then not
                // published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                if (hasClass.equalsIgnoreCase("true")) {
                    // FileOutputStream does not create missing parent directories, so the category
                    // (and class) folder is made first.
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                } else {
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                }
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked between reads; the task then returns null with the
                    // partly written file left in place.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    // total is a long, so total * 100 can't overflow. For example, after four
                    // 4096-byte reads of a 32768-byte file this publishes 16384 * 100 / 32768 =
                    // 50.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including one after the output file was opened, ends up here; a
                // partial file is removed so it does not show as offline on the next bind.
                if (output != null)
                    new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + (hasClass.equalsIgnoreCase("true") ? class_name + "/" : "") + file_name + ".pdf").delete();
                return e.toString();
            } finally {
                // Both streams are closed here on every path, and errors from close are ignored so
                // the connection is still disconnected.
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
            // A partial wake lock keeps the CPU running while the screen is off; it is held until
            // onPostExecute releases it.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The bar is switched to determinate with a 0..100 range on the first update, matching
            // the percentages from doInBackground.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released before any view changes; onPostExecute runs on the main thread after
            // doInBackground returns.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error the download area is hidden and the online area is shown again so the
                // download can be retried.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            } else {
                // A null result means the stream was fully written, so the row switches to its
                // offline controls.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
