/*
 * Keeps a vertical LinearLayout inside the scroll view whose children are EditText blocks and
 * FrameLayout image blocks, each image block carrying its path as the view tag. lastFocusEdit is
 * updated by focus listeners and by every insert or merge, and it marks where insertImage splits
 * text. Removing an image, or pressing delete at the start of a block, calls mergeEditTexts to
 * join neighbouring text blocks. buildEditData walks the children in order to produce the content
 * list, and image loading is handed to the XRichText singleton.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;

/**
 * 图文编辑器：一段段文字框和图片上下排列；光标处插入图片会把文字分成两段；
 * 图片右上角 × 删除；在文字框开头按删除键会与上一段合并（上一段是图片则删掉图片）。
 */
public class RichTextEditor extends ScrollView {

    /**
     * Called after an image block has left the layout, with the path read from its tag.
     */
    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    /**
     * Image blocks have a fixed height in dp; at density 2.0 this gives 400 px.
     */
    private static final int IMAGE_HEIGHT_DP = 200;

    /**
     * Sole child of the scroll view, since a ScrollView takes one direct child; child index here
     * is content order.
     */
    private final LinearLayout allLayout;
    /**
     * The text block that insertImage splits. It is null after clearAllLayout and may point at a
     * view no longer in the layout, which insertImage checks.
     */
    private EditText lastFocusEdit;
    private OnRtImageDeleteListener onRtImageDeleteListener;
    /**
     * Read once in the constructor; every dp size is multiplied by it and truncated to int px.
     */
    private final float density;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density must be set before createEditText runs, because that method uses it for padding.
        density = context.getResources().getDisplayMetrics().density;
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        // 12 dp around all blocks, e.g. 36 px at density 3.0.
        int pad = (int) (12 * density);
        allLayout.setPadding(pad, pad, pad, pad);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The editor starts with one hinted text block that is also the insertion target, so
        // insertImage works before anything is tapped.
        EditText first = createEditText("请输入内容");
        allLayout.addView(first);
        lastFocusEdit = first;
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        onRtImageDeleteListener = listener;
    }

    /**
     * One past the last index; passing it to the add methods appends at the end.
     */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /**
     * After this, the next insertImage finds no target and appends an image plus a fresh text
     * block instead of splitting.
     */
    public void clearAllLayout() {
        allLayout.removeAllViews();
        lastFocusEdit = null;
    }

    /**
     * Every text block is built here so all of them share focus tracking and delete-key handling.
     */
    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setHint(hint);
        editText.setTextSize(16);
        editText.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                lastFocusEdit = (EditText) v;
            }
        });
        // Only the key-down of the delete key is examined. It is consumed only when
        // onBackspaceAtStart merged or removed something; otherwise the EditText deletes a
        // character as usual.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return onBackspaceAtStart((EditText) v);
            }
            return false;
        });
        return editText;
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = createEditText("");
        editText.setText(text);
        // The index is clamped to the child count, so an index past the end appends instead of
        // failing.
        allLayout.addView(editText, Math.min(index, allLayout.getChildCount()));
        // The new block becomes the insertion target without taking focus; insertImage requests
        // focus on it afterwards.
        lastFocusEdit = editText;
    }

    public void addImageViewAtIndex(int index, final String imagePath) {
        FrameLayout imageLayout = new FrameLayout(getContext());
        imageLayout.setTag(imagePath);
        int imageHeight = (int) (IMAGE_HEIGHT_DP * density);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        // Semi-transparent black behind the white mark so it stays visible over any picture.
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        int size = (int) (24 * density);
        imageLayout.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // The lambda captures the block itself, so removeImage finds its current index at click
        // time even if blocks were inserted above it.
        delete.setOnClickListener(v -> removeImage(imageLayout));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (6 * density);
        lp.bottomMargin = (int) (6 * density);
        allLayout.addView(imageLayout, Math.min(index, allLayout.getChildCount()), lp);
        // Without an image loader set on XRichText, the ImageView stays empty.
        XRichText.getInstance().loadImage(imagePath, imageView, imageHeight);
    }

    private void removeImage(View imageLayout) {
        String path = (String) imageLayout.getTag();
        // The index is read before removal so that index-1 and the block that was below become
        // adjacent. For example, [text0, image1, text2] loses index 1, then merge(0) joins text0
        // and text2.
        int index = allLayout.indexOfChild(imageLayout);
        allLayout.removeView(imageLayout);
        mergeEditTexts(index - 1);
        if (onRtImageDeleteListener != null) {
            onRtImageDeleteListener.onRtImageDelete(path);
        }
    }

    /**
     * 位置 index 和 index+1 都是文字框时合成一个
     */
    private void mergeEditTexts(int index) {
        // Nothing to merge when the image was first (index -1) or the pair would run past the last
        // child.
        if (index < 0 || index + 1 >= allLayout.getChildCount()) {
            return;
        }
        View above = allLayout.getChildAt(index);
        View below = allLayout.getChildAt(index + 1);
        if (above instanceof EditText && below instanceof EditText) {
            EditText upper = (EditText) above;
            // Records the join point so the caret lands where the old text ends; "ab" plus "cd"
            // puts it at 2.
            int cursor = upper.length();
            upper.append(((EditText) below).getText());
            allLayout.removeView(below);
            upper.requestFocus();
            upper.setSelection(cursor);
            lastFocusEdit = upper;
        }
    }

    private boolean onBackspaceAtStart(EditText editText) {
        // Acts only with the caret at 0 and no selection; returning false lets the key delete
        // normally.
        if (editText.getSelectionStart() != 0 || editText.getSelectionEnd() != 0) {
            return false;
        }
        int index = allLayout.indexOfChild(editText);
        // 0 means the first block, with nothing above it; -1 means the view is not in the layout.
        if (index <= 0) {
            return false;
        }
        View above = allLayout.getChildAt(index - 1);
        // Text above is joined with this block. An image above is deleted, and removeImage then
        // merges the text blocks around it.
        if (above instanceof EditText) {
            mergeEditTexts(index - 1);
        } else {
            removeImage(above);
        }
        return true;
    }

    /**
     * 在光标处插入图片：光标前的文字留在原框，光标后的文字放到图片下面的新框
     */
    public void insertImage(String imagePath) {
        // With no live target, an image and a new empty text block are appended at the end.
        if (lastFocusEdit == null || allLayout.indexOfChild(lastFocusEdit) < 0) {
            addImageViewAtIndex(getLastIndex(), imagePath);
            addEditTextAtIndex(getLastIndex(), "");
            return;
        }
        Editable text = lastFocusEdit.getText();
        // getSelectionStart can be -1, so it is clamped to 0, which sends all of the text below
        // the image.
        int cursor = Math.max(0, lastFocusEdit.getSelectionStart());
        // Taken before the setText below replaces the block's text.
        CharSequence after = text.subSequence(cursor, text.length());
        // For "hello" at index 1 with the caret at 2, index 1 keeps "he", the image goes to 2 and
        // "llo" goes to a new block at 3.
        int index = allLayout.indexOfChild(lastFocusEdit);
        EditText current = lastFocusEdit;
        current.setText(text.subSequence(0, cursor));
        addImageViewAtIndex(index + 1, imagePath);
        addEditTextAtIndex(index + 2, after);
        // addEditTextAtIndex has already pointed lastFocusEdit at the new lower block, so the
        // caret moves to its start.
        lastFocusEdit.requestFocus();
        lastFocusEdit.setSelection(0);
    }

    /**
     * 按顺序取出内容：文字为 "txt"，图片为 "photo"（内容为路径）；空文字跳过
     */
    public List<ContentListBean> buildEditData() {
        List<ContentListBean> list = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Empty blocks, such as the blank one left under an appended image, add nothing;
                // whitespace-only text is kept.
                if (!text.isEmpty()) {
                    list.add(new ContentListBean("txt", text));
                }
            } else if (child.getTag() instanceof String) {
                list.add(new ContentListBean("photo", (String) child.getTag()));
            }
        }
        return list;
    }
}
