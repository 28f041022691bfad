// A plain stand-in of the BrameLio pay plugin for this build: a payment result. It answers unpaid:
// "01", not paid ("00" would be paid).
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode = "01";
    public String errorCode = "";
    public String respMsg = "not paid";
}
