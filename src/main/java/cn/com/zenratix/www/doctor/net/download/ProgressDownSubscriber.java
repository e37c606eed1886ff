/*
 * Disposable observer that keeps the latest emitted item in downinfo and does nothing on error or
 * completion.
 */
package cn.com.zenratix.www.doctor.net.download;

import io.reactivex.observers.DisposableObserver;

public class ProgressDownSubscriber<T> extends DisposableObserver<T> {


    public T downinfo;

    @Override
    public void onNext(T t) {
        downinfo = t;
    }


    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }


}
