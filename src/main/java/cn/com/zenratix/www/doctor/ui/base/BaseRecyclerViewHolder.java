/*
 * RecyclerView holder that finds its item's child views by id, caches them in a SparseArray, and
 * offers chained setters for text, images, backgrounds, visibility and click listeners. Every
 * getter and setter uses the cached lookup, so a view that exists is searched for once per holder.
 * The image setters hand loading to ImageLoaderManager with the context given at construction.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private Context mContext;

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mViews = new SparseArray<>();
    }

    /**
     * A missing id is stored as null, and SparseArray.get cannot tell that apart from an absent
     * key, so a missing id is searched for again on every call.
     */
    private <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; if the caller expects the wrong view type, a ClassCastException
        // is thrown where the result is used.
        return (T) view;
    }

    public View getView(int resId) {
        return findViewById(resId);
    }

    public TextView getTextView(int resId) {
        return (TextView) getView(resId);
    }

    public Button getButton(int resId) {
        return (Button) getView(resId);
    }

    public ImageView getImageView(int resId) {
        return (ImageView) getView(resId);
    }

    public ImageButton getImageButton(int resId) {
        return (ImageButton) getView(resId);
    }

    public CheckBox getCheckBox(int resId) {
        return (CheckBox) getView(resId);
    }

    public EditText getEditText(int resId) {
        return (EditText) getView(resId);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) view.setVisibility(visibility);
    }

    /**
     * Setting text also makes the view visible, so a view that was hidden for an earlier row of a
     * recycled holder shows again. A view that is not found is skipped, and this is still returned
     * for chaining.
     */
    public BaseRecyclerViewHolder setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        if (view == null) return this;
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseRecyclerViewHolder setText(int viewId, Spanned text) {
        TextView view = findViewById(viewId);
        if (view == null) return this;
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseRecyclerViewHolder setBackground(int viewId, int background) {
        View view = findViewById(viewId);
        view.setBackgroundResource(background);
        return this;
    }

    public void setImageResDrawable(int viewId, int id) {
        ImageView view = getImageView(viewId);
        view.setImageResource(id);
    }

    // 设置图片多态
    public void setImageByUrlOrFilePath(int viewId, String path) {
        // A missing image view is skipped. Loading of the URL or path is left to
        // ImageLoaderManager using the holder's context.
        ImageView view = getImageView(viewId);
        if (view != null) {
            ImageLoaderManager.getInstance().load(mContext, path, view);
        }
    }

    public void setRoundImageByUrlOrFilePath(int viewId, String path, int radius) {
        // radius is passed straight to loadRound for the corner rounding.
        ImageView view = getImageView(viewId);
        if (view != null) {
            ImageLoaderManager.getInstance().loadRound(mContext, path, view, radius);
        }
    }

    /**
     * 设置控件的点击监听
     */
    public BaseRecyclerViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        // Lets a row react to clicks on one child view rather than the whole item, and returns
        // this for chaining.
        View view = findViewById(viewId);
        if (view == null) return this;
        view.setOnClickListener(listener);
        return this;
    }

    public void setClickAble(int resId, boolean clickAble) {
        View view = findViewById(resId);
        if (view == null) return;
        view.setClickable(clickAble);
    }

    public void setVisiable(int resId, int visiable) {
        // Has the same effect as setVisibility above.
        View view = findViewById(resId);
        if (view == null) return;
        view.setVisibility(visiable);
    }

    public BaseRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        View view = findViewById(viewId);
        view.setBackgroundColor(color);
        return this;
    }

}
