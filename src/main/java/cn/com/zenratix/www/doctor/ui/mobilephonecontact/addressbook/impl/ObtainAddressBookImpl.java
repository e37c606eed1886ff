/*
 * Reads the device contacts through a ContentResolver on a background thread and builds one
 * AddressBook bean per contact holding its id, display name and the HAS_PHONE_NUMBER value in the
 * phone-number slot. startObtainAddressBook sends that list straight back;
 * startObtainAddressBookWithPhoneNum then splits it across one or four worker threads, and each
 * one overwrites the numbers through setPhoneNum. Every finishing path ends in a CHECK_COMPLETE
 * message to a main-looper Handler. The Handler checks the per-thread COMPLETE flags, calls
 * recycler to drop pending messages and clear isLoading, then posts interrupt() or end(list) to
 * the callback and forgets it. isLoading refuses a second start until recycler has run.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBook;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBookCallBack;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.ObtainAddressBook;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public final class ObtainAddressBookImpl implements ObtainAddressBook {

    /**
     * 读取通讯录的回调
     **/
    private AddressBookCallBack mCallBack;
    /**
     * 用于查询通讯录
     **/
    private ContentResolver resolver;
    /**
     * 表明是否结束该读取通讯录线程 中断执行
     **/
    private volatile boolean isInterrupt;
    /**
     * 标识通讯录线程是否正在执行
     **/
    private boolean isLoading;
    /**
     * 主线程的 Handler，回调在主线程执行
     **/
    private Handler mainHandler;
    /**
     * 读取联系人手机号码操作（非必要操作）的线程数
     **/
    private final int START_THREAD_NUM = 4;
    /**
     * 各读取线程的完成标识
     **/
    private boolean[] COMPLETE;
    /** handler响应值 **/
    private final int CHECK_COMPLETE = 505;


    /**
     * Builds the Handler that serialises all completion checks on the main thread, so COMPLETE,
     * isLoading and mCallBack are judged and cleared there.
     */
    public ObtainAddressBookImpl() {
        // 创建一个 MainHandler 用于在主线程执行回调以及处理消息
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            throw new NullPointerException("mainLooper is null object");
        }
        mainHandler = new Handler(mainLooper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != CHECK_COMPLETE) {
                    return true;
                }
                // Messages that arrive after the load has been cleaned up are ignored.
                if (!isLoading) {
                    return true;
                }
                // 检查分收集联系人手机号操作的线程是否完成
                for (int i = 0; !isInterrupt && i < (COMPLETE == null ? 0 : COMPLETE.length); i++) {
                    if (!COMPLETE[i]) {
                        return true;
                    }
                }
                // 可以回收了
                recycler();
                if (isInterrupt) {
                    // 中断了执行的操作 发送中断回调
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.interrupt();
                            mCallBack = null;
                        }
                    });
                    return true;
                }
                // The empty message from interruptObtainAddressBook carries no list. Only a worker
                // thread's message carries one.
                if (msg.obj == null) {
                    return true;
                }
                final List<AddressBook> list = (List<AddressBook>) msg.obj;
                // 读取触发完成回调
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.end(list);
                        mCallBack = null;
                    }
                });
                return true;
            }
        });
    }


    /**
     * 开始读取通讯录
     *
     * @param context
     * @param callback
     */
    @Override
    public void startObtainAddressBook(final Context context, AddressBookCallBack callback) {
        ObtainAddressBook(context, callback, true);
    }

    /**
     * 开始读取通讯录
     *
     * @param context
     * @param callback
     */
    @Override
    public void startObtainAddressBookWithPhoneNum(final Context context, AddressBookCallBack callback) {
        ObtainAddressBook(context, callback, false);
    }

    /**
     * 读取联系人手机号码
     *
     * @param addressBookBean
     * @return 是否执行了查询
     */
    @Override
    public boolean setPhoneNum(AddressBook addressBookBean) {
        if (addressBookBean == null) {
            return false;
        }
        String id = addressBookBean.getAddressBookUserId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // resolver is assigned only inside the loader thread, so this query depends on a load
        // having started first.
        Cursor phone = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{id},
                null
        );
        // Each phone row overwrites the same bean, so a contact with several numbers keeps the
        // last row's number. Dashes and spaces are stripped, e.g. "12-34 56" becomes "123456".
        while (phone.moveToNext()) {
            String phoneNumber = phone.getString(phone.getColumnIndex("data1"));
            String s = phoneNumber.replace("-", "");
            s = s.replace(" ", "");
            addressBookBean.setAddressBookUserPhoneNum(s);
        }
        phone.close();
        // True means the query ran, even when it matched no rows.
        return true;
    }

    /**
     * 创建一个新的实例bean类 这个在对象重写 AddressBook 接口，创建了其他基类的情况下，需要重写本方法
     * 在自身未改写的情况下无需重写
     *
     * @return
     */
    @Override
    public AddressBook getAddressBookBean() {
        return new ContactBean();
    }

    /**
     * 开始读取通讯录，只读取联系人姓名和ID
     *
     * @param context
     * @param callback
     * @param link
     */
    private void ObtainAddressBook(final Context context, AddressBookCallBack callback, final boolean link) {
        if (context == null) {
            return;
        }
        if (callback == null || isLoading) {
            return;
        }
        // The callback, flags and COMPLETE are reset before the thread starts. Setting COMPLETE to
        // null keeps a previous run's flags from being read by this run's check.
        mCallBack = callback;
        isInterrupt = false;
        isLoading = true;
        COMPLETE = null;
        // 传递开始事件
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.start();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                resolver = context.getContentResolver();
                //1.获得ContentResolver
                //2.利用ContentResolver的query方法查询通讯录数据库,返回Cursor
                Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null);
                // A null cursor and an empty cursor both finish at once with an empty list,
                // through the same completion message.
                if (cursor == null) {
                    sendComplete(new ArrayList<AddressBook>());
                    return;
                }
                int count = cursor.getCount();
                List<AddressBook> list = new ArrayList<>(count);
                if (count == 0) {
                    cursor.close();
                    sendComplete(list);
                    return;
                }
                //3.通过Cursor获得数据 读取联系人姓名和ID
                while (!isInterrupt && cursor.moveToNext()) {
                    AddressBook addressBookBean = getAddressBookBean();
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    addressBookBean.setAddressBookUserId(contactId);// 读取联系人ID
                    addressBookBean.setAddressBookUserName(contactName);// 读取联系人姓名
                    // The phone slot first holds the HAS_PHONE_NUMBER column value. In phone mode,
                    // queryPhoneNum replaces it with a real number.
                    addressBookBean.setAddressBookUserPhoneNum(hasPhone);// 读取是否有手机号码
                    list.add(addressBookBean);
                }
                cursor.close();
                if (link) {
                    sendComplete(list);
                } else {
                    queryPhoneNum(list);
                }
            }
        }).start();
    }

    /**
     * 多线程批量读取联系人手机号码
     *
     * @param list
     */
    private void queryPhoneNum(List<AddressBook> list) {
        // 执行异步线程回调的方式方法 与中断方法调用异步线程回调的判别一致，以判断线程是否全部结束了
        final int size = list.size();
        int count = getThreadCount(size);
        // The flag array is created before any worker starts, so every index a worker sets already
        // exists.
        COMPLETE = new boolean[count];
        // Slices have equal size, and the last one absorbs the remainder. For 10 contacts the
        // average is 2, giving [0,2), [2,4), [4,6) and [6,10). For 3 contacts one thread reads
        // [0,3).
        int average = size / START_THREAD_NUM;
        for (int i = 0; i < count; i++) {
            int start = i * average;
            // 最后一个线程读取剩余的全部联系人
            int end;
            if (i == count - 1) {
                end = size;
            } else {
                end = start + average;
            }
            startThreadToQuery(start, end, list, i);
        }
    }

    /**
     * 启动线程 收集联系人的手机号码
     *
     * @param start
     * @param end
     * @param list
     * @param num
     */
    private void startThreadToQuery(final int start, final int end, final List<AddressBook> list, final int num) {
        // 利用多线程方式去读取 【联系人手机号】
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each worker touches only its own [start, end) slice of the shared list, so no
                // two threads write the same bean.
                for (int j = start; !isInterrupt && j < end; j++) {
                    AddressBook addressBookBean = list.get(j);
                    setPhoneNum(addressBookBean);
                }
                // An interrupted worker sends nothing. The empty message from
                // interruptObtainAddressBook drives the cleanup instead.
                if (isInterrupt) {
                    // 直接结束
                    return;
                }
                COMPLETE[num] = true;
                // 读取手机联系人完成 - 确认是否所有分支全部结束
                if (mainHandler == null) {
                    return;
                }
                Message obtain = Message.obtain();
                // Every worker sends the whole shared list. Only the message that finds all flags
                // true delivers it.
                obtain.obj = list;
                obtain.what = CHECK_COMPLETE;
                mainHandler.sendMessage(obtain);
            }
        }).start();
    }

    /**
     * 中断读取通讯录
     */
    @Override
    public void interruptObtainAddressBook() {
        if (!isLoading) {
            return;
        }
        // The flag is set before the message is sent, so the Handler takes the interrupt branch
        // when it handles that message.
        isInterrupt = true;
        mainHandler.sendEmptyMessage(CHECK_COMPLETE);
    }

    /**
     * 回收工作
     */
    private void recycler() {
        if (mainHandler != null) {
            // 移除任何未响应的消息
            mainHandler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
    }

    /**
     * 通知主线程读取完成
     */
    private void sendComplete(List<AddressBook> list) {
        Message obtain = Message.obtain();
        obtain.obj = list;
        obtain.what = CHECK_COMPLETE;
        mainHandler.sendMessage(obtain);
    }

    /**
     * 在原本没联系人 或联系人不够的情况下 勿要初始化过大的集合
     */
    private int getThreadCount(int maxCount) {
        // Fewer contacts than START_THREAD_NUM use a single thread, which keeps the slice average
        // of 0 from creating empty slices.
        if (maxCount < START_THREAD_NUM) {
            return 1;
        }
        return START_THREAD_NUM;
    }

}
