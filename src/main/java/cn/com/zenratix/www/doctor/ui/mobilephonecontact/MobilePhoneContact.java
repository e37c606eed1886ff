/*
 * Lets the user pick phone contacts and invite them by SMS, either as doctors or otherwise
 * according to the launching intent. A ContactManager reads the address book asynchronously and
 * holds both the full and the selected contact lists, and it tells registered watchers about
 * changes. Two adapters watch it: PhoneContactAdapter drives the lettered side-bar list, and
 * SelectContactAdapter drives the horizontal strip of chosen contacts. The search box swaps the
 * side-bar data between the full list and search results. recycle() unregisters the adapters and
 * clears the manager.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.InviteDoctorPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter.ContactChangedWatcherAdapter;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter.PhoneContactAdapter;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.adapter.SelectContactAdapter;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBook;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBookCallBack;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.contact.ContactManagerImpl;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactManager;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.customsidebar.util.RecyclerViewUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.List;

public class MobilePhoneContact extends BaseActivity {
    /**
     * Created in initContact; the search watcher and the invite button dereference it, so both
     * depend on initContact having run.
     */
    private ContactManager manager;
    private PhoneContactAdapter phoneAdapter;
    //选中处理
    private SelectContactAdapter contactAdapter;
    private RecyclerView select_contact;//选中的联系人

    private EditText et_search;

    private InviteDoctorPop inviteDoctorPop;

    /**
     * Defaults to true and is overwritten from the "is_doctor" extra. It picks both the popup mode
     * and the SMS text.
     */
    private boolean isDoctor = true;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.mobile_phone_contact;
    }

    @Override
    protected void recycle() {
        // The adapters unregister their watchers from the manager before it is interrupted,
        // cleared and dropped, so no callback reaches a destroyed adapter.
        super.recycle();
        if (contactAdapter != null) {
            contactAdapter.destroy();
            contactAdapter = null;
        }
        if (phoneAdapter != null) {
            phoneAdapter.destroy();
            phoneAdapter = null;
        }
        if (inviteDoctorPop != null) {
            inviteDoctorPop.destroy();
            inviteDoctorPop = null;
        }
        if (manager != null) {
            manager.interruptReading();
            manager.clearAll();
            manager = null;
        }
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // initView calls setDoctor on this popup straight away, so this method must run before
        // initView.
        inviteDoctorPop = new InviteDoctorPop(this);
    }

    private SideBarLayout contact;

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent the default true is kept, and a missing intent also leaves
            // isDoctor true.
            isDoctor = intent.getBooleanExtra("is_doctor", true);
        }
        inviteDoctorPop.setDoctor(isDoctor);

        setPublicTitleText(getString(R.string.invite_linkman));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        contact = findViewById(R.id.all_contact);
        select_contact = findViewById(R.id.rv_select_contact);
        RecyclerViewUtils.getInstance().setDefaultRecyclerView(this, select_contact, false, false);
        et_search = findViewById(R.id.ed_patientand_fragment_found);
        et_search.setHint(getString(R.string.search_linkman));
        // The listener is registered before initContact assigns manager and phoneAdapter, so it
        // relies on no text change arriving before initView finishes.
        et_search.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                List contactList;
                // Non-empty text shows search results and puts the adapter in search mode, so row
                // clicks use positions within the filtered list. Clearing the box restores the
                // full list and whole-list click handling.
                if (s.length() != 0) {
                    contactList = manager.searchContact(s.toString());
                    phoneAdapter.setSearch(true);
                } else {
                    contactList = manager.getContact();
                    phoneAdapter.setSearch(false);
                }
                contact.setData(MobilePhoneContact.this, contactList, new DataCallBack() {
                    @Override
                    public void disposeStart() {
                        // The loading popup only appears while regrouping when the full contact
                        // list has more than 300 entries. For example, with 250 contacts no popup
                        // is shown, even for a search.
                        if (manager.getContact().size() > 300) {
                            show(true);
                        }
                    }

                    @Override
                    public void disposeEnd(List<LetterBean> list) {
                        show(false);
                    }
                });
            }
        });
        findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteContact();
            }
        });
        findViewById(R.id.ll_input_phone_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDoctorPop.showPopInScreenMiddle();
            }
        });
        initContact();
        LogUtil.d(tag, "适配了数据");
    }


    /**
     * Only a null list from the manager triggers the "choose a contact" toast.
     */
    private void inviteContact() {
        final List<String> selectPhoneNum = manager.getSelectPhoneNum();
        if (selectPhoneNum == null) {
            toast(R.string.please_choose_contact);
        } else {
            LogUtil.d(tag, "inviteContact");
            // The number string and message are built on a worker thread, and the SMS intent is
            // then sent from the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final CommonTools instance = CommonTools.getInstance();
                    String message = instance.getSMSMessage(isDoctor);
                    LogUtil.d(tag, "message : " + message);
                    final StringBuilder numberSB = new StringBuilder();
                    int size = selectPhoneNum.size();
                    for (int i = 0; i < size; i++) {
                        String num = selectPhoneNum.get(i);
                        LogUtil.d(tag, "num : " + num);
                        // Empty numbers are skipped. For example, ["123", "", "456"] builds
                        // "123,456," and the trailing comma is then cut, giving "123,456".
                        if (!TextUtils.isEmpty(num)) {
                            numberSB.append(num).append(",");
                        }
                    }
                    int length = numberSB.length();
                    if (length > 0) numberSB.delete(length - 1, length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            instance.sendSMS(MobilePhoneContact.this, numberSB.toString(), message);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The phone adapter is attached with an empty manager first, and the address-book read fills
     * it later through the callback.
     */
    private void initContact() {
        //外层列表
        manager = new ContactManagerImpl();

        phoneAdapter = new PhoneContactAdapter(manager);
        contact.setData(this, phoneAdapter, null);
        LogUtil.d(tag, "开始初始化手机联系人");
        manager.getPhoneContact(this, new AddressBookCallBack() {
            @Override
            public void interrupt() {

            }

            @Override
            public void start() {
                show(true);
            }

            @Override
            public boolean error() {
                LogUtil.d(tag, "error");
                return true;
            }

            @Override
            public void end(List<AddressBook> list) {
                LogUtil.d(tag, "list : " + list.size());
                // The list is stored in the manager before the side bar is given it, so later
                // searches and getContact() see the loaded contacts.
                manager.setContactList((List) list);
                show(false);
                contact.setData(MobilePhoneContact.this, (List) list, new DataCallBack() {
                    @Override
                    public void disposeStart() {
                        show(true);
                    }

                    @Override
                    public void disposeEnd(List<LetterBean> list) {
                        show(false);
                    }
                });
                // The selection strip is only built after contacts load, so its adapter is null
                // until then. recycle() checks for that.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter = new SelectContactAdapter(MobilePhoneContact.this, manager);
                        select_contact.setAdapter(contactAdapter);
                        List<ContactBean> selectList = manager.getSelectList();
                        contactAdapter.setmData(selectList);
                    }
                });
                manager.addWatcher(new ContactChangedWatcherAdapter() {
                    @Override
                    public void selectContactAdded(ContactBean bean, final int position) {
                        // Scrolls the strip to one before the reported position. For example,
                        // position 3 scrolls to 2, while 0 does nothing because -1 is not a valid
                        // position.
                        if (position == 0) return;
                        select_contact.scrollToPosition(position - 1);
                    }
                });

            }
        });
    }

    /**
     * Both branches post to the UI thread, so callers on background threads can toggle the shared
     * loading popup.
     */
    private void show(boolean isShow) {
        if (isShow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingPopwindow.showPopInScreenMiddle();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingPopwindow.dismissPop();
                }
            });
        }
    }

    @Override
    protected void netRequestFirst(int type) {

    }

    @Override
    protected void onRequestSuccess(int type, String content) {

    }

    @Override
    protected void onRequestFail(int type, int code, String msg) {

    }

}
