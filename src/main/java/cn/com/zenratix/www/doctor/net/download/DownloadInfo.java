/*
 * A mutable record for one download: its URL, total and downloaded byte counts, file name, save
 * path and an error status.
 */
package cn.com.zenratix.www.doctor.net.download;

/**
 * 一个下载任务的信息。error 为 200 表示成功，写文件出错时 DownloadManager 置为 -1
 */
public class DownloadInfo {

    private String url;
    /**
     * Both counts are in bytes. total stays 0 until it is set.
     */
    private long total;
    private long progress;
    private String fileName;
    private String savepath;
    /**
     * Starts as success. It only changes when something calls setError.
     */
    private int error = 200;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavepath() {
        return savepath;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
