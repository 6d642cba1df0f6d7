/*
 * Shows a list of sample papers, where each row can download a paper, open a saved copy offline,
 * or delete the saved PDF. Each row's map supplies the name, the description and the download
 * link. The PDF is stored under the app's files directory at PaperCategories/<paper_type_id>/,
 * with <class_name>/ added when hasClass is "true", and is named after the paper. Binding checks
 * that path to choose between the online and offline controls. A download click starts
 * DownloadTask, which writes the file and swaps the controls when it finishes, and a delete
 * removes the file and swaps them back. The same path is built in four places (binding, delete,
 * download and the download's error cleanup), so all four must change together.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.navodaya.R;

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

public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder>{
    /**
     * One map per row, keyed by paper_name, description and paper_link. The adapter keeps the
     * caller's list itself, so any later change to that list shows only after a notify call on
     * this adapter.
     */
    private ArrayList<Map> sample_paper_array;
    private LayoutInflater inflater;
    /**
     * hasClass is compared with "true" ignoring case, and any other value leaves class_name out of
     * the file path. A null hasClass throws as soon as a row is bound or clicked.
     */
    private String paper_type_id, class_name, hasClass;
    Context context;

    public AdapterSamplePapers(final Context context,
                               ArrayList<Map> sample_paper_array,
                               String paper_type_id,
                               String hasClass,
                               String class_name)
    {
        this.context = context;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        inflater = LayoutInflater.from(context);
    }

    public String getClassName()
    {
        return this.class_name;
    }


    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView reuses a
     * holder only for the same position it was created for.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String) sample_paper.get("description"));
        // Two tags hold the row position: a String on tv_name and an Integer on tv_description.
        // The click handler casts the tv_description tag back to Integer to find this row's map.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);

        File root;
        if(hasClass.equalsIgnoreCase("true"))
        {
            // Example: paper_type_id "3", class_name "VI" and name "Maths" give
            // <filesDir>/PaperCategories/3/VI/Maths.pdf. Without a class, the same values give
            // <filesDir>/PaperCategories/3/Maths.pdf.
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" +class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        else
        {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id +  "/"  + holder.tv_name.getText().toString() + ".pdf");
        }
        // A saved PDF switches the row from the ll_online group to the ll_offline group.
        if(root.exists()) {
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
        LinearLayout object_layout, ll_download, ll_offline, ll_online;
        ProgressBar progressBar;
        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            iv_read_offline = (ImageView) itemView.findViewById(R.id.iv_read_offline);
            civ_delete = (CircleImageView) itemView.findViewById(R.id.civ_delete);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // The three buttons and the row layout all share one listener, onClick below, which
            // dispatches on the clicked view's id.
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
        public void onClick(final View v) {
            switch (v.getId())
            {
                case R.id.civ_delete:
                    File file;
                    if(hasClass.equalsIgnoreCase("true"))
                    {
                        // This path must match the one DownloadTask writes to. The text of tv_name
                        // is the paper name set during binding.
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" +class_name + "/" + tv_name.getText() + ".pdf");
                    }
                    else
                    {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id +  "/"  + tv_name.getText() + ".pdf");
                    }

                    // delete returns false when the file is missing or cannot be removed, and in
                    // that case the controls are left as they are.
                    Boolean deleted = file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_download:
                    // The download row is shown before the task starts, so the progress bar is
                    // visible while the connection opens.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The task receives this holder's views so that it can update this row when
                    // the download ends.
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    // The URL is the row's paper_link, found through the Integer position tag.
                    // execute runs doInBackground off the main thread.
                    downloadTaskPaper.execute((String) sample_paper_array.get((Integer) tv_description.getTag()).get("paper_link"));

                    break;
                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The cast needs the row map to be Serializable, for example a HashMap; any
                    // other map type throws ClassCastException here.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((Integer) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;
            }
        }
    }

    /**
     * Downloads one URL to the row's PDF path. The result string is null on success and an error
     * message otherwise, and onPostExecute turns it into a toast and a change of visible controls.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        String file_name, paper_type_id, class_name, hasClass;
        LinearLayout ll_download, ll_online, ll_offline;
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
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returning here still runs the finally block, which disconnects. No output
                    // file has been opened yet, so nothing is left on disk.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                if(hasClass.equalsIgnoreCase("true"))
                {
                    // mkdirs creates PaperCategories and every missing level below it in one call.
                    // If it fails, the error surfaces as the FileOutputStream exception caught
                    // below.
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    if(!root.exists())
                    {
                        root.mkdirs();
                    }
                    // FileOutputStream truncates any existing file with this name, so a repeated
                    // download replaces the old copy.
                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                }
                else
                {
                    File root =  new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    if(!root.exists())
                    {
                        root.mkdirs();
                    }

                    output = new FileOutputStream(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                }

                // The copy runs in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // Cancelling stops the copy between chunks, and the finally block still
                        // closes the streams and disconnects.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow an int for large files.
                    // Example: 3000 bytes read of 12000 publishes 25. When the length is unknown
                    // (-1), no progress is published.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or an IO error, becomes the result string, so
                // the task never throws to the caller. A partly written file is removed.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                    new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + (hasClass.equalsIgnoreCase("true") ? class_name + "/" : "") + file_name + ".pdf").delete();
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

                if (connection != null)
                    connection.disconnect();
            }
            // Reaching this point means the whole body was copied, and null signals success to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // keep the CPU awake during the download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running even if the screen turns off. It needs the
            // WAKE_LOCK permission and is released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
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
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // On failure the download row is hidden and the online controls are shown again, so
            // the user can retry.
            if (result != null) {
                Toast.makeText(context,"Download error: " + result, Toast.LENGTH_LONG).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            }
            else {
                // On success the row ends in the same state that binding gives when the file
                // already exists.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }

}
