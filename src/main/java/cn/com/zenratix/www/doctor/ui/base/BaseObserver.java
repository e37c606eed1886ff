/*
 * RxJava Observer base for requests that return a BaseResponse wrapper. Subscribing can show a
 * loading dialog. onNext closes it and passes the unwrapped data to onSuccees, while onError
 * closes it and maps the throwable to onFailure with a network flag. Connection, timeout and
 * unknown-host errors become one network message with the flag true. The listed server exceptions
 * pass through as they are, and anything else becomes a generic server message. A ret of 33 in a
 * response, or code 2 on a ResultException or GateWayErrorException, shows one reused
 * login-expired dialog whose button logs the user out.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.DialogInterface;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.popwindow.CommonDialog;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    private String tag = "BaseObserver";
    protected Activity mContext;
    private LoadingDialog mDialog;
    private CommonDialog commonDialog;
    /**
     * Defaults to false, so only the two-argument constructor can turn on the loading dialog; the
     * dialog also needs a non-null activity.
     */
    private boolean ifShowPop =false;

    public BaseObserver(Activity context, boolean ifShowPop) {
        this.mContext = context;
        this.ifShowPop=ifShowPop;
    }

    public BaseObserver(Activity context) {
        this. mContext = context;
    }

    /**
     * Without an activity no loading dialog is shown, and the login-expired path only logs.
     */
    public BaseObserver() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseResponse<T> tBaseResponse) {
        LogUtil.e(tag, "onNext()===>" + (tBaseResponse == null ? "tBaseEntity==null" : tBaseResponse.toString()));
        onRequestEnd();
        try {
            // ret 33 shows the login-expired dialog but does not stop the flow, so onSuccees still
            // receives the data.
            if (tBaseResponse.getRet() == 33) {
                showTokenOverDialog();
            }
            // Exceptions from onSuccees land in onError(Exception), the overload that only logs,
            // not in onFailure.
            onSuccees(tBaseResponse.getData());
        } catch (Exception e) {
            onError(e);
            LogUtil.e(tag, e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(tag, "onError()===>" + e.getMessage());
        onRequestEnd();
        try {
            // Transport-level failures are grouped into one user-facing network message, and the
            // original exception is dropped.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                LogUtil.e(tag, "NetworkErrorException===>>onError()===>");
                onFailure(new Throwable("网络异常，请检查网络连接！"), true);
            } else if (e instanceof ResultException) {//错误请求
                // Code 2 on these exceptions shows the login-expired dialog before the exception
                // still goes to onFailure.
                if (((ResultException) e).getCode() == 2) {//token失效
                    showTokenOverDialog();
                }
                onFailure(e, false);
            } else if (e instanceof GateWayErrorException) {//网关错误
                if (((GateWayErrorException) e).getCode() == 2) {//token失效
                    showTokenOverDialog();
                }
                onFailure(e, false);
            } else if (e instanceof UpDateResultException) {//更新Exception
                onFailure(e, false);
            } else if(e instanceof Result101Exception){
                onFailure(e, false);
            }else if(e instanceof GroundingDrug1014ResultException){
                onFailure(e, false);
            } else {
                // Any other throwable is replaced by a generic server-error message with the
                // network flag false.
                onFailure(new Throwable("服务器响应异常！"), false);
            }
        } catch (Exception e1) {
            // e1 is typed Exception, so this calls the logging-only overload; a failure inside
            // onFailure is not mapped again.
            onError(e1);
            LogUtil.e(tag, e1.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    protected abstract void onSuccees(T data) throws Exception;

    /**
     * An overload, not the Observer callback: Java picks it whenever the argument's static type is
     * Exception.
     */
    public void onError(final Exception e) {
        LogUtil.e(tag, e.getMessage());
    }

    protected void onRequestStart() {
        showProgressDialog();
    }

    protected void onRequestEnd() {
        closeProgressDialog();
    }

    public void showProgressDialog() {
        // Both an activity and ifShowPop are needed; otherwise start and end do nothing.
        if (mContext != null && ifShowPop) {
            if (mDialog == null) {
                // Built lazily once and reused for later requests on this observer.
                mDialog = new LoadingDialog.Builder(mContext)
                        .setMessage("加载中...").setCancelable(false).create();
            }
            // show can fail once the activity's window is gone, so the failure is caught and
            // logged instead of reaching the stream.
            try {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage());
            }
        }
    }

    public void closeProgressDialog() {
        if (mContext != null && ifShowPop) {
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登陆过期处理
     */
    protected void showTokenOverDialog() {
            if (mContext != null) {
                // Built once per observer, so repeated token errors show the same dialog again
                // instead of creating new ones.
                if (commonDialog == null) {
                    commonDialog = CommonDialog.buildAlert(mContext, "本次登陆凭证失效或不存在，请尝试重新登陆!", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only button hands the activity to CommonTools logout.
                            CommonTools.getInstance().logout(mContext, false, 3);
                        }
                    });
                    // Back and outside taps cannot dismiss it, so the button is the only way out.
                    commonDialog.setCancelable(false);
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.setTitleDialog2(R.string.kindly_reminder);
                }
                commonDialog.show();
            } else {
                LogUtil.e(tag, "showTokenOverDialog===>mContext=null");
            }
    }

}
