/*
 * Shows first-level drug categories in a two-column grid and routes each tap either to a child
 * list screen or to a bottom popup of second-level categories. The popup's taps open a list screen
 * as well. The grid is filled in two steps: showTypeOneV4 clears typeOneList and loads any V4
 * categories, then always chains requestListOneV3, whose level-1 categories are appended after
 * them. When isAdd is 0, taps and search lead to the pharmacy screens, and long-press drag
 * reordering is available in edit mode; every drop posts the whole order to the server. Any other
 * isAdd value leads to the recommendation screens with request code 57610.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.GeneralDrugsAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.GeneralDrugsTwoAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOneV4;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListTwo;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendCommonDrugActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendLySelectActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendSearchDrugActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralDrugsActivity extends BaseActivity {
    private RecyclerView mGeneralDrugsRecycler;
    private SmartRefreshLayout mGeneralDrugsRefresh;
    private LinearLayout ll_search;
    private TextView tv_desc;
    /**
     * Read from the "isAdd" int extra, so it is -1 when the extra is absent; 0 selects the full
     * pharmacy routing, and any other value selects the recommendation routing.
     */
    private int isAdd;
    /**
     * Forwarded to every child screen under "mIsAdd", and skipListActivity also writes it over the
     * "isAdd" key as a boolean.
     */
    private boolean mIsAdd;
    private boolean isChat;//是不是从聊天界面跳转过来
    private boolean isEditCompose;// 是不是从常备药组合跳转过来

    /**
     * Created in initPopwindow, so that method must run before any second-level result reaches
     * showTypeTwo or the failure branch of requestListTwo.
     */
    private GeneralDrugsTwoAdapter twoAdapter;
    private GeneralDrugsAdapter typeOneAdapter;
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * True means the next right-title tap enters edit mode; rightTextListening flips it after each
     * tap.
     */
    private boolean isEdit = true;
    /**
     * The drag callbacks index this list by adapter position and reorder it in place, so it must
     * stay in the same order as the grid's rows.
     */
    private List<MedicineListOne> typeOneList;
    private final int DRUG_LIST = 2;   //普通药品
    private final int SELECT_LIST = 3;   //乐胜药品
    private final int COMPOSE_LIST = 1;   //常备组合药品
    private final int COMPOSE_STAR_LIST = 0;   //明星组合药品
    private final int openAddCommonDrug = 1101;   //打开增加常备药
    private final int openLookDrugs = 902;        //打开查看常备药
    /**
     * Read only when isAdd is not 0; it turns on the span lookup, the special routing for types
     * "4" and "5", and loading of the first-level list.
     */
    private boolean mIsTui=false;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("全科药品");
        isAdd = getIntent().getIntExtra("isAdd",-1);
        mIsAdd = getIntent().getBooleanExtra("mIsAdd",false);
        isChat = getIntent().getBooleanExtra("isChat", false);
        isEditCompose = getIntent().getBooleanExtra("isEditCompose", false);
        ll_search = findViewById(R.id.ll_search);
        // Keeps the search row out of the focus chain, so a single tap goes straight to the click
        // listener set in initListener instead of first taking focus.
        ll_search.setFocusable(false);
        ll_search.setFocusableInTouchMode(false);


        tv_desc = findViewById(R.id.tv_desc);
        mGeneralDrugsRefresh = findViewById(R.id.general_drugs_refresh);
        mGeneralDrugsRecycler = findViewById(R.id.general_drugs_recycler);
        typeOneList = new ArrayList<>();
        typeOneAdapter = new GeneralDrugsAdapter(this,isAdd);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // Lets an entry's own span decide its width in the two-column grid: a span of 2 fills a
        // whole row. Positions outside the adapter's list fall back to a single column.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<MedicineListOne> list = typeOneAdapter.getmList();
                if (list != null && position >= 0 && position < list.size()) {
                    return list.get(position).getSpan();
                }
                return 1;
            }
        };
        // Full mode shows the edit toggle; every other mode hides the right title text, so edit
        // mode and drag sorting can only be reached when isAdd is 0.
        if (isAdd==0){
            layoutManager.setSpanSizeLookup(spanSizeLookup);
            setPublicTitleRightText("编辑");
        }else {
          mIsTui =  getIntent().getBooleanExtra("isTui", false);
            if (mIsTui){
                layoutManager.setSpanSizeLookup(spanSizeLookup);
            }
            tv_public_right.setVisibility(View.GONE);
        }
        mGeneralDrugsRecycler.setLayoutManager(layoutManager);
        mGeneralDrugsRecycler.setAdapter(typeOneAdapter);
        mGeneralDrugsRecycler.setHasFixedSize(true);
        mGeneralDrugsRecycler.setItemViewCacheSize(20);
        RecyclerView.ItemAnimator itemAnimator = mGeneralDrugsRecycler.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when the adapter updates
        // them, for example when setEait switches edit mode.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        initListener();

    }

    private void initListener() {
        // Routes by the tapped category's type string, which must not be null because equals is
        // called on it; type "4" and type "5" get their own screens, and anything else goes
        // through requestOtherDrugList.
        typeOneAdapter.setMsg((position, one) -> {
            // While isSend is set, taps are rejected with a toast instead of starting another
            // screen or request.
            if (isSend){
                toast(R.string.too_fast);
                return;
            }
           if (isAdd==0){
               //完整版
               if (one.type.equals("4")){
                   //乐胜特色
                   MobclickAgent.onEvent(GeneralDrugsActivity.this, "doctor025");
                   CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, LySelectActivity.class, null,openLookDrugs);
               }else if (one.type.equals("5")){
                   // Type "5" opens the compose list; because the type is "5" here, the final flag
                   // works out to false.
                   skipListActivity(COMPOSE_LIST,one.category_name,one.category_id,!TextUtils.isEmpty(one.type)&&one.type.equals("2")?true:false);
               }else {
                   requestOtherDrugList(one);
               }
           } else {
            if (mIsTui){
                  // The recommendation bundle reuses the incoming extras and adds the flags the
                  // recommendation screens read, so whatever the caller passed is forwarded along.
                  if (one.type.equals("4")){
             //乐胜特色
               Bundle bundle = getIntent().getExtras();
               bundle.putBoolean("isAdd", mIsAdd);
               bundle.putBoolean("isSignRecommend", getIntent().getBooleanExtra("isSignRecommend", false));
               bundle.putBoolean("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
               bundle.putBoolean("mIsAdd", mIsAdd);
               bundle.putBoolean("isChat", isChat);
               CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, RecommendLySelectActivity.class, bundle, 57610);
           } else if (one.type.equals("5")) {
               //常备组合
               skipListActivity(COMPOSE_LIST,one.category_name,one.category_id,!TextUtils.isEmpty(one.type)&&one.type.equals("2")?true:false);
           } else {
              //普通药品
               requestOtherDrugList(one);
           }
               }else {
                   //普通药品
                   requestOtherDrugList(one);
               }
           }
        });
        // Search follows the same split as the grid taps: pharmacy search with request code 1101
        // when isAdd is 0, otherwise recommendation search with 57610.
        ll_search.setOnClickListener(v -> {
            if (isAdd == 0) {
                // 跳转到 常备药  搜索
                Bundle bundle = new Bundle();
                bundle.putBoolean("mIsAdd", mIsAdd);
                bundle.putBoolean("isMyPharmacy", getIntent().getBooleanExtra("isMyPharmacy", false));
                CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, SearchActivity.class, bundle, openAddCommonDrug);
            } else {
                // 跳到 推荐药品  搜索
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSignRecommend", getIntent().getBooleanExtra("isSignRecommend", false));
                bundle.putBoolean("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
                bundle.putBoolean("mIsAdd", mIsAdd);
                bundle.putBoolean("isChat", isChat);
                CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, RecommendSearchDrugActivity.class,bundle, 57610);
            }
        });
    }

    @Override
    protected void initData() {
        // The first-level list is loaded by a chain of calls: the V4 step, which may be local or a
        // request, and then the V3 request.
        requestListOneV4();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_general_drugs;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        View view = LayoutInflater.from(this).inflate(R.layout.view_generaldrugs_newpop, null);
        // Full width and wrap-content height make the popup a bottom sheet; showTypeTwo anchors it
        // at Gravity.BOTTOM.
        popupWindow = new BackgroundDarkPopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置背景昏暗度
        popupWindow.setDarkStyle(1);
        popupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
        popupWindow.resetDarkPosition();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        RecyclerView pop_recycler = view.findViewById(R.id.pop_recycler);
        twoAdapter = new GeneralDrugsTwoAdapter(this);
        // Second-level categories are laid out three per row.
        pop_recycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        pop_recycler.setAdapter(twoAdapter);
        view.findViewById(R.id.tv_pop_canle).setOnClickListener(v -> popupWindow.dismiss());
        // The popup is closed before navigating, and only DRUG_LIST or SELECT_LIST open a screen;
        // any other drugType just dismisses it.
        twoAdapter.setClick((drugType, two, position, hintName) -> {
            popupWindow.dismiss();
            if (drugType == DRUG_LIST) {
                //普通 list
                skipListActivity(drugType,two.getCategory_name(),String.valueOf(two.getCategory_id()),false);

            } else if (drugType == SELECT_LIST) {
                //乐胜推荐
                skipListActivity(drugType,two.getCategory_name(),String.valueOf(two.getCategory_id()),false);
            }
        });
    }

    @Override
    protected void rightTextListening() {
        // Entering edit mode hides search and attaches the drag helper; leaving it detaches the
        // helper by passing null, so long presses stop reordering.
        if (isEdit) {
            setPublicTitleRightText("完成");
            setPublicTitleRightTextColor(R.color.color_4C97FF);
            tv_desc.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);//编辑模式，不可搜索
            mGeneralDrugsRefresh.setBackgroundColor(getResources().getColor(R.color.white));
            helper.attachToRecyclerView(mGeneralDrugsRecycler);
            typeOneAdapter.setEait(true);
        } else {
            setPublicTitleRightText("编辑");
            ll_search.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.GONE);
            mGeneralDrugsRefresh.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
            helper.attachToRecyclerView(null);
            typeOneAdapter.setEait(false);
        }
        isEdit = !isEdit;

    }

    private void showTypeTwo(List<MedicineListTwo> list, String tag) {
        // tag is the parent category id: "-1" marks the SELECT_LIST group, and any other id is a
        // plain DRUG_LIST group that gets a trailing null entry, which the adapter must handle.
        if (!tag.equals("-1")) {
            twoAdapter.setDrugType(DRUG_LIST);
            // This adds to the list passed in by the caller, so a list from requestListTwo gains
            // one extra element.
            list.add(null);
        } else {
            twoAdapter.setDrugType(SELECT_LIST);
        }
        twoAdapter.setmData(list);
        popupWindow.showAtLocation(tv_desc, Gravity.BOTTOM, 0, 0);
    }

    /*
    请求第一级
     */
    private void requestListOneV4() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_CATEGORY_V4");
        // Full mode skips the V4 request and goes straight to the V3 level-1 list; the map built
        // above is then unused.
        if (isAdd == 0) {
            //完整版
            showTypeOneV4(null);
        } else {
            // Only the compose-editing path asks the server for type "5" categories; with neither
            // isEditCompose nor mIsTui set, nothing is loaded and the grid stays empty.
            if (isEditCompose) {
                map.put("type", "5");
                mDataManager.drugCategoryV4(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<MedicineListOneV4>>(this, true) {
                    @Override
                    protected void onSuccees(List<MedicineListOneV4> medicineListOneV4s) throws Exception {
                        showTypeOneV4(medicineListOneV4s);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        // Failure still calls showTypeOneV4 with null, so the V3 list is requested
                        // whether or not this call succeeds.
                        showTypeOneV4(null);
                    }
                });
                quickLog("请求一级药房列表已发送");
            } else if (mIsTui) {
                showTypeOneV4(null);
            }

        }

    }

    /**
     * Rebuilds typeOneList in place rather than replacing it, so the drag helper keeps reading the
     * same object; null or empty input just leaves it empty.
     */
    private void showTypeOneV4(List<MedicineListOneV4> medicineListOneV4s) {
        if (typeOneList == null) {
            typeOneList = new ArrayList<>();
        } else {
            typeOneList.clear();
        }
        if (medicineListOneV4s != null && medicineListOneV4s.size() > 0) {
            for (int i = 0; i < medicineListOneV4s.size(); i++) {
                MedicineListOneV4 oneV4 = medicineListOneV4s.get(i);
                // Converts each V4 record into the first-level model, passing the V4 fields in
                // order plus a final argument of 2.
                MedicineListOne one = new MedicineListOne(oneV4.getCategoryId(), oneV4.getCategoryName(), oneV4.getCategoryIcon(), oneV4.getSelfSort(), oneV4.getType(), 2);
                typeOneList.add(one);
            }
        }
        typeOneAdapter.setmData(typeOneList);
        // Requesting V3 only after the V4 entries are set keeps them ahead of the appended V3
        // entries.
        requestListOneV3();
    }

    private void requestListOneV3() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_CATEGORY_V3");
        map.put("level", 1);
        mDataManager.getDrugTypeOne(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<MedicineListOne>>(this, true) {
            @Override
            protected void onSuccees(List<MedicineListOne> medicineListOnes) throws Exception {
                // An empty or null V3 result leaves the grid as it is rather than clearing it.
                if (medicineListOnes != null && medicineListOnes.size() > 0) {
                    typeOneAdapter.appendList(medicineListOnes);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
        quickLog("请求一级药房列表已发送");
    }

    /**
     * A null category id makes the tap do nothing.
     */
    private void requestOtherDrugList(MedicineListOne one) {
        String categoryId = one.getCategory_id();
        String type = one.type;
        if (categoryId != null) {
            // Types "2" and "3" open a list screen directly, with no second-level lookup. For
            // example, type "3" gives COMPOSE_STAR_LIST (0) with the flag true, and type "2" gives
            // DRUG_LIST (2) with the flag true.
            if (!TextUtils.isEmpty(type) && (type.equals("2") || type.equals("3"))) {
                if (type.equals("1")) {
                    skipListActivity(DRUG_LIST,one.getCategory_name(),String.valueOf(one.getCategory_id()),TextUtils.isEmpty(one.type)?false:one.type.equals("2")?true:false);
                } else if (type.equals("3")) {
                    // 3、明星组合
                    skipListActivity(COMPOSE_STAR_LIST,one.category_name,one.category_id,TextUtils.isEmpty(one.type)?false:one.type.equals("3")?true:false);
                } else {
                    // 2、自定义->二级查询（普通药品） 2
                    skipListActivity(DRUG_LIST,one.getCategory_name(),String.valueOf(one.getCategory_id()),TextUtils.isEmpty(one.type)?false:one.type.equals("2")?true:false);
                }
            } else {
                // Any other type, including empty or null, fetches that category's children and
                // shows them in the popup.
                requestListTwo(categoryId);
            }
        }
    }

    private void requestListTwo(String parentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_CATEGORY_V3");
        map.put("level", 2);
        map.put("parentId", parentId);
        mDataManager.getDrugTypeTwo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<MedicineListTwo>>(this, true) {
            @Override
            protected void onSuccees(List<MedicineListTwo> medicineListTwos) throws Exception {
                showTypeTwo(medicineListTwos, parentId);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // On failure the popup is still shown, with an empty list; for a parent other than
                // "-1" it holds only the trailing null entry. The error text is toasted only for
                // gateway errors.
                List<MedicineListTwo> list = new ArrayList<>();
                if (!parentId.equals("-1")) {
                    twoAdapter.setDrugType(DRUG_LIST);
                    list.add(null);
                } else {
                    twoAdapter.setDrugType(SELECT_LIST);
                }
                twoAdapter.setmData(list);
                popupWindow.showAtLocation(tv_desc, Gravity.BOTTOM, 0, 0);
                LogUtil.e(tag, e.getLocalizedMessage());
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 跳转
     *
     * @param drugType
     * @param drugName
     * @param drugId
     * @param ifshow_tab_down_drug_manager
     */
    private void skipListActivity(int drugType, String drugName, String drugId,boolean ifshow_tab_down_drug_manager) {
        // Builds on the extras this screen was started with, so caller flags such as isTui pass
        // through to the list screen.
        Bundle extras = getIntent().getExtras();
        extras.putInt("drugType", drugType);
        extras.putString("drugName", drugName);
        extras.putString("drugId", drugId);
        extras.putBoolean("ifshow_tab_down_drug_manager",ifshow_tab_down_drug_manager);
        // This overwrites the incoming int "isAdd" with the boolean mIsAdd, so child screens see a
        // boolean under that key.
        extras.putBoolean("isAdd", mIsAdd);
        // Full mode opens the pharmacy list with request code 1101 and asks it to offer a way back
        // to the pharmacy; other modes open the recommendation list with 57610.
        if (isAdd == 0) {
            extras.putBoolean("isMyPharmacy", getIntent().getBooleanExtra("isMyPharmacy", false));
            extras.putBoolean("isShowBackToMyPharmacy",true);//是否需要显示返回到药房
            CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, CommonDrugActivity.class, extras,openAddCommonDrug);
        } else {
            extras.putBoolean("isSignRecommend", getIntent().getBooleanExtra("isSignRecommend", false));
            extras.putBoolean("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
            extras.putBoolean("mIsAdd", mIsAdd);
            extras.putBoolean("isChat", isChat);
            // 这里跳转到添加推荐药品界面
            CommonTools.getInstance().startActivityForResult(GeneralDrugsActivity.this, RecommendCommonDrugActivity.class, extras, 57610);

        }

    }
    /*拖拽排序：跨两列的条目不可拖动*/
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() { // 拖动排序回调
        //确定Item拖拽移动是否有效
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Entries with span 2 can neither be dragged nor swiped, and swipe flags are always 0,
            // so onSwiped is never called.
            int position = viewHolder.getAdapterPosition();
            MedicineListOne one = typeOneList.get(position);
            if (one.getSpan()==2) {
                return makeMovementFlags(0, 0); //拖动标志给0，表示不能拖动
            }
            // The GridLayoutManager check must come first because it is a subclass of
            // LinearLayoutManager; this screen always uses a grid, so all four directions apply.
            final int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager ?ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT // 又左右
                    : recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN // recyclerView 使用的是 LinearLayoutManager
                    : 0;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //得到Item被拖拽之前的索引
            int fromPosition = viewHolder.getAdapterPosition();
            MedicineListOne one = typeOneList.get(fromPosition);
            if (one.getSpan()==2) {
                return false;
            }
            //得到Item被拖拽之后的索引
            int toPosition = target.getAdapterPosition();

            // Moves the item by swapping neighbours one step at a time. For example, going from 1
            // to 4 swaps (1,2), then (2,3), then (3,4): the dragged item lands at 4 and the items
            // that were at 2 to 4 each move back one place.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(typeOneList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(typeOneList, i, i - 1);
                }
            }
            //更新适配最新数据
            typeOneAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { //side item 不做

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, in practice the start of a drag after a long press, triggers a
            // 70 ms vibration.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) { //非默认状态时 震动反馈
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // clearView runs when a drag ends, so every drop sends the current order, even if the
            // item ended where it began.
            super.clearView(recyclerView, viewHolder);
            //拖放经过操作 - 执行排序  请求
            sortRequest();
        }

        @Override
        public boolean isLongPressDragEnabled() { //长按激活拖拽
            return true;
        }
    });


    /**
     * Joins the category ids in the adapter's current order and drops the trailing comma; for ids
     * 12, 7, 30 the buffer holds "12,7,30," and the request gets "12,7,30". A drag needs at least
     * one item, so the list is non-empty when this runs.
     */
    private final void sortRequest() {
        List<MedicineListOne> list = typeOneAdapter.getmList();
        StringBuffer buffer = new StringBuffer();
        for (MedicineListOne one : list) {
            buffer.append(one.category_id).append(",");
        }
        sortCommonDrug(buffer.toString().substring(0, buffer.length() - 1));
    }

    private final void sortCommonDrug(String categoryIds) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("task", "UPDATE_CATEGORY_SORT");
        hashMap.put("categoryIds", categoryIds);


        // The reorder is already shown locally, so success does nothing and the grid is not
        // reloaded; only gateway errors produce a toast.
        mDataManager.sortGeneraDrug(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the child returns, and for any request code, this screen marks its own result
        // as RESULT_OK, so the caller sees success once any child screen has returned.
        LogUtil.d(tag,"resultCode==>"+(resultCode == RESULT_OK)+"===requestCode=>>"+(openAddCommonDrug==requestCode));
        //从这里返回顶层界面
        setResult(RESULT_OK);
    }
}
