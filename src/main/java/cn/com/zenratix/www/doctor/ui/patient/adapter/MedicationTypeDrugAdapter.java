/*
 * Shows one medication entry as a title and a dosing schedule. The title joins the date range, the
 * drug name and the frequency. The schedule lists each dosing method with an ordinal label, its
 * time and its dose. The same click listener is attached to both texts, but only when the item has
 * at least one method.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MethodsItemBean;

import java.util.List;

public class MedicationTypeDrugAdapter extends BaseRecyclerAdapter<MedicationsItemBean> {
    private View.OnClickListener mClickChuan;
    /**
     * Dates given once at construction and applied to every bound row; startTime must be non-null
     * because concat is called on it.
     */
    private String startTime, endTime;

    public MedicationTypeDrugAdapter(Context context, View.OnClickListener clickChuan, String startTime,
                                     String endTime) {
        super(context);
        this.mClickChuan = clickChuan;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_medication_type_drug;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicationsItemBean medicationsItemBean) {
        List<MethodsItemBean> methods = medicationsItemBean.getMethods();

        // With an end time, the title reads "start至end", a newline, then "drug frequency"; without
        // one, only the start time comes before the newline.
        if (!TextUtils.isEmpty(endTime)) {
            holder.setText(R.id.tv_recommmend_title, startTime.concat("至").concat(endTime).concat("\n").concat(medicationsItemBean.getDrugName()).concat(" ").concat(medicationsItemBean.getFrequency()));
        } else {
            holder.setText(R.id.tv_recommmend_title, startTime.concat("\n").concat(medicationsItemBean.getDrugName()).concat(" ").concat(medicationsItemBean.getFrequency()));
        }

        if (methods != null && methods.size() > 0) {
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < methods.size(); i++) {
                MethodsItemBean methodsItemBean = methods.get(i);
                // Only the first four methods get an ordinal label ("第一次" through "第四次"); a fifth
                // and any later method start directly with its time.
                switch (i) {
                    case 0:
                        stringBuffer.append("第一次：");
                        break;
                    case 1:
                        stringBuffer.append("第二次：");
                        break;
                    case 2:
                        stringBuffer.append("第三次：");
                        break;
                    case 3:
                        stringBuffer.append("第四次：");
                        break;
                }
                // Each entry reads time, " 剂量：", dose and unit, then "一次"; for example, "第一次：08:00
                // 剂量：1片一次".
                stringBuffer.append(methodsItemBean.getTime()).append(" 剂量：").append(methodsItemBean.getDosage()).append(methodsItemBean.getDosageUnit()).append("一次");
                int ip = i;
                ip++;
                // ip is i + 1, so "，" separates entries and never follows the last one.
                if (ip < methods.size()) {
                    stringBuffer.append("，");
                }
            }
            holder.setText(R.id.tv_recommmend_specification, stringBuffer.toString());
            // Listeners are attached only inside the non-empty-methods branch, so an item without
            // methods gets no clicks here.
            holder.setClickListener(R.id.tv_recommmend_title, mClickChuan);
            holder.setClickListener(R.id.tv_recommmend_specification, mClickChuan);
        }
    }

    @Override
    public int getItemCount() {
        // The adapter always reports exactly one row, whatever the data holds.
        return 1;
    }
}
