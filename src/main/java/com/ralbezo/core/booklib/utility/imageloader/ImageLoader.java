package com.ralbezo.core.booklib.utility.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows server images in views through the shared Universal Image Loader, which the application
 * configures at start (cache folder, AuthImageDownloader, default cover while loading and on
 * failure).
 */
public class ImageLoader {

    private Context ctx;
    private boolean cache;

    /**
     * @param cache true: the configured defaults, images cached in memory and on disk; false:
     *              each image fetched anew.
     */
    public ImageLoader(Context context, boolean cache) {
        this.ctx = context;
        this.cache = cache;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, cache ? null : DisplayImageOptions.createSimple());
    }

    /** Shows the image at url in imageView with the given options, or the defaults when null. */
    public void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (options == null) {
            loader.displayImage(url, imageView);
        } else {
            loader.displayImage(url, imageView, options);
        }
    }

    /**
     * Decodes a drawable resource into its own bitmap (RGB_565) and sets it as the view's
     * background, so the screen can recycle that bitmap when it closes.
     */
    public void loadBackground(int resId, View view) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), bitmap));
        }
    }
}
