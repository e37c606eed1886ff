/*
 * Binds drug rows into the layout chosen by the constructor. Each row shows an image loaded
 * through ImageLoaderManager with a default drawable, a name title with optional label spans,
 * company, specification, star rating, a two-decimal price and a stock count. Two action buttons
 * reflect the row's state: the compose button depends on stock and on whether RecommendDrugManager
 * already holds the drug, and the select button depends on the item's attention status. Taps on
 * the select button, the compose button and the whole row go to the SelectLyCallBack given through
 * setClick, with the row position and item.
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
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RecommendLySelectAdapter extends BaseRecyclerAdapter<LySelectBean> {

    public static final String ADD_COMMON = "1";
    public static final String NO_COMMON = "0";
    /**
     * bindData compares the item's attention status against this value to show the button as
     * already added.
     */
    public static final String SHANG_JIA = "1";
    public static final String XIA_JIA = "0";


    /**
     * Returned for every view type, so the layout passed in must contain every view id that
     * bindData looks up.
     */
    private int layoutId = 0;
    /**
     * Pattern "0.00" keeps at least one integer digit and exactly two decimals, so "12.5" prints
     * as "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private final String SPACE = " ";
    /**
     * Reused for every row's title and cleared by deleteBuilder before each build.
     */
    private StringBuilder sb = new StringBuilder();
    public boolean isStarDrug;
    private boolean isRecommend = false;

    public RecommendLySelectAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final LySelectBean item) {
        final String drugurl = item.getDrugUrl();
        ImageView iv = holder.getImageView(R.id.iv_drug_list_item);
        ImageLoaderManager.getInstance().load(mContext, drugurl, iv, R.drawable.comusedefault);
        String shangJiaStatus = item.getAttentionStatus();
        // 使用公式：产品名+空格+通用名
        String productName = item.getProductName();
        String commonName = item.getCommonName();
        // Clearing first keeps the previous row's names out of this title; a missing name is
        // skipped along with its space.
        deleteBuilder();
        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName);
            sb.append(SPACE);
        }
        if (!TextUtils.isEmpty(commonName)) {
            sb.append(commonName);
        }
        TextView textView = holder.getTextView(R.id.tv_drug_list_item_title);
        List<LabelBean> list = item.getLabels();

        // Label spans are applied only when the item has at least one label; otherwise the plain
        // name text is set.
        if (list != null && list.size() > 0) {
            textView.setText(TextViewHelper.setLabelText(mContext, sb.toString(), list, true));
        } else {
            textView.setText(sb.toString());
        }

        holder.setText(R.id.tv_drug_list_item_factory, item.getCompanyName());
        holder.setText(R.id.tv_drug_list_item_title2, "".concat(item.getSpecification()));
        setHotLevel(holder, item.getDrugStarCount());
        String price = item.getDrugPrice();
        try {
            // A numeric string is reformatted, so "12.5" shows "¥ 12.50"; a value BigDecimal
            // rejects, such as "abc", lands in the catch and is shown raw as "¥ abc" after
            // logging.
            BigDecimal bg = new BigDecimal(price);
            holder.setText(R.id.tv_drug_list_item_price, "¥ " + format.format(bg));
        } catch (Exception e) {
            holder.setText(R.id.tv_drug_list_item_price, "¥ " + price);
            LogUtil.e("===>" + e.getLocalizedMessage());
        }
        final TextView tvKu = holder.getTextView(R.id.tv_drug_list_item_ku);
        final TextView tvCompose = holder.getTextView(R.id.tv_add_compose);
        String stockNum = item.getStockNum();
        // Zero stock shows "库存:0" and leaves the compose button enabled without asking
        // RecommendDrugManager whether the drug is already listed.
        if (Integer.parseInt(stockNum) == 0) {
            tvKu.setText("库存:" + stockNum);
            tvCompose.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
            tvCompose.setEnabled(true);
            tvCompose.setText("加入处方");
        } else {
            // Counts above 99 are capped in the text, so 150 shows "库存:99+" while 99 shows
            // "库存:99".
            if (Integer.parseInt(stockNum) > 99) {
                tvKu.setText("库存:99+");
            } else {
                tvKu.setText("库存:" + stockNum);
            }
            //判断是否在处方单里
            if (RecommendDrugManager.getInstance().isRecommendDrugExist(item)) {
                tvCompose.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                tvCompose.setEnabled(false);
                tvCompose.setText("已加处方");
            } else {
                tvCompose.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                tvCompose.setEnabled(true);
                tvCompose.setText("加入处方");
            }
        }

        final TextView tvAdd = holder.getTextView(R.id.tv_drug_ly_select);
        // Only an exact match with SHANG_JIA shows the disabled grey "已加优选" state; any other
        // status gives the enabled "加入优选" button.
        if (shangJiaStatus.equals(SHANG_JIA)) {
            tvAdd.setText("已加优选");
            tvAdd.setEnabled(false);
            tvAdd.setBackgroundResource(R.drawable.round_bg_cccccc_r3_huan);
            tvAdd.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));
        } else {
            tvAdd.setEnabled(true);
            tvAdd.setText("加入优选");
            tvAdd.setBackgroundResource(R.drawable.round_bg_37c2bc_r3_huan);
            tvAdd.setTextColor(ContextCompat.getColor(mContext, R.color.color_zhu_460));
        }
        // A disabled view does not fire its click listener, so follow is reached only from the
        // enabled state set above.
        holder.setClickListener(R.id.tv_drug_ly_select, v -> {
            click.follow(position, item);
        });
        // Set directly on the view, so the setEnabled(false) for listed drugs also stops
        // addCompose from being called.
        tvCompose.setOnClickListener(v -> click.addCompose(position, item));
        holder.setClickListener(R.id.rl_drug_item, v -> {
            click.details(position, item);
        });

    }

    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * A null or non-numeric level cannot be parsed and stays 0, and 0 or below hides the bar as
     * INVISIBLE, which keeps its space; "3.5" shows the bar with 3.5 passed to setStar.
     */
    private void setHotLevel(BaseRecyclerViewHolder holder, String hotLevel) {
        LogUtil.d(tag, "hotLevel :" + hotLevel);

        float hot = 0;
        try {
            hot = Float.parseFloat(hotLevel);
        } catch (Exception e) {
            // unparsable level counts as no rating
        }
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rat_star);

        if (hot <= 0) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(hot);
        }
    }

    /**
     * Receives all three row actions wired in bindData.
     */
    private SelectLyCallBack click;

    public void setClick(SelectLyCallBack slc) {
        click = slc;
    }

    public interface SelectLyCallBack {
        void follow(int position, LySelectBean item);

        void addCompose(int position, LySelectBean item);

        void details(int position, LySelectBean item);
    }
}
