/*
 * Image getter for Html.fromHtml, so remote images can load into the TextView. Each <img> source
 * gets an empty drawable at once; Picasso then loads the picture and puts it into that drawable,
 * scaled down to the TextView's width when wider, and the TextView lays its text out again so the
 * picture takes its place.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageGetter implements Html.ImageGetter {

    private TextView textView;

    public PicassoImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        ImageDrawable imageDrawable = new ImageDrawable();
        if (!TextUtils.isEmpty(source)) {
            // Picasso keeps only a weak reference to its target; the image span holding this
            // drawable keeps it alive for as long as the text is shown.
            Picasso.with(textView.getContext()).load(source).into(imageDrawable);
        }
        return imageDrawable;
    }

    /**
     * Stands in the text for one image: empty (zero size) until the picture arrives, then it
     * draws the picture.
     */
    private class ImageDrawable extends Drawable implements Target {
        private Drawable drawable;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            drawable = new BitmapDrawable(textView.getResources(), bitmap);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            // Setting the same text again makes the TextView measure the image span anew.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
