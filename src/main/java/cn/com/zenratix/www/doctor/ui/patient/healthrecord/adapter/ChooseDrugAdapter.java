/*
 * Shows a flat list of drug names and passes the tapped name and its position to a ChooseClick
 * callback.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;

/**
 * description: 选择药物Adapter
 */
public class ChooseDrugAdapter extends BaseRecyclerAdapter<String> {
    private ChooseClick click;
    public ChooseDrugAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String  item) {
        TextView tv = holder.getTextView(R.id.tv_drug_name);
        tv.setText(item);
        // The listener uses the bound position, not the adapter position, and does nothing until
        // setClick has supplied a callback.
        tv.setOnClickListener(v -> {
            if (null!=click){
                click.click(item,position);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_choose_drug;
    }

    /**
     * 点击事件
     */
    public void setClick(ChooseClick click) {
        this.click = click;
    }

    /**
     * Receives the drug name exactly as it was bound, together with its index in the list.
     */
    public interface ChooseClick{
        void click(String drugName,int position);
    }
}
