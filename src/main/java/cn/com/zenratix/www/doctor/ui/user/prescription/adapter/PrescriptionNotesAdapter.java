/*
 * Binds prescription-note rows in a recycler list. Each row shows the patient, prescription
 * number, diagnosis and time, a purchase badge, up to two drug lines plus a total count, and a
 * sign status. bindData sets every view that can change on each call, because row holders are
 * recycled and would otherwise keep another row's text or visibility. Row taps and sign-button
 * taps are passed to one OnNoteClickListener. That listener is read when the click happens, so it
 * can be set before or after rows are bound.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;

import java.util.List;

public class PrescriptionNotesAdapter extends BaseRecyclerAdapter<PrescriptionNoteBean> {

    /**
     * Kept so bindData can look up drawables and colors; it is the same context passed to the base
     * adapter.
     */
    private Context mContext;

    public PrescriptionNotesAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Fills one row from bean; position is captured by the click lambdas and passed back to the
     * listener.
     */
    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final PrescriptionNoteBean bean) {
        holder.setText(R.id.tv_name, bean.getPatientName());
        // The bean getters return "" for null, so a missing value shows only the label prefix
        // rather than the word null.
        holder.setText(R.id.tv_id, "处方编号：" + bean.getPreNo());
        holder.setText(R.id.tv_zhenduan, "临床诊断：" + bean.getDiagnosis());
        holder.setText(R.id.tv_time, bean.getCreateTime());

        TextView gou = holder.getTextView(R.id.tv_gou_status);
        // getPurchaseStatus never returns null, so equals cannot throw here; "1" and "0" get their
        // own badge styles and every other value hides the badge.
        if (bean.getPurchaseStatus().equals("1")){//已购买
            gou.setText("已购药");
            gou.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.icon_mini_gou),null,null,null);
            gou.setBackgroundResource(R.drawable.bg_radius2_color_d7f3f2);
            gou.setTextColor(ContextCompat.getColor(mContext,R.color.color_zhu_460));
            gou.setVisibility(View.VISIBLE);
        }
        else if (bean.getPurchaseStatus().equals("0")){//未购买
            gou.setText("未购药");
            // The icon is cleared explicitly so a recycled view from a "1" row does not keep it.
            gou.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            gou.setBackgroundResource(R.drawable.bg_radius2_color_ececec);
            gou.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
            gou.setVisibility(View.VISIBLE);
        }
        else{
            // Also reached when purchaseStatus was null, because the getter turns it into "".
            gou.setVisibility(View.GONE);
        }

        /**
         * 处方
         */
        TextView drug1 = holder.getTextView(R.id.tv_drug1);
        TextView drug1_count = holder.getTextView(R.id.tv_drug1_count);
        TextView drug2 = holder.getTextView(R.id.tv_drug2);
        TextView drug2_count = holder.getTextView(R.id.tv_drug2_count);
        TextView drug_more = holder.getTextView(R.id.tv_drug_more);

        // A null drug list is counted as zero drugs, so the rows below never call get on null.
        int size = 0;
        List<DrugList> drugs = bean.getDrugs();
        if (drugs == null)
            size = 0;
        else
            size = drugs.size();
        // With no drugs the whole prescription block is hidden, so the drug views inside it need
        // no reset.
        if (size == 0){
            holder.setVisiable(R.id.rp_layout,View.GONE);
        }
        else if (size == 1){
            // One drug: the first line is filled and the second line and the total are hidden.
            DrugList temp1 = drugs.get(0);
            holder.setVisiable(R.id.rp_layout,View.VISIBLE);
            // With productName "A", commonName "B" and specification "C" the line reads "A B C";
            // an empty productName gives "B C". The DrugList getters return "" for null, so concat
            // never receives null.
            if (!TextUtils.isEmpty(temp1.getProductName())) {
                drug1.setText(temp1.getProductName().concat(" ")
                        .concat(temp1.getCommonName()).concat(" ")
                        .concat(temp1.getSpecification()));
            }
            else{
                drug1.setText(temp1.getCommonName().concat(" ")
                        .concat(temp1.getSpecification()));
            }

            // For num "2" the count reads "x2".
            drug1_count.setText("x".concat(temp1.getNum()));
            // These must be hidden here because the holder may last have shown a row with two or
            // more drugs.
            drug2.setVisibility(View.GONE);
            drug2_count.setVisibility(View.GONE);
            drug_more.setVisibility(View.GONE);
        }
        else if (size == 2){
            // Two drugs: both lines are shown and the total is hidden.
            holder.setVisiable(R.id.rp_layout,View.VISIBLE);
            DrugList temp1 = drugs.get(0);
            if (!TextUtils.isEmpty(temp1.getProductName())) {
                drug1.setText(temp1.getProductName().concat(" ")
                        .concat(temp1.getCommonName()).concat(" ")
                        .concat(temp1.getSpecification()));
            }
            else{
                drug1.setText(temp1.getCommonName().concat(" ")
                        .concat(temp1.getSpecification()));
            }

            drug1_count.setText("x".concat(temp1.getNum()));
            // These are made visible again because the holder may last have shown a one-drug row,
            // which hid them.
            drug2.setVisibility(View.VISIBLE);
            drug2_count.setVisibility(View.VISIBLE);
            DrugList temp2 = drugs.get(1);
            if (!TextUtils.isEmpty(temp2.getProductName())) {
                drug2.setText(temp2.getProductName().concat(" ")
                        .concat(temp2.getCommonName()).concat(" ")
                        .concat(temp2.getSpecification()));
            }
            else{
                drug2.setText(temp2.getCommonName().concat(" ")
                        .concat(temp2.getSpecification()));
            }

            drug2_count.setText("x".concat(temp2.getNum()));


            // The total appears only when some drugs are not listed, so it is hidden for exactly
            // two.
            drug_more.setVisibility(View.GONE);
        }
        else{
            // Three or more drugs: only the first two are listed, and the total count stands in
            // for the rest.
            holder.setVisiable(R.id.rp_layout,View.VISIBLE);
            DrugList temp1 = drugs.get(0);
            if (!TextUtils.isEmpty(temp1.getProductName())) {
                drug1.setText(temp1.getProductName().concat(" ")
                        .concat(temp1.getCommonName()).concat(" ")
                        .concat(temp1.getSpecification()));
            }
            else{
                drug1.setText(temp1.getCommonName().concat(" ")
                        .concat(temp1.getSpecification()));
            }
            drug1_count.setText("x".concat(temp1.getNum()));
            drug2.setVisibility(View.VISIBLE);
            drug2_count.setVisibility(View.VISIBLE);
            DrugList temp2 = drugs.get(1);
            if (!TextUtils.isEmpty(temp2.getProductName())) {
                drug2.setText(temp2.getProductName().concat(" ")
                        .concat(temp2.getCommonName()).concat(" ")
                        .concat(temp2.getSpecification()));
            }
            else{
                drug2.setText(temp2.getCommonName().concat(" ")
                        .concat(temp2.getSpecification()));
            }
            drug2_count.setText("x".concat(temp2.getNum()));

            drug_more.setVisibility(View.VISIBLE);
            // For 5 drugs this reads "...共5种药品", using the full list size, not the two drugs
            // shown.
            drug_more.setText("...".concat("共").concat(String.valueOf(drugs.size())).concat("种药品"));
        }


        // The row tap goes to openNoteClick; if no listener is set when the tap happens, it does
        // nothing.
        holder.setClickListener(R.id.rl_content, v -> {
            if (null != mListener) {
                mListener.openNoteClick(position, bean);
            }
        });

        TextView status = holder.getTextView(R.id.tv_status);
        TextView button = holder.getTextView(R.id.tv_button);
        // getIsSign never returns null, so the switch cannot throw; a missing value falls to
        // default. The status color is set in every case so recycled views do not keep an old
        // color.
        switch (bean.getIsSign()) {
            case "6":
                status.setText("已撤回");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                button.setVisibility(View.GONE);
                break;
            case "3":
                status.setText("待审核医师签字");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.holder_sign2));
                button.setVisibility(View.GONE);
                break;
            case "0":
                status.setText("待药师审核");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.holder_sign2));
                button.setVisibility(View.GONE);
                break;
            case "2":
                status.setText("药师审核不通过");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
                button.setVisibility(View.GONE);
                break;
            case "1":
                status.setText("已完成");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_zhu_460));
                button.setVisibility(View.GONE);
                break;
            case "5":
                status.setText("已发送");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                button.setVisibility(View.GONE);
                break;
            // "-1" is the only state that shows the action button and routes its tap to signClick;
            // every other case hides it.
            case "-1":
                status.setText("待签字");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.holder_sign));
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    if (null != mListener) {
                        mListener.signClick(position, bean);
                    }
                });
                break;
            // Unknown or empty values show no status text and no button.
            default:
                status.setText("");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shared by both click lambdas; it stays null until setOnNoteClickListener is called.
     */
    private OnNoteClickListener mListener;

    @Override
    public int getItemLayoutId(int viewType) {
        // All rows use one layout whatever the view type, so every id looked up in bindData must
        // exist in it.
        return R.layout.item_prescription_notes;
    }


    /**
     * May be called at any time; clicks on rows that are already bound use the new listener,
     * because the lambdas read this field when clicked.
     */
    public void setOnNoteClickListener(OnNoteClickListener listener) {
        mListener = listener;
    }

    /**
     * openNoteClick fires for a tap anywhere on the row content; signClick fires only from the
     * button on rows whose isSign is "-1".
     */
    public interface OnNoteClickListener {
        void openNoteClick(int pos, PrescriptionNoteBean bean);

        void signClick(int pos, PrescriptionNoteBean bean);
    }
}
