/*
 * Lists a patient's payment-history records, showing each record's pay time, title and order
 * amount, and opens an order detail screen when a row is tapped. bindData fills the row and
 * attaches a listener that stores only the row position. On click, the listener reads the record
 * at that position from the adapter's data. It packs the order id, the user id given to the
 * constructor and the order type into a Bundle, then picks the detail activity by order type.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PayMessage2Activity;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PayMessageActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryData;
import cn.com.zenratix.www.doctor.utils.CommonTools;

public class PatientPayHistoryAdapter extends BaseRecyclerAdapter<PayHistoryData.RecordBean> {
    private final String tag = "PatientPayHistoryAdapter";
    /**
     * User id taken from the constructor and passed unchanged in every click Bundle under the key
     * "mUserId".
     */
    private String mUserId;

    public PatientPayHistoryAdapter(Context mContext, String user_id) {
        super(mContext);
        this.mUserId = user_id;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, PayHistoryData.RecordBean item) {
        holder.setText(R.id.tv_date, item.getPayTime());
        holder.setText(R.id.tv_project, item.getTitle());

        String moneyText = item.getOrderAmount();
        TextView textView = holder.getTextView(R.id.tv_money);
        textView.setText(moneyText);

        //点击条目进入历史订单

        holder.itemView.setOnClickListener(new OnClickPayToMsgListener(position));
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.patient_pay_history_item;
    }

    /**
     * Looks the record up in mData when the click happens, using the position saved when the row
     * was bound.
     */
    private class OnClickPayToMsgListener implements View.OnClickListener {
        private int mPosition;

        public OnClickPayToMsgListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", mData.get(mPosition).getOrderId());
            bundle.putString("mUserId", mUserId);
            bundle.putString("ordertype", mData.get(mPosition).getOrderType());
            // Order type "4" opens PayMessageActivity and any other value, such as "1", opens
            // PayMessage2Activity; a record whose order type is null throws here because equals is
            // called on it.
            if (mData.get(mPosition).getOrderType().equals("4")) {
                CommonTools.getInstance().startActivity(mContext, PayMessageActivity.class, bundle);
            } else {
                CommonTools.getInstance().startActivity(mContext, PayMessage2Activity.class, bundle);
            }
        }

    }
}
