/*
 * Shows one sent attachment. The extras "attachment_name", "attachment_url" and "type" come from
 * the attachment row. For type "file", attachment_url is the one URL of the uploaded file: it is
 * shown, and the open button (or a tap on it) hands it to whatever app views it. For images,
 * attachment_url is the HTML <div><img src='…'>…</div> that ActivitySendAttachment builds, shown
 * in a TextView with the images loaded by PicassoImageGetter.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.R;

public class ActivityShowAttachment extends AppCompatActivity implements View.OnClickListener {
    TextView tv_attachment_name, tv_attachment_url, tv_attachment_images;
    LinearLayout ll_file;
    Button button_open;
    String attachment_url, attachment_name, type;

    public void init() {
        tv_attachment_name = (TextView) findViewById(R.id.tv_attachment_name);
        tv_attachment_url = (TextView) findViewById(R.id.tv_attachment_url);
        tv_attachment_images = (TextView) findViewById(R.id.tv_attachment_images);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        button_open = (Button) findViewById(R.id.button_open);
        attachment_url = getIntent().getStringExtra("attachment_url");
        attachment_name = getIntent().getStringExtra("attachment_name");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_attachment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attachment");
        init();

        tv_attachment_name.setText(attachment_name);
        if ("file".equalsIgnoreCase(type)) {
            ll_file.setVisibility(View.VISIBLE);
            tv_attachment_images.setVisibility(View.GONE);
            tv_attachment_url.setText(attachment_url);
            tv_attachment_url.setOnClickListener(this);
            button_open.setOnClickListener(this);
        } else {
            ll_file.setVisibility(View.GONE);
            tv_attachment_images.setVisibility(View.VISIBLE);
            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_attachment_images);
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(attachment_url, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
            } else {
                spanned = Html.fromHtml(attachment_url, imageGetter, null);
            }
            tv_attachment_images.setText(spanned);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open:
            case R.id.tv_attachment_url:
                openFile();
                break;
        }
    }

    /**
     * Hands the file's URL to the app the user picks for viewing it.
     */
    public void openFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment_url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
