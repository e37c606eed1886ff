/*
 * EditText whose setImg inserts a local image at the cursor as a span over the text tag
 * "<pushImg>path</pushImg>", so the text still holds the path while the view shows a bitmap. The
 * image is decoded with power-of-two subsampling against the view's inner width, scaled to that
 * width by ImagePlate, and placed on its own line between two newlines.
 */
package cn.com.zenratix.www.doctor.view.rich;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.zenratix.www.doctor.view.rich.bean.ImagePlate;
import cn.com.zenratix.www.doctor.view.rich.bean.RichImageSpan;

/**
 * 图文编辑框：setImg 在光标处插入图片；文字里图片记作 &lt;pushImg&gt;路径&lt;/pushImg&gt;，显示为图片
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在光标处插入本地图片（单独成行）
     */
    public void setImg(String path) {
        String tag = "<pushImg>" + path + "</pushImg>";
        SpannableString span = new SpannableString(tag);
        // Before layout this is 0 or below, which skips both the subsampling and the scaling.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The factor doubles while halving again still leaves the width at least maxWidth: width
        // 4000 and maxWidth 1000 give 2, then 4 (1000), and stop before 8 (500). An unreadable
        // file reports a negative width, so the loop never runs.
        while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If decoding fails, the tag is still inserted but shows as plain text.
        if (bitmap != null) {
            bitmap = ImagePlate.zoomBitmapToFixWidth(bitmap, maxWidth);
            span.setSpan(new RichImageSpan(getContext(), bitmap, Uri.parse(tag)), 0, tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // getSelectionStart returns -1 when there is no cursor, so the insertion falls back to the
        // start.
        int start = Math.max(0, getSelectionStart());
        editable.insert(start, "\n");
        editable.insert(start + 1, span);
        editable.insert(start + 1 + span.length(), "\n");
        // The cursor lands after the trailing newline: start, plus one newline, plus the tag, plus
        // one more newline.
        setSelection(start + 2 + span.length());
    }
}
