/*
 * Binds a list of DrugList records into RecyclerView rows showing image, labelled title, company,
 * specification, price, star rating, stock and action buttons. Row clicks are passed, with the
 * bound position and item, to the DurgClick set by setClick, and the caller then uses
 * changeItemStatus, changeItemCommon or removeItem to update the list and redraw. setType picks
 * between two modes: a prescription mode, whose add button is checked against
 * RecommendDrugManager's recommend list, and a store mode with common-drug and shelf buttons. One
 * StringBuilder is shared by every bind to build titles. destory drops it and the listener, so
 * binding must stop after that call.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter;

import java.util.List;

public class SpecialDrugListAdapter extends SideBarAdapter<BaseRecyclerViewHolder> {

    private static final String tag = "SpecialDrugListAdapter";

    /**
     * Values of common_status. "1" shows the added look and "0" the add button; any other value
     * leaves the button as the recycled view last had it.
     */
    public static final String NO_COMMON = "0";
    public static final String ADD_COMMON = "1";

    /**
     * Values of sold_status. changeItemStatus flips between them and getIds filters on them.
     */
    public static final String XIA_JIA = "0";
    public static final String SHANG_JIA = "1";

    /**
     * Stays null until setDrugList, so getItemCount reports 0. The list is kept by reference, so
     * addDrugList, removeItem and removeAll change the caller's list too.
     */
    private List<DrugList> mList;
    private Context mContext;

    /**
     * Cleared by deleteBuilder before each title is built, because one builder serves every row.
     */
    private StringBuilder sb = new StringBuilder();
    private DurgClick click;
    private final String SPACE = " ";
    /**
     * Set by setType. True selects the prescription button path in onBindViewHolder.
     */
    private boolean mIsComPose = false;
    /**
     * Fixed at construction. When true, rows whose drug has an academic award show the academic
     * strip.
     */
    private boolean ifShowXue = false;

    /**
     * In store mode, true turns the shelf button into a remove button and hides the supplier
     * block.
     */
    public boolean isStarDrug;

    public void setDrugList(List<DrugList> drugList) {
        this.mList = drugList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given to setDrugList, so that must be called first with a list that can
     * grow.
     */
    public void addDrugList(List<DrugList> drugList) {
        this.mList.addAll(drugList);
        notifyDataSetChanged();
    }

    /**
     * Callbacks from row buttons. Each gets the position and the item as they were when the row
     * was bound.
     */
    public interface DurgClick {
        /**
         * isAdd is true when the row's sold_status was "1" at bind time.
         */
        void jia(int position, DrugList data, boolean isAdd);

        /**
         * isXue is true when the call comes from the academic strip's link and false when it comes
         * from a click on the whole row.
         */
        void details(int position, DrugList data, boolean isXue);

        void common(int position, DrugList data);

        void removeStarDrug(int position, DrugList data);

        void addCompose(int position, DrugList data);
    }

    public SpecialDrugListAdapter(Context context) {
        this.mContext = context;
    }

    public SpecialDrugListAdapter(Context context, boolean ifShowXue) {
        this.mContext = context;
        this.ifShowXue = ifShowXue;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mContext,
                LayoutInflater.from(mContext).inflate(R.layout.item_special_durg_list, parent, false));
    }

    /**
     * Views are recycled, so every branch below sets both states of each view it touches. Click
     * listeners capture this bind's position and status strings, and they stay correct only
     * because each change calls notifyDataSetChanged.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        DrugList bean = mList.get(position);
        // The academic strip appears only when ifShowXue is on and the award flag is "1"; in all
        // other cases it is hidden.
        if(ifShowXue&&bean.getIsExistAcademicAward().equals("1")){
            View view = holder.getView(R.id.ll_xueshu);
            view.setVisibility(View.VISIBLE);
            TextView textView = holder.getTextView(R.id.tv_point_remark);
            TextView viewById = holder.getTextView(R.id.tv_pioint_xuexi);
            // Status "1" gives the grey claimed look with no link. Any other status gives the
            // orange look, and its link calls details with isXue true.
            if(bean.getAcademicAwardStatue().equals("1")){
                view.setBackgroundResource(R.drawable.bg_fff7f7f7_r6);
                holder.setBackground(R.id.item_point,R.drawable.circle_color_999999);
                textView.setText("学术奖励已领取");

                textView.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
                viewById.setVisibility(View.GONE);
            }else{
                view.setBackgroundResource(R.drawable.bg_23ff7c4c_r6);
                holder.setBackground(R.id.item_point,R.drawable.circle_color_ff7c4c);
                textView.setText("有新的学术知识（有奖）");
                textView.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff7c4c));
                viewById.setVisibility(View.VISIBLE);
                viewById.setOnClickListener((v)->{
                    if (click != null) {
                        click.details(position, mList.get(position),true);
                    }
                });
            }
        }else{
            holder.setVisiable(R.id.ll_xueshu,View.GONE);
        }

        String drug_url = mList.get(position).getDrug_url();
        ImageLoaderManager.getInstance().load(mContext, drug_url,
                holder.getImageView(R.id.iv_drug_list_item),
                R.drawable.comusedefault);

        String product_Name = mList.get(position).getProduct_name();
        String common_name = mList.get(position).getCommon_name();

        // The title is the product name, a space, then the common name. For example, "A" and "B"
        // give "A B", a product name alone gives "A " with a trailing space, and two empty names
        // give "".
        deleteBuilder();
        if (!TextUtils.isEmpty(product_Name)) {
            sb.append(product_Name).append(SPACE);
        }
        if (!TextUtils.isEmpty(common_name)) {
            sb.append(common_name);
        }
        TextView tvName = holder.getTextView(R.id.tv_drug_list_item_title);
        List<LabelBean> labels = bean.getLabels();
        // A non-empty label list is passed to TextViewHelper to decorate the title; otherwise the
        // plain text is set.
        if(labels != null && labels.size() > 0) {
            CharSequence text = TextViewHelper.setLabelText(mContext, sb.toString(), labels,false);
            tvName.setText(text);
        } else {
            tvName.setText(sb.toString());
        }
        holder.setText(R.id.tv_drug_list_item_factory,
                TextUtils.isEmpty(bean.companyName) ? "" : bean.companyName);
        holder.setText(R.id.tv_drug_list_item_title2,
                "".concat(mList.get(position).getSpecification()));
        holder.setText(R.id.tv_drug_list_item_price, "¥ " + mList.get(position).getDrug_price());
        setHotLevel(holder, mList.get(position).getDrugStarCount());

        final String sold_status = mList.get(position).getSoldstatus();
        final String common_status = mList.get(position).getCommon_status();

        TextView tvKun = holder.getTextView(R.id.tv_drug_list_item_ku);
        // A stock of 0 shows "库存:0" and gives the common button the added background. Over 99
        // shows a cap, so 150 shows "库存:99+". The common-status calls below set that button's
        // background again when the status is "0" or "1".
        if(mList.get(position).stock_num == 0) {
            tvKun.setText("库存:" + mList.get(position).stock_num);
            holder.setBackground(R.id.tv_drug_list_item_add_common,
                    R.drawable.add_bg_intransparent_out0285d0_size25);
        } else if(mList.get(position).stock_num > 99) {
            tvKun.setText("库存:" + 99 + "+");
        } else {
            tvKun.setText("库存:" + mList.get(position).stock_num);
        }
        if (ADD_COMMON.equals(common_status)) changeStatusAddCommon(holder);
        else if (NO_COMMON.equals(common_status)) changeStatusNoCommon(holder);

        // Prescription mode shows only the add-to-prescription button and hides the common button.
        if (mIsComPose) {
            holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.VISIBLE);
            List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
            // Each recommended entry whose getDrugId differs from this row's getDrugstock_id, and
            // each null entry, resets the button to enabled "加入处方". The first match marks it
            // disabled as "已加入处方" and stops the loop. With entries [X, Y] and this row as Y, X
            // resets the button, then Y marks it added.
            if (recommendList.size() != 0) {
                for (DrugList bean2 : recommendList) {
                    if (bean2 != null) {
                        if (bean2.getDrugId().equals(mList.get(position).getDrugstock_id())) {
                            holder.setText(R.id.tv_drug_list_item_add_compose, "已加入处方");
                            holder.setBackground(R.id.tv_drug_list_item_add_compose,
                                    R.drawable.add_bg_intransparent_out0285d0_size25);
                            holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(false);
                            break;
                        } else {
                            holder.setBackground(R.id.tv_drug_list_item_add_compose,
                                    R.drawable.round_bg_intransparent_out0285d0_size25);
                            holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
                            holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
                        }
                    } else {
                        holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable.round_bg_intransparent_out0285d0_size25);
                        holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
                        holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
                    }
                }
            } else {
                holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable.round_bg_intransparent_out0285d0_size25);
                holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
                holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
            }
            holder.setVisibility(R.id.tv_drug_list_item_add_common, View.GONE);

            holder.setClickListener(R.id.tv_drug_list_item_add_compose, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.addCompose(position, mList.get(position));
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.tv_drug_list_item_add_common, View.VISIBLE);
            holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.GONE);
            holder.setClickListener(R.id.tv_drug_list_item_add_common, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        // Uses common_status as captured at bind. Only "0" reaches the callback;
                        // other values show the already-added toast.
                        if (NO_COMMON.equals(common_status)) {
                            click.common(position, mList.get(position));
                        } else {
                            ToastUtils.getInstance().centreTextToastShort(mContext,
                                    R.string.have_added_common);
                        }
                    }
                }
            });

            // Star-drug list: the shelf button becomes remove, and no sold-status styling is
            // applied.
            if (isStarDrug) {
                holder.setText(R.id.tv_drug_list_item_putaway, mContext.getString(R.string.remove));
                holder.setClickListener(R.id.tv_drug_list_item_putaway, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            click.removeStarDrug(position, mList.get(position));
                        }
                    }
                });
                holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
            } else {
                // Supplier text is filled only for off-shelf rows, which are the only rows whose
                // supplier block is shown. A status that is neither value leaves the recycled
                // styling in place.
                if (SHANG_JIA.equals(sold_status)) {
                    changeStatusShang(holder);
                } else if (XIA_JIA.equals(sold_status)) {
                    changeStatusXia(holder);

                    holder.setText(R.id.tv_drug_list_item_supplier, "" + mList.get(position).getSupplier());
                }

                holder.setClickListener(R.id.tv_drug_list_item_putaway, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            // Passes whether the row was on shelf at bind time. The caller is
                            // expected to toggle it with changeItemStatus, which redraws and
                            // refreshes this capture.
                            click.jia(position, mList.get(position), sold_status.equals(SHANG_JIA));
                        }
                    }
                });
            }
        }

        // A click on the whole row opens details with isXue false.
        holder.setClickListener(R.id.rl_drug_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.details(position, mList.get(position),false);
                }
            }
        });
    }

    /**
     * Turns the count string into stars. A value that cannot be parsed, or is 0 or less, hides the
     * bar with INVISIBLE, which keeps its space in the layout. "3.5" shows 3.5 stars; "abc" and
     * "0" hide it.
     */
    private void setHotLevel(BaseRecyclerViewHolder holder, String hotLevel) {
        LogUtil.d(tag, "hotLevel :" + hotLevel);
        float mStar = 0.0f;
        try {
            mStar = Float.parseFloat(hotLevel);
        } catch (Exception e) {

        }
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rat_star);

        if (mStar <= 0.0f) {
            ratingBar.setVisibility(View.INVISIBLE);
            return;
        }

        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setStar(mStar);
    }

    /**
     * On-shelf look: red "xia" button, dark title, red price, off-shelf badge and supplier block
     * hidden.
     */
    private void changeStatusShang(BaseRecyclerViewHolder holder) {
        TextView tvChengFen = holder.getTextView(R.id.tv_drug_list_item_putaway);
        tvChengFen.setBackgroundResource(R.drawable.bg_drug_item_red_460);
        tvChengFen.setText(mContext.getString(R.string.xia));

        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);

        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));

        holder.setVisibility(R.id.img_xiajia, View.GONE);

        holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
    }

    /**
     * Off-shelf look: "shang" button, every text grey, badge and supplier block shown.
     */
    private void changeStatusXia(BaseRecyclerViewHolder holder) {
        TextView tvChengFen = holder.getTextView(R.id.tv_drug_list_item_putaway);
        tvChengFen.setBackgroundResource(R.drawable.bg_drug_item_zhu_460);
        tvChengFen.setText(mContext.getString(R.string.shang));

        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);

        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
        holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);
    }

    private void changeStatusAddCommon(BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.have_added_common));
        holder.setBackground(R.id.tv_drug_list_item_add_common,
                R.drawable.add_bg_intransparent_out0285d0_size25);
    }

    private void changeStatusNoCommon(BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.add_common_drug));
        holder.setBackground(R.id.tv_drug_list_item_add_common,
                R.drawable.round_bg_intransparent_out0285d0_size25);
    }

    /**
     * Any status other than "0", including null, becomes "0". Returns true only when the item
     * moved from "0" to "1". All rows are redrawn, not just this one.
     */
    public boolean changeItemStatus(int position) {
        boolean isShang;
        DrugList bean = mList.get(position);
        if (XIA_JIA.equals(bean.getSoldstatus())) {
            isShang = true;
            bean.setSoldstatus(SHANG_JIA);
        } else {
            isShang = false;
            bean.setSoldstatus(XIA_JIA);
        }
        notifyDataSetChanged();
        return isShang;
    }

    /**
     * Marks the item as added to common drugs and redraws, so its button shows the added look.
     */
    public void changeItemCommon(int position) {
        DrugList bean = mList.get(position);
        bean.setCommon_status(ADD_COMMON);
        notifyDataSetChanged();
    }

    /**
     * isShang true collects the items whose status is "0", and false collects those with "1".
     * Their stock ids are joined by commas with the trailing comma removed: ids 5 and 9 give
     * "5,9", and no matches give "".
     */
    public String getIds(boolean isShang) {
        String statu;
        if (isShang) {
            statu = "0";
        } else {
            statu = "1";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (DrugList bean : mList) {
            if (statu.equals(bean.getSoldstatus())) {
                stringBuilder.append(bean.getDrugstock_id()).append(",");
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns true when the removal left the list empty.
     */
    public boolean removeItem(int position) {
        boolean isEmpty;
        mList.remove(position);
        notifyDataSetChanged();
        isEmpty = mList.isEmpty();
        return isEmpty;
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the listener and the shared builder. Any later bind would reach a null builder.
     */
    @Override
    public void destory() {
        super.destory();
        click = null;
        deleteBuilder();
        sb = null;
    }

    /**
     * Skips the work when the builder is null or already empty.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    public void setClick(DurgClick click) {
        this.click = click;
    }

    /**
     * Does not redraw. The mode takes effect at the next bind.
     */
    public void setType(boolean isComPose) {
        this.mIsComPose = isComPose;
    }
}
