/*
 * Binds the drug rows nested inside one store section: the common name, the specification with a
 * label, the price with ¥, the count with x, and an image loaded from the drug URL. The state
 * string given to the constructor is the section's post way from PayMessageAdapter. It is fixed
 * for the adapter's lifetime and chooses the status icon.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class PayMessageDrugAdapter extends BaseRecyclerAdapter<PayHistoryBean.DrugListBean.ListBean> {

    /**
     * Post-way text for the whole section, the same for every row, compared by exact string in
     * bindData.
     */
    private String mState;

    public PayMessageDrugAdapter(Context mContext, String state) {
        super(mContext);
        this.mState = state;
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, PayHistoryBean.DrugListBean.ListBean item) {
        holder.setText(R.id.tv_drug_pay_name, item.getCommonName());
        holder.setText(R.id.tv_drug_pay_spe, "规格：" + item.getSpecification());
        holder.setText(R.id.tv_drug_pay_price, "¥" + item.getDrugPrice());
        holder.setText(R.id.tv_drug_pay_num, "x" + item.getCount());

        ImageLoaderManager.getInstance().load(mContext, item.getDrugUrl(), holder.getImageView(R.id.img_drug_pay_icon));
        // Only the first drug row shows the status icon; the others use INVISIBLE so they keep its
        // space and stay aligned.
        if (position==0) {
            holder.setVisibility(R.id.img_drug_pay_state, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.img_drug_pay_state, View.INVISIBLE);
        }
        // 按配送方式显示状态图标
        switch (mState){
            // "自提" loads the pickup icon and "待发货" loads the mail icon; any other state loads
            // nothing into the icon view.
            case "自提":
                ImageLoaderManager.getInstance().load(mContext, R.drawable.icon_pay_drug_ziti, holder.getImageView(R.id.img_drug_pay_state));
                break;
            case "待发货":
                ImageLoaderManager.getInstance().load(mContext, R.drawable.icon_pay_drug_youji, holder.getImageView(R.id.img_drug_pay_state));

                break;
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_pay_message_drug;
    }
}
