// A plain stand-in of the ByteDance ad SDK for this build: the state of one app download started
// from an ad.
package com.bytedance.sdk.openadsdk;

public class TTAppDownloadInfo {
    private final long id;
    private final int internalStatusKey;
    private final long totalBytes;
    private final long currBytes;
    private final String fileName;
    private final String appName;

    public TTAppDownloadInfo(long id, int internalStatusKey, long totalBytes, long currBytes,
                             String fileName, String appName) {
        this.id = id;
        this.internalStatusKey = internalStatusKey;
        this.totalBytes = totalBytes;
        this.currBytes = currBytes;
        this.fileName = fileName;
        this.appName = appName;
    }

    public long getId() {
        return id;
    }

    public int getInternalStatusKey() {
        return internalStatusKey;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrBytes() {
        return currBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAppName() {
        return appName;
    }
}
