/*
 * Abstract RecyclerView adapter base that works like the LetterBean variant but holds User
 * records. Reads, inserts and deletes check their bounds and then trigger a full
 * notifyDataSetChanged. Search lowercases both sides and keeps users whose patient name contains
 * the trimmed query, and the click listener is cleared on detach.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class SideBarAdapter2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<User> list;
    protected ItemClick itemClick;

    public SideBarAdapter2() {
        this.list = new ArrayList<>(16);
    }

    public SideBarAdapter2(List<User> list) {
        // The given list is stored by reference; if it is null, the count is 0 and edits are
        // ignored.
        this.list = list;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After a detach the listener is gone until setItemClick is called again.
        this.itemClick = null;
    }

    public void setList(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public User getItem(int position) {
        // Returns null for a null list or a bad index; size 2 with position 2 gives null.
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

    public void append(int position, User item) {
        // Inserting at position equal to the size adds to the end; a null user is refused.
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

    public List<User> search(String v) {
        List<User> data = new ArrayList<>(16);
        // An empty query yields an empty result rather than the full list.
        if (TextUtils.isEmpty(v)) {
            return data;
        }
        v = v.trim().toLowerCase();
        for (int i = 0; i < getItemCount(); i++) {
            User u = this.list.get(i);
            if (u != null) {
                // The name is lowercased but not trimmed, so "li" matches "Li Wei"; null or empty
                // names are skipped.
                String search = u.getPatientName() == null ? "" : ("" + u.getPatientName()).toLowerCase();
                if (!TextUtils.isEmpty(search) && search.contains(v)) {
                    data.add(u);
                }
            }
        }
        return data;
    }

    public void destory() {

    }

    public List<User> getList() {
        return list;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
