/*
 * Runs resumable HTTP downloads through a singleton that keeps one active subscription per URL in
 * submap, so a second request for a running URL is ignored until it succeeds, fails or is stopped.
 * download() first probes the size with a plain request, then checks any existing temporary file
 * under the static mDownloadPath. It then requests the missing bytes with a Range header and
 * appends the body to that file. The work runs on the io scheduler, and results reach the
 * DownFileCallback on the Android main thread.
 */
package cn.com.zenratix.www.doctor.net.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.net.ApiService;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * description: 断点续传
*/
public class DownloadManager {

    /**
     * Active downloads keyed by URL; an entry is removed on success, error or stop(), which lets
     * the same URL be downloaded again.
     */
    HashMap<String, ProgressDownSubscriber> submap = new HashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance to
     * other threads.
     */
    private volatile static DownloadManager instance;

    private OkHttpClient okHttpClient;

    /**
     * Set by downloadPath() and joined to file names by plain concatenation, so a name without a
     * leading "/" needs a trailing separator here.
     */
    private static String mDownloadPath;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {

    }

    /**
     * 开启一个任务
     */
    public void download(final String url, final String fileName, final DownFileCallback downFileCallback) {

        // A null URL, or one already in submap, is ignored and the callback hears nothing.
        if (url == null) {
            return;
        }

        if (submap.get(url) != null) {
            return;
        }

        LogUtil.e("download()=====>" + url);

        Downloadinterceptor interceptor = new Downloadinterceptor(downFileCallback, url, fileName);

        // Rebuilt for every download so that it carries this download's interceptor. The field
        // holds the client of the most recent call; this download's stream keeps its own copy.
        okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build();
        final OkHttpClient client = okHttpClient;

        final ApiService httpservice = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(ConfigConstant.getServerUrl(ConfigConstant.BASE_URL))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService.class);

