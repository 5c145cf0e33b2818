/*
 * Creates one DownLoadThread together with the manager and forwards start and stop to it, so both
 * calls always act on that same thread object.
 */
package com.selnenex.brarovex.common.download;

public class DownLoadManager {

   private DownLoadThread downLoadThread;

    public DownLoadManager() {
        if (downLoadThread == null) {
            downLoadThread = new DownLoadThread();
        }
    }

    public void start(String url, String fileName, DownloadListener listener) {
        downLoadThread.startDown(url, fileName, listener);
    }

    public void stop() {
        downLoadThread.stopDown();
    }


}
