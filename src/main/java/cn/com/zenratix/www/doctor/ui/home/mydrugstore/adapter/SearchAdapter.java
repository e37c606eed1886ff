/*
 * Binds drug records into list rows: image, combined title, maker, specification, star rating,
 * price and a capped stock count, then one of two button layouts. Prescription-picking mode,
 * switched by setType, shows a single add-to-prescription button whose state comes from
 * RecommendDrugManager; otherwise the common-drug and shelf-status controls depend on the
 * drugSpecies code. Button and row clicks go to the DurgClick registered through setClick and are
 * dropped while none is set. changeItemStatus, changeItemCommon, removeItem and removeAll edit the
 * backing list and redraw every row, and getIds joins the ids of rows in one shelf status. destroy
 * nulls the shared title builder, so no row may be bound after it.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<DrugList> {
    private final String tag = getClass().getSimpleName();
    /**
     * One builder is shared by every row's title; bindData empties it before use, so it only ever
     * holds the text of the row being bound.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * True selects the prescription-picking layout; it is read on every bind, so rows already on
     * screen keep their old layout until they are rebound.
     */
    private boolean mIsComPose = false;
    private DurgClick click;

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        click = null;
        deleteBuilder();
        sb = null;
    }
    /**
     * Empties the shared builder in place rather than allocating a new one; the null check lets
     * destroy call it even after sb has been released.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, final DrugList bean) {

        //图片
        String url = bean.getDrug_url();
        //加载图片
        ImageLoaderManager.getInstance().load(mContext, url, holder.getImageView(R.id.iv_drug_list_item), R.drawable.comusedefault);

        //拼接数据赋值
        String product_name = bean.getProduct_name();
        String common_name = bean.getCommon_name();
        //先删除缓存
        deleteBuilder();

        // The title is the product name, a space, then the common name; with only a product name
        // the trailing space stays ("A "), and with neither the title is empty.
        if (!android.text.TextUtils.isEmpty(product_name)) {
            sb.append(product_name).append(" ");
        }
        if (!android.text.TextUtils.isEmpty(common_name)) {
            sb.append(common_name);
        }
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);
        //出现标签情况
        List<LabelBean> labels = bean.getLabels();
        // With labels, TextViewHelper builds the styled title from the same joined text; without
        // them the plain text is set.
        if (labels != null && labels.size() > 0) {
            //包含标签，则设置标签信息进去
            tv_title.setText(TextViewHelper.setLabelText(mContext, sb.toString(), labels, false));
        } else {
            tv_title.setText(sb.toString());//如：列表显示为 达芙博（硝呋太尔胶囊）+（黄冠胶囊）
        }

        holder.setText(R.id.tv_drug_list_item_factory, bean.companyName);//药品生产企业
        holder.setText(R.id.tv_drug_list_item_title2, "".concat(bean.getSpecification()));//药品规格
        // The star count arrives as a string and is parsed in setHotLevel.
        setHotLevel(holder, bean.getDrugStarCount());//五角星
        holder.setText(R.id.tv_drug_list_item_price, "\u00A5 " + bean.getDrug_price());//销售库金额
        TextView textView = holder.getTextView(R.id.tv_drug_list_item_ku);

        // Zero and 1 to 99 print the exact count, anything above 99 prints "99+" (150 gives
        // "库存:99+"), and a negative count is printed as it is.
        if (bean.stock_num == 0) {
            textView.setText("库存:" + bean.stock_num);
        } else if (bean.stock_num > 99) {
            textView.setText("库存:99+");
        } else {
            textView.setText("库存:" + bean.stock_num);
        }
        final String soldstatus = bean.getSoldstatus();//药品上下架状态  1上架 ；0下架
        final TextView tv_common = holder.getTextView(R.id.tv_drug_list_item_add_common);
        TextView tv_compose = holder.getTextView(R.id.tv_drug_list_item_add_compose);//添加处方绑定
        TextView tv_common2 = holder.getTextView(R.id.tv_drug_list_item_add_common2);
        // Both common-drug buttons are hidden here; the compose button is disabled when
        // RecommendDrugManager already holds this drug, so it cannot be added twice.
        if (mIsComPose) {//处方选药
            tv_common2.setVisibility(View.GONE);
            tv_common.setVisibility(View.GONE);
            tv_compose.setVisibility(View.VISIBLE);
            if (RecommendDrugManager.getInstance().isRecommendDrugExist(bean)) {
                tv_compose.setText("已加入处方");
                tv_compose.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                tv_compose.setEnabled(false);
            } else {
                tv_compose.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                tv_compose.setEnabled(true);
                tv_compose.setText("加入处方");
            }
            // Rows are recycled, so the listener is set again on each bind to carry this row's
            // position and bean.
            holder.setClickListener(R.id.tv_drug_list_item_add_compose, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null)
                        click.addCompose(position, bean);
                }
            });
            // Shelf-status styling and the shelf toggle are not touched in this mode.
            holder.setVisibility(R.id.ll_supplier_layout, View.GONE);//处方选药隐藏供应商建议零售价
        } else {//表示非选药处方页面
            tv_compose.setVisibility(View.GONE);
            // drugSpecies is compared by calling equals on it, so it must not be null.
            String drugSpecies = bean.getDrugSpecies();
            // Species "1" and "2" use tv_common2 and show the shelf toggle only for "1"; every
            // other species uses tv_common and shows the toggle only for "4".
            if (drugSpecies.equals("1") || drugSpecies.equals("2")) {//1 西药 ；2 中药
                if (drugSpecies.equals("1")) {
                    holder.setVisiable(R.id.tv_drug_list_item_putaway, View.VISIBLE);
                } else {
                    holder.setVisiable(R.id.tv_drug_list_item_putaway, View.GONE);
                }
                tv_common.setVisibility(View.GONE);
                tv_common2.setVisibility(View.VISIBLE);//西药常用药
                final String common_status = bean.common_status;
                // A status other than "1" or "0", null included, leaves the button text and
                // background as the layout or the previous binding left them.
                if ("1".equals(common_status)) {//1为表示加入常用药了  ，0为未加入
                    tv_common2.setText("已加常用药");
                    tv_common2.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                } else if ("0".equals(common_status)) {
                    tv_common2.setText("加入常用药");
                    tv_common2.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                }

                // Only status "0" reports an add, with isChinese true for species "2"; any other
                // status, null included, just shows the already-added toast.
                tv_common2.setOnClickListener(v -> {
                    LogUtil.d(tag, "common_status : " + common_status);
                    if (click != null) {
                        if ("0".equals(common_status)) {//表示未加入常用药
                            click.common(position, bean, drugSpecies.equals("2"));
                        } else {
                            ToastUtils.getInstance().centreTextToastShort(mContext, "已加入常用药");
                        }
                    }
                });
            } else {//其他种类，器械（4）显示上下架
                if (drugSpecies.equals("4")) {
                    holder.setVisiable(R.id.tv_drug_list_item_putaway, View.VISIBLE);
                } else {
                    holder.setVisiable(R.id.tv_drug_list_item_putaway, View.GONE);
                }
                tv_common.setVisibility(View.VISIBLE);
                tv_common2.setVisibility(View.GONE);
                final String common_status = bean.common_status;
                if (common_status != null && common_status.equals("1")) {//1为表示加入常用药了  ，0为未加入
                    tv_common.setText("已加常用药");
                    tv_common.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                } else if ("0".equals(common_status)) {
                    tv_common.setText("加入常用药");
                    tv_common.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                }
                tv_common.setOnClickListener(v -> {
                    LogUtil.d(tag, "common_status : " + common_status);
                    if (click != null) {
                        if ("0".equals(common_status)) {//表示未加入常用药
                            // This branch always reports isChinese as false.
                            click.common(position, bean, false);
                        } else
                            ToastUtils.getInstance().centreTextToastShort(mContext, "已加入常用药");
                    }
                });
            }


            // Status "1" styles the row as on sale with a take-down button; "0" greys it out,
            // offers put-up and fills the supplier; any other value keeps the recycled row's
            // previous styling.
            if ("1".equals(soldstatus)) {
                changeStatusShang(holder);


            } else if ("0".equals(soldstatus)) {
                changeStatusXia(holder);
                holder.setText(R.id.tv_drug_list_item_supplier, "" + bean.getSupplier());//供应商
            }
            // isUp is true when the drug is on sale at bind time; after changeItemStatus the
            // redraw rebinds the row, so the next click carries the new status.
            holder.setClickListener(R.id.tv_drug_list_item_putaway,//上下加
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (click != null)
                                click.jia(position, bean, "1".equals(soldstatus));
                        }
                    });

        }

        //整个位置
        holder.setClickListener(R.id.rl_drug_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null)
                    click.details(position, bean);
            }
        });
    }

    /**
     * Parses the rating and hides the bar for anything not positive, e.g. "3.5" shows 3.5 stars
     * while "abc", null (parseFloat throws NullPointerException, caught here) or "0" hide it;
     * INVISIBLE keeps the bar's space in the layout.
     */
    private void setHotLevel(BaseRecyclerViewHolder view, String hotLevelId) {
        LogUtil.d(tag, "hotLevel :" + hotLevelId);
        float starCount = 0;
        try {
            starCount = Float.parseFloat(hotLevelId);
        } catch (Exception ignored) {
        }
        RatingBar rat_star = (RatingBar) view.getView(R.id.rat_star);
        if (starCount <= 0) {
            rat_star.setVisibility(View.INVISIBLE);
        } else {
            rat_star.setVisibility(View.VISIBLE);
            rat_star.setStar(starCount);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.drug_item;
    }

    /**
     * Callbacks for row actions; every call passes the bound adapter position and the row's bean.
     */
    public interface DurgClick {
        void details(int position, DrugList bean);

        void jia(int position, DrugList bean, boolean isUp);

        void common(int position, DrugList bean, boolean isChinese);

        void addCompose(int position, DrugList bean);

        void addYouxuan(int position, DrugList bean);
    }

    public void setClick(DurgClick click) {
        this.click = click;
    }

    /**
     * On-sale styling: the toggle offers take-down, title and spec in dark text, price in red, and
     * the off-sale badge and supplier block hidden.
     */
    private void changeStatusShang(BaseRecyclerViewHolder holder) {
        TextView tv_shangxia = holder.getTextView(R.id.tv_drug_list_item_putaway);//上下架UI状态
        //改变UI样式
        tv_shangxia.setBackgroundResource(R.drawable.bg_drug_item_red_460);
        tv_shangxia.setText(mContext.getString(R.string.xia));//下架加

        //改变颜色
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);//颜色
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);//颜色
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);//颜色
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);//颜色

        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tv_title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tv_factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));

        //上架不赋值供应商
        holder.setVisibility(R.id.img_xiajia, View.GONE);
        holder.setVisibility(R.id.ll_supplier_layout, View.GONE);//隐藏供应商
    }

    /**
     * Off-sale styling: title, spec, maker and price all greyed, toggle offers put-up, badge and
     * supplier block shown.
     */
    private void changeStatusXia(BaseRecyclerViewHolder holder) {
        //下架需要变颜色
        TextView tv_shangxia = holder.getTextView(R.id.tv_drug_list_item_putaway);//上下架UI状态
        //改变UI样式
        tv_shangxia.setBackgroundResource(R.drawable.bg_drug_item_zhu_460);
        tv_shangxia.setText(mContext.getString(R.string.shang));//上架加

        //改变颜色
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);//颜色
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);//颜色
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);//颜色
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);//颜色
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);//显示下架未可售
        holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);//显示供应商
    }

    /**
     * Flips the shelf status: "0" becomes "1" and returns true; any other value, null included,
     * becomes "0" and returns false. position must be a valid index into mData.
     */
    public boolean changeItemStatus(int position) {
        DrugList list = mData.get(position);
        boolean isShang;
        if ("0".equals(list.getSoldstatus())) {
            list.setSoldstatus("1");
            isShang = true;
        } else {
            list.setSoldstatus("0");
            isShang = false;
        }
        notifyDataSetChanged();
        return isShang;
    }

    /**
     * Marks the drug as common; the redraw then shows "已加常用药" on its button.
     */
    public void changeItemCommon(int position) {
        DrugList list = mData.get(position);
        list.common_status = "1";
        notifyDataSetChanged();
    }


    /**
     * isShang true collects the ids of off-sale rows ("0"), false those of on-sale rows ("1");
     * rows 5 ("0"), 7 ("1"), 9 ("0") with isShang true give "5,9", and no match gives "".
     */
    public String getIds(boolean isShang) {
        final String ids;
        if (isShang) {//上架
            ids = "0";//取下架
        } else {
            ids = "1";//取上架
        }
        // This local builder shadows the shared title builder, so building ids never disturbs a
        // title.
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;

        for (DrugList list : mData) {
            LogUtil.d(tag, "drugstock" + list.getDrugstock_id());
            if (ids.equals(list.getSoldstatus())) {
                if (!isFirst) {
                    sb.append(",");
                } else {
                    isFirst = false;
                }
                sb.append(list.getDrugstock_id());
            }
        }

        return sb.toString();
    }

    //移除数据
    public boolean removeItem(int position) {
        // Returns whether the list is empty after the removal; the whole list is redrawn, not just
        // the removed row.
        mData.remove(position);
        notifyDataSetChanged();
        return mData.isEmpty();
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on rows bound after the call.
     */
    public void setType(boolean isCompose){
        mIsComPose=isCompose;
    }

}
