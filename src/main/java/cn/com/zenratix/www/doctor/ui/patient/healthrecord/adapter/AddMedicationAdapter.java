/*
 * Builds the editable rows of a new-medication form. Each drug row holds a block of dose rows
 * (time, amount, unit) inflated from the item's methods list. Typed amounts are written straight
 * back into the MethodsItemBean objects, so the adapter's data is the form's state. Picking a
 * drug, frequency, time or unit, and deleting a row, are handed to the OnClickListener. Editing
 * the first dose copies its text into every later dose of the same drug.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MethodsItemBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 添加新药adapter
 */
public class AddMedicationAdapter extends BaseRecyclerAdapter<MedicationsItemBean> {

    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Optional; each click callback checks it for null, so clicks before setOnClicklistener do
     * nothing.
     */
    private OnClickListener onClickListener;
    //每个位置的剂量输入框，用于同步第一次的剂量
    private Map<Integer,List<EditText>> integerListMap;

    public AddMedicationAdapter(Activity context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        integerListMap = new HashMap<>();
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicationsItemBean item) {
        //第一种药物类型
        holder.getTextView(R.id.tv_drug1).setText(item.getDrugName());
        // The lambdas read holder.getAdapterPosition() at click time rather than the bound
        // position, so the index they report stays current after rows above are removed without a
        // rebind.
        holder.setClickListener(R.id.m_drug1, v -> {
            if (onClickListener != null)
                onClickListener.selectDrug(holder.getAdapterPosition());
        });
        holder.getTextView(R.id.tv_drug1_mode).setText(item.getFrequency());
        holder.setClickListener(R.id.m_drug1_mode, v -> {
            if (onClickListener != null)
                onClickListener.drugMode(holder.getAdapterPosition());
        });
        //第一种药物的用法
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_usage_content);
        // The holder may be recycled from another drug, so its old dose rows are cleared before
        // fresh ones are inflated.
        layout.removeAllViews();
        View view;
        // A drug with no methods gets one default dose with unit "mg", stored back on the item, so
        // every row shows at least one dose field and edits have a bean to write into.
        if (item.getMethods() == null || item.getMethods().size() == 0){
            List<MethodsItemBean> methodsItemBeans = new ArrayList<>();
            MethodsItemBean methodsItemBean = new MethodsItemBean();
            methodsItemBean.setDosageUnit("mg");
            methodsItemBeans.add(methodsItemBean);
            item.setMethods(methodsItemBeans);
        }
        List<EditText> editTextList = new ArrayList<>();
        for (int i = 0; i < item.getMethods().size(); i++) {
            final MethodsItemBean itemBean = item.getMethods().get(i);
            view = inflater.inflate(R.layout.item_add_medication_useage, null);
            TextView tv_drug_one_name = view.findViewById(R.id.tv_drug1_one_name);
            final int itemIndex=i;
            // itemIndex and itemBean are captured on each loop pass, so each time picker reports
            // its own dose index and that dose's current time.
            view.findViewById(R.id.m_drug1_one_time).setOnClickListener(v -> {
                if (onClickListener != null)
                    onClickListener.useageEdit(holder.getAdapterPosition(),itemIndex,itemBean.getTime());
            });
            // Only indices 0 to 3 get an ordinal label; a fifth or later dose keeps the label text
            // from the layout.
            switch (i){
                case 0:
                    tv_drug_one_name.setText("第一次");
                    break;
                case 1:
                    tv_drug_one_name.setText("第二次");
                    break;
                case 2:
                    tv_drug_one_name.setText("第三次");
                    break;
                case 3:
                    tv_drug_one_name.setText("第四次");
                    break;
            }
            ((TextView) view.findViewById(R.id.tv_drug1_one_time)).setText(itemBean.getTime());
            final EditText et_usage_drug_num = view.findViewById(R.id.et_usage_drug_num);
            et_usage_drug_num.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // The stored dosage is filled in before the watcher is attached, so this initial fill
            // does not fire it.
            et_usage_drug_num.setText(itemBean.getDosage());
            editTextList.add(et_usage_drug_num);
            final int j = i;
            // Each bind inflates new EditTexts, so watchers never stack on a reused field. Setting
            // text on doses 1 and up fires their own watchers, which save the text into their
            // beans but do not copy it on, because their j is not 0. With three doses, typing 5 in
            // the first makes all three beans hold "5".
            et_usage_drug_num.addTextChangedListener(new TextWatchAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    LogUtil.e("et_usage_drug_num===>"+et_usage_drug_num.getText());
                    itemBean.setDosage(et_usage_drug_num.getText()+"");
                    if (j==0){
                        // The list is the one built in this bind, so it only holds this item's
                        // own dose fields.
                        List<EditText> editList = editTextList;
                        if (editList!=null&&editList.size()>1){
                            for (int index=1;index<editList.size();index++){
                                editList.get(index).setText(et_usage_drug_num.getText());
                            }
                        }

                    }
                }
            });
            ((TextView) view.findViewById(R.id.tv_usage_drug_unit)).setText(itemBean.getDosageUnit());
            view.findViewById(R.id.llt_usage_drug_unit).setOnClickListener(v -> {
                if (onClickListener != null)
                    onClickListener.drugUnit(holder.getAdapterPosition(),j);
            });
            layout.addView(view);
        }
        integerListMap.put(position, editTextList);

        //删除逻辑
        TextView delete =  holder.getTextView(R.id.tv_delete);
        // A lone drug row cannot be deleted, so the form never becomes empty.
        if (getItemCount() == 1){
            delete .setVisibility(View.GONE);
        }else {
            delete .setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                if (onClickListener != null)
                    onClickListener.deleteMode(holder.getAdapterPosition());
            });
        }
    }

    @Override
    public void deleteItem(int index) {
        super.deleteItem(index);

        // When a removal leaves one row, that row is rebound so bindData hides its delete button;
        // deleting index 1 of two rows rebinds index 0.
        if (getItemCount() == 1){
            notifyItemChanged(0);
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_add_medication;
    }

    public void setOnClicklistener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void selectDrug(int position);
        void drugMode(int position);
        void useageEdit(int position,int useType,String time);
        void deleteMode(int position);
        void drugUnit(int position,int useType);
    }
}
