/*
 * Shows the points center: a vertical list filled by two chained server calls, first the integral
 * product list and then the integral rule list, which are passed together to the adapter. An
 * announcement dialog is built in initPopwindow only when DoctorInfoManager returns a non-empty
 * announcement URL. It is shown at most once, after the rule list has loaded. If the dialog has
 * not been built by then, nothing is shown and the once-flag stays unset. When a screen started
 * with REUEAT_CHANGE returns OK, this activity also reports OK and refetches the earning data.
 * recycle dismisses and drops the dialog.
 */
package cn.com.zenratix.www.doctor.ui.user.point;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.point.adapter.GetPointAdapter;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointHeadBean;
import cn.com.zenratix.www.doctor.utils.CardManager;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyPointActivity extends BaseActivity {

    private RecyclerView getPointRecycler;
    private GetPointAdapter getPointAdapter;
    /**
     * Product list kept from the first call so the nested rule-list callback can pass it to the
     * adapter together with the rules.
     */
    private List<MyPointHeadBean> data;

    // 积分公示弹框：进入页面时仅显示一次（在列表请求完成后尝试弹出）
    private boolean mPointsAnnouncementShown;
    /**
     * Read once in initPopwindow; the "view now" click opens this same value in a web view.
     */
    private String mPointsAnnouncementUrl;
    /**
     * Stays null when the URL is empty, and becomes null again after recycle;
     * tryShowPointsAnnouncementDialogOnce treats null as nothing to show.
     */
    private Dialog mPointsAnnouncementDialog;
    @Override
    protected void initView() {

        setPublicTitleText("积分中心");
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        getPointRecycler = findViewById(R.id.get_point_recycler);
        getPointAdapter = new GetPointAdapter(this);
        getPointRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        getPointRecycler.setAdapter(getPointAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The flag is cleared before the request is sent, so a later initData call in this
        // activity does not fetch the list again.
        if (firstNetRequest) {
            firstNetRequest = false;
            netRequestFirst(0);
        }
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        mPointsAnnouncementUrl = DoctorInfoManager.getInstance().getPointsAnnouncementUrl();
        if (TextUtils.isEmpty(mPointsAnnouncementUrl)) {
            return;
        }
        mPointsAnnouncementDialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_point_announcement, null);
        mPointsAnnouncementDialog.setContentView(view);
        // The back key can close the dialog, but a touch outside it does not.
        mPointsAnnouncementDialog.setCancelable(true);
        mPointsAnnouncementDialog.setCanceledOnTouchOutside(false);

        // The dialog is dismissed first, then the announcement URL opens in a web view titled
        // "平台公告".
        view.findViewById(R.id.tv_view_now).setOnClickListener(v -> {
            if (mPointsAnnouncementDialog != null && mPointsAnnouncementDialog.isShowing()) {
                mPointsAnnouncementDialog.dismiss();
            }
            CommonTools.getInstance().skipWebView(this, "平台公告", mPointsAnnouncementUrl, false);
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mPointsAnnouncementDialog != null && mPointsAnnouncementDialog.isShowing()) {
                mPointsAnnouncementDialog.dismiss();
            }
        });
    }

    /**
     * Shows the dialog at most once per activity instance. It returns early if the dialog was
     * already shown, was never built, or the activity is finishing.
     */
    private void tryShowPointsAnnouncementDialogOnce() {
        if (mPointsAnnouncementShown) {
            return;
        }
        if (mPointsAnnouncementDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // The flag is set before posting, so a second rule-list success that arrives before the
        // posted runnable runs cannot queue a second show.
        mPointsAnnouncementShown = true;
        // Showing is deferred to the recycler's message queue, so isFinishing is checked again
        // inside, because the activity may start finishing in between.
        getPointRecycler.post(() -> {
            if (isFinishing()) {
                return;
            }
            if (mPointsAnnouncementDialog != null && !mPointsAnnouncementDialog.isShowing()) {
                mPointsAnnouncementDialog.show();
            }
        });
    }

    @Override
    protected void recycle() {
        // A dialog still showing is dismissed before the reference is dropped, which avoids
        // leaking its window when the activity is destroyed.
        if (mPointsAnnouncementDialog != null) {
            if (mPointsAnnouncementDialog.isShowing()) {
                mPointsAnnouncementDialog.dismiss();
            }
            mPointsAnnouncementDialog = null;
        }
        super.recycle();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_point;
    }

    @Override
    protected void netRequestFirst(int init) {

        // The rule list is requested only after the product list succeeds with a non-null result.
        // If the product list is null or fails, the adapter is not filled and the announcement
        // dialog is not offered.
        mDataManager.getIntegralProductList("GET_INTEGRAL_PRODUCT_LIST").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MyPointHeadBean>>() {
                    @Override
                    protected void onSuccees(List<MyPointHeadBean> myPointHeadBeans) throws Exception {
                        if (myPointHeadBeans==null){
                            LogUtil.d("","myPointBean==null");
                            return;
                        }
                        data=myPointHeadBeans;
                                mDataManager.getInteGralRuleList("INTEGRAL_RULE_LIST").subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<List<MyPointBean>>() {
                                            @Override
                                            protected void onSuccees(List<MyPointBean> myPointBeans) throws Exception {
                                                if (myPointBeans==null){
                                                    LogUtil.d("","myPointBean==null");
                                                    return;
                                                }
                                                // The adapter receives the rules together with the
                                                // product list stored from the outer call.
                                                getPointAdapter.setPointData(myPointBeans,data);

                                                // 列表刷新完成后：尝试显示积分公示弹框一次
                                                tryShowPointsAnnouncementDialogOnce();
                                            }

                                            @Override
                                            protected void onFailure(Throwable e, boolean canRetry) throws Exception {
                                                // Failures are only logged. A toast appears only for
                                                // GateWayErrorException.
                                                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                                                if (e instanceof GateWayErrorException) {
                                                    toast(e.getLocalizedMessage());
                                                }
                                            }
                                        });



                    }

                    @Override
                    protected void onFailure(Throwable e, boolean canRetry) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Request code matched in onActivityResult. Only an OK result carrying this code triggers
     * setResult and the earning refresh.
     */
    public static final int REUEAT_CHANGE=32112;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==REUEAT_CHANGE){
            // Marking this activity's result OK passes the change on to whichever screen opened
            // the points center.
            setResult(RESULT_OK);
        getEarning();}
    }

    private void getEarning() {
        // Unlike the list requests, a failure here shows a toast for any error type.
        mDataManager.getAmount("EARNING").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Earning>() {
                    @Override
                    protected void onSuccees(Earning earning) throws Exception {
                        LogUtil.d(tag, "获取医生的收入成功");
                        setAmount(earning);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean canRetry) throws Exception {
                        LogUtil.d(tag, "getEarning()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before any response arrives.
        LogUtil.d(tag, "获取医生的收入 积分请求已发送");
    }


    private void setAmount(Earning earnings) {
        if (earnings == null) {
            LogUtil.d(tag, "earning = null");
            return;
        }
        // The integral value is stored as a string under the preference key "integral". The
        // earning amount goes to CardManager, and the whole Earning object goes to the adapter.
        String integral = earnings.getIntegral();
        CardManager.getInstance().setAmount(earnings.getEarning());
        PreferenceUtils.getInstance().setPreferences("integral", integral);
        getPointAdapter.setAmount(earnings);
        LogUtil.d(tag, "医生收入 积分 设置成功");
    }
}
