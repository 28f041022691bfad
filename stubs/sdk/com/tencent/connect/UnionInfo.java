// A plain stand-in of the Tencent QQ open SDK for this build: asks for the union id of a QQ session. No QQ
// server stands behind it, so the listener hears an error, posted on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UnionInfo {

    public UnionInfo(Context context, Tencent.QQToken token) {
    }

    public void getUnionId(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not available", null));
            }
        });
    }
}
