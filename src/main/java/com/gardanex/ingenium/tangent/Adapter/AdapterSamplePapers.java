/*
 * Lists sample papers in a RecyclerView and lets each row download its PDF into app-private
 * storage, open the downloaded copy, or delete it. Each row's file path is built from the files
 * directory, the PaperCategories folder, paper_type_id, class_name when hasClass is "true", and
 * the displayed paper name plus ".pdf". Binding, deletion and DownloadTask each rebuild this same
 * path, so all three must stay in step. Binding shows the offline controls when that file already
 * exists. A download runs in DownloadTask, which streams the paper_link URL into the file, reports
 * percent progress, and swaps the row's online, download and offline layouts when it finishes.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.tangent.R;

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

public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder>
{
    Context context;
    private LayoutInflater inflater;
    /**
     * Each map is read for paper_name, description and paper_link, and every value is cast to
     * String where it is read.
     */
    private ArrayList<Map> sample_paper_array;
    /**
     * Used as a sub-folder only when hasClass equals "true", ignoring case.
     */
    private String class_name;
    /**
     * Compared case-insensitively with "true"; any other value, such as "false", drops the class
     * folder from the path, and a null value throws on the first bind.
     */
    private String hasClass;
    private String paper_type_id;

    public AdapterSamplePapers(Context context, ArrayList<Map> sample_paper_array, String paper_type_id, String hasClass, String class_name)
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
        return class_name;
    }

    /**
     * Reports whether file resolves to a location beneath base. Both paths are canonicalised, so
     * ".." segments and symlinks are resolved before comparing. The separator appended to base
     * stops a sibling such as PaperCategoriesOld from matching PaperCategories by prefix. base
     * itself does not count as within, because its canonical path lacks the trailing separator.
     */
    private boolean isWithin(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            // A failure to canonicalise counts as outside, so the callers refuse the delete or the
            // download.
            return false;
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type. A holder is therefore recycled
     * only for the same position, so layout toggles left from an earlier bind carry over only to
     * that same paper.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Binds the currently inflated view with data that has to be shown
     */
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position)
    {

        Map sample_paper = sample_paper_array.get(position);
        holder.tv_name.setText((String)sample_paper.get("paper_name"));
        holder.tv_description.setText("Description : " + (String)sample_paper.get("description"));
        // tv_name gets the position as a String, while tv_description gets it as an Integer. The
        // click handler reads tv_description's tag and casts it with (int), so that tag must stay
        // an Integer.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);

        File root;
        // The path must match the one DownloadTask writes and the delete handler removes. For
        // example, paper_type_id 3, class_name 10 and paper Maths give the files directory plus
        // /PaperCategories/3/10/Maths.pdf, or /PaperCategories/3/Maths.pdf when hasClass is not
        // "true".
        if(hasClass.equalsIgnoreCase("true"))
        {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        else
        {
            root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + holder.tv_name.getText().toString() + ".pdf");
        }
        // Switches to the offline controls only when the file exists; when it is absent, the
        // online and offline layouts are left as they already are.
        if(root.exists())
        {
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }

    /**
     * Holds one row's views and handles its download, read-offline and delete buttons.
     * object_layout is also given this listener but has no case in the switch, so tapping the row
     * itself does nothing.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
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

        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);

            iv_download = (ImageView)itemView.findViewById(R.id.iv_download);
            iv_read_offline = (ImageView)itemView.findViewById(R.id.iv_read_offline);

            civ_delete = (CircleImageView)itemView.findViewById(R.id.civ_delete);

            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);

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
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_download:

                    //Download a paper offline
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The task receives this row's own views, so progress and the final layout
                    // swap land on this holder. The paper name from tv_name becomes the file name.
                    DownloadTask downloadTaskPaper = new DownloadTask((Context) context, ll_download, progressBar, (String) tv_name.getText(), ll_online, ll_offline, hasClass, paper_type_id, class_name);
                    // The URL is the paper_link of the map at the position stored in
                    // tv_description's tag.
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.iv_read_offline:
                    ///For reading the paper
                    Intent pdfOpenintent = new Intent((Context) context,ActivityShowSamplePapers.class);
                    // The whole row map is passed as a Serializable extra; the cast throws if the
                    // list holds a Map type that is not Serializable.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // NEW_TASK is set because startActivity is called on the adapter's Context,
                    // which need not be an Activity.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                case R.id.civ_delete:
                    //Delete the downloaded paper
                    File file;
                    if(hasClass.equalsIgnoreCase("true"))
                    {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + tv_name.getText() + ".pdf");
                    }
                    else
                    {
                        file = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + tv_name.getText() + ".pdf");
                    }
                    // The delete runs only when the path resolves inside PaperCategories, so a
                    // paper name with ".." segments that climbs out of it is refused. Layouts are
                    // swapped back only when delete() reports success, so a missing file leaves
                    // the row unchanged.
                    Boolean deleted = isWithin(new File(context.getFilesDir(), "PaperCategories"), file) && file.delete();
                    if(deleted)
                    {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Downloads one paper on a background thread. onPreExecute takes a partial wake lock and shows
     * the download area. doInBackground streams the URL into the target PDF and returns null on
     * success or an error message otherwise. onPostExecute releases the lock, then shows a toast
     * and swaps layouts according to that result. The task shadows the adapter's context,
     * class_name, hasClass and paper_type_id with copies passed to its constructor.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_download;
        LinearLayout ll_online;
        LinearLayout ll_offline;
        ProgressBar progressBar;
        String file_name;
        String class_name;
        String hasClass;
        String paper_type_id;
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
            File target = null;
            try {
                // Only sUrl[0] is used. Any failure from here on, such as a malformed URL or a
                // connection error, is caught below and returned as its toString() text.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply returns before any file is created; for example, a 404 gives
                    // "Server returned HTTP 404 Not Found".
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // The target path repeats the layout used in onBindViewHolder and in the delete
                // handler.
                File base = new File(context.getFilesDir(), "PaperCategories");
                File root;
                if(hasClass.equalsIgnoreCase("true"))
                {
                    root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    target = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                }
                else
                {
                    root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    target = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + file_name + ".pdf");
                }
                // Both the folder and the file must canonicalise to inside PaperCategories before
                // anything is created or written. Otherwise "Invalid file name" is returned and
                // nothing on disk is touched.
                if (!isWithin(base, root) || !isWithin(base, target))
                {
                    return "Invalid file name";
                }
                // mkdirs creates every missing level, for example both the paper_type_id and
                // class_name folders on a first download. Its result is not checked, so a failure
                // shows up as an exception from the FileOutputStream below.
                if(!root.exists())
                {
                    root.mkdirs();
                }
                output = new FileOutputStream(target);

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // On cancel, null is returned and the partly written file stays on disk;
                        // the finally block still closes the streams and disconnects.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partial file is deleted only when the output stream had been opened; failures
                // before that, such as a bad URL, leave no file to clean up. output is set to null
                // so the finally block does not close it a second time.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                    output = null;
                    target.delete();
                }
                return e.toString();
            } finally {
                // Runs on every path, including the early returns for a bad status or an invalid
                // name, to close the streams and disconnect.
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
            // null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with this class's name and held until onPostExecute releases it,
            // which keeps the CPU running if the screen goes off mid-download.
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
            // Progress values arrive as 0 to 100 percent, so the maximum is fixed at 100.
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            ll_download.setVisibility(View.GONE);
            // Any non-null result, whether an HTTP status, "Invalid file name" or an exception
            // text, is shown in the toast, and the row returns to its online state. A null result
            // shows the offline controls instead.
            if (result != null)
            {
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
                // On error the download area is hidden and the online layout is shown again.
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.VISIBLE);
                ll_offline.setVisibility(View.GONE);
            }
            else
            {
                Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
                ll_download.setVisibility(View.GONE);
                ll_online.setVisibility(View.GONE);
                ll_offline.setVisibility(View.VISIBLE);
            }
        }
    }
}
