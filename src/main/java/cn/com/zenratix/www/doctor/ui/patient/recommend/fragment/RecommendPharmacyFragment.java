/*
 * Shows a paged drug list that a doctor can add to a recommendation, in one of two modes picked by
 * the "categoryId" argument. Mode "0" loads common drugs through requestCommonDrug. Mode "1" loads
 * star drugs through requestDrug and a grid header of drug zones through requestMyOptimization.
 * Pull-to-refresh, load-more, the EventBus reload event and a successful zone removal all share
 * the page and isLoadMore fields. Tapping add checks stock, then asks the server whether the drug
 * can join those already held by RecommendDrugManager. If it can, the drug either opens the usage
 * dialog or is saved straight away. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugSizeEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.NewCommonStartAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.NewCommonStartTopAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendCommonDrugActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendPinpaiDrugActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.AddRecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐药房页面
 */

public class RecommendPharmacyFragment extends BaseFragment {


    /**
     * Bound in initView. my_pharmacy_top_recycler lives inside the inflated header view and is
     * only set in mode "1".
     */
    private SmartRefreshLayout my_pharmacy_refresh;
    private RecyclerView my_pharmacy_recycler;
    private RecyclerView my_pharmacy_top_recycler;
    private RelativeLayout llt_no_drug;
    //记录是否是第一次加载数据,记录加载状态
    private boolean isFirstLoading = true;
    /**
     * page is the 1-based pageNo sent to the server. Load-more increments it, a failed load-more
     * rolls it back, and refresh or reload resets it to 1. A response shorter than pageSize marks
     * the end of the list.
     */
    private int page = 1, pageSize = 10;
    /**
     * Read from the fragment arguments. Only "0" and "1" trigger any request; any other non-empty
     * value loads nothing.
     */
    private String categoryId = "";
    private boolean remove = false;
    /**
     * Holds the latest star-drug page handed to setDrugData, not an accumulated list.
     * requestMyOptimization reads it to decide whether both the zones and the drugs are empty.
     */
    private List<DrugList> mDrugListList;

    // 自定义PopupWindow对象
    private BackgroundDarkPopupWindow mPopupWindow;
    // 需要下架的专区Id
    private int mCategory_id;

    /**
     * newCommonStartAdapter backs the main list in both modes. mTopAdapter is created only in mode
     * "1", so every use of it belongs to star-mode paths.
     */
    private NewCommonStartAdapter newCommonStartAdapter;
    private NewCommonStartTopAdapter mTopAdapter;

    private ImageView mImg_top_more;
    private ImageView img_bottom_close_more;
    private View mView;
    /**
     * isMore is true while the zone grid is expanded. During that time the main list is emptied
     * and its rows are parked in mDrugListListCache until collapse restores them.
     */
    private boolean isMore = false;
    private List<DrugList> mDrugListListCache;

    private int mPosition;
    private TextView tv_add_drug;

