/*
 * Base for the one-line pick lists: a subclass only supplies the row text, and this class draws
 * each row, highlights the last one tapped and reports the tap. mSelectPosition is the only state
 * the rows share; a tap sets it and refreshData resets it.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.WTypeOnclickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证选择页面的单行文字列表: 点击一行把该行数据交给 WTypeOnclickListener, 并标记为选中
 */
abstract class TextChooseAdapter<T> extends ListViewBaseAdapter<T> {

    private WTypeOnclickListener mWTypeOnclickListener;
    /**
     * -1 means no row is highlighted; the value indexes the current list, so it has to be cleared
     * whenever the list changes.
     */
    private int mSelectPosition = -1;

    TextChooseAdapter(Context context, List<T> list) {
        super(context, list == null ? new ArrayList<T>() : list);
    }

    /**
     * 行上显示的文字
     */
    protected abstract String getText(T item);

    public void setWTypeOnclickListener(WTypeOnclickListener listener) {
        mWTypeOnclickListener = listener;
    }

    /**
     * 用新数据替换列表, 选中状态清除; null 视为空列表
     */
    public void refreshData(List<T> data) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        // Without this reset, an old index could highlight an unrelated row of the new data or
        // point past its end.
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemViewId(int position) {
        return R.layout.item_certify_choose;
    }

    @Override
    protected void bindData(int position, int type, BaseViewHolder holder, T item) {
        holder.getTextView(R.id.tv_certify_choose).setText(item == null ? "" : getText(item));
        View root = holder.getView(R.id.tv_certify_choose);
        root.setSelected(position == mSelectPosition);
        root.setOnClickListener(v -> {
            // The highlight is redrawn before the listener runs, and the listener gets the
            // position captured when the row was bound.
            mSelectPosition = position;
            notifyDataSetChanged();
            if (mWTypeOnclickListener != null) {
                mWTypeOnclickListener.typeOnclick(position, getItem(position));
            }
        });
    }
}
