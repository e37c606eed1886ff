/*
 * Contract for loading the image at a path into an ImageView at a requested height; the
 * implementer picks the image library.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

import android.widget.ImageView;

/**
 * 富文本编辑器加载图片的方式（由页面用图片库实现）
 */
public interface IImageLoader {
    void loadImage(String imagePath, ImageView imageView, int imageHeight);
}
