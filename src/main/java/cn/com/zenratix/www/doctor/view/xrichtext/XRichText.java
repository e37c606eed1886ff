/*
 * Process-wide holder of the image loader that RichTextEditor uses for image blocks; getInstance
 * is synchronized so concurrent first calls create a single instance.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

/**
 * 富文本编辑器的全局设置：图片加载方式
 */
public class XRichText {
    private static XRichText instance;
    private IImageLoader imageLoader;

    private XRichText() {
    }

    public static synchronized XRichText getInstance() {
        if (instance == null) {
            instance = new XRichText();
        }
        return instance;
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void loadImage(String imagePath, android.widget.ImageView imageView, int imageHeight) {
        // Does nothing when no loader is set.
        if (imageLoader != null) {
            imageLoader.loadImage(imagePath, imageView, imageHeight);
        }
    }
}
