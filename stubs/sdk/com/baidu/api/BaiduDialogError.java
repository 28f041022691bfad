// A plain stand-in of the Baidu open API SDK for this build: an error of the Baidu sign-in dialog.
package com.baidu.api;

public class BaiduDialogError extends Throwable {

    public BaiduDialogError(String message) {
        super(message);
    }
}
