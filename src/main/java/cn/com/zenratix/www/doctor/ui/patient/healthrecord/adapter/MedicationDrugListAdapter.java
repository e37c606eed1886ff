/*
 * Shows a read-only medication plan as a list of drugs. The first row also carries a header with
 * the plan's date range and, when editing is allowed, delete and change buttons. Position 0 uses
 * its own view type and layout, and every other row uses the plain layout. Each row lists the drug
 * name, frequency and one line per dose with time, amount and unit. setHeaderViewData must be
 * called before position 0 is bound, because its start time and source are read there.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MethodsItemBean;

import java.util.List;

/**
 * description:  用药列表adapter
 */
public class MedicationDrugListAdapter extends BaseRecyclerAdapter<MedicationsItemBean> {

    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * A source of "1" shows the header's delete and change buttons; any other value hides them.
     */
    private String startTime,endTime,source;//1可编辑
    /**
     * FIRST and CONTENT are view type values, used only by getItemViewType and getItemLayoutId.
     */
    private int FIRST = 10;
    private int CONTENT = 11;
    private OnClickListener onClickListener;

    public MedicationDrugListAdapter(Activity energyAddContext) {
        super(energyAddContext);
        this.mContext = energyAddContext;
        inflater = LayoutInflater.from(energyAddContext);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicationsItemBean item) {

        // Only position 0 has the header views. The drug fields below are still filled for it, so
        // the header layout must also contain them.
        if (position==0){
            // With an end time, the text is the start, the 至 separator, then the end; with an
            // empty end time, only the start is shown.
            if (!TextUtils.isEmpty(endTime)){
                holder.setText(R.id.tv_time,startTime.concat("至").concat(endTime));
            }else {
                holder.setText(R.id.tv_time,startTime);
            }

            TextView delete =  holder.getTextView(R.id.tv_delete);
            TextView change =  holder.getTextView(R.id.tv_change);
            if (source.equals("1")){
                delete.setVisibility(View.VISIBLE);
                change.setVisibility(View.VISIBLE);
                // These listeners report the bound position, which here is always 0.
                delete.setOnClickListener(v -> {
                    if (onClickListener != null)
                        onClickListener.deleteMode(position);
                });
                change.setOnClickListener(v -> {
                    if (onClickListener != null)
                        onClickListener.changeMode(position);
                });
            }else {
                delete.setVisibility(View.GONE);
                change.setVisibility(View.GONE);
            }
        }

        //药物名称
        holder.setText(R.id.tv_drug_name,item.getDrugName());
        //药物使用频率
        holder.setText(R.id.tv_drink_mode,item.getFrequency()        );
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_content_mode);
        // A recycled row may still hold another drug's dose views, so the container is cleared
        // first.
        layout.removeAllViews();
        List<MethodsItemBean> medicationUseageBeanList = item.getMethods();
        // A null or empty methods list leaves the dose area empty. A single dose is always
        // labelled as the first; with several doses, only indices 0 to 3 get an ordinal label and
        // later ones keep the layout's text.
        if (medicationUseageBeanList!=null&&medicationUseageBeanList.size()>0){
            if (medicationUseageBeanList.size()==1){
                MethodsItemBean methodsItemBean = medicationUseageBeanList.get(0);
                View  view = inflater.inflate(R.layout.item_medication_drug_mode, null);
                TextView tv_mode_name =  view.findViewById(R.id.tv_mode_name);
                TextView tv_mode_time =  view.findViewById(R.id.tv_mode_time);
                TextView tv_drink_size =  view.findViewById(R.id.tv_drink_size);
                TextView tv_mode_unit =  view.findViewById(R.id.tv_mode_unit);
                tv_mode_name.setText("第一次");
                tv_mode_time.setText(methodsItemBean.getTime());
                tv_drink_size.setText(methodsItemBean.getDosage());
                tv_mode_unit.setText(methodsItemBean.getDosageUnit());
                layout.addView(view);
            }else {
                for (int i = 0; i < medicationUseageBeanList.size(); i++) {
                    MethodsItemBean methodsItemBean = medicationUseageBeanList.get(i);
                    View  view = inflater.inflate(R.layout.item_medication_drug_mode, null);
                    TextView tv_mode_name =  view.findViewById(R.id.tv_mode_name);
                    TextView tv_mode_time =  view.findViewById(R.id.tv_mode_time);
                    TextView tv_drink_size =  view.findViewById(R.id.tv_drink_size);
                    TextView tv_mode_unit =  view.findViewById(R.id.tv_mode_unit);
                    switch (i){
                        case 0:
                            tv_mode_name.setText("第一次");
                            break;
                        case 1:
                            tv_mode_name.setText("第二次");
                            break;
                        case 2:
                            tv_mode_name.setText("第三次");
                            break;
                        case 3:
                            tv_mode_name.setText("第四次");
                            break;
                    }
                    tv_mode_time.setText(methodsItemBean.getTime());
                    tv_drink_size.setText(methodsItemBean.getDosage());
                    tv_mode_unit.setText(methodsItemBean.getDosageUnit());
                    layout.addView(view);
                }
            }
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The header type maps to the layout with the time range and buttons; any other type gets
        // the plain row layout.
        if (viewType == FIRST){
            return R.layout.item_medication_drug_list;
        }else {
            return R.layout.item_medication_drug_list2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header, whatever its data.
        if (position == 0){
            return FIRST;
        }else {
            return CONTENT;
        }
    }

    public void setHeaderViewData(String startTime,String endTime,String source){
        this.startTime = startTime;
        this.endTime = endTime;
        this.source = source;
    }

    public void setOnClicklistener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void deleteMode(int position);
        void changeMode(int position);
    }
}
