/*
 * Shows a paged list of patients due for follow-up, filtered by a time range and a push status,
 * and lets the doctor remove or push reminders one at a time or in bulk. initView wires the views,
 * the refresh layout and the adapter callbacks. initData resets to page 1 and calls getNotify,
 * which requests one page with the current filters and hands it to setData to replace or append
 * the adapter's rows. Filter changes, a successful delete or push, and a RESULT_OK return from the
 * chat screen all reload through initData. Selection lives in the adapter, which reports counts
 * back through onChoiceChange so the bottom bar stays in step.
 */
package cn.com.zenratix.www.doctor.ui.patient.remind;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitRemindActivity extends BaseActivity implements View.OnClickListener {


    private TextView btn_choice, tv_remind_count, tv_day, tv_type, tv_select_all, tv_selected, btn_send;
    private View btn_remove_from_list, bottom_line, ll_bottom;
    /**
     * isChoice is true while selection mode is on and drives btn_choice's label and the bottom
     * bar; choiceAll follows the select-all toggle here and is cleared when the adapter reports a
     * partial selection.
     */
    private boolean isChoice = false, choiceAll = false;
    private SmartRefreshLayout mRefresh;

    //分页
    private int pageNo = 1;
    /**
     * setData treats a page with fewer than 10 rows as the last one, which matches this size.
     */
    private final int pageSize = 10;
    private RecyclerView my_recycler;
    private VisitRemindAdapter mAdapter;

    /**
     * Both icons are given 20dp bounds in initView and swapped on tv_select_all to show the
     * select-all state.
     */
    Drawable notAllChoiceDrawable, allChoiceDrawable;

    //时间选择
    private String mTime = "1";

    //状态类型选择 1已推送 0待推送
    private String mTpye = "0";

    //空页面
    private View ll_no_drug;

    /**
     * Both option lists are built the first time their popup opens and reused after that; the
     * popup callbacks match on these exact label strings.
     */
    private List<String> choiceDayList;
    private List<String> chocieTypeList;


    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_visit_remind;
    }


    @Override
    protected void recycle() {
        // Drops the adapter reference when the base class recycles the screen.
        super.recycle();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.visit_remind));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        btn_choice = findViewById(R.id.btn_choice);
        btn_remove_from_list = findViewById(R.id.btn_remove_from_list);
        tv_remind_count = findViewById(R.id.tv_remind_count);
        tv_day = findViewById(R.id.tv_day);
        tv_type = findViewById(R.id.tv_type);

        btn_choice.setOnClickListener(this);
        btn_remove_from_list.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_type.setOnClickListener(this);

        // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized to 16dp
        // first; the same instance serves both filter labels.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_gray_down_sanjiao);
        drawable.setBounds(0, 0, DisplayUtil.getInstance().dip2px(16), DisplayUtil.getInstance().dip2px(16));
        tv_day.setCompoundDrawables(null, null, drawable, null);
        tv_type.setCompoundDrawables(null, null, drawable, null);

        bottom_line = findViewById(R.id.bottom_line);
        ll_bottom = findViewById(R.id.ll_bottom);

        tv_select_all = findViewById(R.id.tv_select_all);
        tv_selected = findViewById(R.id.tv_selected);
        tv_select_all.setOnClickListener(this);

        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        allChoiceDrawable = getResources().getDrawable(R.drawable.icon_yes_history);
        allChoiceDrawable.setBounds(0, 0, DisplayUtil.getInstance().dip2px(20), DisplayUtil.getInstance().dip2px(20));
        notAllChoiceDrawable = getResources().getDrawable(R.drawable.icon_no_history);
        notAllChoiceDrawable.setBounds(0, 0, DisplayUtil.getInstance().dip2px(20), DisplayUtil.getInstance().dip2px(20));
        tv_select_all.setCompoundDrawables(notAllChoiceDrawable, null, null, null);


        mRefresh = findViewById(R.id.my_refresh);
        mRefresh.setRefreshHeader(new ClassicsHeader(this));
        mRefresh.setHeaderHeight(60);
        my_recycler = findViewById(R.id.my_recycler);

        ll_no_drug = findViewById(R.id.ll_no_drug);

        // Load-more advances pageNo before the request, and getNotify's failure path steps it back
        // so the same page is asked for again. Refresh returns to page 1 and clears the
        // no-more-data flag that setData may have set on the last page.
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                getNotify(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                mRefresh.setNoMoreData(false);
                getNotify(false);
            }
        });

        mAdapter = new VisitRemindAdapter(this);

        mAdapter.setItemClickListener(new VisitRemindAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position, VisitRemindBean bean) {
                // A single-row delete sends a one-element array with isAll "0", so only this
                // patient is affected whatever the selection state.
                JsonArray array = new JsonArray();
                JsonObject object = new JsonObject();
                object.addProperty("userType", bean.getUserType());
                object.addProperty("patientId", bean.getPatientId());
                array.add(object);
                deleteVisitRemind("0", array, "将患者从随访列表移除且重置随访提醒日期，确定移除？");
            }

            @Override
            public void onDetailClick(int position, VisitRemindBean bean) {
                User user = new User();
                user.setPatientIconUrl(bean.getPatientIconUrl());
                user.setPatientName(bean.getPatientName());
                try {
                    // parseLong throws on a null or non-numeric id, which lands in the catch and
                    // shows the toast. userType "0" opens the chat on its info tab, any other type
                    // on the default tab. OPENDETAIL lets onActivityResult reload the list.
                    user.setPatientId(Long.parseLong(bean.getPatientId()));
                    user.setUserType(bean.getUserType());
                    if (!TextUtils.isEmpty(bean.getUserType()) && bean.getUserType().equals("0")) {
                        EaseUtiles.getInstance().toChatActivityForResult2(OPENDETAIL, user, VisitRemindActivity.this, ChatActivity.TAB_INFO);
                    } else {
                        EaseUtiles.getInstance().toChatActivityForResult2(OPENDETAIL, user, VisitRemindActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toast("患者数据异常！");
                }
            }

            @Override
            public void onChoiceChange(int count, boolean allChoice) {
                // The select-all icon is only cleared here, never set, so reaching every row by
                // tapping them one by one leaves it unchecked.
                tv_selected.setText("已选：" + count);
                if (!allChoice) {
                    choiceAll = false;
                    tv_select_all.setCompoundDrawables(notAllChoiceDrawable, null, null, null);
                }
            }
        });

        my_recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        my_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Full reload from page 1. It passes true as isShowLoad, while the pull gestures pass
        // false because the refresh header already shows progress.
        pageNo = 1;
        mRefresh.setNoMoreData(false);
        getNotify(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_choice:
                // Entering selection mode shows the bulk remove button, the bottom line and the
                // bottom bar; the adapter then shows checkboxes and hides each row's delete
                // button. Leaving it hides them again but keeps the beans' choice flags.
                isChoice = !isChoice;
                btn_choice.setText(isChoice ? "取消" : "选择");
                btn_choice.setTextColor(ContextCompat.getColor(this, isChoice ? R.color.color_333333 : R.color.color_zhu_460));
                btn_choice.setBackgroundResource(isChoice ? R.drawable.btn_selector_aaaaaa_r18_huan_460 : R.drawable.btn_selector_37c2bc_r18_huan_460);
                int visibility = isChoice ? View.VISIBLE : View.GONE;
                btn_remove_from_list.setVisibility(visibility);
                bottom_line.setVisibility(visibility);
                ll_bottom.setVisibility(visibility);
                mAdapter.setChoiceButton(isChoice);
                break;
            case R.id.btn_remove_from_list:
                // Collects the chosen rows into userType/patientId objects and sends the adapter's
                // "1"/"0" select-all flag as isAll. With nothing chosen, the dialog still opens
                // with an empty array.
                List<VisitRemindBean> choiceData = mAdapter.getChoiceData();
                JsonArray array = new JsonArray();
                for (VisitRemindBean bean : choiceData) {
                    JsonObject object = new JsonObject();
                    object.addProperty("userType", bean.getUserType());
                    object.addProperty("patientId", bean.getPatientId());
                    array.add(object);
                }
                deleteVisitRemind(mAdapter.isChoiceAll(), array, "将所选患者从随访列表移除且重置随访提醒日期，确定移除？");

                break;
            case R.id.btn_send:
                // Same payload as the bulk remove, but the push request goes out at once without a
                // confirmation dialog.
                List<VisitRemindBean> choiceData2 = mAdapter.getChoiceData();
                JsonArray array2 = new JsonArray();
                for (VisitRemindBean bean : choiceData2) {
                    JsonObject object = new JsonObject();
                    object.addProperty("userType", bean.getUserType());
                    object.addProperty("patientId", bean.getPatientId());
                    array2.add(object);
                }
                postVisitRemind(mAdapter.isChoiceAll(), array2);

                break;
            case R.id.tv_select_all:
                // Toggling select-all marks every loaded row, and while it stays on, pages loaded
                // later are marked as they arrive.
                choiceAll = !choiceAll;
                tv_select_all.setCompoundDrawables(choiceAll ? allChoiceDrawable : notAllChoiceDrawable, null, null, null);
                mAdapter.setAllChoice(choiceAll);
                break;

            case R.id.tv_day:
                showDayChoice();
                break;
            case R.id.tv_type:
                showTypeChoice();
                break;


        }
    }

    private void showDayChoice() {
        if (null == choiceDayList || choiceDayList.size() == 0) {
            choiceDayList = new ArrayList<>();
            choiceDayList.add("3天内");
            choiceDayList.add("7天内");
            choiceDayList.add("全部");
        }
        CommonTools.getInstance().showPopSelectMarriage(this, choiceDayList, (position, data, screenWidth, view1) -> {

            // Each label maps to the time code sent as "time": "3天内" → "1", "7天内" → "2", "全部" →
            // "0", which shows as "全部时间". Any choice reloads from page 1.
            switch (choiceDayList.get(position)) {
                case "3天内":
                    mTime = "1";
                    tv_day.setText("3天内");
                    break;
                case "7天内":
                    mTime = "2";
                    tv_day.setText("7天内");
                    break;
                case "全部":
                    mTime = "0";
                    tv_day.setText("全部时间");
                    break;
            }
            initData();
        });
    }

    private void showTypeChoice() {
        if (null == chocieTypeList || chocieTypeList.size() == 0) {
            chocieTypeList = new ArrayList<>();
            chocieTypeList.add("待推送");
            chocieTypeList.add("已推送");
            chocieTypeList.add("全部");
        }
        CommonTools.getInstance().showPopSelectMarriage(this, chocieTypeList, (position, data, screenWidth, view1) -> {

            // Labels map to the "type" code: "待推送" → "0", "已推送" → "1", "全部" → "", which shows as
            // "全部状态". Any choice reloads from page 1.
            switch (chocieTypeList.get(position)) {
                case "待推送":
                    mTpye = "0";
                    tv_type.setText("待推送");
                    break;
                case "已推送":
                    mTpye = "1";
                    tv_type.setText("已推送");
                    break;
                case "全部":
                    mTpye = "";
                    tv_type.setText("全部状态");
                    break;
            }
            initData();
        });
    }

    private void setData(VisitRemindPageBean mData) {
        // An empty or null page during load-more only stops the spinner and keeps the rows already
        // shown. On page 1 it clears the total and switches to the empty view.
        if (mData == null || mData.getList() == null || mData.getList().size() == 0) {
            if (pageNo > 1) {
                mRefresh.finishLoadMore(true);
            } else {
                mRefresh.finishRefresh(true);
                tv_remind_count.setText("");
                noDataPage();
            }
            return;
        }
        // Page 1 replaces the rows and shows the total, e.g. "(25)"; later pages append. With 25
        // patients the pages hold 10, 10 and 5, and the short third page turns off load-more. With
        // exactly 20, the third request comes back empty and goes through the branch above.
        if (pageNo > 1) {
            mRefresh.finishLoadMore(true);
            mAdapter.addList(mData.getList());
        } else {
            mRefresh.finishRefresh(true);
            mAdapter.setmData(mData.getList());
            tv_remind_count.setText("(" + mData.getTotal() + ")");
        }
        if (mData.getList().size() < 10) {
            mRefresh.setNoMoreData(true);
        }
        showNotify();
    }


    /**
     * Shows the list and hides the empty view; the empty view is used for no data and for a failed
     * first page.
     */
    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        // Resets the selected-count label because there are no rows left to be chosen.
        tv_selected.setText("已选：0");
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    private void getNotify(boolean isShowLoad) {
        // The filters and page travel as query fields; the request runs on the io scheduler and
        // its result is delivered on the main thread so setData can touch views.
        Map<String, Object> map = new HashMap<>();
        map.put("time", mTime);
        map.put("type", mTpye);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        mDataManager.getVisitRemindList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<VisitRemindPageBean>(this, isShowLoad) {
            @Override
            protected void onSuccees(VisitRemindPageBean result) throws Exception {
                setData(result);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // Only gateway errors are shown to the user; other failures fall through silently
                // to the paging rollback.
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                }
                if (pageNo > 1) {
                    pageNo--;
                    mRefresh.finishLoadMore(true);
                } else {
                    mRefresh.finishRefresh(true);
                    tv_remind_count.setText("");
                    noDataPage();
                }
            }
        });
    }

    /**
     * The dialog's confirm listener is created once and reads these fields when tapped, so each
     * call must store its payload here; without them, confirming would send the first call's
     * patients.
     */
    private JsonArray postJsonArray;
    private String postIsAll;
    private IosDialog deleteDialog;

    private void deleteVisitRemind(String isAll, JsonArray patientIds, String tvAlertMessage) {
        postJsonArray = patientIds;
        postIsAll = isAll;
        // The dialog and its buttons are built only on first use; only the message changes per
        // call.
        if (null == deleteDialog) {
            deleteDialog = new IosDialog(this);
            deleteDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(this, R.color.color_666666));
            deleteDialog.setTv_sureback_popwindow_countermand("确定", ContextCompat.getColor(this, R.color.color_zhu_460));
            deleteDialog.setOnDialogClickListener(v -> {
                Map<String, Object> map = new HashMap<>();
                map.put("isAll", postIsAll);
                map.put("patientIds", postJsonArray);

                // A successful removal reloads from page 1, which also rebuilds the adapter's
                // selection count.
                mDataManager.deleteVisitRemind(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object result) throws Exception {
                        toast("删除成功！");
                        initData();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

            });
        }
        deleteDialog.setTv_alert_message(tvAlertMessage);
        deleteDialog.show();
    }

    private void postVisitRemind(String isAll, JsonArray patientIds) {

        Map<String, Object> map = new HashMap<>();
        map.put("isAll", isAll);
        map.put("patientIds", patientIds);

        mDataManager.postVisitRemindList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this, true) {
            @Override
            protected void onSuccees(Object result) throws Exception {
                toast("推送成功！");
                initData();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                toast(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Request code for the chat screen; only a RESULT_OK return with this code triggers a reload.
     */
    private static final int OPENDETAIL = 2321;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == OPENDETAIL) {
            initData();
        }
    }

    @Override
    public Resources getResources() {
        // Applies a default Configuration every time resources are requested, so the system
        // font-scale setting never changes text sizes here. This also covers the getDrawable calls
        // in initView.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
