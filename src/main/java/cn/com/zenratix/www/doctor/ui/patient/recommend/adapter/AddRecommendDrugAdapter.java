/*
 * Binds DrugList entries into list rows for adding drugs to a prescription. Each row shows image,
 * labelled name, maker, specification, star rating, price and stock, plus an add button whose
 * state comes from stock and RecommendDrugManager. Taps on that button or on the row go to an
 * AddRecommendDurg listener set through setClick. One StringBuilder is reused to build every title
 * and is released in destory, after which rows must not be bound again. Listing status then
 * recolours the row as listed or delisted.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.util.List;

public class AddRecommendDrugAdapter extends ListViewBaseAdapter<DrugList> {
    /**
     * 上架
     */
    public static final String SHANG_JIA = "1";
    /**
     * 下架
     */
    public static final String XIA_JIA = "0";

    /**
     * Scratch buffer shared by every bindData call; it is cleared at the start of each bind so a
     * title never carries text from a previous row.
     */
    private StringBuilder sb = new StringBuilder();

    public AddRecommendDrugAdapter(Context context, List<DrugList> dataList) {
        super(context, dataList);
    }

    public AddRecommendDrugAdapter(Context context) {
        super(context);
    }


    /**
     * Read when a tap happens, not when the row is bound, so setClick may be called later; null
     * makes taps do nothing.
     */
    private AddRecommendDurg click;


    @Override
    public void destory() {
        // sb is null after this, so bindData must not run once this has been called.
        super.destory();
        click = null;
        deleteBuilder();
        sb = null;
    }

    /**
     * Does nothing when sb is null or already empty, so it can also run after destory without
     * failing.
     */
    private void deleteBuilder() {
        // 删除buffer
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    protected void bindData(final int position, int viewType, BaseViewHolder holder, final DrugList data) {
        holder.setImageByUrlOrFilePath(R.id.iv_drug_list_item, data.getDrug_url(), R.drawable.comusedefault);
        String productName = data.getProduct_name();
        String genericName = data.getCommon_name();

        // Title is product name, a space, then the common name, e.g. "A" and "B" give "A B".
        // Either part is skipped when empty.
        deleteBuilder();
        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName).append(" ");
        }

        if (!TextUtils.isEmpty(genericName)) {
            sb.append(genericName);
        }

        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);

        List<LabelBean> labels = data.getLabels();
        // Labels are rendered through TextViewHelper only when the list is non-null and non-empty;
        // otherwise the plain title is set.
        if (labels != null && labels.size() > 0) {
            tv_title.setText(TextViewHelper.setLabelText(context, sb.toString(), labels, false));
        } else {
            tv_title.setText(sb.toString());
        }
        holder.setText(R.id.tv_drug_list_item_factory, data.companyName);
        holder.setText(R.id.tv_drug_list_item_title2, data.getSpecification());

        String drugStarCount = data.getDrugStarCount();
        setHotLevel(holder, drugStarCount);
        holder.setText(R.id.tv_drug_list_item_price,
                "¥" + data.getDrug_price());
        final TextView tv_putaway = holder.getTextView(R.id.tv_drug_list_item_putaway);
        final TextView tv_putaway2 = holder.getTextView(R.id.tv_drug_list_item_putaway2);
        TextView tvAddYou = holder.getTextView(R.id.tv_drug_list_item_add_you);
        // These visibilities are reset on every bind because row views are reused; in this list
        // only the first add button is shown.
        tv_putaway.setVisibility(View.VISIBLE);
        tvAddYou.setVisibility(View.GONE);
        tv_putaway2.setVisibility(View.GONE);
        // Zero stock shows "库存:0" and an enabled "加入处方" without asking RecommendDrugManager. Above
        // 99 the count is capped, e.g. 150 shows "库存:99+". Otherwise the exact count is shown, and
        // the button is disabled as "已加入处方" when the manager already holds this drug.
        if (data.stock_num == 0) {
            holder.setText(R.id.tv_drug_list_item_ku,
                    "库存:" + data.stock_num);
            tv_putaway.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
            tv_putaway.setEnabled(true);
            tv_putaway.setText("加入处方");
        } else {
            if (data.stock_num > 99)
                holder.setText(R.id.tv_drug_list_item_ku,
                        "库存:99+");
            else
                holder.setText(R.id.tv_drug_list_item_ku,
                        "库存:" + data.stock_num);
            boolean recommendDrugExist = RecommendDrugManager.getInstance().isRecommendDrugExist(data);
            if (recommendDrugExist) {
                tv_putaway.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                tv_putaway.setEnabled(false);
                tv_putaway.setText("已加入处方");
            } else {
                tv_putaway.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                tv_putaway.setEnabled(true);
                tv_putaway.setText("加入处方");
            }
        }
        // Replaced on every bind so the tap reports the current row's position and data; the row's
        // image view is passed along.
        tv_putaway.setOnClickListener(v -> {
            if (click != null) {
                ImageView img = holder.getImageView(R.id.iv_drug_list_item);
                click.addRecommend(position, data, img);
            }
        });


        holder.setClickListener(R.id.rl_item, v -> {
			if(click != null){
				click.details(position,data);
			}
		});

        // Only "1" and "0" restyle the row; any other value, null included, leaves whatever
        // colours and visibilities the reused view already has.
        String soldstatus = data.getSoldstatus();
        if (SHANG_JIA.equals(soldstatus)) {
            changeStatusShang(holder);
        } else if (XIA_JIA.equals(soldstatus)) {
            changeStatusXia(holder);
            // Supplier text is filled only for delisted rows, where the supplier layout is made
            // visible.
            holder.setText(R.id.tv_drug_list_item_supplier, data.getSupplier() + "");
        }
    }

    /**
     * <p>
     * 上架
     * </p>
     */
    private void changeStatusShang(BaseViewHolder holder) {
        // Listed look: dark title and specification, grey maker, red price, with the delisted
        // marker and supplier block hidden. This reverses every change changeStatusXia makes.
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);
        tv_title.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        tv_title2.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        tv_factory.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(context, R.color.color_FF4444));
        holder.setVisibility(R.id.img_xiajia, View.GONE);
        holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
    }

    /**
     * <p>
     * 下架
     * </p>
     */
    private void changeStatusXia(BaseViewHolder holder) {
        // Delisted look greys all four texts and shows the delisted marker and supplier block.
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);
        tv_title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        tv_title2.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        tv_factory.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
        holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);
    }


    private void setHotLevel(BaseViewHolder holder, String level) {
        LogUtil.d(tag, "hotLevel :" + level);
        // Any parse failure, including a null or non-numeric level, is swallowed and leaves hot at
        // 0.
        float hot = 0;
        try {
            hot = Float.parseFloat(level);
        } catch (Exception e) {

        }
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rat_star);
        // Zero or negative hides the stars with INVISIBLE, so their space stays in the row. For
        // example, "3.5" shows the bar with 3.5 passed to setStar, while "abc" hides it.
        if (hot <= 0) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(hot);
        }
    }


    @Override
    protected int getItemViewId(int viewType) {
        return R.layout.recommend_drug_item;
    }


    public void setClick(AddRecommendDurg click) {
        this.click = click;
    }

    /**
     * addRecommend is for the add button and also receives the row image view; details is for a
     * tap on the whole row.
     */
    public interface AddRecommendDurg {
        void addRecommend(int position, DrugList data, View view);

        /**
         * 每列的点击监听
         *
         * @param position 点击的位置
         */
        void details(int position, DrugList data);

        void addYouxuan(int position, DrugList data);
    }


}
