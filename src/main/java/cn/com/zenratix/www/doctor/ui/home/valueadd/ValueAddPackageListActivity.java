/*
 * Shows a paged list of value-added service package orders under a summary header, filtered by a
 * time range. Every full reload runs getOrderCount first: it stores the summary, resets pageNo to
 * 1 and then calls getOrderList, whose result setData either replaces or appends the adapter rows.
 * Load-more only calls getOrderList with pageNo raised by one. The filter dialog, pull-to-refresh
 * and a successful delete or clear all end in that same count-then-list reload. pageNo,
 * orderTimeType, startTime, endTime and valueAddCountBean are shared by these callbacks.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.valueadd.adapter.ValueAddPackageListAdapter;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddPackageItemBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueviewPackageBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.SevicePackageManagerActivityActivity;
import cn.com.zenratix.www.doctor.ui.user.valueadd.view.MyChoiceView;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueAddPackageListActivity extends BaseActivity implements View.OnClickListener
{
    private SmartRefreshLayout recipel_refresh;
    private RecyclerView recipel_recycler;
    private TextView tv_no_recipel;
    private TextView tv_clear;
    private TextView tv_date;

    /**
     * One-based page index. Load-more raises it before the request, the list failure handler
     * lowers it again, and only the getOrderCount callbacks set it back to 1.
     */
    private int pageNo=1;
    /**
     * A page with fewer than this many rows turns off load-more. For example, 7 rows on page 1
     * means no page 2 is requested.
     */
    private final int pageSize=10;

    /**
     * Summary shown as the adapter header on first-page renders. Both getOrderCount callbacks
     * assign a non-null bean before any list request is made.
     */
    private ValueviewPackageBean valueAddCountBean;
    private ValueAddPackageListAdapter mAdapter;

    private MyChoiceView shaoxuanDialog;
    private String orderTimeType="4"; //1：1月内 2：3月内 3：6月内 4：今年 5：自定义 6：当月
    /**
     * Set by the filter dialog. It is sent to the server only when orderTimeType is "5"; other
     * types send empty strings.
     */
    private String startTime="";
    private String endTime="";

    /**
     * Action codes handed to RemarkPopwindow and returned as the confirm message, so one popup
     * listener can tell a single delete from a clear-all.
     */
    private final int CLEARDATA=0x463;
    private final int DELETEITEM=0x464;
    private final int NONE=0x465;

    @Override
    protected void recycle()
    {
        super.recycle();
        // Destroys the dialog and popup and nulls them, so a later show builds new instances
        // instead of reusing destroyed ones.
        if(shaoxuanDialog!=null)
        {
            shaoxuanDialog.destroy();
            shaoxuanDialog=null;
        }
        if(mRemarkPop!=null)
        {
            mRemarkPop.destroy();
            mRemarkPop=null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_value_add_package_list;
    }


    @Override
    protected void initData() {
        // The first load shows the loading indicator; pull-to-refresh reloads pass false instead.
        getOrderCount(true);
    }

    @Override
    protected void initView()
    {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        setPublicTitleText("增值服务包");
        tv_date=(TextView)findViewById(R.id.tv_date);
        recipel_refresh=(SmartRefreshLayout)findViewById(R.id.recipel_refresh);
        recipel_refresh.setRefreshHeader(new ClassicsHeader(this));
        recipel_refresh.setHeaderHeight(60);
        recipel_recycler=(RecyclerView)findViewById(R.id.recipel_recycler);
        tv_no_recipel =(TextView)findViewById(R.id.tv_no_recipel);

        mAdapter = new ValueAddPackageListAdapter(this);

        recipel_recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        recipel_recycler.setAdapter(mAdapter);
        initListener();
    }

    private void initListener()
    {
        findViewById(R.id.tv_shaixuan).setOnClickListener(this);
        tv_clear=(TextView)findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);

        findViewById(R.id.ll_setting).setOnClickListener(this);


        recipel_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if it fails, getOrderList's failure
                // handler undoes this.
                pageNo++;
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing goes through getOrderCount so the header summary and page 1 are
                // reloaded together, and the no-more-data flag is cleared.
                getOrderCount(false);
            }
        });

        // Tapping a row asks for confirmation before that row's package is deleted.
        mAdapter.setItemClickListener((ValueAddPackageListAdapter.OnItemClickListener) (position, item) -> {
            showRemarkText(true,"确认删除此订单？\n订单删除后不可恢复",DELETEITEM,item);


        });
    }

    /**
     * Created lazily on first use and then reused for both delete and clear confirmations.
     */
    RemarkPopwindow mRemarkPop;
    private void showRemarkText(boolean isTwo,String remarkStr,int actionCode,ValueAddPackageItemBean item)
    {
        if(mRemarkPop==null)
            mRemarkPop=new RemarkPopwindow(this);

        if(isTwo)
            mRemarkPop.setTwoContentAndShow(remarkStr,actionCode);
        else
            mRemarkPop.setOneContentAndShow(remarkStr,actionCode);

        // The listener is replaced on every show, so it always captures the item passed to the
        // latest call; that item is null for clear-all.
        mRemarkPop.setAction((action, message) -> {

            // 10022: result of the remark popup confirmation
            if(action==10022&&message!=null)
            {
                // The message is expected to carry the actionCode passed to the popup above.
                int code=(int)message;
                if(code==DELETEITEM)
                {
                    if(item!=null)
                    {
                        LogUtil.d(tag,"删除====>"+item.getServerPackId());
                        deleteMyOrder(item,false);
                    }else toast("数据错误");
                }else  if(code==CLEARDATA)
                {
                    LogUtil.d(tag,"清空数据====>");
                    deleteMyOrder(null,true);
                }

            }

        });

    }

    /**
     * 筛选
     */

    private void showShaixuanDialog()
    {
        // The dialog is built once; its callback stores the chosen range and type, then reloads
        // everything with the loading indicator shown.
        if(shaoxuanDialog==null)
        {
            shaoxuanDialog=new MyChoiceView(this);
            shaoxuanDialog.setEvent((s1, s2, time) -> {

                this.startTime=s1;
                this.endTime=s2;
                this.orderTimeType=String.valueOf(time);
                LogUtil.d(tag,"选择："+startTime+"-"+endTime+"-time-"+orderTimeType);
                if(shaoxuanDialog!=null)
                {
                    shaoxuanDialog.dimissPickerView();

                }
                getOrderCount(true);
            });
        }
        // The current filter values are passed in so the dialog opens on the selection already in
        // effect.
        shaoxuanDialog.showMyPickerView(this.orderTimeType,this.startTime,this.endTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shaixuan:
                showShaixuanDialog();
                break;

            case R.id.tv_clear:
                showRemarkText(true,"确认清空全部清单明细？\n订单删除后不可恢复",CLEARDATA,null);
                break;


            case R.id.ll_setting:
                CommonTools.getInstance().startActivity(this, SevicePackageManagerActivityActivity.class, null);
                break;

        }

    }

    /**
     * When pageNo is above 1, rows are appended and load-more is finished. Otherwise the date
     * label, header and rows are replaced and refresh is finished. A null or empty page 1 shows
     * the empty state. A null or empty later page only finishes load-more and keeps the rows
     * already shown.
     */
    private void setData(List<ValueAddPackageItemBean> list,String  time)
    {
        List<ValueAddPackageItemBean> listData=new ArrayList<>();
        if(list==null)
            listData=new ArrayList<>();
        else
            listData=list;

        if(list!=null&&list.size()!=0)
        {
            if (pageNo > 1)
            {
                mAdapter.addList(listData);
                recipel_refresh.finishLoadMore(true);
            } else
            {
                tv_date.setText(time);
                mAdapter.setHeaderData(valueAddCountBean);
                mAdapter.setmData(listData);
                recipel_refresh.finishRefresh(true);
            }

            // A short page, such as 7 of 10, disables further load-more until getOrderCount clears
            // the flag.
            if (listData.size() < pageSize)
            {
                recipel_refresh.setNoMoreData(true);
            }

            showDataPage();
        }else
       {
           if(pageNo>1)
           {
               recipel_refresh.finishLoadMore(true);
           }else
           {
               tv_date.setText(time);
               mAdapter.setHeaderData(valueAddCountBean);
               mAdapter.setmData(new ArrayList<>());
               recipel_refresh.finishRefresh(true);
               // noDataPage does not change the recycler's visibility, so the header set just
               // above can remain visible.
               noDataPage();
           }
       }

    }

    private void showDataPage()
    {
        recipel_recycler.setVisibility(View.VISIBLE);
        tv_clear.setVisibility(View.VISIBLE);
        tv_no_recipel.setVisibility(View.GONE);
    }

    private void noDataPage()
    {
        tv_clear.setVisibility(View.GONE);
        tv_no_recipel.setVisibility(View.VISIBLE);
    }

    //1：1月内 2：3月内 3：6月内 4：今年 5：自定义 6：当月

    private String getTimeShaixuan(String data,String startTime,String endTime)
    {
        String time="";

        // Maps a time-type code to the label shown in tv_date; codes outside 1–6 give an empty
        // label. For "5" with start A and end B, the result is "A 至 B".
        switch (data)
        {
            case "1":
                time= "1个月内";
                break;
            case "2":
                time= "3个月内";
                break;
            case "3":
                time= "6个月内";
                break;
            case "4":
                time="今年";
                break;
            case "5":
                time=startTime.concat(" 至 ").concat(endTime);
                break;
            case "6":
                time="当前月份";
                break;
        }
        return time;

    }

    /**
     * Fetches the summary for the current filter and always continues to page 1 of the list,
     * whether the call succeeds or fails.
     */
    private void getOrderCount(boolean ifLoading)
    {
        Map<String,Object> params=new HashMap<>();
        params.put("orderTimeType",orderTimeType);
        // Only the custom type "5" sends real dates; every other type sends blank bounds.
        if(orderTimeType.equals("5"))
        {
            params.put("startTime",startTime);
            params.put("endTime",endTime);
        }else
        {
            params.put("startTime","");
            params.put("endTime","");
        }
        mDataManager.getValueview(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ValueviewPackageBean>(this,ifLoading) {
                    @Override
                    protected void onSuccees(ValueviewPackageBean valueviewPackageBean) throws Exception
                    {
                        LogUtil.e("getValueAddCount()===>onSuccees()");
                        // A null response is replaced by an empty bean so the adapter header is
                        // never given null.
                        if(valueviewPackageBean==null)
                            valueviewPackageBean=new ValueviewPackageBean();
                        valueAddCountBean=valueviewPackageBean;
                        // Resetting the page and the no-more-data flag here makes every
                        // count-driven reload start the list from the first page.
                        pageNo=1;
                        recipel_refresh.setNoMoreData(false);
                        // The same loading-indicator choice is passed on, so a pull-to-refresh
                        // reload stays without a dialog.
                        getOrderList(ifLoading);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.e("getValueAddCount()===>onFailure()");
                        // On failure, the list is still loaded, with an empty summary as its
                        // header.
                        valueAddCountBean=new ValueviewPackageBean();
                        pageNo=1;
                        recipel_refresh.setNoMoreData(false);
                        getOrderList(ifLoading);
                    }
                });
    }

    /**
     * Requests the page numbered pageNo with the same filter parameters that getOrderCount sends.
     */
    private void getOrderList(boolean ifLoading)
    {
        Map<String,Object> params=new HashMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        params.put("orderTimeType",orderTimeType);
        if(orderTimeType.equals("5"))
        {
            params.put("startTime",startTime);
            params.put("endTime",endTime);
        }else
        {
            params.put("startTime","");
            params.put("endTime","");
        }
        mDataManager.getServerPackages(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ValueAddPackageItemBean>>(this,ifLoading)
                {
                    @Override
                    protected void onSuccees(List<ValueAddPackageItemBean> valueAddList) throws Exception
                    {
                        LogUtil.e("getValueAddList()===>onSuccees()");
                        // The date label is built from the filter values current at response time.
                        setData(valueAddList,getTimeShaixuan(orderTimeType,startTime,endTime));

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.e("getValueAddList()===>onFailure()");
                        // Only gateway errors are shown to the user; other failures just end the
                        // refresh or load-more animation.
                        if(e instanceof GateWayErrorException)
                            toast(e.getLocalizedMessage());
                        if(pageNo>1)
                        {
                            // Restores the page number raised in onLoadMore, so the next load-more
                            // asks for the same page again.
                            pageNo--;
                            recipel_refresh.finishLoadMore(true);
                        }else
                        {
                            recipel_refresh.finishRefresh(true);
                            // A failed first page shows the empty state with the summary header,
                            // matching an empty successful response.
                            tv_date.setText(getTimeShaixuan(orderTimeType,startTime,endTime));
                            mAdapter.setHeaderData(valueAddCountBean);
                            mAdapter.setmData(new ArrayList<>());
                            noDataPage();
                        }


                    }
                });
    }

    /**
     * deleteType "1" deletes the single package whose id is placed in ids. Type "2" clears
     * everything and sends an empty ids list. item must be non-null when isClearAll is false; the
     * popup listener checks this before calling.
     */
    private void deleteMyOrder(ValueAddPackageItemBean item,boolean isClearAll)
    {
        Map<String,Object> params=new HashMap<>();
        List<Object> ids=new ArrayList<>();

        if(isClearAll)
        {
            params.put("deleteType","2");
        }else
        {
            params.put("deleteType","1");
            ids.add(item.getServerPackId());
        }

        params.put("ids",ids);

        mDataManager.deleteValueAddPackage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true)
                {
                    @Override
                    protected void onSuccees(Object result) throws Exception
                    {
                        toast(isClearAll?"清空成功":"删除成功");
                        // autoRefresh fires onRefresh, which runs getOrderCount(false) and reloads
                        // the summary and page 1.
                        recipel_refresh.autoRefresh();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        // On failure, the list is left unchanged and the error message is toasted.
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
