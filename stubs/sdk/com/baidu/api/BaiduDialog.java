// A plain stand-in of the Baidu open API SDK for this build: only the listener of the Baidu
// sign-in dialog, which the stand-in Baidu answers.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {

    public interface BaiduDialogListener {

        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }
}
