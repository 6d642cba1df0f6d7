package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityShowSamplePapers;
import com.gardanex.ingenium.gurukul.R;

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
 * Lists sample papers of one paper type and lets each be downloaded to internal storage, opened
 * offline or deleted. A paper counts as saved when its PDF exists under
 * filesDir/PaperCategories/paper_type_id/[class_name/]paper_name.pdf, and that path is rebuilt the
 * same way in binding, deleting and downloading, so all three must change together.
 */
public class AdapterSamplePapers extends RecyclerView.Adapter<AdapterSamplePapers.IndexViewHolder> {

    /* Context is the activity content, from where this adapter is called */
    Context context;
    /* ArrayList sample_paper_array holds the data that is to be displayed in the RecyclerView */
    private ArrayList<Map> sample_paper_array;
    /* LayoutInflater is used to inflate an XML layout*/
    private LayoutInflater inflater;
    /*variable to hold the status of classSpecific or not*/
    private String hasClass;
    /*variable to hold the class_name*/
    private String class_name;
    /*variable to hold the paper type id*/
    private String paper_type_id;

    /*AdapterSamplePapers constructor to get all arguments to fill the adapter*/
    public AdapterSamplePapers(Context ctx, ArrayList<Map> sample_paper_array,String paper_type_id,String hasClass,String class_name) {

        context = ctx;
        this.sample_paper_array = sample_paper_array;
        this.hasClass = hasClass;
        this.class_name = class_name;
        this.paper_type_id = paper_type_id;
        inflater = LayoutInflater.from(ctx);


    }

    public String getClassName(){ return class_name;}

    /*checks that the given file lies inside the PaperCategories folder*/
    private boolean isInPaperFolder(File file) throws IOException {
        // The trailing separator stops a sibling such as "PaperCategoriesX" from passing the
        // prefix test. Canonical paths resolve ".." and links, so a paper name like "../../x" that
        // escapes the folder is rejected.
        String basePath = new File(context.getFilesDir(), "PaperCategories").getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override                  // Called on the creation of viewholder
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int location) {

        View view = inflater.inflate(R.layout.adapter_object_sample_papers, parent, false);              // Getting the layout of adapter item
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);                                 // Creating a ViewHolder for a View

