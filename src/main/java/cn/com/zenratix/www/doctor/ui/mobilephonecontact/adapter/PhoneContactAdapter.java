/*
 * Binds the full or searched contact list into the side-bar list and sends row taps to the
 * manager. A watcher registered in the constructor refreshes every row on any contact change.
 * destroy() must be called to unregister it, and after that the manager reference is null.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactManager;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.viewholder.AllContactViewHolder;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter;

public class PhoneContactAdapter extends SideBarAdapter<AllContactViewHolder> {
    private ContactManager manager;
    /**
     * Kept so that destroy() can remove the exact instance that was registered.
     */
    private ContactChangedWatcherAdapter watcher;
    private boolean isSearch;

    public void destroy() {
        manager.removeWatcher(watcher);
        this.watcher = null;
        this.manager = null;
    }

    public PhoneContactAdapter(ContactManager mManager) {
        this.manager = mManager;
        this.manager.addWatcher(watcher = new ContactChangedWatcherAdapter() {
            @Override
            public void contactChanged(int size, ContactBean contact) {
                // The whole list is refreshed because the change may affect any row's selection
                // mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public AllContactViewHolder onCreateViewHolder(ViewGroup parent, int mPosition) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_contact_item, parent, false);
        return new AllContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllContactViewHolder holder, final int position) {
        ContactBean contact = (ContactBean) getItem(position);
        String name = contact.getName();
        // The selection check comes straight from the bean's select field, so a refresh after a
        // click shows the new state.
        boolean select = contact.select;
        holder.setText(name);
        holder.setSelect(select);
        holder.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time, not bind time, so toggling search changes where
                // a tap goes even before rows rebind. The position still comes from the last bind.
                if (isSearch) {
                    manager.searchContactClick(position);
                } else {
                    manager.contactClick(position);
                }
            }
        });
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }
}
