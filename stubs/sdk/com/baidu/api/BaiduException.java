// A plain stand-in of the Baidu open API SDK for this build: an error a Baidu request reports.
package com.baidu.api;

public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }
}
