// A plain stand-in of the BrameLio pay plugin for this build: the callback through which a
// payment result would come back. No payment is ever made through this build, so nothing is paid.
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onBramelioTransResult(ResponseParams params);
}
