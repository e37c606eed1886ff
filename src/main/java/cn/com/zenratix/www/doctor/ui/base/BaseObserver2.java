/*
 * Turns an RxJava Observer for requests that return a DoctorUpdateImg into two subclass callbacks,
 * onSuccees and onFailure, and shows a loading popup while the request runs. onSubscribe opens the
 * popup through onRequestStart. onNext and onError each close it through onRequestEnd before
 * passing the result on. Connection, timeout and unknown-host errors reach onFailure as one fixed
 * network message flagged true; every other error is passed on as it is, flagged false. The popup
 * is created on first use and then reused by the same observer.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.popwindow.NetConnectingPopwindow;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.DoctorUpdateImg;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver2 implements Observer<DoctorUpdateImg> {
    private String tag = "BaseObserver2";
    protected Activity mContext;
    /**
     * Created on the first showProgressDialog call and kept, so later show and close calls act on
     * the same popup instance.
     */
    protected NetConnectingPopwindow connectingPopwindow;

    public BaseObserver2(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(DoctorUpdateImg tBaseEntity) {
        // A null entity is logged as text and is never dereferenced here.
        LogUtil.e(tag, "onNext()===>" + ((tBaseEntity == null) ? "tBaseEntity==null" : tBaseEntity.toString()));
        // The popup is closed before onSuccees runs, so it is already gone whatever the subclass
        // does next.
        onRequestEnd();
        try {
            onSuccees(tBaseEntity);
        } catch (Exception e) {
            // A failure thrown by onSuccees goes down the same error path as a request failure, so
            // the subclass sees it through onFailure. The cast selects onError(Throwable) rather
            // than the onError(Exception) overload declared at the end of the class.
            onError((Throwable) e);
            LogUtil.e(tag, e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(tag, "onError()===>" + e.toString());
        onRequestEnd();
        try {
            //网络异常
            if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                // The original exception is replaced by a fixed user-facing message. The true flag
                // lets subclasses tell network trouble apart from server results.
                onFailure(new Throwable("网络异常，请检查网络连接！"), true);
            } else if (e instanceof UpDateResultException) {
                // These typed result exceptions are passed on unchanged and flagged false, the
                // same as the general branch below.
                onFailure(e, false);
            } else if (e instanceof GroundingDrug1014ResultException) {
                onFailure(e, false);
            } else if (e instanceof Result101Exception) {
                onFailure(e, false);
            } else {
                //其他异常
                if (e != null) {
                    onFailure(e, false);
                } else {
                    // When e is null, onFailure receives a NullPointerException that carries a
                    // server-response message, so its argument is not null.
                    onFailure(new NullPointerException("服务器响应异常！"), false);
                }
            }

        } catch (Exception e1) {
            // An exception thrown inside onFailure re-enters onError, where it is classified again
            // and delivered to onFailure.
            onError(e1);
            LogUtil.e(tag, e1.getLocalizedMessage());
        }
        LogUtil.e(tag, e.getLocalizedMessage());
    }

    @Override
    public void onComplete() {

    }

    //处理自己的业务
    protected abstract void onSuccees(DoctorUpdateImg tBaseEntity) throws Exception;

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    /**
     * Runs from onSubscribe. Override it to change or suppress the loading popup.
     */
    protected void onRequestStart() {
        showProgressDialog();
    }

    protected void onRequestEnd() {
        closeProgressDialog();
    }

    /**
     * 显示加载圈dialog
     */
    public void showProgressDialog() {
        // Without an Activity the popup has nothing to attach to, so both show and close do
        // nothing.
        if (mContext != null) {
            if (connectingPopwindow == null) {
                connectingPopwindow = new NetConnectingPopwindow(mContext);
            }
            connectingPopwindow.showPopInScreenMiddle();
        }
    }

    /**
     * 关闭加载圈dialog
     */
    public void closeProgressDialog() {
        if (mContext != null) {
            if (connectingPopwindow != null) {
                // The popup is dismissed only when it reports itself as showing, so a second close
                // call is skipped.
                if (connectingPopwindow.popIsShowing()) {
                    connectingPopwindow.dismissPop();
                }
            }
        }
    }


    public void onError(Exception value) {
    }

}