    /**
     * Dispatches a full load for the current mode. In mode "1" the two requests run independently,
     * so setDrugData and requestMyOptimization each check the other's result before showing the
     * empty page.
     */
    private void getPharmacyDrugList() {
        if (!TextUtils.isEmpty(categoryId)) {
            switch (categoryId) {
                case "0":
                    requestCommonDrug("0");
                    break;
                case "1":
                    requestDrug(null, null);
                    requestMyOptimization();
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEvent to receive ReLoadDrugEvent. It is paired with unregister in onDestroy
        // so no events reach the fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载成员控件
     */
    @Override
    protected void initView() {
        my_pharmacy_refresh = findViewById(R.id.my_pharmacy_refresh);
        my_pharmacy_recycler = findViewById(R.id.my_pharmacy_recycler);
        llt_no_drug = findViewById(R.id.llt_no_drug);
        tv_add_drug = findViewById(R.id.tv_add_drug);
        my_pharmacy_refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        my_pharmacy_refresh.setHeaderHeight(60f);
        // The "categoryId" argument must be present and non-null, because equals is called on it
        // further down.
        categoryId = getArguments().getString("categoryId");
        findViewById(R.id.llt_add_bottom).setVisibility(View.GONE);
        newCommonStartAdapter = new NewCommonStartAdapter(getActivity());
        newCommonStartAdapter.setIsRecommend(true);
        my_pharmacy_recycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        my_pharmacy_recycler.setAdapter(newCommonStartAdapter);
        img_bottom_close_more = findViewById(R.id.img_bottom_close_more);

        // Collapse handler, which does nothing unless the grid is expanded. It puts back the list
        // cached at expand time, re-enables paging and tells the top adapter to return to its
        // collapsed count.
        img_bottom_close_more.setOnClickListener(view -> {
            if (isMore) {
                img_bottom_close_more.setVisibility(View.GONE);
                mImg_top_more.setVisibility(View.VISIBLE);
                newCommonStartAdapter.setmData(mDrugListListCache);
                my_pharmacy_refresh.setEnableLoadMore(true);
                my_pharmacy_refresh.setEnableRefresh(true);
                isMore = false;
                mTopAdapter.setCount(isMore);
            }
        });

        // Mode "0" only relabels the add button. Everything in the else branch builds the
        // star-mode zone header.
        if (categoryId.equals("0")) {
            tv_add_drug.setText("添加常用药");
        } else {
            tv_add_drug.setText("添加明星药");

            // The empty view starts hidden in star mode. noDataPage shows it later, only once the
            // drug page or the zone list finds the other side empty too.
            llt_no_drug.setVisibility(View.GONE);

            // The header is inflated without a parent, so layout params are set explicitly to make
            // it span the full width.
            mView = LayoutInflater.from(getContext()).inflate(R.layout.view_pharmacy_head, null);
            mView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            my_pharmacy_top_recycler = mView.findViewById(R.id.my_pharmacy_top_recycler);
            mImg_top_more = mView.findViewById(R.id.img_top_more);
            mTopAdapter = new NewCommonStartTopAdapter(getActivity());

            // The zone grid is added as the main adapter's header, so it scrolls together with the
            // star-drug rows.
            newCommonStartAdapter.setHeaderView(mView);
            // Four columns per row. With more than 8 zones, i.e. more than two full rows,
            // requestMyOptimization shows the expand button.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            my_pharmacy_top_recycler.setLayoutManager(manager);
            my_pharmacy_top_recycler.setAdapter(mTopAdapter);

            mImg_top_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expand: caches the current rows and empties the list so only the header grid
                    // is left. It disables refresh and load-more so paging cannot replace data
                    // while the cache is held.
                    if (!isMore) {
                        img_bottom_close_more.setVisibility(View.VISIBLE);
                        mImg_top_more.setVisibility(View.GONE);
                        // 缓存需要展示的数据
                        mDrugListListCache = newCommonStartAdapter.getmList();
                        newCommonStartAdapter.setmData(new ArrayList<>());
                        my_pharmacy_refresh.setEnableRefresh(false);
                        my_pharmacy_refresh.setEnableLoadMore(false);
                        isMore = true;
                        mTopAdapter.setCount(isMore);
                    }
                }
            });

            mTopAdapter.setOnItemClick(new OnItemClick() {
                @Override
                public void onClick(int position, int type) {
                    // The position indexes the top adapter's own zone list. The zone opens with
                    // drug type 3 and isStar false.
                    NewSpecialsBean t = mTopAdapter.getmList().get(position);
                    skipListActivity(3, t, false);
                }

                @Override
                public void onNoAblumPermission(NoAlblumType noAlblumType, boolean isAdd) {

                }
            });
        }
        initListener();
    }

