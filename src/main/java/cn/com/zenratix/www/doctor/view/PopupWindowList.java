/*
 * Wrapper around a ListPopupWindow 120 dp wide that shows a list of strings under an anchor view.
 * Callers set the anchor and items before show. Item clicks pass through one fixed popup listener
 * to whatever listener is set at the moment of the click.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * 长按消息弹出的操作列表（复制、删除等），贴在 anchor 下方
 */
public class PopupWindowList {
    private final Context mContext;
    private final ListPopupWindow mPopup;
    private AdapterView.OnItemClickListener mItemClickListener;

    public PopupWindowList(Context context) {
        mContext = context;
        mPopup = new ListPopupWindow(context);
        mPopup.setWidth((int) (120 * context.getResources().getDisplayMetrics().density));
        // Forwarding through the field lets setOnItemClickListener be called or changed at any
        // time after construction; with no listener set, clicks do nothing here.
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setAnchorView(View anchor) {
        mPopup.setAnchorView(anchor);
    }

    public void setItemData(List<String> data) {
        // Each call builds a new adapter with the platform single-line item layout, replacing the
        // previous items.
        mPopup.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, data));
    }

    public void setModal(boolean modal) {
        mPopup.setModal(modal);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show() {
        mPopup.show();
    }

    public void hide() {
        mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }
}
