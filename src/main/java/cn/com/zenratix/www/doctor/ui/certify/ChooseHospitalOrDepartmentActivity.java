/*
 * Two-column picker that returns either a hospital or a department to the caller. The bundle's
 * "type" picks the mode. With 0, cities fill the left column and the tapped city's hospitals fill
 * the right. With 1, the top bar is hidden, the top-level departments of the hospital id in
 * "value" fill the left column, and their sub-departments fill the right. initView builds only the
 * adapters for the chosen mode, which requestListOne and requestListTwo then fill. netRequestFirst
 * calls requestListOne, which fills the left column and at once loads the right column for its
 * first entry through requestListTwo. Tapping a left item reloads the right column, and tapping a
 * right item sends its bean back under "value". showTypeOne and showTypeTwo fill the same columns
 * from a JSON string.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.WTypeOnclickListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.adapter.CityAdapter;
import cn.com.zenratix.www.doctor.ui.certify.adapter.DepartmentAdapter;
import cn.com.zenratix.www.doctor.ui.certify.adapter.DepartmentDataAdapter;
import cn.com.zenratix.www.doctor.ui.certify.adapter.HospitalAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.CityListData;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentListData;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalListData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ：医院和科室选择
 */
public class ChooseHospitalOrDepartmentActivity extends BaseActivity {

    private ListView listview_one;
    private ListView listview_two;
    private TextView tv_one_no_data;
    private TextView tv_two_no_data;

    /**
     * Mode 0 uses mCityAdapter and mHospitalAdapter, mode 1 the two department adapters; the other
     * pair stays null.
     */
    private CityAdapter mCityAdapter;
    private HospitalAdapter mHospitalAdapter;
    private DepartmentDataAdapter mDepartmentDataAdapter;
    private DepartmentAdapter mDepartmentAdapter;


    /**
     * 0 selects hospitals, 1 departments. It stays 0 when there is no bundle, so the hospital mode
     * is the default. Any other value builds no adapters, and requestListOne then sends nothing.
     */
    private int mType;
    /**
     * Hospital whose departments are listed in mode 1; it is sent with both the level-one and the
     * level-two department request.
     */
    private String mHospitalId;
    /**
     * Top bar and its divider, hidden in mode 1.
     */
    private View ll_top;
    private View v_top_line;


    @Override
    protected void initView() {

        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        listview_one = (ListView) findViewById(R.id.listview_one);
        listview_two = (ListView) findViewById(R.id.listview_two);
        tv_one_no_data = (TextView) findViewById(R.id.tv_one_no_data);
        tv_two_no_data = (TextView) findViewById(R.id.tv_two_no_data);
        ll_top = findViewById(R.id.ll_top);
        v_top_line = findViewById(R.id.v_top_line);

        if (myBundle != null) {
            // getInt gives 0 when "type" is absent, which again means the hospital mode.
            mType = myBundle.getInt("type");
            mHospitalId = myBundle.getString("value");
        }

        // Mode 0 shows the city title and every other mode the department title.
        setPublicTitleText(getString(mType==0?R.string.chongqing:R.string.department));
        if (mType == 0) {
            initAdapterHospital();
        }else if (mType == 1) {
            ll_top.setVisibility(View.GONE);
            v_top_line.setVisibility(View.GONE);
            initAdapterDepartment();
        }


    }

    private void initAdapterHospital() {

        // Both adapters start with empty lists and are filled later through refreshData.
        mCityAdapter = new CityAdapter(this,new ArrayList<>());
        mCityAdapter.setWTypeOnclickListener(new WTypeOnclickListener() {
            @Override
            public void typeOnclick(int position, Object bean) {
                // A tapped city's cityId is used as the regionId of the hospital request,
                // replacing the right column.
                CityBean cityBean = (CityBean) bean;
                if (cityBean != null) {
                    requestListTwo(cityBean.cityId);
                }
            }
        });
        listview_one.setAdapter(mCityAdapter);

        mHospitalAdapter = new HospitalAdapter(this,new ArrayList<>());
        mHospitalAdapter.setWTypeOnclickListener(new WTypeOnclickListener() {
            @Override
            public void typeOnclick(int position, Object bean) {
                HospitalBean hospitalBean = (HospitalBean) bean;
                if (hospitalBean != null) {
                    // The chosen hospital goes back under key "value", the same key ChooseHospital
                    // uses.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value",hospitalBean);
                    CommonTools.getInstance().backForResult(ChooseHospitalOrDepartmentActivity.this,bundle);
                }
            }
        });
        listview_two.setAdapter(mHospitalAdapter);

    }

