/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, not served in the form the app calls): a plain
 * ImageView with the constructors the app calls, (Context), and the XML one. It shows its image as any ImageView
 * does; the pinch and double-tap zoom of the library is not rebuilt.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
