/*
 * Binds a list of drug entries to RecyclerView rows and tracks which entries the user has ticked.
 * Each row shows an image, a title with labels, maker, specification, star rating, price and
 * stock. Entries whose same-specification flag is "1" also get a second price row, and their tick
 * view is disabled. Selection is kept in each item's ifAdd flag and, for unflagged items, in
 * choiceMapCache, keyed by drug stock id followed by policy id. isAddAll decides whether data
 * loaded through setmData or addList arrives pre-ticked, the listener set by setClick hears tick
 * changes and row taps, and getIds gathers the ticked ids.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugListForSpecial;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialAdapter extends BaseRecyclerAdapter<DrugListForSpecial> {

    private final String SPACE =  " ";

    /**
     * Shared buffer for building row titles; every bind reuses it, so deleteBuilder must empty it
     * first.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Compared with the cache size after each tick to decide when everything is selected again;
     * stays 0 until setTotalDrugs is called.
     */
    int totalDrugs =0;

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final DrugListForSpecial item) {

        final View v = holder.getView(R.id.view_add_up);
        // Flag "1" shows the same-specification price row and locks the tick, so such items are
        // never added to choiceMapCache by a tap.
        if (item.getHasSameSpecification().equals("1")){

            DrugListForSpecial.SameSpecification sameSpecification = item.getSameSpecification();
            String sameDrugPrice = null;
            String sameDrugStarCount = null;
            // Without a nested SameSpecification object, the price and stars come from the item's
            // own same-drug fields.
            if (sameSpecification == null){
                sameDrugPrice = item.getSameDrugPrice();
                sameDrugStarCount = item.getSameDrugStarCount();
            }else{
                sameDrugPrice = sameSpecification.getSameDrugPrice();
                sameDrugStarCount = sameSpecification.getSameDrugStarCount();
            }
            // An empty or null price hides both the second row and its divider, so the row never
            // shows a bare label.
            if(TextUtils.isEmpty(sameDrugPrice)){
                holder.setVisiable(R.id.ll_item_top2,View.GONE);
                holder.setVisiable(R.id.line_item_top2,View.GONE);
            }else{
                holder.setVisiable(R.id.ll_item_top2,View.VISIBLE);
                holder.setVisiable(R.id.line_item_top2,View.VISIBLE);
                holder.setText(R.id.tv_price_same,"零售价为：¥ "+sameDrugPrice);
                setHotLevel(holder,sameDrugStarCount, R.id.rat_star_index_same);
            }

            // Disabling the view and clearing its listener keeps a recycled row from an unflagged
            // item from still toggling this one.
            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.icon_gray_gou);
            v.setOnClickListener(null);

        }else{
            holder.setVisiable(R.id.ll_item_top2,View.GONE);
            holder.setVisiable(R.id.line_item_top2,View.GONE);
            v.setEnabled(true);
            v.setBackgroundResource(item.isIfAdd() ? R.drawable.icon_yes_history_center : R.drawable.icon_no_history_center);
            // The tap flips ifAdd, redraws the icon, updates the cache and notifies the listener
            // with the new state and the current select-all flag.
            v.setOnClickListener(v1 -> {
                item.setIfAdd(!item.isIfAdd());
                v.setBackgroundResource(item.isIfAdd() ? R.drawable.icon_yes_history_center : R.drawable.icon_no_history_center);
                if (item.isIfAdd()) {

                    if (!item.getHasSameSpecification().equals("1")){
                        // Key is stock id followed by policy id, e.g. "12" and "7" give "127"; the
                        // value is the row position.
                        choiceMapCache.put(item.getDrugStockId().concat(item.getPolicyId()), position);
                    }
                    // Once the cache size reaches totalDrugs, the state counts as all selected
                    // again.
                    if (totalDrugs == choiceMapCache.size()){
                        isAddAll=true;
                    }
                } else {
                    choiceMapCache.remove(item.getDrugStockId().concat(item.getPolicyId()));
                    // Any untick ends the select-all state.
                    if (isAddAll) isAddAll = false;
                }
                if (click != null) {
                    click.onCheck(position, item, item.isIfAdd(),isAddAll);
                }
            });
        }


        String drugUrl = item.getDrugUrl();
        ImageView iv_drug_list_item = holder.getImageView(R.id.iv_drug_list_item);
        ImageLoaderManager.getInstance().load(mContext, drugUrl,iv_drug_list_item, R.drawable.comusedefault);



        String isNew = item.getIsNew();
        if (isNew.equals("1")){
            holder.setVisiable(R.id.img_tag,View.VISIBLE);
        }else{
            holder.setVisiable(R.id.img_tag,View.GONE);
        }



        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        String productName = item.getProductName();
        String commonName = item.getCommonName();

        // Clears the title left over from the previous row before appending.
        deleteBuilder();
        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName).append(SPACE);
        }
        if (!TextUtils.isEmpty(commonName)) {
            sb.append(commonName);
        }
        List<LabelBean> labels = item.getLabels();
        if (labels != null && labels.size() > 0) {
            // 商品标签处理
            CharSequence labelText = TextViewHelper.setLabelText(mContext, sb.toString(), labels, true);
            tvTitle.setText(labelText);
        } else {
            tvTitle.setText(sb.toString());
        }


        holder.setText(R.id.tv_drug_list_item_factory, item.getCompanyName());
        holder.setText(R.id.tv_drug_list_item_title2, "".concat(item.getSpecification()));
        setHotLevel(holder,item.getDrugStarCount(), R.id.rat_star_index);
        final String drugPrice = item.getDrugPrice();

        try {
            // Forces two decimals, e.g. "12.5" becomes "12.50"; if the text does not parse as
            // BigDecimal, it is shown raw and the error is logged.
            String formatPrice = format.format(new BigDecimal(drugPrice));
            holder.setText(R.id.tv_drug_list_item_price, "¥ " + formatPrice);
        } catch (Exception e) {
            holder.setText(R.id.tv_drug_list_item_price, "¥ " + drugPrice);
            LogUtil.e("===>"+e.getLocalizedMessage());
        }
        TextView tvStoreCount = holder.getTextView(R.id.tv_drug_list_item_ku);
        if (item.getStockNum() == 0) {
            tvStoreCount.setText("库存:" + item.getStockNum());
        } else if (item.getStockNum() > 99) {
            tvStoreCount.setText("库存:" + "99+");
        } else {
            tvStoreCount.setText("库存:" + item.getStockNum());
        }


        holder.setClickListener(R.id.rl_drug_item, v12 -> {
            if (click != null) {
                click.details(position, item);
            }
        });

    }

    /**
     * Empties sb in place so the same buffer serves every bind.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }



    /**
     * Pattern "0.00" always gives two fraction digits and at least one integer digit.
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * Starts true, so the first data loaded arrives fully ticked.
     */
    private boolean isAddAll = true;

    /**
     * Maps the stock-and-policy key of each ticked unflagged item to its index.
     */
    private Map<String, Integer> choiceMapCache = new HashMap<>();

    public SpecialAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds the cache from scratch, sets every item to state, and caches unflagged items only
     * when state is true.
     */
    public void setCheckDrugs(boolean state) {
        choiceMapCache.clear();
        for (int i = 0; i < mData.size(); i++) {
            DrugListForSpecial drugBean = mData.get(i);
            drugBean.setIfAdd(state);
            if (state && !drugBean.getHasSameSpecification().equals("1")) {
                choiceMapCache.put(drugBean.getDrugStockId().concat(drugBean.getPolicyId()), i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setmData(List<DrugListForSpecial> data) {

        // In select-all mode every incoming item is ticked, flagged ones included, though only
        // unflagged ones enter the cache; otherwise only items whose key is already cached are
        // ticked.
        if (isAddAll) {
            for (int i = 0; i < data.size(); i++) {
                DrugListForSpecial drugBean = data.get(i);
                drugBean.setIfAdd(true);

                if (!drugBean.getHasSameSpecification().equals("1")){
                    // The stored value is the index within data, not within the existing list.
                    choiceMapCache.put(drugBean.getDrugStockId().concat(drugBean.getPolicyId()), i);
                }


            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                DrugListForSpecial drugBean = data.get(i);

                // Items not found in the cache keep whatever ifAdd value they arrived with.
                if (choiceMapCache.containsKey(drugBean.getDrugStockId().concat(drugBean.getPolicyId()))) {
                    drugBean.setIfAdd(true);

                }
            }
        }
        super.setmData(data);
    }

    @Override
    public void addList(List<DrugListForSpecial> data) {
        // Follows the same rules as setmData for the appended batch; the cached index i counts
        // from the start of this batch.
        if (isAddAll) {
            for (int i = 0; i < data.size(); i++) {
                DrugListForSpecial drugBean = data.get(i);
                drugBean.setIfAdd(true);

                if (!drugBean.getHasSameSpecification().equals("1")){
                    choiceMapCache.put(drugBean.getDrugStockId().concat(drugBean.getPolicyId()), i);
                }


            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                DrugListForSpecial drugBean = data.get(i);
                if (choiceMapCache.containsKey(drugBean.getDrugStockId().concat(drugBean.getPolicyId()))) {
                    drugBean.setIfAdd(true);

                }
            }
        }
        super.addList(data);
    }

    public interface DurgClick {
        /**
         * bo is the item's new ifAdd state after the tap.
         */
        void onCheck(int position, DrugListForSpecial bean, boolean bo,boolean isAddAll);

        void details(int position, DrugListForSpecial bean);
    }




    /**
     * Removes the item and redraws the whole list, returning true when the list is now empty;
     * choiceMapCache is left as it is.
     */
    public boolean removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
        return mData.isEmpty();
    }




    /**
     * Returns stock ids, policy ids and represent detail ids of ticked items as three comma-joined
     * strings, e.g. "A,B", "P1,P2", "R1,R2", or null when nothing is ticked.
     */
    public String[] getIds() {
        StringBuilder sbD = new StringBuilder();
        StringBuilder sbP = new StringBuilder();
        StringBuilder sbR = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {

            DrugListForSpecial drugBean = mData.get(i);
            if (drugBean.isIfAdd()) {
                sbD.append(drugBean.getDrugStockId()).append(",");
                sbP.append(drugBean.getPolicyId()).append(",");
                sbR.append(drugBean.getRepresentDrugDetailId()).append(",");
            }
        }
        if (sbD.length() > 0) {
            // Each substring drops the trailing comma left by the loop.
            return new String[]{sbD.substring(0, sbD.length() - 1), sbP.substring(0, sbP.length() - 1), sbR.substring(0, sbR.length() - 1)};
        }
        return null;
    }

    /**
     * Stores the flag and applies it to every loaded item at once.
     */
    public void setAddAll(boolean addAll) {
        isAddAll = addAll;
        setCheckDrugs(isAddAll);
    }

    private void setHotLevel(BaseRecyclerViewHolder holder, String level, int vId) {
        LogUtil.d(tag,"hotLevel :"+level);
        // Null or unparsable text falls back to 0, which hides the stars.
        float hotLevel = 0.00f;
        try {
            hotLevel = Float.parseFloat(level);
        } catch (Exception ignore) {
        }

        RatingBar ratingBar = (RatingBar) holder.getView(vId);
        if (hotLevel <= 0) {
            // INVISIBLE keeps the bar's space so the row layout does not shift; e.g. "3.5" shows
            // 3.5 stars.
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(hotLevel);
        }
    }

    private DurgClick click;

    public boolean ifAddAll() {
        return isAddAll;
    }

    public void setClick(DurgClick click) {
        this.click = click;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // All view types use the same row layout.
        return R.layout.item_for_special_code;
    }

    public void setTotalDrugs(int totalDrugs) {
        this.totalDrugs = totalDrugs;
    }
}
