/*
 * Binds confirmed drug rows in a list, showing each drug's name line, a usage text and a quantity.
 * The usage text and bottom controls are shown or hidden based on the has_useage field, or on
 * whether a usage value exists when that field is empty. Every visibility is set on each bind, so
 * recycled rows do not carry over another drug's state.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;

public class SuredComposeDrugAdapter extends BaseRecyclerAdapter<DrugList> {
    /**
     * Kept alongside the base adapter's copy; it is not read within this class.
     */
    private Activity mContext;

    public SuredComposeDrugAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DrugList dato) {
        String drugName = dato.getCommonName();
        String drugGuiGe = dato.getPacking();
        String drugPinpaiName = dato.getProductName();
        String drugCount = dato.getNum();
        String drugFenxi = dato.getUseage();

        // A non-empty productName goes before the common name, for example "A B pack"; when it is
        // empty only "B pack" is shown.
        if (TextUtils.isEmpty(drugPinpaiName))
            holder.setText(R.id.tv_drug_name, drugName.concat(" ").concat(drugGuiGe));
        else
            holder.setText(R.id.tv_drug_name,drugPinpaiName.concat(" ")
            .concat(drugName).concat(" ").concat(drugGuiGe));

        if (!TextUtils.isEmpty(drugFenxi)) {
            // With a usage value "U" and taking method "M" the text is the label followed by
            // "U|M"; without a usage value only "M" follows the label.
            holder.setText(R.id.tv_drug_desc, "用法用量：".concat(drugFenxi).concat("|").concat(dato.getTakingMethod()));
        } else {
            holder.setText(R.id.tv_drug_desc, "用法用量：".concat(dato.getTakingMethod()));
        }

        // A non-empty has_useage decides visibility: "1" shows the bottom bar, the description and
        // the edit control, and any other value keeps the bar but hides the other two.
        if (!TextUtils.isEmpty(dato.has_useage)) {
            if (dato.has_useage.equals("1")) {
                holder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                holder.setVisibility(R.id.tv_drug_desc, View.VISIBLE);
                holder.setVisibility(R.id.tv_compose_drug_edit, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                holder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
                holder.setVisibility(R.id.tv_drug_desc, View.GONE);
            }
        } else {
            // When has_useage is empty, visibility depends on whether a usage value exists: if it
            // does, all three are shown, and if not, all three are hidden, including the bottom
            // bar.
            if (!TextUtils.isEmpty(drugFenxi)) {
                holder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                holder.setVisibility(R.id.tv_drug_desc, View.VISIBLE);
                holder.setVisibility(R.id.tv_compose_drug_edit, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.rlt_bottom_btn, View.GONE);
                holder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
                holder.setVisibility(R.id.tv_drug_desc, View.GONE);
            }
        }
        holder.setText(R.id.tv_drug_num, drugCount);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_sure_compose_drug_msg;
    }
}
