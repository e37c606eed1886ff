/*
 * No-op implementation of ContactChangedWatcher, so listeners such as the two contact adapters
 * override only the change callbacks they need and ignore the rest.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactChangedWatcher;

public class ContactChangedWatcherAdapter implements ContactChangedWatcher{
    @Override
    public void selectContactAdded(ContactBean contact, int selectContact) {

    }

    @Override
    public void selectContactDeleted(int position, ContactBean contact, int selectContactCont) {

    }

    @Override
    public void contactChanged(int size, ContactBean contactBean) {

    }
}
