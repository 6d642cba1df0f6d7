/*
 * Shows a list of sample papers, each a map holding paper_name, description and paper_link, and
 * lets the user save a paper as a PDF in app-private storage, open the saved copy, or delete it.
 * The file path is built from paper_type_id, then class_name only when hasClass is "true", then
 * the paper name. Binding, downloading and deleting each repeat that same rule, so all three agree
 * on one file. Binding checks the path to choose between the download and offline controls. A
 * download runs in a DownloadTask that writes the file off the UI thread and switches the row's
 * controls when it finishes.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.atomicstudycenter.R;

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
    /**
     * One map per row; onClick finds a row's map through the position stored as a tag at bind
     * time.
     */
    private ArrayList<Map> sample_paper_array;
    private LayoutInflater inflater;
    /**
     * hasClass is a text flag compared with equalsIgnoreCase("true"); any other value leaves
     * class_name out of every path. It is dereferenced on every bind and tap, so it must not be
     * null.
     */
    Context context; private String class_name;
    private String paper_type_id,hasClass;
    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array,String paper_type_id,String hasClass,String class_name) {
        this.context = context;
        this.sample_paper_array=sample_paper_array;
        this.hasClass=hasClass;
        this.class_name=class_name;
        this.paper_type_id=paper_type_id;
        inflater = LayoutInflater.from(context);
    }

    public String getClassName() {
        return this.class_name;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_sample_papers,
                parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the index rather than the paper if the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position and a row never picks up another row's control state.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder,
                                 final int position) {
        Map sample_paper=sample_paper_array.get(position);
        holder.tv_name.setText((String)sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : "+(String)sample_paper.get("description"));
        // tv_name's tag is a String while tv_description's is an Integer; onClick unboxes the
        // tv_description tag to find the row, so that one must stay an Integer.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);
        // Example: paper_type_id "3", class_name "X" and paper "Algebra" give
        // <filesDir>/PaperCategories/3/X/Algebra.pdf when hasClass is "true", and
        // <filesDir>/PaperCategories/3/Algebra.pdf otherwise.
        File root;
        if (hasClass.equalsIgnoreCase("true")) {
            root = new File(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/" + class_name
                    + "/" + holder.tv_name.getText().toString() + ".pdf");
        }else{
            root = new File(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/"
                    + holder.tv_name.getText().toString() + ".pdf");
        }

        // Only an existing file changes visibility here; without one the row keeps the visibility
        // it already has.
        if(root.exists()) {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Downloads one paper URL to its PDF path and updates that row's three control groups, holding
     * the views it was built with rather than a position. doInBackground returns null on success
     * and error text otherwise, and onPostExecute turns that into a toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        LinearLayout ll_offline,ll_online,ll_download;String hasClass;
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        String file_name,class_name;
        String paper_type_id;
        ProgressBar progressBar;
        public DownloadTask(Context context, LinearLayout ll_download, ProgressBar progressBar, String file_name,LinearLayout ll_online,LinearLayout ll_offline,String hasClass,String paper_type_id,String class_name) {
            this.context = context;
            this.file_name=file_name;
            this.class_name=class_name;
            this.paper_type_id=paper_type_id;
            this.hasClass=hasClass;
            this.ll_download=ll_download;
            this.ll_online=ll_online;
            this.progressBar=progressBar;
            this.ll_offline=ll_offline;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first argument is used as the URL.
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
                if (hasClass.equalsIgnoreCase("true")){
                    // mkdirs creates PaperCategories and the type and class folders in one call.
                    // Its result is not checked, so a failure shows up when the FileOutputStream
                    // opens and ends in the catch.
                    File root = new File(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/" + class_name + "/");

                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    // Opening the stream truncates any earlier copy with the same name.
                    output = new FileOutputStream(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/" + class_name + "/"+file_name+".pdf");
                }else{
                    // Same folder creation as above, without the class level.
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");

                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/"+file_name+".pdf");
                }

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // Returning null would read as success, but AsyncTask calls onCancelled
                        // instead of onPostExecute for a cancelled task.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow; for example, 8192 of 40960
                    // bytes publishes 20.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a write error, is returned as text so the UI thread can
                // report it; a partially written file is removed.
                if (output != null) {
                    // Rebuilds the same path that was opened for writing, so only this paper's
                    // file is removed.
                    File partial = hasClass.equalsIgnoreCase("true")
                            ? new File(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/" + class_name + "/"+file_name+".pdf")
                            : new File(context.getFilesDir()+"/PaperCategories/" + paper_type_id + "/"+file_name+".pdf");
                    partial.delete();
                }
                // toString gives the exception class name followed by its message.
                return e.toString();
            } finally {
                // The streams close even after the early returns, and a close failure is ignored
                // so disconnect still runs.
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
            // null tells onPostExecute the copy finished.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partial wake lock keeps the CPU running if the screen turns off mid-download. It
            // is tagged with the task's class name and released in onPostExecute.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // The progress area shows before any bytes arrive.
            ll_download.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressBar.setIndeterminate(false);
            // Percent values from doInBackground fit directly onto a maximum of 100.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The lock is released before the views change, for both outcomes.
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // A non-null result is the error text from doInBackground.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                ll_download.setVisibility(View.VISIBLE);
                ll_online.setVisibility(View.GONE);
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

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }

    /**
     * Finds the row's views once and sends taps on the download, read-offline and delete icons and
     * the row layout to onClick.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_description;
        LinearLayout object_layout,ll_offline,ll_online,ll_download;
        ImageView iv_download,iv_read_offline;
        CircleImageView civ_delete;
        ProgressBar progressBar;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            iv_download= (ImageView) itemView.findViewById(R.id.iv_download);
            iv_read_offline=(ImageView)itemView.findViewById(R.id.iv_read_offline);
            civ_delete=(CircleImageView)itemView.findViewById(R.id.civ_delete);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progress_bar);
            iv_download.setOnClickListener(this);
            iv_read_offline.setOnClickListener(this);
            civ_delete.setOnClickListener(this);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_offline=(LinearLayout)itemView.findViewById(R.id.ll_offline);
            ll_online=(LinearLayout)itemView.findViewById(R.id.ll_online);ll_download=(LinearLayout)itemView.findViewById(R.id.ll_download);

            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_download:
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The paper name shown in tv_name becomes the file name, so the saved file
                    // matches the path checked at bind time.
                    DownloadTask downloadTaskPaper=new DownloadTask(context,ll_download,progressBar,(String)tv_name.getText(),ll_online,ll_offline,hasClass,paper_type_id,class_name);
                    // passing the download link of the paper
                    downloadTaskPaper.execute((String) sample_paper_array.get((int)tv_description.getTag()).get("paper_link"));

                    break;
                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // Sends the row map along with the same path parts used to build the saved
                    // file's location.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((int)tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // NEW_TASK lets the start succeed when context is not an Activity.
                    pdfOpenintent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;
                case R.id.civ_delete:
                    File file;
                    if (hasClass.equalsIgnoreCase("true")) {
                         file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    }else{
                         file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/"  + tv_name.getText() + ".pdf");
                    }
                    // delete returns false when no file exists, and the controls then stay
                    // unchanged.
                    Boolean deleted=file.delete();
                    if (deleted){
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
