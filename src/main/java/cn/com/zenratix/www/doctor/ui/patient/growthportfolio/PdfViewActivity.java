/*
 * Downloads the PDF named by the "url" extra into the cache directory on a background thread,
 * renders each page into a bitmap as wide as the screen, and hands the bitmaps to the UI thread.
 * There a RecyclerView shows one ImageView per page. A missing URL, a failed download or render,
 * or a result with no pages all end in showError. The pages list is filled and read only on the UI
 * thread.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 查看成长报告 PDF（extra url）：下载到缓存后逐页渲染成图片显示。
 */
public class PdfViewActivity extends BaseActivity {

    private RecyclerView rv_pdf_pages;
    private View pb_loading;
    private TextView tv_pdf_error;
    /**
     * Backs the adapter. It is filled once, on the UI thread, when rendering finishes.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    private Thread loader;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.pdf_view_title));
        rv_pdf_pages = findViewById(R.id.rv_pdf_pages);
        pb_loading = findViewById(R.id.pb_loading);
        tv_pdf_error = findViewById(R.id.tv_pdf_error);
        rv_pdf_pages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_pdf_pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            showError();
            return;
        }
        // Screen width is read on the UI thread before the worker starts and becomes the width of
        // every page bitmap.
        final int width = getResources().getDisplayMetrics().widthPixels;
        loader = new Thread(() -> {
            List<Bitmap> rendered = null;
            // Any exception from download or render leaves rendered null, which the UI step shows
            // as an error.
            try {
                File file = download(url);
                rendered = render(file, width);
            } catch (Exception e) {
                LogUtil.e(tag, "PDF 加载失败：" + e.getLocalizedMessage());
            }
            final List<Bitmap> result = rendered;
            // Results go back to the UI thread. If the activity is already finishing, the views
            // are left untouched.
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // Null means a failure. Empty means the document had no pages or memory ran out on
                // the first page.
                if (result == null || result.isEmpty()) {
                    showError();
                } else {
                    pb_loading.setVisibility(View.GONE);
                    pages.addAll(result);
                    rv_pdf_pages.getAdapter().notifyDataSetChanged();
                }
            });
        });
        loader.start();
    }

    private void showError() {
        pb_loading.setVisibility(View.GONE);
        tv_pdf_error.setVisibility(View.VISIBLE);
    }

    private File download(String url) throws IOException {
        // The file name comes from the URL's hash in hex, e.g. a hash of -1 gives
        // "report_ffffffff.pdf", so opening the same URL again overwrites the same cache file.
        File file = new File(getCacheDir(), "report_" + Integer.toHexString(url.hashCode()) + ".pdf");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response. A non-success status or a missing body raises an
        // IOException carrying the HTTP code.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file;
    }

    private List<Bitmap> render(File file, int width) throws IOException {
        List<Bitmap> result = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio, computing in long so width times height
                    // cannot overflow int. For example, width 1080 and a 595 x 842 page give
                    // 1080*842/595 = 1528.
                    int height = (int) ((long) width * page.getHeight() / page.getWidth());
                    Bitmap bitmap;
                    try {
                        // Height is kept at least 1, because createBitmap rejects a zero
                        // dimension.
                        bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        LogUtil.e(tag, "PDF 内存不足，仅显示前 " + i + " 页");
                        break;
                    }
                    // Page content is drawn onto whatever the bitmap already holds, so it starts
                    // white instead of transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    result.add(bitmap);
                }
            }
        }
        return result;
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // With a matching width and a WRAP_CONTENT height, adjustViewBounds lets each row take
            // its bitmap's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the plain ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(pages.get(position));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
