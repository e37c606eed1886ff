/*
 * Drives the left-hand first-level category list, where exactly one row is selected. refreshList
 * replaces the data and resets the selection to the first row. A tap on another row moves the
 * selection, redraws the list and then notifies the listener. clickAbleSetting lets the page block
 * taps, for example while a category is loading. The selection is an index, so it only stays
 * meaningful until the next refreshList.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧的一级药品分类（单选）。刷新列表时默认选中第一项；加载中可关闭点击，避免切换分类时重复请求
 */
public class MedicineTypeOneAdapter extends BaseAdapter {
    private Context mContext;
    private List<MedicineListOne> mList = new ArrayList<>();
    /**
     * The index of the highlighted row. It starts at 0 even when the list is empty.
     */
    private int mSelect = 0;
    /**
     * While false, every tap is ignored and the selection stays where it is.
     */
    private boolean mClickAble = true;
    private GetItemClick mListener;

    public MedicineTypeOneAdapter(Context context) {
        this.mContext = context;
    }

    public void refreshList(List<MedicineListOne> list) {
        // The given list is stored, not copied, so the page and getList share the same object. A
        // null list becomes empty so getCount stays valid.
        this.mList = list == null ? new ArrayList<>() : list;
        // New data always starts with the first row selected, without notifying the listener.
        mSelect = 0;
        notifyDataSetChanged();
    }

    public List<MedicineListOne> getList() {
        return mList;
    }

    public void clickAbleSetting(boolean clickAble) {
        this.mClickAble = clickAble;
    }

    public void setOnItemClick(GetItemClick listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so its text, selection state and click listener are all
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medicine_type_one, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_medicine_type_one);
        MedicineListOne item = mList.get(position);
        tv.setText(item.getCategory_name());
        // The selected state drives the text's selector drawable, so only the row at mSelect is
        // highlighted.
        tv.setSelected(position == mSelect);
        convertView.setOnClickListener(v -> {
            // Tapping the row that is already selected does nothing, so the same category is not
            // reloaded.
            if (!mClickAble || position == mSelect) {
                return;
            }
            mSelect = position;
            // Redraws every row so the old highlight clears before the listener starts its work.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.oneItemClick(position, item);
            }
        });
        return convertView;
    }

    public interface GetItemClick {
        void oneItemClick(int position, MedicineListOne drugList);
    }
}
