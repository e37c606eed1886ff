/*
 * Drives a screen that lists drugs for a set of chosen categories and lets the user act on each
 * drug row. A horizontal list of category chips is filled once from a check-list request and
 * reports selection changes to myCheck, which stores the selected ids and restarts paging. Refresh
 * and load-more then fetch ten drugs per page for those ids and either replace or append the drug
 * list. Row actions from the drug adapter go through requestManager, which allows one
 * drug-management request at a time through commonLock and, on success, either reloads the whole
 * list or updates the row stored in position. The non-down branch of jia first asks the server for
 * repeated drugs and may show a popup whose confirm action sends the request instead.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnAnalyzeDrugCheckListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.AnalyzeAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.AnalyzeCheckAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeCheckBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SpacesItemDecoration;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the refresh layout, the chip adapter and the drug adapter's row
 * clicks, so every callback runs on this activity and shares its fields.
 */
public class AnalyzeDefaultList extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnRefreshLoadMoreListener, SmartRefreshLayout.onStatListener, View.OnClickListener, OnAnalyzeDrugCheckListener, AnalyzeAdapter.DurgClick {
   private SmartRefreshLayout mSmart_refresh;
   private RecyclerView lv_list;
   private AnalyzeAdapter analyzeAdapter;
   private RecyclerView search_group;
   private TextView tv_select_count;
   private TextView tv_reset_select;
   private View noDrug;
   /**
    * Page to request next; it is reset to 1 on refresh and on selection change, and onLoadMore
    * raises it before the request.
    */
   private int pageNo = 1;
   private AnalyzeCheckAdapter checkAdapter;
   /**
    * Selected category ids as last reported by the chip adapter; they are sent as checkId and
    * compared in dropStale to spot answers for an older selection.
    */
   private String selectIds = "0";
   /**
    * Passed to the drug-list observer; the first answer, success or failure, sets it to false, so
    * later requests pass false.
    */
   private boolean isFirst = true;
   private AlertPopwindowForRepeat popwindowForRepeat;
   /**
    * True when no drug-management request is running; requestManager clears it and both of its
    * callbacks set it back, so common and jia do nothing while it is false.
    */
   private boolean commonLock = true;
   /**
    * Adapter index of the row last tapped in common or jia, read by requestManager's success
    * handler to update that row.
    */
   private int position = -1;
   /**
    * Codes passed to requestManager so its success handler knows which follow-up to run; they are
    * only compared and never sent to the server.
    */
   private final int DRUG_SHANG = 686;
   private final int DRUG_XIA = 696;
   private final int ADD_COMMON = 752;
   /**
    * Drug id of the row that opened the repeat popup, used when the popup holds no drug id of its
    * own.
    */
   private String currentId = "";