        // Because subscribeOn(io) covers the whole chain, the blocking size probe and the file
        // writes run off the main thread, while observeOn(mainThread) delivers onNext and onError
        // on the UI thread.
        ProgressDownSubscriber subscriber =
            Observable.just(url)
                .flatMap(new Function<String, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(String s) throws Exception {
                        return Observable.just(createDownInfo(s,fileName,client));
                    }
                })
                .map(new Function<DownloadInfo, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(DownloadInfo downloadInfo) throws Exception {
                        return getRealFileName(downloadInfo,fileName);
                    }
                })
                .flatMap(new Function<DownloadInfo, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> apply(DownloadInfo downloadInfo) throws Exception {
                        // Asks only for the tail: with 1024 bytes already on disk the header is
                        // "bytes=1024-", and with no file it is "bytes=0-".
                        return httpservice.executeDownload("bytes=" + downloadInfo.getProgress() + "-", downloadInfo.getUrl());
                    }
                })
                .map(new Function<ResponseBody, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(ResponseBody responseBody) {
                        try {
                            return writecache(responseBody, url,fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ProgressDownSubscriber<DownloadInfo>() {
                    @Override
                    public void onNext(DownloadInfo info) {
                        // A failed write still arrives here, with error -1 set on the info.
                        downFileCallback.onSuccess(info);
                        submap.remove(info.getUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        downFileCallback.onFail(e.getMessage());
                        submap.remove(url);
                    }
                });
        submap.put(url, subscriber);
    }



    /**
     * 获取临时文件名，返回一个一个完整的地址
     * @param url
     * @return
     */
    public String getTemporaryName(String url, String fileName) {
        String name = "";
        if(TextUtils.isEmpty(fileName)){
            fileName = url.substring(url.lastIndexOf("/"));
            name = getTemporaryPath() + fileName;
        }else{
            name = getTemporaryPath() + fileName;
        }
        LogUtil.d("getTemporaryName()===>" + name);
        return name;
    }


    /**
     * Sets the directory shared by all downloads and returns the singleton, so the call can be
     * chained into download().
     */
    public DownloadManager downloadPath(String path) {
        mDownloadPath = path;
        return  instance != null ? instance : getInstance();
    }

    /**
     * 写入文件到本地内存，断点续传
     *
     * @param body
     * @param url
     * @return
     * @throws IOException
     */
    private DownloadInfo writecache(ResponseBody body, String url ,String fileName) throws IOException {
        DownloadInfo info = new DownloadInfo(url);
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        RandomAccessFile savedFile = null;
        File file = new File(getTemporaryName(url,fileName));
        try {
            savedFile = new RandomAccessFile(getTemporaryName(url,fileName), "rw");
            is = body.byteStream();
            long total = file.length();
            // This offset must equal the Range start set from getRealFileName's progress, or bytes
            // would land at the wrong position.
            savedFile.seek(total);
            while ((len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            info.setError(-1);
        } catch (IOException e) {
            e.printStackTrace();
            info.setError(-1);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (savedFile != null)
                    savedFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        info.setSavepath(getTemporaryName(url,fileName));
        if(TextUtils.isEmpty(fileName)){
            fileName = url.substring(url.lastIndexOf("/"));
            info.setFileName(fileName);
        }else{
            info.setFileName(fileName);
        }
        info.setProgress(file.length());
        return info;
    }


    /**
     * 停止下载
     */
    public void stop(String url) {
        if (url == null) return;
        if (submap.containsKey(url)) {
            ProgressDownSubscriber subscriber = submap.get(url);
            subscriber.dispose();
            submap.remove(url);
        }
    }

    /**
     * 获取每一个资源的大小
     *
     * @param client
     * @param url
     * @return
     */
    private long getContentLength(OkHttpClient client, String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long l = response.body().contentLength();
                response.close();
                return l == 0 ? -1 : l;
            } else if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fills in the probed total, which is -1 if the probe failed, and the given name or the URL's
     * last segment with its slash.
     */
    private DownloadInfo createDownInfo(String url,String fileName,OkHttpClient client) {
        DownloadInfo ddetailInfo = new DownloadInfo(url);
        long c = getContentLength(client, url);
        ddetailInfo.setTotal(c);

        String filename = "";
        if(TextUtils.isEmpty(fileName)){
            filename = url.substring(url.lastIndexOf("/"));
            ddetailInfo.setFileName(filename);
        }else{
            ddetailInfo.setFileName(fileName);
        }
        return ddetailInfo;
    }

    /**
     * Keeps the leading slash: ".../app.apk " gives "/app.apk".
     */
    public String getFileName(String url){
        String filename = "";
        filename = url.substring(url.lastIndexOf("/")).trim();
        return filename;
    }

    /**
     * A temporary file at least as long as the probed total counts as finished and is deleted, so
     * the download restarts from 0. Since a failed probe gives -1, any existing file is deleted
     * then too. Otherwise progress is the file length: 500 bytes of a 2000-byte total resumes at
     * 500.
     */
    private DownloadInfo getRealFileName(DownloadInfo downloadInfo ,String fileName) {
        String fileName1 = "";
        long downloadLength = 0;
        long contentLength = downloadInfo.getTotal();
        File file = new File(getTemporaryName(downloadInfo.getUrl(),fileName));
        downloadInfo.setSavepath(getTemporaryName(downloadInfo.getUrl(),fileName));
        if (file.exists())
            downloadLength = file.length();
        //先判断是否已经下载完成
        if (downloadLength >= contentLength)
            file.delete();

        file = new File(getTemporaryName(downloadInfo.getUrl(),fileName));
        // File.length() returns 0 for a missing file, so a deleted or absent file resumes at 0.
        downloadInfo.setProgress(file.length());

        // getName() drops directory parts, so "/app.apk" becomes "app.apk" and the save path is
        // rebuilt as mDownloadPath + "app.apk".
        fileName1 = file.getName();
        downloadInfo.setFileName(fileName1);
        downloadInfo.setSavepath(getTemporaryPath() + fileName1);
        LogUtil.d("updateAPK_PATH===>" + getTemporaryPath() + fileName1);
        return downloadInfo;
    }

    /**
     * description 自定义地址获取
     *
     * @return
     */
    public String getCachePath(Context context) {
        String path = context.getExternalCacheDir().getAbsolutePath();
        LogUtil.d("getCachePath()===>" + path);
        return path;
    }

    /**
     * dir is joined right after "doctor" with no separator, so "/pdf" gives ".../doctor/pdf/".
     */
    public String getFilePath(Context context, String dir) {
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/doctor" + dir + "/";
        LogUtil.d("getFilePath()===>" + path);
        return path;
    }

    public String getVoicePath(Context context, String dir) {
        String path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/doctor" + dir + "/";
        LogUtil.d("getVoicePath()===>" + path);
        return path;
    }

    /**
     * Thumbnails go under the external cache: dir "/x" gives the cache path + "/thumb/doctor/x/".
     */
    public String getVideoThumbnailPath(Context context, String dir) {
        String path = context.getExternalCacheDir().getAbsolutePath() + "/thumb/doctor" + dir + "/";
        LogUtil.d("getVideoThumbnailPath()===>" + path);
        return path;
    }

    public String getVideoFilePath(Context context, String dir) {
        String path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/doctor" + dir + "/";
        LogUtil.d("getVideoFilePath()===>" + path);
        return path;
    }

    /**
     * 获取临时文件路径
     *
     * @return
     */
    private String getTemporaryPath() {
        return mDownloadPath;
    }

}
