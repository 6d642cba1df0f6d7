/*
 * The About page that the drawer's "About" item opens: a WebView showing a short local page about
 * the app, built from the app's name. Nothing is fetched.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.gardanex.ingenium.iitstudyforum.R;

public class ActivityWebView extends AppCompatActivity {
    WebView web_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");

        web_view = (WebView) findViewById(R.id.web_view);
        String app_name = TextUtils.htmlEncode(getResources().getString(R.string.app_name));
        String html = "<html><body style='font-family: sans-serif; padding: 8px;'>"
                + "<h2>" + app_name + "</h2>"
                + "<p>" + app_name + " brings the institute, its teachers, students and parents"
                + " together in one app.</p>"
                + "<ul>"
                + "<li>Teachers create and send assignments, tests and attachments to their batches.</li>"
                + "<li>Students attempt homework and tests and read papers in the students' corner.</li>"
                + "<li>Attendance is taken in the app and reaches parents by SMS and notification.</li>"
                + "<li>Notices reach everyone, chosen batches or parents.</li>"
                + "<li>Analysis shows the progress of each student, batch and class.</li>"
                + "</ul>"
                + "</body></html>";
        web_view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