        return indexViewHolder;                                                                 // @return : Returns the ViewHolder for given view
    }

    @Override
    public long getItemId(int position) {
        // Ids and view types are just the position, so every row gets its own view type and
        // holders are never recycled between rows. Because of that, a row's online/offline
        // visibility is only ever set for its own paper.
        return position;
    }

    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        /*getting the sample paper details*/
        final Map sample_paper = sample_paper_array.get(position);

        /*setting the sample paper details*/
        holder.tv_name.setText((String) sample_paper.get("paper_name"));
        // The position is stored twice: as a String on tv_name and as an Integer on
        // tv_description. onClick casts tv_description's tag to int, so that tag must stay an
        // Integer.
        holder.tv_description.setText("Description : "+(String) sample_paper.get("description"));
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_description.setTag(position);

        /*this variable holds the saved pdf file path*/
        File root = null;

        // Only the exact text "true", in any case, selects the class subfolder; any other value,
        // including an empty string, uses the paper type folder. A null hasClass throws here.
        if(hasClass.equalsIgnoreCase("true"))
        {
            /*making path of format PaperCategories->category->class_name->paper_name.pdf*/
            root = new File(context.getFilesDir()+ "/PaperCategories/"+paper_type_id+"/"+class_name+"/"+holder.tv_name.getText().toString()+".pdf");
        }
        else
        {
            /*making path of format PaperCategories->category->paper_name.pdf*/
            root = new File(context.getFilesDir()+ "/PaperCategories/"+paper_type_id+"/"+holder.tv_name.getText().toString()+".pdf");
        }

        /*if the file already exists hide the online layout and show the offline layout*/
        if(root.exists())
        {
            // This branch only switches to offline. If the file is missing, the layout's default
            // visibility stays in place.
            holder.ll_online.setVisibility(View.GONE);
            holder.ll_offline.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return sample_paper_array.size();
    }

    /*This is a sub class viewHolder where we are accessing the adapter cells. Here we implemented onClick Listener for our components of adapter object */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /*getting the id's of compenents present in adapter*/
        CircleImageView civ_delete;
        ImageView iv_download,iv_read_offline;
        TextView tv_name, tv_description;
        LinearLayout object_layout,ll_online,ll_offline,ll_download;
        ProgressBar progressBar;

        /*Adapter class sub class constructor*/
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            iv_read_offline = (ImageView) itemView.findViewById(R.id.iv_read_offline);
            civ_delete = (CircleImageView) itemView.findViewById(R.id.civ_delete);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

            // Attach a click listener to the views
            iv_download.setOnClickListener(this);
            iv_read_offline.setOnClickListener(this);
            civ_delete.setOnClickListener(this);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_offline = (LinearLayout) itemView.findViewById(R.id.ll_offline);
            ll_online = (LinearLayout) itemView.findViewById(R.id.ll_online);
            ll_download = (LinearLayout) itemView.findViewById(R.id.ll_download);

            object_layout.setOnClickListener(this);

        }

        @Override   // Listen to click
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_download:
                    ll_download.setVisibility(View.VISIBLE);
                    ll_online.setVisibility(View.GONE);
                    // The file name comes from the displayed paper name, so it has to match the
                    // name that onBindViewHolder used to build the path.
                    DownloadTask downloadTaskPaper = new DownloadTask(context, ll_download, progressBar, (String) tv_name.getText(),ll_online,ll_offline,hasClass,paper_type_id,class_name);
                    // The map key "paper_link" supplies the download URL. A missing key passes
                    // null, and new URL(null) fails in the background, which ends up as a
                    // "Download error" toast.
                    downloadTaskPaper.execute((String) sample_paper_array.get((int) tv_description.getTag()).get("paper_link"));
                    break;

                case R.id.civ_delete:
                    File file = null;
                    if(hasClass.equalsIgnoreCase("true"))
                    {
                        file = new File(context.getFilesDir()+ "/PaperCategories/"+paper_type_id+"/"+class_name+"/"+tv_name.getText()+".pdf");
                    }
                    else
                    {
                        file = new File(context.getFilesDir() + "/PaperCategories/"+paper_type_id+"/" + tv_name.getText() + ".pdf");
                    }
                    Boolean deleted = false;
                    try {
                        // The folder check runs first, and the && skips delete() when it fails. An
                        // IOException from canonicalisation leaves deleted false, so the row stays
                        // offline.
                        deleted = isInPaperFolder(file) && file.delete();
                    } catch (IOException ignored) {
                    }
                    if (deleted) {
                        ll_offline.setVisibility(View.GONE);
                        ll_online.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.iv_read_offline:
                    Intent pdfOpenintent = new Intent(context, ActivityShowSamplePapers.class);
                    // The whole row map is passed, so its values must be Serializable for the
                    // extra to work.
                    pdfOpenintent.putExtra("sample_paper_map", (Serializable) sample_paper_array.get((int) tv_description.getTag()));
                    pdfOpenintent.putExtra("online_or_offline", "Offline");
                    pdfOpenintent.putExtra("class_name", class_name);
                    pdfOpenintent.putExtra("paper_type_id", paper_type_id);
                    pdfOpenintent.putExtra("hasClass", hasClass);
                    // This flag is needed because the context may not be an Activity.
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pdfOpenintent);
                    break;

                default:
                    break;
            }

        }
    }

    /*On clicking the download image button, we download the attachment along with progressbar*/
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Downloads one PDF while holding a partial wake lock. A non-null result from
         * doInBackground is an error text; null means success.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        LinearLayout ll_download,ll_online,ll_offline;
        ProgressBar progressBar;
        String file_name,class_name,paper_type_id,hasClass;

        /*Constructor for initialisation purpose for the class DownloadTask*/
        public DownloadTask(Context context, LinearLayout ll_download, ProgressBar progressBar, String file_name,LinearLayout ll_online,LinearLayout ll_offline,String hasClass,String paper_type_id,String class_name) {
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

        /*do in background method*/
        @Override
        protected String doInBackground(String... sUrl) {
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
                    // A non-200 response returns before any file is created, so an error page is
                    // never saved as the PDF.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

				/*Get the length of file*/
                int fileLength = connection.getContentLength();
                /*Get the input of file */
                input = connection.getInputStream();

                /*create the file on the internal storage*/
                if (hasClass.equalsIgnoreCase("true"))
                {
                    /*making new directory for class name*/
                    File root = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/");
                    // The output path is checked before mkdirs, so a paper name that escapes
                    // PaperCategories creates no folders and no file.
                    outFile = new File(context.getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + file_name + ".pdf");
                    if (!isInPaperFolder(outFile)) {
                        throw new IOException("Invalid file name: " + file_name);
                    }
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(outFile);
                }
                else {
                    /*making new directory for paper type*/
                    File root = new File(context.getFilesDir(), "/PaperCategories/" + paper_type_id + "/");
                    outFile = new File(context.getFilesDir() + "/PaperCategories/"+paper_type_id+"/" + file_name + ".pdf");
                    if (!isInPaperFolder(outFile)) {
                        throw new IOException("Invalid file name: " + file_name);
                    }
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    output = new FileOutputStream(outFile);
                }


                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // On cancel, the partly written file stays on disk. onPostExecute is not
                        // called after a cancel, so the wake lock taken in onPreExecute is not
                        // released here.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                    outFile.delete();
                }
                // Any exception, including the invalid-name IOException, becomes the result string
                // shown in the toast.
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
            return null;
        }

        /* Before starting, we show the download progress bar */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Must be acquired before doInBackground starts; it is released only in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ll_download.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        /* When the file is downloaded on the disk. Make the progressbar invisible */
        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();

            ll_download.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                // On error, all three sections are left as they are set here: online visible,
                // download and offline hidden.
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
