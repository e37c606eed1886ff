/*
 * Shows one order's details as a list. The first row is a header with the amount, order number,
 * pay time, pay status and a prescription link. Each following row is one drug-list section for a
 * store. setmData stores the bean and its drug list and refreshes the list, and getItemCount adds
 * one row for the header, so adapter position p>0 maps to drug-list index p-1. getItemViewType
 * marks position 0 as HEADER, and onCreateViewHolder and onBindViewHolder cast to the matching
 * holder. Each section row builds a nested PayMessageDrugAdapter for its drugs.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryBean;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.List;

public class PayMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity mContext;
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; only their
     * being different matters.
     */
    private final int HEADER = 0x00000001;
    private final int CENTER = 0x00000002;

    /**
     * Created once in the constructor from the activity and shown whenever the header's customer
     * service link is tapped.
     */
    private PhoneServerPopwindow phoneServerPopwindow;

    public PayMessageAdapter(Activity context) {
        this.mContext = context;
        phoneServerPopwindow = new PhoneServerPopwindow(mContext);
    }

    private PayHistoryBean mPayMessageBean;
    private List<PayHistoryBean.DrugListBean> mPayMessageLists;

    /**
     * The bean must be non-null, since getDrugList is called on it at once; the header reads the
     * bean and the section rows read the list.
     */
    public void setmData(PayHistoryBean payMessageBean) {
        this.mPayMessageBean = payMessageBean;
        this.mPayMessageLists = payMessageBean.getDrugList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // While the list is null nothing is shown, so binding never reads a missing bean; 3
        // sections give 4 rows, and an empty list gives 1 row, the header alone.
        return mPayMessageLists == null ? 0 : (mPayMessageLists.size() + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == HEADER) {
            viewHolder = new PayMessageHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_message_header, parent, false));
        } else {
            viewHolder = new PayMessageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_message_view, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            return CENTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is always the header, matching getItemViewType, so the cast to
        // PayMessageHeaderHolder holds.
        if (position == 0) {
            PayMessageHeaderHolder pay_viewholder = (PayMessageHeaderHolder) holder;
            pay_viewholder.tv_header_price.setText(mPayMessageBean.getOrderAmount());
            pay_viewholder.tv_pay_order_num.setText(mPayMessageBean.getOrderNo());
            pay_viewholder.tv_pay_time.setText(mPayMessageBean.getPayTime());
            // 是否是开处方
            if (mPayMessageBean.getHasPre().equals("1")) {
                // HasPre "1" shows the prescription link and its divider with the title 处方购药; any
                // other value hides both and shows 线上购药.
                pay_viewholder.tv_header_chufang.setVisibility(View.VISIBLE);
                pay_viewholder.line_header.setVisibility(View.VISIBLE);
                pay_viewholder.tv_header_name.setText("处方购药");
            } else {
                pay_viewholder.tv_header_chufang.setVisibility(View.GONE);
                pay_viewholder.line_header.setVisibility(View.GONE);
                pay_viewholder.tv_header_name.setText("线上购药");
            }
            ImageLoaderManager.getInstance().load(mContext, R.drawable.icon_pay_gouyao, pay_viewholder.img_header_icon);

            // Pay status "0", "1" and "2" map to 未支付, 已支付 and 已取消; any other value leaves the text
            // as it was.
            switch (mPayMessageBean.getPayStatus()) {
                case "0":
                    pay_viewholder.tv_pay_state.setText("未支付");
                    break;
                case "1":
                    pay_viewholder.tv_pay_state.setText("已支付");
                    break;
                case "2":
                    pay_viewholder.tv_pay_state.setText("已取消");
                    break;
            }

            pay_viewholder.tv_header_kefu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneServerPopwindow.showPopInScreenMiddle();
                }
            });

            // Opens WebJSActivity titled 处方详情 with the bean's prescription URL, read when the
            // click happens.
            pay_viewholder.tv_header_chufang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "处方详情");
                    bundle.putString("url", mPayMessageBean.getPrescriptionUrl());
                    CommonTools.getInstance().startActivity(mContext, WebJSActivity.class, bundle);
                }
            });
        } else {
            // Section rows use index position-1 because the header takes row 0; for example,
            // position 2 reads mPayMessageLists.get(1).
            PayMessageHolder pay_viewholder = (PayMessageHolder) holder;
            // The section layout is always shown and the other layout is hidden, so the patient
            // name, phone and drawback views are looked up but never filled here.
            pay_viewholder.rlt_root_yes.setVisibility(View.VISIBLE);
            pay_viewholder.rlt_root_no.setVisibility(View.GONE);

            pay_viewholder.tv_item_stop_name.setText(mPayMessageLists.get(position - 1).getSectionHead().getDrugStoreName());
            // With a total count of 3 this reads "共3件商品合计:¥", and the total price goes into the
            // next view.
            pay_viewholder.tv_all_drug.setText("共" + mPayMessageLists.get(position - 1).getSectionRear().getTotalCount() + "件商品合计:¥");
            pay_viewholder.tv_all_drug_price.setText("" + mPayMessageLists.get(position - 1).getSectionRear().getTotalPrice());

            if (mPayMessageLists.get(position - 1).getSectionRear().getFreightStatus().equals("1")) {
                pay_viewholder.tv_postage.setVisibility(View.GONE);
            } else {
                pay_viewholder.tv_postage.setVisibility(View.GONE);
            }
            pay_viewholder.tv_look_wuliu.setVisibility(View.GONE);
            pay_viewholder.tv_drug_state.setText(mPayMessageLists.get(position - 1).getPostWay());

            // Each bind builds a new nested adapter, passing the section's post way as the state
            // that chooses the drug rows' status icon.
            PayMessageDrugAdapter payMessageDrugAdapter = new PayMessageDrugAdapter(mContext, mPayMessageLists.get(position - 1).getPostWay());
            pay_viewholder.item_drug_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            pay_viewholder.item_drug_recycler.setAdapter(payMessageDrugAdapter);

            payMessageDrugAdapter.setmData(mPayMessageLists.get(position - 1).getList());

            pay_viewholder.tv_look_wuliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows 查看物流 followed by the position captured when this row was bound.
                    ToastUtils.getInstance().centreTextToastShort(mContext, "查看物流" + position);
                }
            });
        }
    }


    /**
     * Holder for section rows, holding views for both the shown section layout and the hidden
     * alternative layout.
     */
    public class PayMessageHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlt_root_yes;
        public TextView tv_item_stop_name, tv_drug_state;
        public RecyclerView item_drug_recycler;
        public TextView tv_all_drug, tv_all_drug_price, tv_postage, tv_look_wuliu;

        public RelativeLayout rlt_root_no;
        public TextView item_pay_patient_name, item_pay_phone_num, tv_drawback;

        public PayMessageHolder(View view) {
            super(view);

            rlt_root_no = view.findViewById(R.id.rlt_root_no);
            item_pay_patient_name = view.findViewById(R.id.item_pay_patient_name);
            item_pay_phone_num = view.findViewById(R.id.item_pay_phone_num);
            tv_drawback = view.findViewById(R.id.tv_drawback);

            rlt_root_yes = view.findViewById(R.id.rlt_root_yes);
            tv_item_stop_name = view.findViewById(R.id.tv_item_stop_name);
            tv_drug_state = view.findViewById(R.id.tv_drug_state);
            item_drug_recycler = view.findViewById(R.id.item_drug_recycler);
            tv_all_drug = view.findViewById(R.id.tv_all_drug);
            tv_all_drug_price = view.findViewById(R.id.tv_all_drug_price);
            tv_postage = view.findViewById(R.id.tv_postage);
            tv_look_wuliu = view.findViewById(R.id.tv_look_wuliu);
        }
    }


    /**
     * Holder for the single header row, filled from the order bean in onBindViewHolder.
     */
    public class PayMessageHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView img_header_icon;
        public TextView tv_header_name, tv_header_kefu, tv_header_price, tv_pay_state, tv_pay_order_num, tv_pay_time;
        public TextView tv_header_chufang;
        public View line_header;

        public PayMessageHeaderHolder(View view) {
            super(view);
            img_header_icon = view.findViewById(R.id.img_header_icon);
            tv_header_name = view.findViewById(R.id.tv_header_name);
            tv_header_kefu = view.findViewById(R.id.tv_header_kefu);
            tv_header_price = view.findViewById(R.id.tv_header_price);
            tv_pay_state = view.findViewById(R.id.tv_pay_state);
            tv_pay_order_num = view.findViewById(R.id.tv_pay_order_num);
            tv_pay_time = view.findViewById(R.id.tv_pay_time);
            tv_header_chufang = view.findViewById(R.id.tv_header_chufang);
            line_header = view.findViewById(R.id.line_header);
        }
    }
}
