/*
 * Lists the medicine-purchase details of one order. initView reads the user id and order id from
 * the intent and sets up a vertical list backed by PayMessageAdapter. initData sends the
 * USER_PAY_SERVICE_ORDER_DETAIL request with those two ids, the same one PayMessage2Activity
 * sends, and gives the whole response to the adapter on the main thread.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.adapter.PayMessageAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayMessageActivity extends BaseActivity {

    private RecyclerView pay_message_recycler;
    private String mMUserId;
    private int mOrderId;
    private PayMessageAdapter messageAdapter;

    @Override
    protected void initView() {

        setPublicTitleText("购药明细");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        //用户id
        mMUserId = getIntent().getStringExtra("mUserId");
        //订单id
        mOrderId = getIntent().getIntExtra("orderId", -1);

        pay_message_recycler = (RecyclerView) findViewById(R.id.pay_message_recycler);
        messageAdapter = new PayMessageAdapter(this);
        pay_message_recycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        pay_message_recycler.setAdapter(messageAdapter);

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pay_message;
    }

    @Override
    protected void netRequestFirst(int RequestCode) {

    }

    @Override
    protected void onRequestSuccess(int requestCode, String data) {

    }

    @Override
    protected void onRequestFail(int requestCode, int responseCode, String data) {

    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "USER_PAY_SERVICE_ORDER_DETAIL");
        params.put("orderId", mOrderId);
        params.put("userId", mMUserId);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // adapter is updated there.
        mDataManager.userPayServiveOrderDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver<PayHistoryBean>() {
                            @Override
                            protected void onSuccees(PayHistoryBean data) throws Exception {

                                // A null result leaves the list empty with no message.
                                if (data == null)
                                    return;

                                // The adapter gets the whole order bean rather than a list and
                                // builds its rows from it.
                                messageAdapter.setmData(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                // Errors are logged and shown as a toast only; the list stays as
                                // it was.
                                LogUtil.e(tag, e.getLocalizedMessage());
                                toast(e.getLocalizedMessage());
                            }

                        }
                );

    }
}
