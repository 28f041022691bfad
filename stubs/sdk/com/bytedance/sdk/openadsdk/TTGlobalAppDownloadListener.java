// A plain stand-in of the ByteDance ad SDK for this build: the listener of app downloads started
// from ads. No ad is shown in this build, so nothing calls it.
package com.bytedance.sdk.openadsdk;

public interface TTGlobalAppDownloadListener {

    void onDownloadActive(TTAppDownloadInfo info);

    void onDownloadPaused(TTAppDownloadInfo info);

    void onDownloadFailed(TTAppDownloadInfo info);

    void onDownloadFinished(TTAppDownloadInfo info);

    void onInstalled(String fileName, String appName, long id, int extra);
}