    private void initAdapterDepartment() {

        mDepartmentDataAdapter = new DepartmentDataAdapter(this,new ArrayList<>());
        mDepartmentDataAdapter.setWTypeOnclickListener(new WTypeOnclickListener() {
            @Override
            public void typeOnclick(int position, Object bean) {
                // A tapped top-level department's departmentId becomes the parentId for its
                // sub-department request.
                DepartmentBean departmentBean = (DepartmentBean) bean;
                if (departmentBean != null) {
                    requestListTwo(departmentBean.departmentId);
                }
            }
        });
        listview_one.setAdapter(mDepartmentDataAdapter);

        mDepartmentAdapter = new DepartmentAdapter(this,new ArrayList<>());
        mDepartmentAdapter.setWTypeOnclickListener(new WTypeOnclickListener() {
            @Override
            public void typeOnclick(int position, Object bean) {
                DepartmentBean departmentBean = (DepartmentBean) bean;
                if (departmentBean != null) {
                    // The chosen sub-department is returned as a DepartmentBean under "value".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value",departmentBean);
                    CommonTools.getInstance().backForResult(ChooseHospitalOrDepartmentActivity.this,bundle);
                }
            }
        });
        listview_two.setAdapter(mDepartmentAdapter);

    }

    /**
     * Fills the left column for the current mode; it relies on the adapters that initView created.
     */
    private void requestListOne() {
        if (mType == 0) {
            // Cities are requested with a fixed parent_id and task CITY_LIST.
            Map<String,Object> map = new HashMap<>();
            map.put("task","CITY_LIST");
            map.put("parent_id","2254");

            mDataManager.getCityList(map)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new BaseObserver<List<CityBean>>() {
                                @Override
                                protected void onSuccees(List<CityBean> cityBeans) throws Exception {
                                    // A non-empty list fills the left column and preselects its
                                    // first entry by loading that entry's hospitals on the right.
                                    // For example, cities [A, B] load A's hospitals. An empty list
                                    // only shows tv_one_no_data and leaves the right column
                                    // unchanged.
                                    if (cityBeans != null && cityBeans.size()>0) {
                                        mCityAdapter.refreshData(cityBeans);
                                        requestListTwo(cityBeans.get(0).cityId);
                                        tv_one_no_data.setVisibility(View.GONE);
                                    }else {
                                        tv_one_no_data.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                    // Only GateWayErrorException is toasted; other failures leave
                                    // the column as it was, with no message.
                                    if (e instanceof GateWayErrorException){
                                        toast(e.getLocalizedMessage());
                                    }
                                }
                            }
                    );
        }else if (mType == 1) {
            Map<String,Object> map = new HashMap<>();
            map.put("task","DEPARTMENT_LIST");
            // Level-one departments are requested by hospitalId alone.
            map.put("hospitalId",mHospitalId);

            mDataManager.getDepartmentOneList(map)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<DepartmentBean>>() {
                @Override
                protected void onSuccees(List<DepartmentBean> departmentBeans) throws Exception {
                    if (departmentBeans != null && departmentBeans.size()>0) {
                        mDepartmentDataAdapter.refreshData(departmentBeans);
                        // As in mode 0, the first department's children are loaded right away so
                        // that the right column is never blank after a successful load.
                        requestListTwo(departmentBeans.get(0).departmentId);
                        tv_one_no_data.setVisibility(View.GONE);
                    }else {
                        tv_one_no_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    if (e instanceof GateWayErrorException){
                        toast(e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * parentId is a city id in mode 0 and a department id in mode 1; each response replaces the
     * whole right column.
     */
    private void requestListTwo(String parentId) {
        if (mType == 0) {
            Map<String,Object> map = new HashMap<>();
            map.put("task","HOSPITAL_LIST");
            map.put("regionId",parentId);

            mDataManager.getHospitalList(map)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new BaseObserver<List<HospitalBean>>() {
                                @Override
                                protected void onSuccees(List<HospitalBean> hospitalBeans) throws Exception {
                                    // The right column shows either the list or tv_two_no_data,
                                    // never both, so an empty answer also hides the results of an
                                    // earlier tap.
                                    if (hospitalBeans != null && hospitalBeans.size()>0) {
                                        mHospitalAdapter.refreshData(hospitalBeans);
                                        listview_two.setVisibility(View.VISIBLE);
                                        tv_two_no_data.setVisibility(View.GONE);
                                    }else {
                                        listview_two.setVisibility(View.GONE);
                                        tv_two_no_data.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                    // As for the left column, only gateway errors reach the user.
                                    if (e instanceof GateWayErrorException){
                                        toast(e.getLocalizedMessage());
                                    }
                                }
                            }
                    );
        }else if (mType == 1) {
            Map<String,Object> map = new HashMap<>();
            map.put("task","DEPARTMENT_LIST");
            map.put("hospitalId",mHospitalId);
            // The same DEPARTMENT_LIST task as level one; adding departmentId makes it return that
            // department's children.
            map.put("departmentId",parentId);

            mDataManager.getDepartmentTwoList(map)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<DepartmentBean>>() {
                @Override
                protected void onSuccees(List<DepartmentBean> departmentBeans) throws Exception {
                    if (departmentBeans != null && departmentBeans.size()>0) {
                        mDepartmentAdapter.refreshData(departmentBeans);
                        listview_two.setVisibility(View.VISIBLE);
                        tv_two_no_data.setVisibility(View.GONE);
                    }else {
                        listview_two.setVisibility(View.GONE);
                        tv_two_no_data.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    if (e instanceof GateWayErrorException){
                        toast(e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Parses a JSON string into the mode's list wrapper and fills the left column as
     * requestListOne's success path does, including loading the first entry's right column. A
     * parse exception is printed and the column keeps its contents.
     */
    private void showTypeOne(String result) {
        if (mType == 0) {
            try {
                CityListData cityListData = JsonMananger.jsonToBean(result, CityListData.class);
                if (cityListData != null && cityListData.data != null && cityListData.data.size()>0) {
                    mCityAdapter.refreshData(cityListData.data);
                    requestListTwo(cityListData.data.get(0).cityId);
                    tv_one_no_data.setVisibility(View.GONE);
                }else {
                    tv_one_no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (mType == 1) {
            try {
                DepartmentListData departmentListData = JsonMananger.jsonToBean(result, DepartmentListData.class);
                if (departmentListData != null && departmentListData.data != null && departmentListData.data.size()>0) {
                    mDepartmentDataAdapter.refreshData(departmentListData.data);
                    requestListTwo(departmentListData.data.get(0).departmentId);
                    tv_one_no_data.setVisibility(View.GONE);
                }else {
                    tv_one_no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Right-column counterpart of showTypeOne: fills the hospital or sub-department list from
     * JSON, showing tv_two_no_data when the data is empty and leaving everything unchanged on a
     * parse exception.
     */
    private void showTypeTwo(String result) {
        if (mType == 0) {
            try {
                HospitalListData hospitalListData = JsonMananger.jsonToBean(result, HospitalListData.class);
                if (hospitalListData != null && hospitalListData.data != null && hospitalListData.data.size()>0) {
                    mHospitalAdapter.refreshData(hospitalListData.data);
                    listview_two.setVisibility(View.VISIBLE);
                    tv_two_no_data.setVisibility(View.GONE);
                }else {
                    listview_two.setVisibility(View.GONE);
                    tv_two_no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (mType == 1) {
            try {
                DepartmentListData departmentListData = JsonMananger.jsonToBean(result, DepartmentListData.class);
                if (departmentListData != null && departmentListData.data != null && departmentListData.data.size()>0) {
                    mDepartmentAdapter.refreshData(departmentListData.data);
                    listview_two.setVisibility(View.VISIBLE);
                    tv_two_no_data.setVisibility(View.GONE);
                }else {
                    listview_two.setVisibility(View.GONE);
                    tv_two_no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores requestType and always starts with the left column.
     */
    @Override
    protected void netRequestFirst(int requestType) {
        requestListOne();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_province_city_activity;
    }

    /**
     * Left empty; this screen handles its responses in the BaseObserver callbacks instead.
     */
    @Override
    protected void onRequestFail(int requestType, int errorCode, String message) {

    }

    @Override
    protected void onRequestSuccess(int requestType, String result) {

    }
}
