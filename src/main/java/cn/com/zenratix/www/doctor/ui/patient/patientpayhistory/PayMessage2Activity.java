/*
 * Shows the detail of one paid service order. initView reads the order type, user id and order id
 * from the intent, finds the views and opens the customer-service phone popup when the service
 * label is tapped. initData requests the order detail by order id and user id and fills the views
 * on the main thread. The header icon depends on the order type from the intent, while the status
 * text depends on the pay status in the response. onDestroy releases the popup.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayMessage2Activity extends BaseActivity {

    private ImageView mImg_header_icon;
    private TextView mTv_header_name;
    private TextView mTv_header_kefu;
    private TextView mTv_header_price;
    private TextView mTv_pay_state;
    private TextView mTv_pay_order_num;
    private TextView mTv_pay_time;
    private TextView mTv_pay_name;
    private TextView mTv_pay_phone;
    private String mOrdertype;
    private String mMUserId;
    /**
     * Set to -1 when the intent has no orderId extra; that value is sent to the server unchanged.
     */
    private int mOrderId;
    private PhoneServerPopwindow phoneServerPopwindow;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the popup and clears the field, so a later check finds it gone.
        if (phoneServerPopwindow != null) {
            phoneServerPopwindow.destroy();
            phoneServerPopwindow = null;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        //订单类型
        mOrdertype = getIntent().getStringExtra("ordertype");
        //用户id
        mMUserId = getIntent().getStringExtra("mUserId");
        //订单id
        mOrderId = getIntent().getIntExtra("orderId", -1);
        //获取客服popwindow
        phoneServerPopwindow = new PhoneServerPopwindow(this);

        mImg_header_icon = (ImageView) findViewById(R.id.img_header_icon);
        mTv_header_name = (TextView) findViewById(R.id.tv_header_name);
        mTv_header_kefu = (TextView) findViewById(R.id.tv_header_kefu);
        mTv_header_price = (TextView) findViewById(R.id.tv_header_price);
        mTv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        mTv_pay_order_num = (TextView) findViewById(R.id.tv_pay_order_num);
        mTv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        mTv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        mTv_pay_phone = (TextView) findViewById(R.id.tv_pay_phone);
        mTv_header_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服电话弹窗
                phoneServerPopwindow.showPopInScreenMiddle();
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pay_message2;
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
        // The request runs on the IO scheduler and the callbacks run on the main thread, where the
        // views are set.
        mDataManager.userPayServiveOrderDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseObserver<PayHistoryBean>() {
                            @Override
                            protected void onSuccees(PayHistoryBean data) throws Exception {

                                // A null result leaves every view as it is and shows no message.
                                if (data == null)
                                    return;
                                // The order title fills both the title bar and the header name.
                                setPublicTitleText(data.getTitle());

                                mTv_header_name.setText(data.getTitle());
                                mTv_header_price.setText(data.getOrderAmount());
                                mTv_pay_order_num.setText(data.getOrderNo());
                                mTv_pay_time.setText(data.getPayTime());
                                mTv_pay_phone.setText(data.getPatientPhone());
                                mTv_pay_name.setText(data.getPatientName());

                                //设置头像
                                switch (mOrdertype) {
                                    case "1":
                                        ImageLoaderManager.getInstance().load(PayMessage2Activity.this, R.drawable.icon_pay_jiuzhen, mImg_header_icon);
                                        break;
                                    case "2":
                                        ImageLoaderManager.getInstance().load(PayMessage2Activity.this, R.drawable.icon_pay_chat, mImg_header_icon);
                                        break;
                                    case "3":
                                        ImageLoaderManager.getInstance().load(PayMessage2Activity.this, R.drawable.icon_pay_fuwu, mImg_header_icon);
                                        break;
                                    case "4": //购药支付
                                    case "5": //处方购药支付
                                    case "6": //自由购药支付
                                        ImageLoaderManager.getInstance().load(PayMessage2Activity.this, R.drawable.icon_pay_gouyao, mImg_header_icon);
                                        break;

                                    default:
                                }

                                //	0:未支付，1：已支付，2：超时取消
                                switch (data.getPayStatus()) {
                                    case "0":
                                        mTv_pay_state.setText("未支付");
                                        break;

                                    case "1":
                                        mTv_pay_state.setText("已支付");
                                        break;

                                    case "2":
                                        mTv_pay_state.setText("超时取消");
                                        break;

                                    default:
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                // Failures are only logged and shown as a toast; nothing is
                                // retried.
                                LogUtil.e(tag, e.getLocalizedMessage());
                                toast(e.getLocalizedMessage());
                            }

                        }
                );

    }
}
