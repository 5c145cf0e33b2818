/*
 * Callbacks for one download: start with total size, progress with current and total size, then
 * error, success or stop.
 */
package com.selnenex.brarovex.common.download;

import java.io.File;

public interface DownloadListener {
    //开始下载
    void onStart(DownLoadThread thread, long totalSize);

    //下载中
    void onProgress(long currentSize,long totalSize,int preogress);

    //下载错误
    void onError(Exception e);

    //下载成功
    void onSuccess(File file);

    void onStop(File file);
}