    /**
     * @title 设置加入处方
     */
    private void initListener() {
        // Add callback. A drug with has_useage "1" is checked with isTitanic true, which opens the
        // usage dialog after the check. Any other value saves the drug directly after the check.
        newCommonStartAdapter.setClick(new AddRecommendDrugAdapter.AddRecommendDurg() {
            @Override
            public void addRecommend(int position, DrugList thisDrug, View view) {
                //判断药品是否需要填写用法用量
                if (thisDrug.has_useage.equals("1")){
                    // Zero stock is rejected with a toast in both branches before any request is
                    // made.
                    if (thisDrug.getStock_num()!=0) {
                        drugPrescriptionCheckjoin(true, thisDrug);
                    } else {
                        toast("该药品库存为0");
                    }
                } else {
                    if (thisDrug.getStock_num()!=0) {
                        drugPrescriptionCheckjoin(false, thisDrug);
                    } else {
                        toast("该药品库存为0");
                    }
                }
            }

            @Override
            public void details(int position, DrugList drugList) {
                if (drugList.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, false, true);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, false, true);
                }
            }

            @Override
            public void addYouxuan(int position, DrugList drugList) {

            }
        });
        // Load-more keeps the current rows and appends, while refresh resets to page 1 and
        // replaces them.
        my_pharmacy_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Set before the request because showCommonList, setDrugData and the failure
                // handlers read it. It decides between finishLoadMore and finishRefresh, and
                // between append and replace.
                isLoadMore = true;
                page++;
                if (!TextUtils.isEmpty(categoryId)) {
                    switch (categoryId) {
                        case "0":
                            requestCommonDrug("0");
                            break;
                        // Load-more in star mode only fetches the next drug page; the zone grid is
                        // not requested again.
                        case "1":
                            requestDrug(null, null);
                            break;
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                // Clears an earlier end-of-list flag so paging can resume after refresh.
                my_pharmacy_refresh.setNoMoreData(false);
                if (!TextUtils.isEmpty(categoryId)) {
                    switch (categoryId) {
                        case "0":
                            requestCommonDrug("0");
                            break;
                        case "1":
                            requestDrug(null, null);
                            requestMyOptimization();
                            break;
                    }
                }
            }
        });

    }

    /**
     * @title 初始化弹出框
     */
    @Override
    protected void initPopwindow() {
        // 1、加载弹出框的布局
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.delect_drug_view,
                null);

        // Full-width bottom popup that darkens the background and slides in with the bottom
        // animation style.
        mPopupWindow = new BackgroundDarkPopupWindow(topView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置背景显示暗色系
        mPopupWindow.setDarkStyle(1);
        mPopupWindow.setDarkColor(ContextCompat.getColor(getContext(), R.color.color_66000000));
        // 并重置背景太暗的位置
        mPopupWindow.resetDarkPosition();

        // 设置PopupWindow进出动画
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);

        TextView mDismiss = topView.findViewById(R.id.tv_pop_canle);
        // 去下架专区按钮被点击
        topView.findViewById(R.id.bottom_xia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();

                // Asks the server to take down the zone with id mCategory_id.
                Map<String, Object> params = new HashMap<>();
                params.put("task", "OFF_PREFECTURE_DRUG");
                params.put("prefectureId", mCategory_id);
                mDataManager.offPrefectureDrug(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object t) throws Exception {
                                toast("下架成功");
                                // The same reset as onRefresh, followed by a star-mode reload of
                                // both the drugs and the zones.
                                isLoadMore = false;
                                page = 1;
                                my_pharmacy_refresh.setNoMoreData(false);
                                requestDrug(null, null);
                                requestMyOptimization();
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                LogUtil.d(tag, e.getMessage());
                                toast(e.getLocalizedMessage());
                            }
                        });
            }
        });

        mDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_pharmacy;
    }

    /**
     * These request hooks are left empty; results arrive through the BaseObserver callbacks in the
     * request methods instead.
     */
    @Override
    protected void startFirstNetRequest(int requestCode) {

    }

    @Override
    protected void onRequestFail(int requestCode, int err, String msg) {

    }

    @Override
    protected void onRequestSuccess(int requestCode, String result) {


    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
        // Runs the first load for the mode chosen in initView.
        getPharmacyDrugList();
    }

    /**
     * Only reveals the empty view; the recycler's visibility is left as it is.
     */
    private void noDataPage() {
        llt_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and hides the empty view, undoing noDataPage.
     */
    private void showData() {
        my_pharmacy_recycler.setVisibility(View.VISIBLE);
        llt_no_drug.setVisibility(View.GONE);
    }

    /**
     * Mode "0" result handler. An empty or null page finishes whichever indicator is running and
     * shows the empty view.
     */
    private void showCommonList(List<DrugList> list) {
        if (list == null || list.isEmpty() || list.size() == 0) {
            if (isLoadMore) {
                my_pharmacy_refresh.finishLoadMore(true);

            } else {
                my_pharmacy_refresh.finishRefresh(true);
            }
            noDataPage();
            return;
        }
        if (isLoadMore) {
            my_pharmacy_refresh.finishLoadMore(true);
            newCommonStartAdapter.addList(list);
        } else {
            my_pharmacy_refresh.finishRefresh(true);
            newCommonStartAdapter.setmData(list);
        }
        // Common mode passes false here, while the star-mode handler setDrugData passes true.
        newCommonStartAdapter.setIsStart(false);

        showData();
        // For example, 7 rows with pageSize 10 ends paging. Exactly 10 rows allows one more load,
        // which returns empty and only finishes the indicator.
        if (list.size() < pageSize) {
            my_pharmacy_refresh.setNoMoreData(true);
        }
    }

    /**
     * Star-mode result handler. An empty refresh clears the rows, but shows the empty view only if
     * the header was already hidden by an empty zone list. If the zones arrive later,
     * requestMyOptimization does that check itself.
     */
    private void setDrugData(List<DrugList> list) {
        // Stored before the empty check so that requestMyOptimization also sees a null or empty
        // result.
        this.mDrugListList = list;
        if (list == null || list.isEmpty() || list.size() == 0) {
            if (isLoadMore) {
                my_pharmacy_refresh.finishLoadMore(true);

            } else {
                my_pharmacy_refresh.finishRefresh(true);
                newCommonStartAdapter.setmData(new ArrayList<>());
                if (mView.getVisibility() == View.GONE) {
                    noDataPage();
                }
            }

            return;
        }
        if (isLoadMore) {
            my_pharmacy_refresh.finishLoadMore(true);
            newCommonStartAdapter.addList(list);
        } else {
            my_pharmacy_refresh.finishRefresh(true);
            newCommonStartAdapter.setmData(list);
        }
        newCommonStartAdapter.setIsStart(true);

        showData();

        if (list.size() < pageSize) {
            my_pharmacy_refresh.setNoMoreData(true);
        }

    }

    @Override
    public void onResume() {
        // Rebinding every row on return lets item state changed on other screens, such as the
        // usage dialog or zone pages, show up in the list.
        super.onResume();
        //刷新列表显示
        newCommonStartAdapter.notifyDataSetChanged();

    }

    /**
     * isLoadMore is shared by the refresh listener, the removal popup, the event handler and all
     * result handlers.
     */
    private boolean isLoadMore;
    /**
     * Set by onMove: the dragged item, its target position, and a flag that a move happened.
     */
    private DrugList drug;
    private int sort;
    private boolean isSort;

    /**
     * Builds a drag-to-reorder helper for the main list and attaches it to my_pharmacy_recycler.
     */
    private void setTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // No drag at all while the adapter reports star drugs.
                if (newCommonStartAdapter.isStarDrug) {
                    return 0;
                }
                // Vertical drag is allowed; the left swipe flag has no effect because
                // isItemViewSwipeEnabled returns false.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.LEFT;
                // 使用makeMovementFlags(dragFlags, swipeFlags)定义拖拽和滑动方向
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;//false 禁止滑动
            }


            //处理上移下移
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Records the dragged item and its target index before the adapter moves the row.
                // The return value true tells ItemTouchHelper the move was applied.
                if (viewHolder == null || target == null)
                    return false;
                isSort = true;
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                drug = newCommonStartAdapter.getmItem(fromPosition);
                sort = toPosition;
                newCommonStartAdapter.onItemChanged(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        //对 RecyclerView 进行绑定
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(my_pharmacy_recycler);
    }


    /**
     * Mode "0" request. Callers always pass "0", so sort_method is always sent alongside pageNo
     * and pageSize.
     */
    private void requestCommonDrug(final String sort_method) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "COMMON_DRUG_LIST_V2");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // A null sort_method leaves the key out of the request entirely.
        if (sort_method != null) {
            params.put("sort_method", sort_method);
        }
        mDataManager.getCommonList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>(getActivity(), isFirstLoading) {
                    @Override
                    protected void onSuccees(List<DrugList> t) throws Exception {
                        isFirstLoading = false;
                        showCommonList(t);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        isFirstLoading = false;
                        // A failed load-more rolls page back so the next attempt asks for the same
                        // page again: page 3 fails, becomes 2, and the next load-more requests 3.
                        // A failed refresh shows the empty view.
                        if (isLoadMore) {
                            page--;
                            my_pharmacy_refresh.finishLoadMore(true);
                        } else {
                            my_pharmacy_refresh.finishRefresh(true);
                            noDataPage();
                        }

                        // Only gateway errors are toasted; other failures end silently after the
                        // indicator is finished.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求常用药列表");
    }

    /**
     * @param sort_method 排序方式
     * @param sold_method 售卖方式
     * @title 明星药
     */
    private final void requestDrug(String sort_method, String sold_method) {
        // Star-drug page request. Callers pass null for both arguments, so only the task and
        // paging keys are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_MY_OPTIMIZATION");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        if (sort_method != null) {
            params.put("sort_method", sort_method);
        }
        if (sold_method != null) {
            params.put("sold_method", sold_method);
        }
        // Unlike requestCommonDrug, this observer gets no activity or loading flag, and failures
        // never show the empty view.
        mDataManager.getStarDrugTypeTwo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> t) throws Exception {
                        setDrugData(t);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        // The same page rollback as in requestCommonDrug, but every failure is
                        // toasted.
                        if (isLoadMore) {
                            page--;
                            my_pharmacy_refresh.finishLoadMore(true);
                        } else {
                            my_pharmacy_refresh.finishRefresh(true);

                        }
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求明星药品列表已发送");

    }


    /**
     * @title 保存处方
     */
    private void saveDoctorPrescripTion(DrugList drug) {
        // Copies the fields the prescription needs into a fresh DrugList and blanks the usage
        // fields. drugstock_id becomes drugId and specification becomes packing.
        DrugList drugList = new DrugList();//药品基本数据
        // With no quantity set, the drug defaults to "1".
        if (TextUtils.isEmpty(drug.getNum())) {
            drugList.setNum("1");//药品数量,默认为一盒
        } else {
            drugList.setNum(drug.getNum());//药品数量
        }
        drugList.setRemark("");//药品备注
        drugList.setUseage("");//药品用法
        drugList.setTakingMethod("");//药品剂量：最小使用量
        drugList.setRegularUse("");//药品频次组合后字段
        drugList.setPacking(drug.getSpecification());//药品包装
        drugList.setDrug_url(drug.getDrug_url());//药品图片
        drugList.setCommonSpec("");//药品常用规格
        drugList.setCommonName(drug.getCommon_name());//常用名称
        drugList.setDrugId(drug.getDrugstock_id());//药品库存id
        drugList.setProductName(drug.getProduct_name());//药品产品名称
        drugList.setPreDrugId(drug.getPreDrugId());
        drugList.setHas_useage(drug.isHas_useage());//是否需要填写用法用量
        drugList.setStock_num(drug.stock_num);//药品库存
        drugList.setSoldstatus(drug.soldstatus);//售卖状态
        drugList.setPolicyId(drug.getPolicyId());
        drugList.setDayNum(drug.getDayNum());//天数
        drugList.setDrug_price(drug.getDrug_price());//药品价格

        // Adding to the shared manager is what later makes drugPrescriptionCheckjoin include this
        // drug among the existing ones.
        RecommendDrugManager.getInstance().addRecommendDrug(drugList, true);
        // Tells other listeners the recommended-drug count changed, then rebinds the rows.
        EventBus.getDefault().post(new ReLoadDrugSizeEvent(true));
        newCommonStartAdapter.notifyDataSetChanged();
    }


    /**
     * 明星药分类
     */
    private void requestMyOptimization() {
        // Loads the zone categories shown in the header grid of mode "1".
        Map<String, Object> params = new HashMap<>();
        params.put("task", "MY_OPTIMIZATION_CATEGORY");
        LogUtil.e("myoptimization", "requestMyOptimization()======>");

        mDataManager.getMyOptimization(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NewSpecialsBean>>() {
                    @Override
                    protected void onSuccees(List<NewSpecialsBean> t) throws Exception {
                        // With no zones the header is hidden, and the empty view appears only if
                        // the last star-drug page was empty too.
                        if (t == null || t.size() == 0) {
                            mView.setVisibility(View.GONE);
                            if (mDrugListList == null || mDrugListList.isEmpty() || mDrugListList.size() == 0) {
                                noDataPage();
                            }
                        } else {
                            mView.setVisibility(View.VISIBLE);

                            // For example, 9 zones show the expand button, while 8 fit the
                            // collapsed grid and hide it.
                            if (t.size() > 8) {
                                mImg_top_more.setVisibility(View.VISIBLE);
                            } else {
                                mImg_top_more.setVisibility(View.GONE);
                            }
                            mTopAdapter.setmData(t);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadDrugEvent reLoadDrugEvent) {
        LogUtil.e("logdddddd", "RecommendPharmacyFragment onEvent 重新加载药品的通知====>" + reLoadDrugEvent
                .isReload());
        if (reLoadDrugEvent.isReload()) {
            if (isMore) {
                // Collapses an expanded grid first, restoring paging. Otherwise the reloaded rows
                // would be replaced later by the stale cache when the user collapses.
                img_bottom_close_more.performClick();
            }
            // The same page-1 reset as pull-to-refresh, followed by a full load for the current
            // mode.
            isLoadMore = false;
            page = 1;
            my_pharmacy_refresh.setNoMoreData(false);
            getPharmacyDrugList();
        }
    }

    /**
     * @title 跳转至专区药品页面
     */
    private void skipListActivity(int type, NewSpecialsBean bean, boolean isStar) {
        // Passes the zone's name, id, type and icon to the zone page, plus fixed flags for adding
        // from the pharmacy in chat.
        Bundle bundle = new Bundle();
        bundle.putInt("drugType", type);
        bundle.putString("drugName", bean.getZoneName());
        bundle.putString("drugId", bean.getZoneId());
        bundle.putString("zoneType", bean.getZoneType());
        bundle.putString("zoneIcon", bean.getZoneIcon());
        bundle.putBoolean("ifshow_tab_down_drug_manager", isStar);
        bundle.putBoolean("isAdd", true);
        bundle.putBoolean("isMyPharmacy", true);
        bundle.putBoolean("isSignRecommend", false);
        bundle.putBoolean("mIsAdd", true);
        bundle.putBoolean("isChat", true);
        bundle.putBoolean("ifZhuanFlag", true);

        // Zone type "1" opens RecommendPinpaiDrugActivity and any other type opens
        // RecommendCommonDrugActivity, both with the same request code.
        if (bean.getZoneType().equals("1")) {
            CommonTools.getInstance().startActivityForResult(getActivity(), RecommendPinpaiDrugActivity.class, bundle, 57610);
        } else {
            CommonTools.getInstance().startActivityForResult(getActivity(), RecommendCommonDrugActivity.class, bundle, 57610);
        }
    }

    /**
     * 校验药品能否加入处方
     */
    private void drugPrescriptionCheckjoin(boolean isTitanic, DrugList thisDrug) {
        // Builds the list to validate: the candidate drug first, then every non-null drug already
        // in RecommendDrugManager.
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_CHECK_JOIN");
        //将处方内的药品临时保存到一个集合中
        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        // Each entry holds drugId and policyId. For example, two drugs already held plus the
        // candidate give an array of three objects.
        final JsonArray userIdarray = new JsonArray();
        JsonObject json_user1 = new JsonObject();

        // The candidate uses its drugstock_id, which matches the drugId that
        // saveDoctorPrescripTion stores for saved drugs.
        json_user1.addProperty("drugId", thisDrug.getDrugstock_id());
        json_user1.addProperty("policyId", thisDrug.getPolicyId());
        userIdarray.add(json_user1);

        for (int i = 0; i < list.size(); i++) {
            DrugList bean = list.get(i);
            if (bean != null) {
                //封装Json
                JsonObject thisjson = new JsonObject();
                thisjson.addProperty("drugId", bean.getDrugId());
                thisjson.addProperty("policyId", bean.getPolicyId());
                userIdarray.add(thisjson);
            }
        }
        // The array is sent as a JSON string under "drugIDs".
        params.put("drugIDs", userIdarray.toString());
        // The check passes the activity and true to BaseObserver, unlike the star-drug list
        // request.
        mDataManager.drugPrescriptionCheckjoin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {

                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        // isTitanic comes from has_useage. Drugs that need usage details go to
                        // UsageOrDosageDialogActivity with stock, policy and price, and are not
                        // saved here.
                        if (isTitanic) {
                            Bundle bundle = new Bundle();
                            bundle.putString("drugstockId", thisDrug.getDrugstock_id());
                            bundle.putBoolean("isRecommend", true);
                            bundle.putInt("stock_num",thisDrug.stock_num);
                            bundle.putString("policyId",thisDrug.getPolicyId());
                            bundle.putString("drugPrice",thisDrug.getDrug_price());
                            CommonTools.getInstance().startActivity(getActivity(), UsageOrDosageDialogActivity.class, bundle);
                        } else {
                            saveDoctorPrescripTion(thisDrug);
                        }


                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Result101Exception messages appear in a dialog, while other failures
                        // only toast.
                        if (e instanceof Result101Exception) {
                            Result101Exception exception = (Result101Exception) e;
                            showTipDialog(exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }

                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    /**
     * Created lazily on first use and reused afterwards; it has a single "知道了" button that
     * dismisses it.
     */
    IosDialog iosDialog;

    private void showTipDialog(String errorMsg) {
        if (iosDialog == null) {
            iosDialog = new IosDialog(getActivity());
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(view -> iosDialog.dismiss());
        }
        // An empty error message falls back to the fixed text about cross-border and domestic
        // goods.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(errorMsg) ? "境外商品与非境外商品不能同时加入处方！" : errorMsg);
        iosDialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
