/*
 * Lets the user spend stored points on a product, either with a phone number (type "0") or with a
 * shipping form plus product attributes (any other type). initView reads the point balance,
 * productId and type, picks which form to show, and starts a worker thread that builds the region
 * picker lists. initData fetches the product's attributes and point cost. Tapping redeem checks
 * the inputs, sets isDui and opens the shared IosDialog for confirmation. That dialog's click
 * handler compares the balance with the cost and then builds the JSON request that duiConverGoods
 * posts. On success the form is replaced by a success panel.
 */
package cn.com.zenratix.www.doctor.ui.user.point;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.point.adapter.ConverGoodsAdapter;
import cn.com.zenratix.www.doctor.ui.user.point.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverGoodsBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverSucceesBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.JsonBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换
 */

public class ConvertGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_convert_point, tv_consignee_area, tv_convert_success_msg, tv_convert_success_ok;
    private EditText et_phone, et_convert_consignee, et_consignee_phone, et_consignee_address;
    private ConverGoodsAdapter mConverGoodsAdapter;
    private LinearLayout llt_convert_point, llt_type0, llt_type1, llt_success;
    private ConverGoodsBean mDataBean;
    private ImageView convet_goods_icon;
    /**
     * myPoint is the stored balance, or -1 when none is saved; point is the product's cost and
     * stays 0 until the detail request succeeds; productId is -1 when the intent carries no extra.
     */
    private int myPoint, point, productId;
    private IosDialog convertDialog;
    private String mType;
    /**
     * Set true only after onClick's validation passes and the confirmation prompt is shown; the
     * dialog handler submits only while it is true, and resets it on insufficient points so the
     * reused dialog's next click does not submit.
     */
    private boolean isDui = false;
    /**
     * Filled by the region picker and null until a region is chosen; sent inside the type-1
     * logistics JSON.
     */
    private String province, city, district;

    @Override
    protected void recycle() {
        super.recycle();
        // Each region list is cleared and nulled; the null checks keep a repeated recycle from
        // throwing.
        if (options1Items != null) {
            options1Items.clear();
            options1Items = null;
        }
        if (options2Items != null) {
            options2Items.clear();
            options2Items = null;
        }
        if (options3Items != null) {
            options3Items.clear();
            options3Items = null;
        }
    }

    @Override
    protected void onRequestFail(int completeid, int requestid, String msg) {

    }

    @Override
    protected void onRequestSuccess(int completeid, String response) {

    }

    @Override
    protected void initView() {
        setPublicTitleText("兑换");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // An empty "integral" preference yields -1, which is below any non-negative cost, so
        // confirming then shows the insufficient-points dialog.
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getPreferences("integral", "")))
            myPoint = Integer.parseInt(PreferenceUtils.getInstance().getPreferences("integral", ""));
        else
            myPoint = -1;
        productId = getIntent().getIntExtra("productId", -1);
        mType = getIntent().getStringExtra("type");
        convet_goods_icon = (ImageView) findViewById(R.id.convet_goods_icon);
        llt_type0 = (LinearLayout) findViewById(R.id.llt_type0);
        et_phone = (EditText) findViewById(R.id.et_phone);
        llt_type1 = (LinearLayout) findViewById(R.id.llt_type1);
        et_convert_consignee = (EditText) findViewById(R.id.et_convert_consignee);
        et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
        tv_consignee_area = (TextView) findViewById(R.id.tv_consignee_area);
        et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
        llt_convert_point = (LinearLayout) findViewById(R.id.llt_convert_point);
        tv_convert_point = (TextView) findViewById(R.id.tv_convert_point);
        llt_success = (LinearLayout) findViewById(R.id.llt_success);
        tv_convert_success_msg = (TextView) findViewById(R.id.tv_convert_success_msg);
        tv_convert_success_ok = (TextView) findViewById(R.id.tv_convert_success_ok);
        RecyclerView type1_recycler = (RecyclerView) findViewById(R.id.type1_recycler);
        mConverGoodsAdapter = new ConverGoodsAdapter(this);
        type1_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        type1_recycler.setAdapter(mConverGoodsAdapter);
        // 点击事件
        llt_convert_point.setOnClickListener(this);
        tv_consignee_area.setOnClickListener(this);
        tv_convert_success_ok.setOnClickListener(this);
        String doctorPhone = DoctorInfoManager.getInstance().getDoctorPhone();
        if (!TextUtils.isEmpty(doctorPhone))
            et_phone.setText(doctorPhone);
        // Type "0" shows only the phone-number section; any other value shows the shipping section
        // with the attribute list.
        if (mType.equals("0")) {
            llt_type0.setVisibility(View.VISIBLE);
            llt_type1.setVisibility(View.GONE);
        } else {
            llt_type0.setVisibility(View.GONE);
            llt_type1.setVisibility(View.VISIBLE);
        }
        // The province JSON is parsed off the main thread; isCityReady stays false until initCity
        // finishes, and showChooseAddress refuses to open before then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCity();
            }
        }).start();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_convert_goods;
    }

    @Override
    protected void netRequestFirst(int completeid) {

    }

    @Override
    protected void initPopwindow() {
        // One dialog serves three roles: validation messages (left button hidden), the redeem
        // confirmation, and the insufficient-points notice.
        convertDialog = new IosDialog(this);
        convertDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                // The dialog is dismissed and re-texted as the insufficient-points notice before
                // the check, so a later show() in this handler displays that text, while a
                // successful submission never shows it.
                convertDialog.dismiss();
                convertDialog.setTv_alert_message("积分不足");
                convertDialog.setTv_sureback_popwindow_countermand("确认");
                convertDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(ConvertGoodsActivity.this, R.color.color_999999));
                convertDialog.showLeft();
                if (mType.equals("0")) {
                    if (isDui) {
                        // Example: balance 150 and cost 200 re-shows the notice; balance 300 and
                        // cost 200 submits.
                        if (myPoint < point) {
                            isDui = false;
                            convertDialog.show();
                        } else {
                            try {
                                // Type "0" sends a one-entry attribute array holding the trimmed
                                // phone number; the empty logistics string makes duiConverGoods
                                // leave logisData out.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("attributeType", "手机号");
                                jsonObject.put("attributeValue", et_phone.getText().toString().trim());
                                JSONArray jsonArray = new JSONArray().put(jsonObject);
                                duiConverGoods(jsonArray.toString(), "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (isDui) {
                        if (myPoint < point) {
                            isDui = false;
                            convertDialog.show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray();
                                // One entry per product attribute, pairing its type with the value
                                // the user entered; onClick has already rejected any empty value.
                                for (int i = 0; i < mConverGoodsAdapter.getmList().size(); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("attributeType", mConverGoodsAdapter.getmList().get(i).getAttributeType());
                                    jsonObject.put("attributeValue", mConverGoodsAdapter.getmList().get(i).getValue());
                                    jsonArray.put(jsonObject);
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("linkName", et_convert_consignee.getText().toString().trim());
                                jsonObject.put("linkPhone", et_consignee_phone.getText().toString().trim());
                                jsonObject.put("linkAddress", et_consignee_address.getText().toString().trim());
                                jsonObject.put("province", province);
                                jsonObject.put("city", city);
                                jsonObject.put("district", district);
                                // Shipping details combine the typed consignee fields with the
                                // picker's province, city and district; postcode is sent empty.
                                jsonObject.put("postcode", "");
                                duiConverGoods(jsonArray.toString(), jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void duiConverGoods(String dui_data, String logisData) {
        // Request map: the task name, productId and the attribute array as a JSON string;
        // logisData is added only when non-empty.
        Map<String, Object> manMap = new HashMap<>();
        manMap.put("task", "INTEGRAL_EXCHANGE");
        manMap.put("productId", productId);
        manMap.put("attribute", dui_data);
        LogUtil.d("attribute", dui_data);
        if (!TextUtils.isEmpty(logisData))
            manMap.put("logisData", logisData);
        // The call runs on the io scheduler and its callbacks on the main thread, so they can
        // update views directly.
        mDataManager.getIntegralExchange(manMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ConverSucceesBean>() {
            @Override
            protected void onSuccees(ConverSucceesBean o) throws Exception {
                // RESULT_OK tells the launching screen that points were spent; both branches swap
                // the form for the success panel and differ only in which form they hide.
                setResult(RESULT_OK);
                if (mType.equals("0")) {
                    llt_convert_point.setVisibility(View.GONE);
                    convet_goods_icon.setVisibility(View.GONE);
                    llt_type0.setVisibility(View.GONE);
                    llt_success.setVisibility(View.VISIBLE);
                    setPublicTitleText("兑换成功");
                    tv_convert_success_msg.setText(o.getOrder_success_msg());
                } else {
                    llt_convert_point.setVisibility(View.GONE);
                    convet_goods_icon.setVisibility(View.GONE);
                    llt_type1.setVisibility(View.GONE);
                    llt_success.setVisibility(View.VISIBLE);
                    setPublicTitleText("兑换成功");
                    tv_convert_success_msg.setText(o.getOrder_success_msg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                // On failure the error is only toasted, and the form stays visible so the user can
                // retry.
                toast(e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Product detail is requested by productId; until it succeeds the adapter has no
        // attributes and point stays 0.
        Map<String, Object> manMap = new HashMap<>();
        manMap.put("task", "GET_INTEGRAL_PRODUCT_DETAIL");
        manMap.put("productId", productId);
        mDataManager.getIntegralProductDetail(manMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ConverGoodsBean>() {
            @Override
            protected void onSuccees(ConverGoodsBean o) throws Exception {
                mDataBean = o;
                // The adapter receives the server's attribute list, which becomes the rows the
                // user fills in and the entries sent in the attribute array.
                mConverGoodsAdapter.setmData(mDataBean.getAttribute());
                point = mDataBean.getIntegralValue();
                // The cost is shown on the redeem button, e.g. 200 becomes "200积分兑换".
                tv_convert_point.setText(mDataBean.getIntegralValue() + "积分兑换");
                ImageLoaderManager.getInstance().loadImgNoAnim(ConvertGoodsActivity.this, o.getDetailPics(),
                        convet_goods_icon, R.drawable.ease_default_image);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llt_convert_point:
                if (mType.equals("0")) {
                    // Type "0": an empty phone shows a message-only dialog, a number accepted by
                    // isMobileNO opens the confirmation, and anything else only toasts.
                    if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                        convertDialog.setTv_alert_message("请输入兑换的手机号码");
                        convertDialog.hideLeft();
                        convertDialog.show();
                    } else if (CommonTools.getInstance().isMobileNO(et_phone.getText().toString().trim())) {
                        isDui = true;
                        convertDialog.setTv_alert_message("确认兑换该权益吗？");
                        convertDialog.setTvSurebackPopwindowBack("暂不兑换", ContextCompat.getColor(this, R.color.color_999999));
                        convertDialog.setTv_sureback_popwindow_countermand("确认兑换");
                        convertDialog.showLeft();
                        convertDialog.show();
                    } else {
                        toast("请输入合法的手机号码");
                    }
                } else {
                    // Each attribute must have a value; the first empty one shows the message and
                    // returns before the shipping fields are checked.
                    for (ConverGoodsBean.AttributeBean mList : mConverGoodsAdapter.getmList()) {
                        if (TextUtils.isEmpty(mList.getValue())) {
                            convertDialog.setTv_alert_message("请完整收货信息");
                            convertDialog.hideLeft();
                            convertDialog.show();
                            return;
                        }
                    }
                    // All four shipping fields must be non-empty; the area text is set only by the
                    // picker, so this also requires a chosen region.
                    if (!TextUtils.isEmpty(et_convert_consignee.getText().toString().trim()) && !TextUtils.isEmpty(et_consignee_phone.getText().toString().trim())
                            && !TextUtils.isEmpty(tv_consignee_area.getText().toString().trim()) && !TextUtils.isEmpty(et_consignee_address.getText().toString().trim())) {
                        // The consignee phone must pass the same mobile-number check as type "0"
                        // before the confirmation opens.
                        if (CommonTools.getInstance().isMobileNO(et_consignee_phone.getText().toString().trim())) {
                            isDui = true;
                            convertDialog.setTv_alert_message("确认兑换该权益吗？");
                            convertDialog.setTvSurebackPopwindowBack("暂不兑换", ContextCompat.getColor(this, R.color.color_999999));
                            convertDialog.setTv_sureback_popwindow_countermand("确认兑换");
                            convertDialog.showLeft();
                            convertDialog.show();
                        } else {
                            toast("请输入合法的手机号码");
                        }
                    } else {
                        convertDialog.setTv_alert_message("请完整收货信息");
                        convertDialog.hideLeft();
                        convertDialog.show();
                    }
                }
                break;
            case R.id.tv_consignee_area:
                showChooseAddress();
                break;
            case R.id.tv_convert_success_ok:
                // Closing from the success panel keeps the RESULT_OK already set by the exchange.
                finish();
                break;
            default:
                break;
        }

    }

    // 选择地址
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Written by initCity on the worker thread and read when the area field is tapped.
     */
    private boolean isCityReady;

    private void showChooseAddress() {
        if (!isCityReady) {
            LogUtil.d(tag, "城市信息有误");
            toast(R.string.city_error);
            return;
        }
        // The picker is rebuilt on each tap and fed the current lists.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String commodityCityStr = options1Items.get(options1).getPickerViewText() + " " + options2Items
                        .get(options1).get(options2) + " " + options3Items.get(options1).get
                        (options2).get(options3);
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                district = options3Items.get(options1).get(options2).get(options3);
                tv_consignee_area.setText(commodityCityStr);
            }
        }).setCancelColor(ContextCompat.getColor(this, R.color.color_666666))
                .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.line))
                .setTitleText(getString(R.string.choose_city))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Builds a linked three-level picker, where each column's items depend on the selection in
        // the previous one.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initCity() {
        // Reads the bundled province.json via CommonTools; an empty result or an empty parse
        // toasts the city error and leaves isCityReady false.
        String JsonData = CommonTools.getInstance().getJson(this, "province.json");
        if (TextUtils.isEmpty(JsonData)) {
            toast(getString(R.string.city_error));
            isCityReady = false;
            return;
        }
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        if (jsonBean.isEmpty()) {
            toast(getString(R.string.city_error));
            isCityReady = false;
            return;
        }

        // 添加省份数据
        options1Items = jsonBean;

        // initCity appends to options2Items and options3Items, so each province adds exactly one
        // entry to each, keeping them aligned with options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            List<CityBean> list = jsonBean.get(i).getCityList();
            String province_msg = jsonBean.get(i).name;
            String city_msg = list.get(0).name;
            for (int c = 0; c < list.size(); c++) {//遍历该省份的所有城市
                cityList.add(list.get(c).getName());//添加城市
                List<String> area = list.get(c).getArea();
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with no districts gets a single empty string, so the third column always
                // has an item at index 0.
                if (area == null || area.isEmpty()) {
                    city_AreaList.add("");
                } else {
                    for (String anArea : area) {
                        city_AreaList.add(anArea);
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            options2Items.add(cityList);/*添加城市数据*/
            options3Items.add(province_AreaList);/*添加地区数据*/
        }
        // isCityReady is set only after every province has been processed.
        isCityReady = true;
    }

    private ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        // Two-stage parse: the top-level array is split into element JSON strings, then each
        // element is mapped to a JsonBean.
        List<String> list = JsonMananger.jsonToList(result, String.class);
        try {
            for (int i = 0; i < list.size(); i++) {
                // An exception stops the loop but keeps the beans already parsed; an empty result
                // makes initCity report the city error.
                detail.add(JsonMananger.jsonToBean(list.get(i), JsonBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
