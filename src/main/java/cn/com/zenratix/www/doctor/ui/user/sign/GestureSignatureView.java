/*
 * Records finger strokes into a single Path, draws that path on screen, and can write it to a JPEG
 * file. onTouchEvent extends the path and sets isTouched, and clear empties both. save renders the
 * same path with the same paint onto a white bitmap. It notifies the PopDismissListener only after
 * the file has been written.
 */
package cn.com.zenratix.www.doctor.ui.user.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.zenratix.www.doctor.listener.PopDismissListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指轨迹画成黑色笔画，save 把白底签名写成 JPEG，写完后回调 onDismiss（由宿主上传）。
 */
public class GestureSignatureView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Previous touch point, used as the curve control point on the next move event.
     */
    private float mLastX, mLastY;
    /**
     * 是否已经签过（有过笔画）
     */
    private boolean isTouched = false;
    private PopDismissListener mListener;

    public GestureSignatureView(Context context) {
        this(context, null);
    }

    public GestureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(8f);
    }

    public void setPopDismissListener(PopDismissListener listener) {
        this.mListener = listener;
    }

    public boolean getTouched() {
        return isTouched;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new subpath; earlier strokes stay in mPath until clear is called.
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 二次贝塞尔平滑笔画
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                isTouched = true;
                break;
            default:
                // Unhandled actions are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * 清除画板
     */
    public void clear() {
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * 把签名保存为 JPEG（白底），成功后通知监听者上传。
     *
     * @param path 文件路径，父目录须已存在
     */
    public void save(String path) throws IOException {
        // Bitmap.createBitmap rejects a width or height of zero, which is what an unlaid-out view
        // reports, so each size is at least one pixel.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the white fill gives the black strokes a solid background.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // Frees the bitmap whether or not the write succeeded.
            bitmap.recycle();
        }
        // Reached only after the write succeeded; an IOException propagates before the listener is
        // called.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}
