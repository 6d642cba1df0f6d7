/*
 * Lists sample papers and lets each row be downloaded as a PDF into app-private storage, read
 * offline, or deleted. Each row shows either an online layout or an offline layout, depending on
 * whether a PDF exists at filesDir/PaperCategories/<paper_type_id>/[class_name/]<paper_name>.pdf.
 * Downloads run in DownloadTask, an AsyncTask that streams the URL to that path off the main
 * thread, reports percent progress and then switches the row's layouts. Binding, deleting and
 * downloading each rebuild the path by the same rule, with the class folder only when hasClass
 * equals "true" ignoring case. All three must stay in step, and each checks the path with
 * isInsideDir before touching the file.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.rankers.R;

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
     * Each map is one paper. The keys read here are paper_name, description and paper_link, and
     * the whole map is passed to the viewer activity.
     */
    private ArrayList<Map> sample_paper_array;
    /**
     * hasClass is compared with "true" ignoring case, and only then is class_name added as a
     * folder level in the paths built below.
     */
    private String class_name,hasClass,paper_type_id;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array,String paper_type_id,String hasClass,String class_name) {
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

    /**
     * Resolves both paths to canonical form, which removes ".." and follows symbolic links, then
     * checks that the file path starts with the folder path plus a separator. The added separator
     * stops a sibling folder such as PaperCategoriesOld from matching, and a paper name like
     * "../x" that climbs out of the folder fails the check. An IOException while resolving counts
     * as outside, so callers then leave the file alone.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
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

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position
        // and the layout state set on it stays with that row.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSamplePapers.IndexViewHolder holder, int position) {
        final Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + ((String)sample_paper.get("description")));
        // tv_description gets the position as an Integer, which onClick reads back to find this
        // row's map. tv_name gets it as a String, which this adapter never reads back.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);
        File root;
        if(hasClass.equalsIgnoreCase("true")){
             // For paper_type_id "3", class_name "10" and paper name "Algebra", this gives
             // <filesDir>/PaperCategories/3/10/Algebra.pdf. The else branch gives
             // <filesDir>/PaperCategories/3/Algebra.pdf.
             root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id +"/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        }else{
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        // The offline layout is shown only when the path passes the folder check and the PDF is
        // already on disk. Otherwise the visibility already set on the view is left unchanged.
        if (isInsideDir(new File(context.getFilesDir(), "PaperCategories"), root) && root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }


    /**
     * Holds one row's views and handles clicks on the download, read, delete and row views. The
     * row's data is looked up through the position stored in tv_description's tag.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_description;
        ImageView iv_download, iv_read_offline;
        CircleImageView civ_delete;
        LinearLayout object_layout, ll_offline, ll_online, ll_download;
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
                case R.id.civ_delete:
                    File file;
                    // Rebuilds the bind-time path from the shown name. The file is deleted only if
                    // it passes the folder check, and the row switches back to online only when
                    // delete returns true.
                    if(hasClass.equalsIgnoreCase("true"))
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    else
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");

                    Boolean deleted = isInsideDir(new File(context.getFilesDir(), "PaperCategories"), file) && file.delete();
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.iv_download:
                    // The download area is shown and the online layout is hidden before the task
                    // starts. The task gets this row's views so it can restore them on error or
                    // show the offline layout on success.
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(), ll_online,ll_offline,hasClass,paper_type_id,class_name);
                    // The URL is the paper_link of this row's map, found through the Integer
                    // position tag.
                    downloadTaskPaper.execute((String) sample_paper_array.get((Integer)tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.iv_read_offline:
                    // Sends the row's full map and the folder inputs to the viewer.
                    // FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from a context
                    // that is not an Activity requires it.
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((Integer)tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass",hasClass);
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;
            }
        }
    }

    /**
     * Downloads one URL to one row's PDF path. doInBackground returns null after a finished copy
     * and an error text otherwise, and onPostExecute turns that into a toast and the row's final
     * layout.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_download, ll_online,ll_offline;
        String file_name, hasClass, paper_type_id, class_name;
        ProgressBar progressBar;

        public DownloadTask(Context context, LinearLayout ll_download, ProgressBar progressBar, String file_name, LinearLayout ll_online,LinearLayout ll_offline,String hasClass,String paper_type_id,String class_name) {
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
            File target = null;
            try {
                // Only the first argument is used, so each task downloads one file.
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
                File root;
                if(hasClass.equalsIgnoreCase("true")){
                    // Both branches give the folder that holds the PDF, with the class level only
                    // when hasClass is "true".
                    root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id +"/" + class_name + "/");
                }else {
                    root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                }
                // file_name is the paper name shown in the row, so the target is the same file
                // that onBindViewHolder and the delete case look for.
                target = new File(root, file_name + ".pdf");
                // The check runs before mkdirs and before the output stream opens, so a name that
                // escapes PaperCategories creates nothing on disk.
                if (!isInsideDir(new File(context.getFilesDir(), "PaperCategories"), target)) {
                    throw new IOException("Invalid file name: " + file_name);
                }
                if (!root.exists())
                    root.mkdirs();
                output = new FileOutputStream(target);

                // Copies in 4 KB chunks. total is a long, so total * 100 cannot overflow for large
                // files. For example, 2,048 of 8,192 bytes publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // the toasts and layout changes there do not run.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or the path check above, becomes the toast
                // text. A partly written file is removed.
                if (target != null && output != null)
                    target.delete();
                return e.toString();
            } finally {
                // Runs on every exit, including the early HTTP error return, where both streams
                // are still null. Close failures are ignored because the result is already
                // decided.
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
            // The lock taken here is released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressBar.setIndeterminate(false);
            // Published values run from 0 to 100, which matches this maximum.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releasing first means the lock is let go on both the error and the success branch.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error, the download area is hidden and the online layout is shown again so
                // the download can be retried.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            }
            else {
                // A null result means the whole stream was written, so the row now offers reading
                // and deleting instead of downloading.
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
