/*
 * Adapter for a prescription list where adapter position 0 is a header carrying the prescription
 * name, an optional last position is a footer with a switch, and every position between is a drug
 * row. getItemViewType and bindData apply the same position test, so each row gets the layout that
 * getItemLayoutId picked for it. Drug data is read with the same position, so mData indexes line
 * up with adapter positions, header included. Edit mode and the name are set from outside and
 * trigger a full rebind. Row buttons change the drug count in place or report deletes through a
 * listener.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnDiagnoseDelectListener;
import cn.com.zenratix.www.doctor.listener.OnQrSwichListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewDiagnoseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.view.SwitchButton;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.io.Serializable;

public class ComposeDrugMsgAdapter extends BaseRecyclerAdapter<DrugList> {

    private     Activity    context;
    private final int HEADER    = 1;
    private final int CENTER    = 2;
    private final int FOOTER    = 3;
    //是否是编辑状态
    private     boolean     mIsEdit     = false;
    /**
     * When true, the last adapter position is treated as the footer instead of a drug row.
     */
    private     boolean             mHasFooter          = false;
    private     boolean             mOpenSwitch         = false;
    /**
     * Footer switch kept from its latest bind so setOpenSwitch can update it without a rebind.
     */
    private     SwitchButton        mSwithButton;
    private     String              mComposeMsg         = "";    //处方名
    private     OnDiagnoseDelectListener    mOnDiagnoseDelectListener;
    private     OnQrSwichListener           mOnQrSwichListener;

    /**
     * Stores the state for later binds and pushes it straight to the footer switch if that has
     * been bound.
     */
    public void setOpenSwitch(boolean openSwitch) {
        this.mOpenSwitch = openSwitch;
        if (mSwithButton != null) {
            mSwithButton.setChecked(openSwitch, false);
        }
    }
    
    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.mHasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setComposeMsg(String ComposeMsg) {
        this.mComposeMsg = ComposeMsg;
        notifyDataSetChanged();
    }

    /**
     * The one delete dialog is built here and shared by all rows; each delete click replaces its
     * confirm action.
     */
    public ComposeDrugMsgAdapter(Activity context) {
        super(context);
        this.context    = context;
        //删除对话框
        iosDialog       = new IosDialog(mContext);
        iosDialog.setTv_alert_message("确认删除该药品？");

        iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(mContext, R.color.color_4C97FF));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even with no footer; the footer needs both mHasFooter
        // and being the last position, and anything else is a drug row.
        if (position ==0){
            return HEADER;
        }else if (mHasFooter && (position+1) == getItemCount()) {
            return FOOTER;
        }
        return CENTER;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, DrugList item) {

        if (position == 0) {
            // An empty name leaves the header text as it was, so the placeholder or earlier text
            // stays.
            if (!TextUtils.isEmpty(mComposeMsg)) {
                viewHolder.setText(R.id.et_compose_msg, mComposeMsg);
            }
            if (mIsEdit) {
                // In edit mode a header tap opens the diagnosis screen for a result with request
                // code 2, passing the current name.
                viewHolder.setClickListener(R.id.llt_top_header, (v) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("mDiagnoseName", mComposeMsg);
                    CommonTools.getInstance().startActivityForResult(context, NewDiagnoseActivity.class, bundle, 2);
                    return;
                });
            } else {
                // The listener is cleared when not editing so a header bound earlier in edit mode
                // stops responding.
                viewHolder.getView(R.id.llt_top_header).setOnClickListener(null);
            }
        }else if (mHasFooter && (position+1) == getItemCount()){
            SwitchButton switchButton = (SwitchButton) viewHolder.getView(R.id.switch_to_qr);
            // Remembered so a later setOpenSwitch call reaches this view directly.
            mSwithButton = switchButton;
            switchButton.setChecked(mOpenSwitch, false);
            switchButton.setOnCheckedChangeListener((button, b) -> {
                LogUtil.d("switch_to_qr===>" + b);
                if (mOnQrSwichListener != null) mOnQrSwichListener.onCheckedChanged(button, b);
            });

        } else {
            // Only position 1, the first drug row, shows this label; later drug rows hide it.
            if (position >1){
                viewHolder.setVisiable(R.id.tv_text_rp,View.GONE);
            }else {
                viewHolder.setVisiable(R.id.tv_text_rp,View.VISIBLE);
            }
            String commonName = item.getCommonName();
            String packing = item.getPacking();
            String productName = item.getProductName();
            String num = item.getNum(); //总量
            String perNum = item.getUseage(); //每次用量

            // With no product name the title is the common name plus packing; otherwise the
            // product name comes first, then common name and packing, joined by spaces.
            if (TextUtils.isEmpty(productName)) {
                viewHolder.setText(R.id.tv_drug_name,commonName.concat(" ").concat(packing));
            } else {
                viewHolder.setText(R.id.tv_drug_name,productName.concat(" ").concat(commonName).concat(" ").concat(packing));
            }

            // The dosage line is shown only when a taking method exists; it joins the per-use
            // amount and the method with a bar.
            if (!TextUtils.isEmpty(item.getTakingMethod())) {
                viewHolder.setText(R.id.tv_drug_desc,"用法用量：".concat(perNum).concat("|").concat(item.getTakingMethod()));
                viewHolder.setVisibility(R.id.tv_drug_desc, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.tv_drug_desc, View.GONE);
            }

            if (mIsEdit) { //不隐藏
                viewHolder.setVisibility(R.id.tv_drug_num1,View.GONE);
                viewHolder.setVisibility(R.id.rlt_bottom_btn,View.VISIBLE);
                // The hint shows when the day count is missing or exactly "0".
                if (TextUtils.isEmpty(item.getDayNum()) || item.getDayNum().equals("0")) {
                    viewHolder.setVisibility(R.id.ll_tishi,View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.ll_tishi,View.GONE);
                }

                // A non-null has_useage decides the edit button on its own and shows it only for
                // "1"; regularUse is checked only when has_useage is null.
                if (item.has_useage != null) {
                    if (item.has_useage.equals("1")) {
                        viewHolder.setVisibility(R.id.tv_compose_drug_edit,View.VISIBLE);
                    } else {
                        viewHolder.setVisibility(R.id.tv_compose_drug_edit,View.GONE);
                    }
                }else {
                    if (!TextUtils.isEmpty(item.getRegularUse())) {
                        viewHolder.setVisibility(R.id.tv_compose_drug_edit,View.VISIBLE);
                    } else {
                        viewHolder.setVisibility(R.id.tv_compose_drug_edit,View.GONE);
                    }
                }
            } else {
                // Outside edit mode the count is shown read-only as "x" plus the number, and the
                // edit controls are hidden.
                viewHolder.setText(R.id.tv_drug_num1,"x".concat(num));
                viewHolder.setVisibility(R.id.tv_drug_num1,View.VISIBLE);
                viewHolder.setVisibility(R.id.rlt_bottom_btn,View.GONE); //隐藏
            }

            // The counter text is set in both modes so it matches the data after a rebind.
            viewHolder.setText(R.id.tv_drug_num, num);

            //删除
            viewHolder.setClickListener(R.id.tv_compose_drug_del, new MyOnClickListener(position, viewHolder));
            //编辑
            viewHolder.setClickListener(R.id.tv_compose_drug_edit, new MyOnClickListener(position, viewHolder));
            //用量减
            viewHolder.setClickListener(R.id.img_usage_drug_every_num_jian, new MyOnClickListener(position, viewHolder));
            //用量加
            viewHolder.setClickListener(R.id.img_usage_drug_every_num_jia, new MyOnClickListener(position, viewHolder));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == HEADER) {
            return R.layout.item_compose_drug_head;
        } else if (viewType == CENTER) {
            return R.layout.item_compose_drug_msg;
        }
        return R.layout.item_compose_drug_bottom;
    }

    /**
     * Shared handler for a drug row's delete, edit, minus and plus buttons, bound to one position
     * and the view holder of that bind.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int mPosition;
        private BaseRecyclerViewHolder mViewHolder;
        private int num;
        public MyOnClickListener(int position, BaseRecyclerViewHolder baseRecyclerViewHolder) {
            this.mPosition   = position;
            this.mViewHolder = baseRecyclerViewHolder;
        }

        @Override
        public void onClick(View v) {
            // The count is read again from the data on each click, so earlier presses are
            // included; it must parse as an integer.
            num = Integer.parseInt(mData.get(mPosition).getNum());
            switch (v.getId()){
                case R.id.tv_compose_drug_edit: //用法
                    Bundle bundle = new Bundle();
                    // The whole drug object goes into the extras, along with its stock, policy and
                    // price.
                    bundle.putSerializable("data", (Serializable) mData.get(mPosition));
                    bundle.putString("drugstockId", mData.get(mPosition).drugId);
                    bundle.putInt("stock_num", mData.get(mPosition).stock_num);
                    bundle.putString("policyId", mData.get(mPosition).getPolicyId());//政策Id
                    bundle.putBoolean("change", true);
                    bundle.putString("drugPrice", mData.get(mPosition).getDrug_price()); //药品价格
                    CommonTools.getInstance().startActivity(mContext, UsageOrDosageActivity.class, bundle);
                    break;
                case R.id.tv_compose_drug_del: //删除
                    // The confirm action is set on every click so the shared dialog deletes this
                    // row's position.
                    iosDialog.setOnDialogClickListener(v1 -> {
                        if (mOnDiagnoseDelectListener != null) {
                            mOnDiagnoseDelectListener.OnDelectPosition(mPosition);
                        }
                    });
                    iosDialog.show();
                    break;
                case R.id.img_usage_drug_every_num_jian:
                    DrugList drugmodel = mData.get(mPosition);

                    //可购最小数量
                    int leastPurchaseNum = 0;
                    try{
                        // If the minimum purchase number fails to parse, it stays 0 and the floor
                        // of 1 below applies.
                        leastPurchaseNum = Integer.parseInt(drugmodel.getLeastPurchaseNum());
                    }catch (Exception e){
                        LogUtil.e(e.getMessage());
                    }

                    // A minimum above 1 is the floor: with minimum 3, a count of 4 drops to 3, and
                    // at 3 a toast is shown. Otherwise the floor is 1.
                    if (leastPurchaseNum > 1){
                        if (num > leastPurchaseNum) {
                            --num;
                            drugmodel.setNum(String.valueOf(num));
                            mViewHolder.setText(R.id.tv_drug_num,String.valueOf(num));
                        }else {
                            ToastUtils.getInstance().centreTextToastShort(mContext, "药物数量不能少于" + leastPurchaseNum);
                        }

                    }else {
                        if (num > 1) {
                            --num;
                            drugmodel.setNum(String.valueOf(num));
                            mViewHolder.setText(R.id.tv_drug_num,String.valueOf(num));
                        } else {
                            ToastUtils.getInstance().centreTextToastShort(mContext, "药物数量不能低于1");
                        }
                    }
                    break;
                case R.id.img_usage_drug_every_num_jia:
                    // Increase has no upper limit here; the data and the counter text both change
                    // without a rebind.
                    ++num;
                    mData.get(mPosition).setNum(String.valueOf(num));
                    mViewHolder.setText(R.id.tv_drug_num,String.valueOf(num));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Assigned once in the constructor and used by the delete branch of the row handler.
     */
    private final IosDialog iosDialog;
    public void setOnDiagnoseDelectListener(OnDiagnoseDelectListener onDiagnoseDelectListener) {
        mOnDiagnoseDelectListener = onDiagnoseDelectListener;
    }

    public void setmOnQrSwichListener(OnQrSwichListener onQrSwichListener) {
        this.mOnQrSwichListener = onQrSwichListener;
    }
}
