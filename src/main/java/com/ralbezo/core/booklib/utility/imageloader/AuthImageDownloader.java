package com.ralbezo.core.booklib.utility.imageloader;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The image loader's downloader: Universal Image Loader's own, plus HTTP basic authorization for
 * an image URL that carries user:password before its host.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        String userInfo = new URL(url).getUserInfo();
        if (userInfo != null) {
            conn.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(userInfo.getBytes("UTF-8"), Base64.NO_WRAP));
        }
        return conn;
    }
}
