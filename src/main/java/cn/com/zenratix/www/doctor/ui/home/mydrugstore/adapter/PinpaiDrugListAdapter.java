/*
 * Binds a list of DrugList records into RecyclerView rows through SideBarAdapter, inflating one
 * item layout per drug. onBindViewHolder builds the title from product and common names in a
 * shared StringBuilder, fills image, company, spec, price, star rating and stock, then picks one
 * of two button modes. In prescription mode (setType(true)) it shows an add-to-prescription button
 * whose state comes from RecommendDrugManager's list; otherwise it shows the add-to-common button
 * and shelf-status styling. Clicks go to the DurgClick given to setClick, and the public mutators
 * change mList in place and redraw every row with notifyDataSetChanged.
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

public class PinpaiDrugListAdapter extends SideBarAdapter<BaseRecyclerViewHolder> {
    /**
     * Log tag, read only by setHotLevel.
     */
    private static final String tag = "SpecialDrugListAdapter";
    private Context mContext;
    private List<DrugList> mList;
    private DurgClick click;
    /**
     * ADD_COMMON/NO_COMMON are compared with getCommon_status and SHANG_JIA/XIA_JIA with
     * getSoldstatus; both pairs use "1" and "0" but on different fields.
     */
    public static final String ADD_COMMON = "1";//已添加
    public static final String NO_COMMON = "0";//未添加
    public static final String SHANG_JIA = "1";
    public static final String XIA_JIA = "0";
    /**
     * A single builder is reused for every bound row and cleared by deleteBuilder before each
     * title is built, so no state carries over between rows.
     */
    private StringBuilder sb = new StringBuilder();//拼装药品的简称和常用名
    private final String SPACE = " ";
    /*
是否处方模块过来
*/
    private boolean mIsComPose = false;
    /**
     * Set only by the two-argument constructor; while false the academic reward strip stays hidden
     * on every row.
     */
    private boolean ifShowXue = false;
    public boolean isStarDrug;

    public PinpaiDrugListAdapter(Context context) {
        this.mContext = context;
    }

    public PinpaiDrugListAdapter(Context context, boolean ifShowXue) {
        this.mContext = context;
        this.ifShowXue = ifShowXue;
    }

    public void setDrugList(List<DrugList> data) {
        // The caller's list reference is stored as is, so addDrugList, removeItem, removeAll and
        // the status setters all change that same list.
        mList = data;
        notifyDataSetChanged();
    }

    public void addDrugList(List<DrugList> data) {
        // Needs a prior setDrugList with a modifiable list, since mList is used directly here.
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pinpai_durg_list, parent, false);
        return new BaseRecyclerViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int pos) {
        // pos is captured by the click lambdas below, which read mList.get(pos) when clicked, so
        // they act on whatever item is at that index then.
        final DrugList drugList = mList.get(pos);
        //是否展示学术奖励
        if (ifShowXue && drugList.getIsExistAcademicAward().equals("1")) {
            View llXueshuReward = holder.getView(R.id.ll_xueshu);
            llXueshuReward.setVisibility(View.VISIBLE);
            TextView tvPointRemark = holder.getTextView(R.id.tv_point_remark);
            TextView tvPiointXuexi = holder.getTextView(R.id.tv_pioint_xuexi);
            // "1" means the reward is claimed: grey strip and no learn link; any other value shows
            // the orange strip and the link.
            if (drugList.getAcademicAwardStatue().equals("1")) {
                //已领取
                llXueshuReward.setBackgroundResource(R.drawable.bg_fff7f7f7_r6);
                holder.setBackground(R.id.item_point, R.drawable.circle_color_999999);
                tvPointRemark.setText("学术奖励已领取");
                tvPointRemark.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                tvPiointXuexi.setVisibility(View.GONE);

            } else {
                //未领取
                llXueshuReward.setBackgroundResource(R.drawable.bg_23ff7c4c_r6);
                holder.setBackground(R.id.item_point, R.drawable.circle_color_ff7c4c);
                tvPointRemark.setText("有新的学术知识（有奖）");
                tvPointRemark.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff7c4c));
                tvPiointXuexi.setVisibility(View.VISIBLE);
                // Only the unclaimed branch sets this listener; in the claimed branch the link is
                // GONE, so an older listener on a recycled holder cannot be tapped.
                tvPiointXuexi.setOnClickListener(v -> {
                    if (click != null) {
                        click.details(pos, mList.get(pos), true);
                    }

                });

            }
        } else {
            // Hiding the strip explicitly matters because holders are recycled and may still show
            // it from an earlier row.
            holder.setVisiable(R.id.ll_xueshu, View.GONE);
        }
        final String drugUrl = drugList.getDrug_url();
        ImageLoaderManager.getInstance().load(mContext, drugUrl, holder.getImageView(R.id.iv_drug_list_item), R.drawable.comusedefault);

        String pro_name = drugList.getProduct_name();
        String com_name = drugList.getCommon_name();
        // Example: product "A" and common "B" give "A B"; only "B" gives "B"; only "A" gives "A "
        // with a trailing space.
        deleteBuilder();
        if (!TextUtils.isEmpty(pro_name)) {
            sb.append(pro_name);
            sb.append(SPACE);
        }
        if (!TextUtils.isEmpty(com_name)) {
            sb.append(com_name);


        }

        TextView tvTitle1 = holder.getTextView(R.id.tv_drug_list_item_title);
        List<LabelBean> labels = drugList.getLabels();
        // With labels, TextViewHelper builds the title text from the labels and the joined name;
        // without them the plain name is shown.
        if (labels != null && labels.size() > 0) {
            tvTitle1.setText(TextViewHelper.setLabelText(mContext, sb.toString(), labels, false));
        } else {
            tvTitle1.setText(sb.toString());
        }
        holder.setText(R.id.tv_drug_list_item_factory, TextUtils.isEmpty(drugList.companyName) ? "" : drugList.companyName);
        holder.setText(R.id.tv_drug_list_item_title2, "".concat(drugList.getSpecification()));
        // Price is prefixed with the yen sign and a space, e.g. "¥ 12.5".
        holder.setText(R.id.tv_drug_list_item_price, "¥ " + drugList.getDrug_price());
        // getDrugStarCount arrives as a string; setHotLevel parses it.
        setHotLevel(holder, drugList.getDrugStarCount());

        //上下架处理
        final String status = drugList.getSoldstatus();
        //是否已添加常用
        final String commonStatus = drugList.getCommon_status();
        //库存处理
        TextView tvKu = holder.getTextView(R.id.tv_drug_list_item_ku);

        // Stock 0 shows "库存:0" and sets the add-common background, 150 shows "库存:99+", and 42
        // shows "库存:42"; the zero-case background is replaced below when the common status is "1"
        // or "0".
        if (drugList.stock_num == 0) {
            tvKu.setText("库存:" + drugList.stock_num);
            holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable.add_bg_intransparent_out0285d0_size25);
        } else if (drugList.stock_num > 99) {
            tvKu.setText("库存:" + "99+");
        } else {
            tvKu.setText("库存:" + drugList.stock_num);
        }

        // For a common status other than "1" or "0", the button keeps whatever text and background
        // the holder already had.
        if (ADD_COMMON.equals(commonStatus)) {
            changeStatusAddCommon(holder);
        } else if (NO_COMMON.equals(commonStatus)) {
            changeStatusNoCommon(holder);
        }
        //1、处理“加入处方”状态
        if (mIsComPose == true) {
            //设置按钮是加入处方还是已加入处方
            holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.VISIBLE);

            List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
            // Each non-null entry that does not match resets the button to enabled "加入处方", and a
            // null entry does the same; the first entry whose getDrugId equals this row's
            // getDrugstock_id sets the disabled "已加入处方" state and breaks, so it stays. Example:
            // entries with ids 5 and 7 on a row with stock id 7 end disabled.
            if (recommendList.size() != 0) {
                for (DrugList list : recommendList) {
                    //当集合中有药品
                    if (list != null) {
                        if (list.getDrugId().equals(drugList.getDrugstock_id())) {
                            //当前药品已经加入处方
                            holder.setText(R.id.tv_drug_list_item_add_compose, "已加入处方");
                            holder.setBackground(R.id.tv_drug_list_item_add_compose,R.drawable.add_bg_intransparent_out0285d0_size25);
                            TextView textView = holder.getTextView(R.id.tv_drug_list_item_add_compose);
                            textView.setEnabled(false);
                            break;
                        }
                        holder.setBackground(R.id.tv_drug_list_item_add_compose,R.drawable.round_bg_intransparent_out0285d0_size25);
                        TextView textView = holder.getTextView(R.id.tv_drug_list_item_add_compose);
                        textView.setEnabled(true);
                        holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
                    }else{
                        holder.setBackground(R.id.tv_drug_list_item_add_compose,R.drawable.round_bg_intransparent_out0285d0_size25);
                        TextView textView = holder.getTextView(R.id.tv_drug_list_item_add_compose);
                        textView.setEnabled(true);
                        holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
                    }
                }
            } else {
                // An empty recommend list always leaves the button enabled.
                holder.setBackground(R.id.tv_drug_list_item_add_compose,R.drawable.round_bg_intransparent_out0285d0_size25);
                TextView textView = holder.getTextView(R.id.tv_drug_list_item_add_compose);
                textView.setEnabled(true);
                holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
            }

            //添加常用的消失
            holder.setVisibility(R.id.tv_drug_list_item_add_common, View.GONE);
            holder.setClickListener(R.id.tv_drug_list_item_add_compose, v -> {
                if (click != null) {
                    click.addCompose(pos, mList.get(pos));
                }
            });
        } else {
            //2、处理“常用和上下架”状态
            holder.setVisibility(R.id.tv_drug_list_item_add_common, View.VISIBLE);
            //加入处方的消失
            holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.GONE);
            // commonStatus is the value captured at bind time; the toast for an already-added drug
            // appears only when a listener is set.
            holder.setClickListener(R.id.tv_drug_list_item_add_common, v -> {
                if (click != null) {
                    if (NO_COMMON.equals(commonStatus)) {
                        click.common(pos, mList.get(pos));
                    } else {
                        ToastUtils.getInstance().centreTextToastShort(mContext, R.string.have_added_common);
                    }
                }
            });

            // "1" restores normal colours and hides the off-shelf marker and supplier; "0" greys
            // the row, shows both, and fills the supplier text; other values leave colours as they
            // were.
            if (SHANG_JIA.equals(status)) {
                changeStatusShang(holder);
            } else if (XIA_JIA.equals(status)) {
                changeStatusXia(holder);
                holder.setText(R.id.tv_drug_list_item_supplier, drugList.getSupplier() + "");
            }
        }

        // A tap on the whole row reports details with isAcademic false, unlike the academic link
        // above.
        holder.setClickListener(R.id.rl_drug_item, v -> {
            if (click != null) {
                click.details(pos, mList.get(pos), false);
            }
        });
    }

    /**
     * Null or unparsable input hits the catch and keeps value 0; INVISIBLE keeps the bar's space.
     * Example: "3.5" shows 3.5 stars, "abc" or "0" hides the bar.
     */
    private void setHotLevel(BaseRecyclerViewHolder holder, String level) {
        LogUtil.d(tag, "hotLevel :" + level);
        float value = 0;
        try {
            value = Float.parseFloat(level);
        } catch (Exception e) {

        }
        RatingBar votestar = (RatingBar) holder.getView(R.id.rat_star);
        if (value <= 0) {
            votestar.setVisibility(View.INVISIBLE);
        } else {
            votestar.setVisibility(View.VISIBLE);
            votestar.setStar(value);
        }
    }

    //变为上架状态
    private void changeStatusShang(BaseRecyclerViewHolder holder) {
        // Active styling: dark title and spec, grey factory, red price.
        TextView title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView price = holder.getTextView(R.id.tv_drug_list_item_price);
        title.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        price.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
        //下架标记控件隐藏
        holder.setVisibility(R.id.img_xiajia, View.GONE);
        //平台供应商不见
        holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
    }

    //变为下架状态
    private void changeStatusXia(BaseRecyclerViewHolder holder) {
        // Off-shelf styling: every text turns grey.
        TextView title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView price = holder.getTextView(R.id.tv_drug_list_item_price);
        title.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        price.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        //下架标记控件显示
        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
        //平台供应商显示
        holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);
    }

    //变为已经添加常用的状态
    private void changeStatusAddCommon(BaseRecyclerViewHolder holder) {
        // Button text and outlined background for a drug already in the common list.
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.have_added_common));
        holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable.add_bg_intransparent_out0285d0_size25);
    }

    private void changeStatusNoCommon(BaseRecyclerViewHolder holder) {
        // Button text and rounded background inviting the user to add the drug to common.
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.add_common_drug));
        holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable.round_bg_intransparent_out0285d0_size25);
    }

    /**
     * 改变状态上架下架
     *
     * @param pos
     * @return true 下架变上架，false上架变成下架
     */
    public boolean changeItemStatus(int pos) {
        boolean flag;
        // Any status other than "0", null included, becomes "0" and returns false; "0" becomes "1"
        // and returns true.
        DrugList item = mList.get(pos);
        if (XIA_JIA.equals(item.getSoldstatus())) {
            item.setSoldstatus(SHANG_JIA);
            flag = true;
        } else {
            item.setSoldstatus(XIA_JIA);
            flag = false;
        }
        notifyDataSetChanged();
        return flag;
    }

    /**
     * 添加药品常用
     *
     * @param pos
     */
    public void changeItemCommon(int pos) {
        // Marks the item as added without checking its earlier status, then redraws.
        DrugList item = mList.get(pos);
        item.setCommon_status(ADD_COMMON);
        notifyDataSetChanged();
    }

    /**
     * 获取需要解除上下架的
     * 或需要上下架的药品
     *
     * @param flag true为上架，false为下架
     * @return 逗号分隔的药品库存id
     */
    public String getIds(boolean flag) {
        // true gathers items now at "0", the ones to put on shelf; false gathers items at "1".
        // Example: stock ids 11, 12, 13 with statuses 0, 1, 0 and flag true give "11,13"; no match
        // gives "".
        String status = flag ? XIA_JIA : SHANG_JIA;
        StringBuilder ids = new StringBuilder();
        for (DrugList item : mList) {
            if (status.equals(item.getSoldstatus())) {
                ids.append(item.getDrugstock_id()).append(",");
            }
        }
        if (ids.length() > 0) {
            // Drops the trailing comma left by the loop.
            ids.deleteCharAt(ids.length() - 1);
        }
        return ids.toString();
    }

    public boolean removeItem(int pos) {
        // Removes by index, so pos must be within 0 to size minus 1; the return value tells the
        // caller whether the list is now empty.
        mList.remove(pos);
        notifyDataSetChanged();
        return mList.isEmpty();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destory() {
        // Drops the listener and the title builder after the base class's own teardown.
        super.destory();
        click = null;
        deleteBuilder();
        sb = null;
    }

    private void deleteBuilder() {
        // Null check lets this run after destory has set sb to null.
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    public void setClick(DurgClick click) {
        this.click = click;
    }

    /*
    来源为处方还是其他控制
     */
    public void setType(boolean ifComPose) {
        // Only stores the flag; rows pick up the mode at their next bind.
        this.mIsComPose = ifComPose;
    }

    /**
     * Callbacks for a row: details for the row tap (isAcademic false) or the reward learn link
     * (true), common for the add-to-common button when the drug is not yet added, and addCompose
     * for the prescription button.
     */
    public interface DurgClick {
        /**
         * 药品项的点击事件
         *
         * @param isAcademic 是否是从学术模块点击的
         */
        void details(int pos, DrugList item, boolean isAcademic);

        void common(int pos, DrugList item);

        void addCompose(int pos, DrugList item);

    }

}