   /**
    * Wires both lists: the chip list scrolls horizontally with 12dp spacing and reports to this
    * activity, and the drug list adds swipe handling and routes row actions back here through
    * setClick.
    */
   @Override
   protected void initView() {
      setPublicTitleText("品类分析");
      StatusBarUtil.setStatusTextColor(true,this, R.color.white);
      tv_select_count = (TextView) findViewById(R.id.tv_select_count);
      tv_reset_select = (TextView) findViewById(R.id.tv_reset_select);
      tv_reset_select.setOnClickListener(this);
      search_group = (RecyclerView) findViewById(R.id.search_group);
      LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
      mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      search_group.setLayoutManager(mLinearLayoutManager);
      SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(this, DisplayUtil.getInstance().dip2px(12), 0, 0, 0);
      search_group.addItemDecoration(spacesItemDecoration);
      checkAdapter = new AnalyzeCheckAdapter(this, this);

      search_group.setAdapter(checkAdapter);
      mSmart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
      mSmart_refresh.setRefreshHeader(new ClassicsHeader(this));
      mSmart_refresh.setHeaderHeight(60);
      lv_list = (RecyclerView) findViewById(R.id.lv_drug_list_show);
      analyzeAdapter = new AnalyzeAdapter(this);
      SwipeItemLayout.OnSwipeItemTouchListener mOnSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(this);
      lv_list.addOnItemTouchListener(mOnSwipeItemTouchListener);
      LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this);
      mLinearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
      lv_list.setLayoutManager(mLinearLayoutManager1);
      lv_list.setAdapter(this.analyzeAdapter);
      analyzeAdapter.setClick(this);
      noDrug = findViewById(R.id.rl_no_drug);
      // The layout reports both refresh and load-more to this activity, and its state changes to
      // statHasChange.
      mSmart_refresh.setOnRefreshLoadMoreListener(this);
      mSmart_refresh.setOnStatListener(this);
   }

   /**
    * Called by the chip adapter when the selection changes. With nothing selected it empties the
    * list and shows the empty view without a request; otherwise it restarts at page 1 for the new
    * ids, which also makes dropStale discard answers still in flight for the old ids.
    */
   @Override
   public void myCheck(AnalyzeCheckBean checkBean, int type, int checkSize, String ids) {
      LogUtil.e(tag, "selectIds====>" + selectIds + "==ids==>" + ids);
      selectIds = ids;
      tv_select_count.setText(checkSize + "");
      // Only a zero count together with empty ids counts as no selection; a positive count or
      // non-empty ids takes the fetch branch.
      if (checkSize <= 0 && TextUtils.isEmpty(ids)) {
         tv_select_count.setVisibility(View.GONE);
         tv_reset_select.setEnabled(false);
         tv_reset_select.setTextColor(getResources().getColor(R.color.color_999999));
         mSmart_refresh.setNoMoreData(false);
         analyzeAdapter.setmData(new ArrayList<>(), "");
         noDrug.setVisibility(View.VISIBLE);
      } else {
         tv_select_count.setVisibility(View.VISIBLE);
         tv_reset_select.setEnabled(true);
         tv_reset_select.setTextColor(getResources().getColor(R.color.color_333333));
         pageNo = 1;
         mSmart_refresh.setNoMoreData(false);
         getAnalyzeDrug(selectIds);
      }
   }

   /**
    * Only the chip list is requested here; drug-list requests come from myCheck, onRefresh and
    * onLoadMore.
    */
   @Override
   protected void initData() {
      getAnalyzeCheckList();
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.tv_reset_select:
            // Resets only when something is selected, passing an empty id string to the chip
            // adapter.
            if (!TextUtils.isEmpty(selectIds)) {
               checkAdapter.resetSelect("");
            }
            break;
         default:
            break;
      }
   }

   /**
    * Maps the layout's state to a flag that is true only while the layout is idle.
    */
   @Override
   public void statHasChange(RefreshState reState) {
      LogUtil.e("anim", "statHasChange()====>>" + reState);
      if (reState == RefreshState.None) {
         clickAbleSetting(true);
      } else {
         clickAbleSetting(false);
      }
   }

   private void clickAbleSetting(boolean enable) {

   }

   /**
    * pageNo is raised before the request, and dropStale compares it with the page captured inside
    * the request, so a refresh or selection change during the load discards this answer.
    */
   @Override
   public void onLoadMore(RefreshLayout refreshLayout) {
      pageNo++;
      getAnalyzeDrug(selectIds);
   }

   /**
    * setNoMoreData(false) turns load-more back on after a short or failed page turned it off.
    */
   @Override
   public void onRefresh(RefreshLayout refreshLayout) {
      pageNo = 1;
      mSmart_refresh.setNoMoreData(false);
      getAnalyzeDrug(selectIds);
   }

   /**
    * Fetches one page of ten drugs for the given ids. The page number is captured at call time,
    * and both callbacks pass it with ids to dropStale before touching the list, so only the answer
    * for the current page and selection changes it.
    */
   private void getAnalyzeDrug(String ids) {
      final int requestPage = pageNo;
      Map<String, Object> param = new HashMap();
      param.put("task", "ANALYZE_DEFAULT_LIST");
      param.put("pageSize", "10");
      param.put("checkId", ids);
      param.put("pageNo", pageNo);
      mDataManager.getAnalyzeDrug(param)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver<List<AnalyzeDrugBean>>(this, isFirst) {
                 @Override
                 protected void onSuccees(List<AnalyzeDrugBean> data) throws Exception {
                    isFirst = false;
                    LogUtil.e(tag, "getAnalyzeDrug()===>>>>onSuccees()" + (data != null ? data.size() : "data==null"));
                    if (dropStale(requestPage, ids)) {
                       return;
                    }
                    if (data != null && data.size() > 0) {
                       noDrug.setVisibility(View.GONE);
                       // After dropStale has passed, pageNo equals the requested page, so page 1
                       // replaces the adapter data and later pages append to it.
                       if (pageNo == 1) {
                          mSmart_refresh.finishRefresh();
                          analyzeAdapter.setmData(data, ids);
                       } else {
                          mSmart_refresh.finishLoadMore();
                          analyzeAdapter.addList(data);
                       }
                       // A page shorter than the page size ends paging: for example, 7 items on
                       // page 2 sets no more data, so load-more stops until a refresh or new
                       // selection clears it. A full page of 10 leaves load-more on, and a
                       // following empty page only closes the loader.
                       if (data.size() < 10) {
                          mSmart_refresh.setNoMoreData(true);
                       }
                    } else {
                       // An empty first page clears the list and shows the empty view; an empty
                       // later page keeps the rows already shown.
                       if (pageNo == 1) {
                          analyzeAdapter.setmData(new ArrayList<>(), ids);
                          noDrug.setVisibility(View.VISIBLE);
                          mSmart_refresh.finishRefresh();
                       } else {
                          mSmart_refresh.finishLoadMore();
                       }
                    }
                 }

                 @Override
                 protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    isFirst = false;
                    LogUtil.e(tag, "getAnalyzeDrug()==onFailure()==>" + e.getLocalizedMessage());
                    if (dropStale(requestPage, ids)) {
                       return;
                    }
                    // A failure on a later page also turns off load-more, so the user has to
                    // refresh to try again.
                    if (pageNo == 1) {
                       analyzeAdapter.setmData(new ArrayList<>(), ids);
                       noDrug.setVisibility(View.VISIBLE);
                       mSmart_refresh.finishRefresh();
                    } else {
                       mSmart_refresh.finishLoadMore();
                       mSmart_refresh.setNoMoreData(true);
                    }
                    // Only gateway errors are shown to the user; other failures are just logged.
                    if (e instanceof GateWayErrorException) {
                       toast(e.getLocalizedMessage());
                    }
                 }
              });
   }

   /**
    * An answer for an earlier page or selection only closes its own loading state, so it does not
    * replace or empty the list of the current one.
    */
   private boolean dropStale(int requestPage, String ids) {
      // The answer is current only if both the page and the selected ids match the values at
      // request time. Example: page 2 is requested for ids A, then a new selection B sets pageNo
      // to 1; the page-2 answer sees 2 ≠ 1 and is dropped.
      if (requestPage == pageNo && TextUtils.equals(ids, selectIds)) {
         return false;
      }
      // A stale answer still closes the loader it came from, judged by its own page: page 1 came
      // from a refresh, later pages from load-more.
      if (requestPage > 1) {
         mSmart_refresh.finishLoadMore();
      } else {
         mSmart_refresh.finishRefresh();
      }
      return true;
   }

   /**
    * Loads the category chips; on success the adapter gets the data and the current selectIds,
    * which is still "0" unless myCheck has run. An empty or failed result leaves the chip list
    * unchanged.
    */
   private void getAnalyzeCheckList() {
      mDataManager.getAnalyzeCheckListDrug("ANALYZE_CHECK_LIST")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver<List<AnalyzeCheckBean>>() {
                 @Override
                 protected void onSuccees(List<AnalyzeCheckBean> data) throws Exception {
                    LogUtil.e(tag, "getAnalyzeDrug()===>>>>onSuccees()" + (data != null ? data.size() : "data==null"));
                    if (data != null && data.size() > 0) {
                       checkAdapter.setDatas(data);
                       checkAdapter.resetSelect(selectIds);
                    }
                 }

                 @Override
                 protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    LogUtil.e(tag, "getAnalyzeDrug()==onFailure()==>" + e.getLocalizedMessage());
                    if (e instanceof GateWayErrorException) {
                       toast(e.getLocalizedMessage());
                    }
                 }
              });
   }

   @Override
   public void addCompose(int index, AnalyzeDrugBean analyzeDrugBean) {

   }

   /**
    * Sends opr "2" with the ADD_COMMON code; on success only the tapped row's common state is
    * changed through changeItemCommon. Nothing happens while another request holds commonLock.
    */
   @Override
   public void common(int index, AnalyzeDrugBean analyzeDrugBean) {
      DrugList drugList = new DrugList();
      drugList.setAnalyzeBean(analyzeDrugBean);
      if (commonLock) {
         position = index;
         // The drug-stock id comes from a DrugList built from the row bean; without it no request
         // is made and a data error toast is shown.
         String id = drugList.getDrugstock_id();
         if (id == null) {
            toast(getString(R.string.data_error));
            return;
         }
         requestManager(id, "2", analyzeDrugBean.getPolicyId(), ADD_COMMON, false);
      }
   }

   /**
    * When isDown is true it sends opr "0" at once and refreshes the whole list on success.
    * Otherwise it first sends GET_REPET_DRUG for this drug: a success goes straight to opr "1",
    * while a failure with code 1014 carrying a repeat list opens the popup instead.
    */
   @Override
   public void jia(int index, AnalyzeDrugBean analyzeDrugBean, boolean isDown) {
      DrugList drugList = new DrugList();
      drugList.setAnalyzeBean(analyzeDrugBean);
      if (commonLock) {
         position = index;
         final String id = drugList.getDrugstock_id();
         final String policyId = analyzeDrugBean.getPolicyId();
         if (id == null) {
            toast(getString(R.string.data_error));
            return;
         }
         if (isDown) {
            requestManager(id, "0", policyId, DRUG_SHANG, false);
         } else {

            Map<String, Object> param = new HashMap();
            param.put("task", "GET_REPET_DRUG");
            param.put("drugId", id + "");
            param.put("type", "2");
            mDataManager.getRepetDrUug(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<GroundingDrugBean>>(this, true) {
                       @Override
                       protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                          // The result is set to OK on every answer, so the calling screen hears
                          // that something may have changed even if no management request follows.
                          setResult(RESULT_OK);
                          requestManager(id, "1", policyId, DRUG_XIA, false);
                       }

                       @Override
                       protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                          setResult(RESULT_OK);
                          LogUtil.e(tag, e.getLocalizedMessage());
                          if (e instanceof GateWayErrorException) {
                             toast(e.getLocalizedMessage());
                          } else if ("1014".equals(e.getLocalizedMessage())) {
                             if (e instanceof GroundingDrug1014ResultException) {
                                GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                                if (data != null){
                                   GroundingDrug1014Bean.DataBean dataX = data.getData();
                                   if (dataX != null) {
                                      List<GroundingDrug1014Bean.RepetArrayBean> repetArrays = dataX.getRepetArray();
                                      if (repetArrays != null && repetArrays.size() > 0) {
                                         currentId = id;
                                         // Only the first repeat entry is shown, even when the
                                         // list holds several.
                                         GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArrays.get(0);
                                         showPop(repetArrayBean, id, policyId);
                                      } else {
                                         requestManager(id, "1", policyId, DRUG_XIA, false);
                                      }
                                   } else {//去上架
                                      requestManager(id, "1", policyId, DRUG_XIA, false);
                                   }
                                }else {//去上架
                                   requestManager(id, "1", policyId, DRUG_XIA, false);
                                }
                             }
                          }
                       }
                    });
         }
      }
   }

   /**
    * Sends one DRUG_MANAGE request with the given drug-stock id, opr and policy id, holding
    * commonLock until the answer arrives. index selects the follow-up on success, and isAll picks
    * a full refresh over a single-row update for DRUG_XIA; a call made while the lock is held only
    * shows a wait toast.
    */
   private void requestManager(String id, String opr, String policyId, final int index, final boolean isAll) {
      if (commonLock) {
         commonLock = false;
         Map<String, Object> param = new HashMap();
         param.put("task", "DRUG_MANAGE");
         param.put("drugStockId", id);//药品id
         param.put("opr", opr);//操作类型：0 下架，1 上架
         param.put("policyId", policyId);//政策id
         mDataManager.getDrugManager(param)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                       // The lock is released before the follow-up runs, so the refresh or row
                       // update does not block the next tap.
                       setResult(RESULT_OK);
                       commonLock = true;
                       switch (index) {
                          case DRUG_SHANG:
                             mSmart_refresh.autoRefresh();
                             toast(getString(R.string.xia_jia));
                             break;
                          case DRUG_XIA:
                             // isAll is true only from the popup's confirm action, so that path
                             // reloads the whole list, while a direct action just updates the row
                             // at position.
                             if (isAll) {
                                mSmart_refresh.autoRefresh();//刷新品类分析
                             } else {
                                analyzeAdapter.changeItemStatus(position);
                             }
                             toast(getString(R.string.shang_jia));
                             break;
                          case ADD_COMMON:
                             analyzeAdapter.changeItemCommon(position);
                             break;
                       }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                       // A failure also releases the lock, sets the result to OK and shows the
                       // error message.
                       setResult(RESULT_OK);
                       commonLock = true;
                       LogUtil.e(tag, e.getLocalizedMessage());
                       toast(e.getLocalizedMessage());
                    }
                 });
      } else {
         toast(getString(R.string.wait_for_request));
      }
   }

   /**
    * Opens the drug details through CommonTools; the third argument is false only when the stock
    * count is exactly 0, and the mIsAdd extra of the starting intent is passed on unchanged.
    */
   @Override
   public void details(int index, AnalyzeDrugBean analyzeDrugBean) {
      DrugList drugList = new DrugList();
      drugList.setAnalyzeBean(analyzeDrugBean);
      if (analyzeDrugBean.getStockNum() == 0) {
         //跳转详情页，改变跳转行为
         CommonTools.getInstance().getDrugDetailsUrl(this, drugList, false,
                 getIntent().getBooleanExtra("mIsAdd", false));
      } else {
         //跳转详情页
         CommonTools.getInstance().getDrugDetailsUrl(this, drugList, true,
                 getIntent().getBooleanExtra("mIsAdd", false));
      }
   }

   /**
    * Builds the popup once and reuses it on later calls; only its texts and ids are replaced each
    * time.
    */
   private void showPop(GroundingDrug1014Bean.RepetArrayBean data, final String id, final String policyId) {
      if (popwindowForRepeat == null) {
         popwindowForRepeat = new AlertPopwindowForRepeat(this);
         popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
               // Confirm reads the drug and policy ids from the popup at click time, falling back
               // to currentId and a fixed policy id when they are empty, and always sends opr "1"
               // on the full-refresh path.
               requestManager((TextUtils.isEmpty(popwindowForRepeat.getDrugId()) ? currentId : popwindowForRepeat.getDrugId()),
                       "1", (TextUtils.isEmpty(popwindowForRepeat.getPolicyId()) ? "1234567" : popwindowForRepeat.getPolicyId()),
                       DRUG_XIA, true);
            }
            @Override
            public void onCancelAction() {
            }
         });
      }
      // The two lines are built as HTML so the names from the repeat entry show in the accent
      // color; the drug and policy ids are handed to the popup together with them.
      popwindowForRepeat.setTextMore(
              Html.fromHtml("是否将<font color='#37C2BC'>【" + data.getOffSZName() + "】</font>提供的【" + (data.getTargetInfo()) + "】"),
              Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + data.getOnSZName() + "】</font>提供的【" + (data.getDestinationInfo()) + "】"),
              id, policyId);
      popwindowForRepeat.showPopInScreenMiddle();
   }

   /**
    * Every call, including the color lookups in myCheck, resets the resource configuration to
    * defaults before returning the resources.
    */
   @Override
   public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
      Resources resources = super.getResources();
      android.content.res.Configuration configuration = new android.content.res.Configuration();
      configuration.setToDefaults();//设置默认
      resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      return resources;
   }

   /**
    * Layout for this screen; it has to contain every view id looked up in initView.
    */
   @Override
   protected int getMainViewResourceId() {
      return R.layout.doctor_analyze;
   }
}
