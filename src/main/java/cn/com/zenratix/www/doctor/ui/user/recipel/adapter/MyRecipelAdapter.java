/*
 * Shows a prescription order list whose first row is a summary header and whose other rows are
 * orders. setmData puts a null at index 0, and both getItemViewType and bindData treat that null
 * as the header. The header shows the totals stored by setHeaderData. Each order row shows the
 * patient, status, order number, logistics and a nested drug list bound by DrugListAdapter.
 * Clicks, long clicks and the info icons go to an optional OnItemClickListener, and every callback
 * checks it for null first, so the adapter also works without one.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.DrugBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.LogisticsInfo;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.MyRecipelItemBean;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyRecipelAdapter extends BaseRecyclerAdapter<MyRecipelItemBean> {

    /**
     * View type of the null header row; CONTENT_VIEW marks order rows.
     */
    private final int HEAD_VIEW = 1;
    private final int CONTENT_VIEW = 2;
    private Context mContext;
    /**
     * Header values shown until setHeaderData replaces them. They are read each time the header
     * row is bound.
     */
    private String orderCount = "0";
    private String drugsCount = "0";
    private String sumMoneyCount = "0.0";
    private String timeShaixuan = "1个月内";
    private int radius;
    private int bothAndsides;
    private int upAnddown;
    private int size10;
    /**
     * Order source from setHeaderData; "3" makes bindData leave the status text empty.
     */
    private String orderSource = "0";
    private LabelBean yishengtuijian;
    private LabelBean ziranliuliang;
    /**
     * Set by showRedPoint; the unread dot can appear only while this is true.
     */
    private boolean showRedPoint;
    /**
     * Fixed in the constructor; it decides whether the header shows the time filter text and its
     * divider line.
     */
    private boolean ifShowShaixuanTime;

    public MyRecipelAdapter(Context context, boolean ifshow) {
        super(context);
        ifShowShaixuanTime = ifshow;
        mContext = context;
        // Label sizes are converted from dp to pixels once and reused for every order tag. The
        // corner radius and side padding are 3 dp, the vertical padding is 2 dp, and a 10 dp value
        // is passed to TextViewHelper.
        radius = DisplayUtil.getInstance().dip2px(3);
        bothAndsides = DisplayUtil.getInstance().dip2px(3);
        upAnddown = DisplayUtil.getInstance().dip2px(2);
        size10 = DisplayUtil.getInstance().dip2px(10);
    }

    @Override
    public int getItemViewType(int position) {
        // 列表首位为 null 的条目作为头部
        if (mData.get(position) == null) {
            // Any null entry is typed as a header, not only index 0, which matches the null check
            // in bindData.
            return HEAD_VIEW;
        }
        return CONTENT_VIEW;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, MyRecipelItemBean item) {

        // A null item is the header slot inserted by setmData. Each of its info icons sends a
        // fixed explanation string to onRemarkDialogText.
        if (item == null) {
            if (ifShowShaixuanTime) {
                viewHolder.setText(R.id.header_time, timeShaixuan);
                viewHolder.setVisiable(R.id.header_time, View.VISIBLE);
                viewHolder.setVisiable(R.id.header_line, View.VISIBLE);
            } else {
                viewHolder.setVisiable(R.id.header_time, View.GONE);
                viewHolder.setVisiable(R.id.header_line, View.GONE);
            }
            viewHolder.setText(R.id.order_total, orderCount);
            viewHolder.setClickListener(R.id.remark_order_total, v -> {
                if (mListener != null) {
                    mListener.onRemarkDialogText("总订单数，包含拆单订单数\n不包含已退款的订单数");
                }
            });
            viewHolder.setText(R.id.drug_total, drugsCount);
            viewHolder.setClickListener(R.id.remark_drug_total, v -> {
                if (mListener != null) {
                    mListener.onRemarkDialogText("总药品数，不包含已申请退款\n的药品数量");
                }
            });
            viewHolder.setText(R.id.money_total, sumMoneyCount);
            viewHolder.setClickListener(R.id.remark_money_total, v -> {
                if (mListener != null) {
                    mListener.onRemarkDialogText("总金额，不包含已退款的商品\n金额");
                }
            });
        } else {
            viewHolder.setText(R.id.tv_patient_name, item.getPatientName());
            // The captured position counts the header row, so the first order is at position 1.
            viewHolder.setClickListener(R.id.img_order_delete, v -> {
                if (mListener != null) {
                    mListener.onDeleteOrder(position, item);
                }
            });

            //文案读取状态
            if (item.getIsRead().equals("0") && showRedPoint) {
                // The dot needs both an unread flag of "0" and showRedPoint enabled; if either is
                // missing, the dot is hidden.
                viewHolder.setVisiable(R.id.iv_read_point, View.VISIBLE);
            } else {
                viewHolder.setVisiable(R.id.iv_read_point, View.GONE);
            }

            //处方来源
            String purchasingChannel = item.getPurchasingChannel();
            // A null or empty channel hides the view, so a recycled row does not keep an old
            // channel.
            if (TextUtils.isEmpty(purchasingChannel)) {
                viewHolder.setVisiable(R.id.tv_purchasingChannel, View.GONE);
            } else {
                viewHolder.setVisiable(R.id.tv_purchasingChannel, View.VISIBLE);
                viewHolder.setText(R.id.tv_purchasingChannel, purchasingChannel);
            }

            //状态
            TextView statusTextView = viewHolder.getTextView(R.id.tv_order_status);
            // Source "3" blanks the status. Otherwise the status code picks both text and colour:
            // "2" to "4" use color_zhu_460, while "5" to "7" and unknown codes use grey. For
            // example, "3" shows 待收货 in color_zhu_460.
            if (orderSource.equals("3")) {
                statusTextView.setText("");
            } else {
                switch (item.getOrderStatue()) {
                    case "2":
                        statusTextView.setText("待发货");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_zhu_460));
                        break;
                    case "3":
                        statusTextView.setText("待收货");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_zhu_460));
                        break;
                    case "4":
                        statusTextView.setText("待自提");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_zhu_460));
                        break;
                    case "5":
                        //设置文案颜色

                        statusTextView.setText("已完成");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        break;
                    case "6":
                        statusTextView.setText("已退款");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        break;
                    case "7":
                        statusTextView.setText("退款中");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        break;
                    default:
                        statusTextView.setText("未知");
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        break;
                }
            }

            //label标签
            List<LabelBean> list = new ArrayList<>();
            // At most one label is built, from the order tag, using the fixed colours #FFF1DD,
            // #FFF1DD and #FEA529.
            String doctorType = item.getOrderTag();
            if (!TextUtils.isEmpty(doctorType)) {
                list.add(new LabelBean(radius, bothAndsides, upAnddown, doctorType, "#FFF1DD", "#FFF1DD", "#FEA529"));
            }
            TextView orderNum = viewHolder.getTextView(R.id.tv_order_num);
            // With a tag, TextViewHelper builds the labelled text; without one, the plain number
            // text is set.
            if (list.size() > 0) {
                orderNum.setText(TextViewHelper.setLabelText(mContext, "订单编号：".concat(item.getOrderNum()), list, size10));
            } else {
                orderNum.setText("订单编号：".concat(item.getOrderNum()));
            }
            // The order number is stored as the view tag, so the long-click handler reads it from
            // the pressed view. Returning true consumes the long press.
            orderNum.setTag(String.valueOf(item.getOrderNum()));
            orderNum.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onFuzhiClick(String.valueOf(v.getTag()), v);
                }
                return true;
            });


            LogisticsInfo logisticsInfo = item.getLogisticsInfo();
            // Without logistics info the whole block is hidden. With it, the progress line is
            // built as HTML so the creation time renders in grey after the state name.
            if (logisticsInfo != null) {
                viewHolder.setVisiable(R.id.ll_wuliu, View.VISIBLE);
                viewHolder.setClickListener(R.id.ll_wuliu, (v) -> {
                    if (mListener != null) {
                        mListener.onWuliu(position, item);
                    }
                });

                viewHolder.getTextView(R.id.tv_wuliu_status).setText(Html.fromHtml("当前物流进度：".concat(logisticsInfo.getStateName()).concat("   <font color='#999999'>").concat(logisticsInfo.getCreatTime()).concat("</font>")));

                String detailInfo = logisticsInfo.getDetailInfo();
                // An empty detail hides its line instead of leaving an old or blank value visible.
                if (TextUtils.isEmpty(detailInfo)) {
                    viewHolder.setVisiable(R.id.tv_wuliu_position, View.GONE);
                } else {
                    viewHolder.setVisiable(R.id.tv_wuliu_position, View.VISIBLE);
                    viewHolder.setText(R.id.tv_wuliu_position, detailInfo);
                }
            } else {
                viewHolder.setVisiable(R.id.ll_wuliu, View.GONE);
            }


            // A new DrugListAdapter and layout manager are created on every bind, replacing
            // whatever the recycled row held.
            RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recycler);
            DrugListAdapter adapter = new DrugListAdapter(mContext);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            List<DrugBean> drugs = item.getDrugs();
            // A null drug list becomes empty, so the nested list is cleared rather than keeping
            // the previous order's drugs.
            if (drugs == null) {
                drugs = new ArrayList<>();
            }
            adapter.setmData(drugs);
            viewHolder.setText(R.id.tv_order_time, item.getOrderCreatTime());
            viewHolder.setText(R.id.tv_order_money, "合计：¥".concat(item.getTotalPrice()));
            TextView titleDoc = (TextView) viewHolder.getView(R.id.tv_c_and_d);
            // The again tag shows only when it is non-empty; otherwise the view is hidden.
            if (!TextUtils.isEmpty(item.getAgainTag())) {
                titleDoc.setText(item.getAgainTag());
                titleDoc.setVisibility(View.VISIBLE);
            } else {
                titleDoc.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void setmData(List<MyRecipelItemBean> mData) {
        // The null header is added to the given list itself, so the caller's list also gains it.
        // The list must therefore be non-null and modifiable.
        mData.add(0, null);
        super.setmData(mData);
    }

    @Override
    public int getItemLayoutId(int position) {
        // The argument is compared against HEAD_VIEW, so a value of 1 selects the header layout
        // and any other value selects the content layout.
        if (position == HEAD_VIEW) {
            return R.layout.item_medical_header;
        }
        return R.layout.item_medical_content;
    }

    /**
     * 设置头部数据
     *
     * @param orderCount
     * @param drugsCount
     * @param sumMoneyCount
     * @param timeShaixuan
     * @param orderSource
     */
    public void setHeaderData(String orderCount, String drugsCount, String sumMoneyCount, String timeShaixuan, String orderSource) {
        // Only stores the values and triggers no refresh. They appear when the header row is next
        // bound.
        this.orderCount = orderCount;
        this.drugsCount = drugsCount;
        this.sumMoneyCount = sumMoneyCount;
        this.timeShaixuan = timeShaixuan;
        this.orderSource = orderSource;
    }

    /**
     * Optional receiver of row actions; it may stay null.
     */
    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the flag, so it affects rows bound afterwards.
     */
    public void showRedPoint(boolean show) {
        showRedPoint = show;
    }

    /**
     * Callbacks for row actions. onDeleteOrder and onWuliu receive the bound position and item,
     * and onFuzhiClick receives the order number text and the pressed view.
     */
    public interface OnItemClickListener {
        void onRemarkDialogText(String text);

        void onDeleteOrder(int position, MyRecipelItemBean item);

        void onFuzhiClick(String text, View clickView);

        void onWuliu(int postion, MyRecipelItemBean item);
    }
}
