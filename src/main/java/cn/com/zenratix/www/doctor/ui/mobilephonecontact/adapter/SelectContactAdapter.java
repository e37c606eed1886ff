/*
 * Shows the chosen contacts as a strip and removes a contact when its row is tapped. It keeps in
 * step with the manager through a watcher that turns selection add and delete events into
 * item-level notifications. destroy() unregisters that watcher and drops the manager.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactManager;

public class SelectContactAdapter extends BaseRecyclerAdapter<ContactBean> {
    private ContactManager manager;
    private ContactChangedWatcherAdapter watcher;

    public SelectContactAdapter(Context mContext, ContactManager mManager) {
        super(mContext);
        this.manager = mManager;
        manager.addWatcher(this.watcher = new ContactChangedWatcherAdapter() {
            @Override
            public void selectContactAdded(ContactBean contact, int selectContact) {
                // Assumes a newly selected contact is appended, so the inserted row is the last
                // one. For example, with 4 items the notification is for index 3.
                notifyItemInserted(getItemCount() - 1);
            }

            @Override
            public void selectContactDeleted(final int position, ContactBean contact, int selectContact) {
                notifyItemRemoved(position);
                // Rows after the removed one are rebound so that their click listeners capture
                // shifted positions. For example, deleting index 1 rebinds from index 1 onward.
                notifyItemRangeChanged(position, getItemCount());
            }
        });
    }

    //如果在设置数据以外绑定了监听
    @Override
    public void destroy() {
        // The base cleanup runs first, then the watcher is removed using the manager reference
        // before that reference is cleared.
        super.destroy();
        manager.removeWatcher(watcher);
        this.manager = null;
        this.watcher = null;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, ContactBean contactBean) {
        holder.setText(R.id.tv_contact_name, contactBean.getName());
        holder.setClickListener(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and is kept current by the range-changed
                // rebinding after deletions.
                manager.deleteContact(position);
            }
        });

    }

    @Override
    public int getItemLayoutId(int mPosition) {
        return R.layout.select_contact_item;
    }
}
