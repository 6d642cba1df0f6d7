/*
 * Stand-in for MathView (io.github.kexanie.library, not served in the form the app calls): a WebView with the
 * members the app calls. setText(String) shows the text as an HTML page (loadDataWithBaseURL, no base URL), so
 * HTML markup and images show; TeX in the text is shown as typed, since no TeX renderer (MathJax, KaTeX) is
 * rebuilt. setEngine(int) is taken and changes nothing; Engine.MATHJAX is the library's value 1.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    public static class Engine {
        public static final int MATHJAX = 1;
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the engine the text is to be rendered with; the stand-in has none, so this changes nothing. */
    public void setEngine(int engine) {
    }

    /** Shows the text as an HTML page. */
    public void setText(String text) {
        loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }
}
