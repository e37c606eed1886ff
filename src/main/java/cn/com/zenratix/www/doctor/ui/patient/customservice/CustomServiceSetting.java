/*
 * Shows the custom services in a two-column vertical grid backed by CustomServiceAdapter. The list
 * is fetched from the server with the GET_SERVICE_LIST task on every onResume. Each successful
 * response replaces the adapter's data.
 */
package cn.com.zenratix.www.doctor.ui.patient.customservice;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.customservice.adapter.CustomServiceAdapter;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CustomServiceSetting extends BaseActivity {

    private RecyclerView rc_service_list;
    private CustomServiceAdapter adapter;

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter!=null){
            adapter.destroy();
            adapter = null;
        }
        rc_service_list = null;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.custom_service_setting));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        rc_service_list = (RecyclerView) findViewById(R.id.rc_service_list);
        //设置竖向布局
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rc_service_list.setLayoutManager(layoutManager);

        adapter = new CustomServiceAdapter(this);
        rc_service_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Requesting here rather than in initView means the first load and every return to this
        // screen both fetch a fresh list.
        super.onResume();
        //发送请求,发送成功后,得到数据
        sendServiceList();
    }

    /*
    服务器请求
    获取服务列表
     */
    private void sendServiceList() {
        mDataManager
                .getServiceList("GET_SERVICE_LIST")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CustomService>>() {
                    @Override
                    protected void onSuccees(List<CustomService> customServices) throws Exception {
                        //返回数据,进行适配器的更新
                        setServiceList(customServices);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure only the error text is shown; the adapter keeps whatever it
                        // displayed before.
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag,"服务列表请求已发送");
    }

    private void setServiceList(List<CustomService> customServices) {
        // A null or empty response is passed to the adapter as null, so an empty list and a
        // missing one are handled the same way.
        if (customServices == null || customServices.isEmpty()) {
            adapter.setmData(null);
            return;
        }
        //设置自定义服务的服务列表
        adapter.setmData(customServices);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.custom_service_setting;
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }
}
