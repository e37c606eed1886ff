/*
 * Binds DrugList search results into RecyclerView rows for adding drugs to a prescription, showing
 * image, labelled name, maker, specification, stars, price and stock. The drugSpecies value picks
 * which of two add buttons is shown, and it is passed back with add taps to the AddRecommendDurg
 * listener set through setClick. Button state follows stock and RecommendDrugManager, and listing
 * status recolours the row. A single StringBuilder builds every title and is released in destroy,
 * after which rows must not be bound.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.util.List;

public class AddRecommendDrugSearchAdapter extends BaseRecyclerAdapter<DrugList> {
    /**
     * 上架
     */
    public static final String SHANG_JIA = "1";
    /**
     * 下架
     */
    public static final String XIA_JIA = "0";

    /**
     * Reused for every row's title and cleared before each use; set to null in destroy.
     */
    private StringBuilder sb = new StringBuilder();

    public AddRecommendDrugSearchAdapter(Context context, List<DrugList> dataList) {
        super(context, dataList);
    }

    public AddRecommendDrugSearchAdapter(Context context) {
        super(context);
    }


    /**
     * Read when a tap happens, not at bind time, so setClick may come later; null makes taps do
     * nothing.
     */
    private AddRecommendDurg click;


    @Override
    public void destroy() {
        // sb is null afterwards, so bindData must not run once this has been called.
        super.destroy();
        click = null;
        deleteBuilder();
        sb = null;
    }

    /**
     * Does nothing when sb is null or already empty, so it also runs after destroy without
     * failing.
     */
    private void deleteBuilder() {
        // 删除buffer
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final DrugList data) {
        String drug_url = data.getDrug_url();
        // The image is loaded through ImageLoaderManager, with comusedefault passed as the default
        // drawable.
        ImageLoaderManager.getInstance().load(mContext, drug_url, holder.getImageView(R.id.iv_drug_list_item), R.drawable.comusedefault);

        String productName = data.getProduct_name();
        String genericName = data.getCommon_name();

        // Title is product name plus a space, then the common name. Either part is skipped when
        // empty, e.g. only a common name "B" gives "B".
        deleteBuilder();
        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName).append(" ");
        }

        if (!TextUtils.isEmpty(genericName)) {
            sb.append(genericName);
        }

        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);

        List<LabelBean> labels = data.getLabels();
        if (labels != null && labels.size() > 0) {
            tv_title.setText(TextViewHelper.setLabelText(mContext, sb.toString(), labels, false));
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
        String drugSpecies = data.getDrugSpecies();

        // Species "1" or "2" uses the second add button and hides the first. Any other value, null
        // included, uses the first and hides the second, so exactly one is visible per row.
        if ("1".equals(drugSpecies) || "2".equals(drugSpecies)) {
            tv_putaway.setVisibility(View.GONE);
            tv_putaway2.setVisibility(View.VISIBLE);
            // Zero stock shows "库存:0" and an enabled "加入处方" without checking RecommendDrugManager.
            // More than 99 shows "库存:99+", e.g. for 120. Otherwise the exact count is shown, and
            // the button is disabled as "已加入处方" when the manager already holds this drug.
            if (data.stock_num == 0) {
                holder.setText(R.id.tv_drug_list_item_ku,
                        "库存:" + data.stock_num);
                tv_putaway2.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                tv_putaway2.setEnabled(true);
                tv_putaway2.setText("加入处方");
            } else {
                if (data.stock_num > 99)
                    holder.setText(R.id.tv_drug_list_item_ku,
                            "库存:99+");
                else
                    holder.setText(R.id.tv_drug_list_item_ku,
                            "库存:" + data.stock_num);
                boolean recommendDrugExist = RecommendDrugManager.getInstance().isRecommendDrugExist(data);
                if (recommendDrugExist) {
                    tv_putaway2.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                    tv_putaway2.setEnabled(false);
                    tv_putaway2.setText("已加入处方");
                } else {
                    tv_putaway2.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                    tv_putaway2.setEnabled(true);
                    tv_putaway2.setText("加入处方");
                }
            }
            // Rebound on each bind so the tap reports this row's position, data, image view and
            // species.
            tv_putaway2.setOnClickListener(v -> {
                if (click != null) {
                    ImageView img = holder.getImageView(R.id.iv_drug_list_item);
                    click.addRecommend(position, data, img, drugSpecies);
                }
            });

        } else {
            tv_putaway.setVisibility(View.VISIBLE);
            tv_putaway2.setVisibility(View.GONE);
            // Same stock and button rules as the other branch, applied to the first button.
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
            // The species passed back is the raw value that was read, so here it may be null or
            // anything other than "1" and "2".
            tv_putaway.setOnClickListener(v -> {
                if (click != null) {
                    ImageView img = holder.getImageView(R.id.iv_drug_list_item);
                    click.addRecommend(position, data, img, drugSpecies);
                }
            });
        }


        // A tap anywhere on the row reports it through details.
        holder.setClickListener(R.id.rl_item, v -> {
            if (click != null) {
                click.details(position, data);
            }
        });

        // Only "1" (listed) and "0" (delisted) restyle the row; other values leave the styling the
        // reused holder already has.
        String soldstatus = data.getSoldstatus();
        if (SHANG_JIA.equals(soldstatus)) {
            changeStatusShang(holder);
        } else if (XIA_JIA.equals(soldstatus)) {
            changeStatusXia(holder);
            // Supplier text is set only for delisted rows, where its layout is made visible.
            holder.setText(R.id.tv_drug_list_item_supplier, data.getSupplier() + "");
        }
    }

    /**
     * <p>
     * 上架
     * </p>
     */
    private void changeStatusShang(BaseRecyclerViewHolder holder) {
        // Listed look: dark title and specification, grey maker, red price, with the delisted
        // marker and supplier block hidden. This reverses every change changeStatusXia makes.
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tv_title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tv_factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
        holder.setVisibility(R.id.img_xiajia, View.GONE);
        holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
    }

    /**
     * <p>
     * 下架
     * </p>
     */
    private void changeStatusXia(BaseRecyclerViewHolder holder) {
        // Delisted look greys all four texts and shows the marker and supplier block.
        TextView tv_title = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tv_title2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tv_factory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tv_price = holder.getTextView(R.id.tv_drug_list_item_price);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_factory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
        holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);
    }


    private void setHotLevel(BaseRecyclerViewHolder holder, String level) {
        LogUtil.d(tag, "hotLevel :" + level);
        // Parse failures, from null or non-numeric text, are swallowed and keep hot at 0.
        float hot = 0;
        try {
            hot = Float.parseFloat(level);
        } catch (Exception e) {

        }
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rat_star);
        // Non-positive values hide the bar with INVISIBLE, so the row keeps its layout. For
        // example, "4" shows it and passes 4.0 to setStar.
        if (hot <= 0) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(hot);
        }
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Every row, whatever its view type, uses this search layout, which must hold both add
        // buttons read in bindData.
        return R.layout.recommend_drug_item_search;
    }


    public void setClick(AddRecommendDurg click) {
        this.click = click;
    }

    /**
     * addRecommend receives the row image view and the drug's species; details handles a tap on
     * the whole row.
     */
    public interface AddRecommendDurg {
        void addRecommend(int position, DrugList data, View view, String drugSpecies);

        /**
         * 每列的点击监听
         *
         * @param position 点击的位置
         */
        void details(int position, DrugList data);

        void addYouxuan(int position, DrugList data);
    }


}
