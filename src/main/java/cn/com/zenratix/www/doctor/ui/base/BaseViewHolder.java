/*
 * View holder for adapter-style item views outside RecyclerView. It wraps one item view, finds its
 * child views by id through a SparseArray cache, and offers chained setters. getItemView inflates
 * a new layout with no parent and does not attach it to this holder. The two image setters look
 * their views up directly and skip the cache.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class BaseViewHolder {

    private View view;
    private Context context;
    private SparseArray<View> mViews;

    public BaseViewHolder(View view, Context context) {
        this.view = view;
        this.context = context;
        mViews = new SparseArray<>();
    }

    private View findItemViewById(int viewId) {
        // Searches the wrapped item view directly on every call.
        return view.findViewById(viewId);
    }

    /**
     * As in BaseRecyclerViewHolder, a missing id is stored as null, which SparseArray.get cannot
     * tell from an absent key, so it is searched for again next time.
     */
    private <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = findItemViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 获取itemview
     */
    public View getItemView(int layoutId) {
        // With a null root, the layout's root layout params are not applied, and the inflated view
        // is not stored in this holder.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }


    public View getView(int id) {
        return findViewById(id);
    }


    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public CheckBox getCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }


    public void setVisibility(int resId, int visibility) {
        View view = findViewById(resId);
        if (view != null) view.setVisibility(visibility);
    }

    public BaseViewHolder setText(int viewId, String text) {
       // Empty or null text clears the view, because "" is used as the default.
       return setText(viewId,text,"");
    }

    public BaseViewHolder setText(int viewId, String text,String defaultSrtring) {
        TextView view = findViewById(viewId);
        if (view == null) return this;
        // TextUtils.isEmpty treats null and "" alike, so either shows the default. For example,
        // setText(id, null, "-") shows "-". Unlike BaseRecyclerViewHolder, visibility is left
        // alone.
        if(TextUtils.isEmpty(text)){
            view.setText(defaultSrtring);
        }else{
            view.setText(text);
        }
        return this;
    }

    public BaseViewHolder setBackground(int viewId, int background) {
        View view = findViewById(viewId);
        view.setBackgroundResource(background);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int bgColor) {
        View view = findViewById(viewId);
        view.setBackgroundColor(bgColor);
        return this;
    }

    public void setImageByUrlOrFilePath(int viewId, String path, int defResourceId) {
        // Looked up directly instead of through the cache, so every call searches the item tree.
        ImageView view = (ImageView) findItemViewById(viewId);
        if (view != null) {
            // defResourceId is passed on to ImageLoaderManager.load with the path.
            ImageLoaderManager.getInstance().load(context, path, view,defResourceId);
        }
    }

    public void setRoundImageByUrlOrFilePath(int viewId, String path, int radius) {
        ImageView view = (ImageView) findItemViewById(viewId);
        if (view != null) {
            ImageLoaderManager.getInstance().loadRound(context, path, view, radius);
        }
    }


    // 事件多态
    public BaseViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view == null) return this;
        view.setOnClickListener(listener);
        return this;
    }

}
