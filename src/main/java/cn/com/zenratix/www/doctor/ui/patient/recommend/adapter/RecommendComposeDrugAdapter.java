/*
 * Shows the drugs of a prescription being composed, one row each, with name, usage text, quantity,
 * prompts for missing dosage and warnings for off-shelf or out-of-stock drugs. Each row's plus and
 * minus buttons change the quantity in the adapter's data and report it through
 * OnDelNoStockNumListener. Delete asks for confirmation in one shared dialog, then removes the
 * entry from RecommendDrugManager and refreshes. Edit opens UsageOrDosageActivity for a result,
 * passing the row's drug data in a Bundle. The Activity passed to the constructor is used both for
 * the dialog and to start that screen.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.io.Serializable;

public class RecommendComposeDrugAdapter extends BaseRecyclerAdapter<DrugList> {

    /**
     * One dialog serves every row; its confirm listener is replaced on each delete tap, so
     * confirming acts on the row whose delete was tapped last.
     */
    private final IosDialog iosDialog;
    private Activity mContext;
    /**
     * Receives quantity changes and deletions; every call site checks for null, so leaving it
     * unset only silences notifications.
     */
    private OnDelNoStockNumListener mOnDelNoStockNumListener;

    public RecommendComposeDrugAdapter(Activity context) {
        super(context);
        this.mContext = context;

        // Built once in the constructor; only the message and the cancel button text and colour
        // are set here, and the confirm action is attached per delete tap.
        iosDialog = new IosDialog(mContext);
        iosDialog.setTv_alert_message("确认删除该药品？");
        iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(context, R.color.color_4C97FF));
    }


    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, DrugList data) {

        String commonName = data.getCommonName();

        String packing = data.getPacking();

        String productName = data.getProductName();

        String num = data.getNum();

        String useage = data.getUseage();

        // The "Rp" header label appears only above the first row; later rows hide it, so a
        // recycled first-row view does not keep it.
        if (position > 0) {
            viewHolder.setVisiable(R.id.tv_text_rp, View.GONE);
        } else {
            viewHolder.setVisiable(R.id.tv_text_rp, View.VISIBLE);
        }


        //商品名称 通用名称
        if (TextUtils.isEmpty(productName)) {
            viewHolder.setText(R.id.tv_drug_name, commonName.concat(" ").concat(packing));
        } else {
            viewHolder.setText(R.id.tv_drug_name, productName.concat(" ").concat(commonName).concat(" ").concat(packing));
        }

        // Usage text and taking method are joined by "|" when usage exists; otherwise only the
        // taking method follows the "用法用量：" prefix.
        if(!TextUtils.isEmpty(useage)){
            viewHolder.setText(R.id.tv_drug_desc, "用法用量：".concat(useage).concat("|").concat(data.getTakingMethod()));
        }else{
            viewHolder.setText(R.id.tv_drug_desc, "用法用量：".concat(data.getTakingMethod()));
        }



        // A non-empty has_useage decides visibility: "1" shows the description and edit button,
        // and any other value shows only the bottom bar. With has_useage empty, a non-empty useage
        // shows all three and an empty one hides all three.
        if (!TextUtils.isEmpty(data.has_useage)) {
            if (data.has_useage.equals("1")) {
                viewHolder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_drug_desc, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
                viewHolder.setVisibility(R.id.tv_drug_desc, View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(useage)) {
                viewHolder.setVisibility(R.id.rlt_bottom_btn, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_drug_desc, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.rlt_bottom_btn, View.GONE);
                viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
                viewHolder.setVisibility(R.id.tv_drug_desc, View.GONE);
            }
        }


        TextView tvNoStockNum = viewHolder.getTextView(R.id.tv_drug_no_stock_num);



        //药品下架,药品缺货
        if (!TextUtils.isEmpty(data.getSoldstatus())) {
            if(data.getSoldstatus().equals(PinpaiRecommendDrugAdapter.XIA_JIA)){
                //已下架，请替换药品
                tvNoStockNum.setText("已下架，请替换药品");
                tvNoStockNum.setVisibility(View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
            }else{
                int stock_num = data.stock_num;
                if(stock_num==0){
                    //库存不足，请替换药品
                    tvNoStockNum.setText("库存不足，请替换药品");
                    tvNoStockNum.setVisibility(View.VISIBLE);
                }else{
                    tvNoStockNum.setVisibility(View.GONE);
                }
            }
        } else{//默认在架
            // With no sold status the edit button is hidden even if the has_useage branch above
            // showed it; only the stock warning is decided here.
            viewHolder.setVisibility(R.id.tv_compose_drug_edit, View.GONE);
           //判断库存
            int stock_num = data.stock_num;
            if(stock_num==0){
                //库存不足，请替换药品
                tvNoStockNum.setText("库存不足，请替换药品");
                tvNoStockNum.setVisibility(View.VISIBLE);
           }else{
               tvNoStockNum.setVisibility(View.GONE);
           }
        }

        //用法用量 提示语
        if (!TextUtils.isEmpty(data.getDayNum()) && !data.getDayNum().equals("0")) {
            if(!TextUtils.isEmpty(useage)){
                viewHolder.setVisibility(R.id.ll_tishi, View.GONE);
            }else{
                viewHolder.setVisibility(R.id.ll_tishi, View.VISIBLE);
                viewHolder.setText(R.id.tv_tishi, "请点击【修改用量】补充用法用量");
            }

        } else {
            viewHolder.setVisibility(R.id.ll_tishi, View.VISIBLE);
            viewHolder.setText(R.id.tv_tishi, "请点击【修改用量】补充用药天数和用药频次");
        }

        //药品数量
        viewHolder.setText(R.id.tv_drug_num, num);

        // A fresh listener per button per bind, so each carries this bind's position and holder.
        viewHolder.setClickListener(R.id.tv_compose_drug_del, new MyOnClickListener(position, viewHolder));
        viewHolder.setClickListener(R.id.tv_compose_drug_edit, new MyOnClickListener(position, viewHolder));

        viewHolder.setClickListener(R.id.img_usage_drug_every_num_jian, new MyOnClickListener(position, viewHolder));
        viewHolder.setClickListener(R.id.img_usage_drug_every_num_jia, new MyOnClickListener(position, viewHolder));

    }


    /**
     * Handles the four row buttons, using the position captured at bind time to index mData and
     * the holder to update the quantity text in place.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int mPosition;

        /**
         * Re-read from the data item on every click, so it always starts from the stored quantity
         * rather than from a value left by an earlier click.
         */
        private int num;

        private BaseRecyclerViewHolder mViewHolder;


        public MyOnClickListener(int position, BaseRecyclerViewHolder viewHolder) {
            this.mPosition = position;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // An empty quantity string makes every button on the row do nothing, delete and edit
            // included.
            if (!TextUtils.isEmpty(mData.get(mPosition).getNum())) {
                num = Integer.parseInt(mData.get(mPosition).getNum());
            } else {
                return;
            }

            switch (v.getId()) {
                // Increment has no upper bound; the new value is stored as a string in the item,
                // shown, and then reported.
                case R.id.img_usage_drug_every_num_jia://+
                    num++;
                    mData.get(mPosition).setNum(String.valueOf(num));
                    mViewHolder.setText(R.id.tv_drug_num, String.valueOf(num));
                    if (mOnDelNoStockNumListener != null) {
                        mOnDelNoStockNumListener.addDrugNum(mData.get(mPosition), num);
                    }
                    break;
                case R.id.img_usage_drug_every_num_jian:// -
                {
                    DrugList drugList = mData.get(mPosition);
                    // Stays 0 when the least purchase number is missing or unparsable, which falls
                    // through to the floor of 1 below.
                    int limitedNum = 0;
                    try {
                        limitedNum = Integer.parseInt(drugList.getLeastPurchaseNum());
                    } catch (Exception ex) {
                        LogUtil.e(ex.getMessage());
                    }


                    // A minimum above 1 becomes the floor: with a minimum of 3, quantity 4 drops
                    // to 3, while at 3 a toast reports the limit. Otherwise the floor is 1, so 2
                    // drops to 1 and 1 only shows a toast.
                    if (limitedNum > 1) {
                        if (num > limitedNum) {
                            num--;
                            mData.get(mPosition).setNum(String.valueOf(num));

                            if (mOnDelNoStockNumListener != null) {
                                mOnDelNoStockNumListener.reduceDrugNum(mData.get(mPosition), num);
                            }

                            mViewHolder.setText(R.id.tv_drug_num, String.valueOf(num));
                        } else {
                            //药品数量不能小于最少购买数量
                            ToastUtils.getInstance().centreTextToastShort(mContext, "药物数量不能少于" + limitedNum);
                        }
                    } else {
                        if (num > 1) {
                            num--;
                            mData.get(mPosition).setNum(String.valueOf(num));

                            if (mOnDelNoStockNumListener != null) {
                                mOnDelNoStockNumListener.reduceDrugNum(mData.get(mPosition), num);
                            }

                            mViewHolder.setText(R.id.tv_drug_num, String.valueOf(num));
                        } else {
                            //药品数量不能小于1
                            ToastUtils.getInstance().centreTextToastShort(mContext, "药物数量不能低于1");
                        }
                    }
                }
                break;
                case R.id.tv_compose_drug_del:
                    //删除药品

                    iosDialog.setOnDialogClickListener(view -> {
                        // Removes by the position captured at bind time, then redraws every row so
                        // positions are re-captured and the "Rp" header moves correctly.
                        RecommendDrugManager.getInstance().removeRecommend(mPosition, false);
                        notifyDataSetChanged();

                        if (mOnDelNoStockNumListener != null) {
                            mOnDelNoStockNumListener.delDrug();
                        }
                    });

                    iosDialog.show();
                    break;
                // Packs the whole item plus selected fields under fixed keys that
                // UsageOrDosageActivity reads; change=true marks this as an edit of an existing
                // entry.
                case R.id.tv_compose_drug_edit://修改用量
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",(Serializable) mData.get(mPosition));
                    bundle.putString("drugstockId", mData.get(mPosition).drugId);
                    bundle.putInt("stock_num",mData.get(mPosition).stock_num);
                    bundle.putString("takingMethod", mData.get(mPosition).takingMethod);//用量级别-用药方式
                    bundle.putString("policyId",mData.get(mPosition).getPolicyId());
                    bundle.putBoolean("change", true);
                    bundle.putString("drugPrice", mData.get(mPosition).getDrug_price());//药品价格
                    // Started for a result with request code 0x2767, so the edited dosage comes
                    // back to mContext's onActivityResult and not to this adapter.
                    CommonTools.getInstance().startActivityForResult(mContext, UsageOrDosageActivity.class, bundle, 0x2767);

                    break;

            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_compose_drug_msg;
    }



    public void setOnDelNoStockNumListener(OnDelNoStockNumListener listener) {
        this.mOnDelNoStockNumListener = listener;
    }


    /**
     * addDrugNum and reduceDrugNum receive the item after its quantity string is updated, with the
     * new count; delDrug fires after the removal and refresh.
     */
    public interface OnDelNoStockNumListener {
        void addDrugNum(DrugList data, int num);

        void reduceDrugNum(DrugList data, int num);

        void delDrug();
    }
}
