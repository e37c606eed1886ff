/*
 * An OkHttp interceptor that wraps each response body so that every read reports progress to a
 * DownFileCallback. It takes the resume offset from the request's Range header. It adds that
 * offset to both the total and the downloaded counts, so progress for a resumed download covers
 * the whole file, not just this request.
 */
package cn.com.zenratix.www.doctor.net.download;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载拦截器：把响应体包一层，读取时通过 DownFileCallback.onProgress(总大小, 已下载) 回调进度（在下载线程）。
 * 断点续传时（Range: bytes=N-）总大小和已下载都算上已有的 N 个字节
 */
public class Downloadinterceptor implements Interceptor {

    private final DownFileCallback mCallback;
    private final String mUrl;
    private final String mFileName;

    public Downloadinterceptor(DownFileCallback callback, String url, String fileName) {
        this.mCallback = callback;
        this.mUrl = url;
        this.mFileName = fileName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The response is fetched first. The Range header is read from the request afterwards,
        // only to compute the offset.
        Response response = chain.proceed(chain.request());
        long offset = 0;
        String range = chain.request().header("Range");
        // At least one digit is needed between "bytes=" and '-'. For example, "bytes=1024-" gives
        // an offset of 1024, while a suffix range "bytes=-500" has its '-' at index 6 and keeps 0.
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            try {
                offset = Long.parseLong(range.substring(6, range.indexOf('-')));
            } catch (NumberFormatException e) {
                offset = 0;
            }
        }
        LogUtil.d("Downloadinterceptor", "download " + mUrl + " -> " + mFileName + " from " + offset);
        // Only the body is replaced. The headers and status code pass through unchanged.
        return response.newBuilder().body(new ProgressBody(response.body(), offset)).build();
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody mBody;
        private final long mOffset;
        /**
         * Cached so that repeated source() calls return the same counting stream and the read
         * count is not reset.
         */
        private BufferedSource mSource;

        ProgressBody(ResponseBody body, long offset) {
            this.mBody = body;
            this.mOffset = offset;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    // The running byte count for this response only, without the offset.
                    long read = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n != -1) {
                            read += n;
                            // For example, with an offset of 1024 and a content length of 4096,
                            // after 512 bytes the callback gets (5120, 1536). An unknown length of
                            // -1 reports the total as -1.
                            long length = mBody.contentLength();
                            if (mCallback != null) {
                                mCallback.onProgress(length < 0 ? -1 : mOffset + length, mOffset + read);
                            }
                        }
                        // At end of stream the -1 is returned without a callback.
                        return n;
                    }
                });
            }
            return mSource;
        }
    }
}
