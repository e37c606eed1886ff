/*
 * Callbacks for a download's saved result, its failure message and its byte progress.
 */
package cn.com.zenratix.www.doctor.net.download;

public interface DownFileCallback {

    void onSuccess(DownloadInfo downloadInfo);

    void onFail(String errorinfo);

    void onProgress(long currentLength,long totalLength);
}
