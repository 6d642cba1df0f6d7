/*
 * Shows one sample paper. The extra "sample_paper_map" holds the paper's "paper_name",
 * "description" and "paper_link". With "online_or_offline" = "Offline" it reads the PDF that
 * AdapterSamplePapers downloaded to filesDir/PaperCategories/<paper_type_id>/<paper_name>.pdf,
 * with a <class_name> folder before the name when "hasClass" is "true", and shows its pages one
 * below the other, each drawn into an ImageView as it scrolls into view (the platform's PDF
 * renderer, Android 5.0 and newer). Otherwise it loads "paper_link" in a WebView.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Student;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ActivityShowSamplePapers extends AppCompatActivity {
    TextView tv_description, tv_message;
    RecyclerView rv_pages;
    WebView wv_paper;
    ProgressBar progress_bar;
    Map sample_paper_map;
    String online_or_offline, class_name, paper_type_id, hasClass, paper_name;
    ParcelFileDescriptor parcelFileDescriptor;
    /**
     * Open while the offline paper is shown; closed in onDestroy.
     */
    PdfRenderer pdfRenderer;

    public void init() {
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_message = (TextView) findViewById(R.id.tv_message);
        rv_pages = (RecyclerView) findViewById(R.id.rv_pages);
        wv_paper = (WebView) findViewById(R.id.wv_paper);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        sample_paper_map = (Map) getIntent().getSerializableExtra("sample_paper_map");
        online_or_offline = getIntent().getStringExtra("online_or_offline");
        class_name = getIntent().getStringExtra("class_name");
        paper_type_id = getIntent().getStringExtra("paper_type_id");
        hasClass = getIntent().getStringExtra("hasClass");
        paper_name = (String) sample_paper_map.get("paper_name");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(paper_name);
        String description = (String) sample_paper_map.get("description");
        if (description == null || description.isEmpty()) {
            tv_description.setVisibility(View.GONE);
        } else {
            tv_description.setText(description);
        }

        if ("Offline".equalsIgnoreCase(online_or_offline)) {
            showOffline();
        } else {
            showOnline();
        }
    }

    /**
     * The same path that AdapterSamplePapers downloads to and deletes.
     */
    public File getPaperFile() {
        if ("true".equalsIgnoreCase(hasClass)) {
            return new File(getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + class_name + "/" + paper_name + ".pdf");
        } else {
            return new File(getFilesDir() + "/PaperCategories/" + paper_type_id + "/" + paper_name + ".pdf");
        }
    }

    public void showOffline() {
        wv_paper.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showMessage("Reading papers needs Android 5.0 or newer");
            return;
        }
        try {
            openRenderer(getPaperFile());
        } catch (IOException | RuntimeException e) {
            closeRenderer();
            showMessage("Unable to open this paper");
            return;
        }
        rv_pages.setVisibility(View.VISIBLE);
        rv_pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_pages.setAdapter(new PageAdapter());
    }

    public void showOnline() {
        rv_pages.setVisibility(View.GONE);
        String paper_link = (String) sample_paper_map.get("paper_link");
        wv_paper.setVisibility(View.VISIBLE);
        wv_paper.getSettings().setBuiltInZoomControls(true);
        wv_paper.getSettings().setDisplayZoomControls(false);
        // Keeps the paper and the pages it links to inside this screen.
        wv_paper.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress_bar.setVisibility(View.GONE);
            }
        });
        wv_paper.loadUrl(paper_link);
    }

    private void showMessage(String message) {
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(message);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer(File file) throws IOException {
        parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(parcelFileDescriptor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() {
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            parcelFileDescriptor = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeRenderer();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per PDF page; a page is drawn, at the list's width, when its row is bound.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 8;
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PageViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            int width = rv_pages.getWidth();
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            PdfRenderer.Page page = pdfRenderer.openPage(position);
            int height = Math.max(1, width * page.getHeight() / page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            holder.imageView.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            PageViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}
