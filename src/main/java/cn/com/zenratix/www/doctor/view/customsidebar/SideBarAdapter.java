/*
 * Abstract RecyclerView adapter base that holds a list of LetterBean items for subclasses to bind.
 * It adds index access, insertion and removal that check bounds and then redraw everything with
 * notifyDataSetChanged. It also offers a case-insensitive substring search over each item's search
 * keyword, and it drops its click listener when detached.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class SideBarAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<LetterBean> list;
    protected ItemClick itemClick;

    public SideBarAdapter() {
        this.list = new ArrayList<>(16);
    }

    public SideBarAdapter(List<LetterBean> list) {
        // The list is kept by reference, so later outside changes show up here; a null list yields
        // a count of 0 and makes edits no-ops.
        this.list = list;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the listener on detach means a reattached adapter needs setItemClick again.
        this.itemClick = null;
    }

    public void setList(List<LetterBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public LetterBean getItem(int position) {
        // Out-of-range input returns null instead of throwing, e.g. size 3 with position 3 gives
        // null.
        if (this.list == null || position < 0 || this.list.size() <= position) {
            return null;
        }
        return this.list.get(position);
    }

    public void delete(int position) {
        if (this.list == null || position < 0 || position >= this.list.size()) {
            return;
        }
        this.list.remove(position);
        notifyDataSetChanged();
    }

    public void append(int position, LetterBean item) {
        // Position may equal the size, which appends at the end; size 3 accepts 0 through 3.
        if (this.list == null || item == null || position < 0 || position > this.list.size()) {
            return;
        }
        this.list.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<LetterBean> search(String v) {
        List<LetterBean> data = new ArrayList<>(16);
        // An empty or null query returns an empty list, not every item.
        if (TextUtils.isEmpty(v)) {
            return data;
        }
        // Only the query is trimmed; the keyword is just lowercased, so " Ab " matches the keyword
        // "XABC" through "ab".
        v = v.trim().toLowerCase();
        for (int i = 0; i < getItemCount(); i++) {
            LetterBean u = this.list.get(i);
            if (u != null) {
                // Items whose keyword is null or empty never match.
                String search = u.getSearchKeyword() == null ? "" : ("" + u.getSearchKeyword()).toLowerCase();
                if (!TextUtils.isEmpty(search) && search.contains(v)) {
                    data.add(u);
                }
            }
        }
        return data;
    }

    public void destory() {

    }

    public List<LetterBean> getList() {
        return list;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
