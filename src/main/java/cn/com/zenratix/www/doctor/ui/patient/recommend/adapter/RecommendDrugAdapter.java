/*
 * Shows up to two drug rows. Each row gets a title built from the product and common names plus
 * the specification or packing, and a usage line that appears only when both usage and method are
 * present. With clicks enabled, the add and reduce buttons change the row's entry in the shared
 * RecommendDrugManager singleton by position, then refresh the list. The delete button hands the
 * position and the name title to the DeleteRecommend listener. With clicks disabled, the title and
 * usage texts get the listener passed to the constructor instead, and one StringBuilder is reused
 * and cleared for every binding.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;

public class RecommendDrugAdapter extends BaseRecyclerAdapter<DrugList> {
    /**
     * Separator placed after the product name and before the specification or packing.
     */
    private final String SPACE = " ";
    /**
     * Chooses which handlers bindData installs: true (the one-argument constructor's default)
     * wires add, reduce and delete, false forwards title and usage taps to mClickChuan.
     */
    private boolean mCanClick;
    /**
     * Used only when mCanClick is false; the one-argument constructor leaves it null.
     */
    private View.OnClickListener mClickChuan;

    public RecommendDrugAdapter(Context context) {
        super(context);
        mCanClick = true;
    }

    public RecommendDrugAdapter(Context context, boolean canClick, View.OnClickListener onclick) {
        super(context);
        mCanClick = canClick;
        mClickChuan = onclick;
    }

    @Override
    public int getItemCount() {
        // The count is capped, so rows past the second are never bound: 5 items give 2 rows, 1
        // item gives 1, an empty list gives 0.
        int size = mData.size();
        if (size > 2)
            return 2;
        return size;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.recommend_edit_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DrugList item) {
        // The item can carry names under camel-case or underscore getters; the camel-case value
        // wins when both are non-empty.
        final String productName = item.getProductName();
        final String commonName = item.getCommonName();
        final String specification = item.getSpecification();//规格
        final String packing = item.getPacking();//包装
        String useage = item.getUseage();//单次用量
        String takingMethod = item.getTakingMethod();//剂量单位
        String product_name = item.getProduct_name();
        String common_name = item.getCommon_name();
        // sb is shared by every row, so it must be emptied before building this row's title or the
        // previous row's names would stay in front.
        deleteBuilder();
        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName);
            sb.append(SPACE);
        } else if (!TextUtils.isEmpty(product_name)) {
            sb.append(product_name);
            sb.append(SPACE);
        }
        if (!TextUtils.isEmpty(commonName)) sb.append(commonName);
        else if (!TextUtils.isEmpty(common_name)) sb.append(common_name);

        // Example: productName "A" and commonName "B" give "A B"; with both product names empty
        // and commonName "B", the title is just "B".
        String title = sb.toString();
        if (title != null) {
            // Only null is checked, not emptiness, so a non-null specification wins over packing
            // even when empty: "A B" with specification "" shows "A B " and with "10mg" shows "A B
            // 10mg".
            if (specification != null)
                holder.setText(R.id.tv_recommmend_title, title.concat(SPACE.concat(specification)));
            else if (packing != null)
                holder.setText(R.id.tv_recommmend_title, title.concat(SPACE.concat(packing)));
            else holder.setText(R.id.tv_recommmend_title, title);
        }
        // Either value null or empty hides the line with GONE; otherwise usage "2" and method
        // "tablet" show "用法用量：2|tablet".
        if (useage == null || takingMethod == null || TextUtils.isEmpty(useage) || TextUtils.isEmpty(takingMethod)) {
            holder.setVisibility(R.id.tv_recommmend_specification, View.GONE);
        } else {
            holder.setText(R.id.tv_recommmend_specification, "用法用量：" + useage.concat("|").concat(takingMethod));
            holder.setVisibility(R.id.tv_recommmend_specification, View.VISIBLE);
        }

        if (mCanClick) {
            holder.setClickListener(R.id.iv_recommmend_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time indexes the manager's entry, and
                    // notifyDataSetChanged makes every row rebind afterwards.
                    RecommendDrugManager.getInstance().addRecommendNum(position);
                    notifyDataSetChanged();
                }
            });
            holder.setClickListener(R.id.iv_recommmend_reduce, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendDrugManager.getInstance().reduceRecommendNum(position);
                    notifyDataSetChanged();
                }
            });
            holder.setClickListener(R.id.iv_recommmend_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing until setDeleteRecommend has supplied a listener; the
                    // title passed is the name part only, without specification or packing.
                    if (dr != null)
                        dr.onDelete(position, title);
                }
            });
        } else {
            // In this mode the add, reduce and delete buttons get no handler from this binding.
            holder.setClickListener(R.id.tv_recommmend_title, mClickChuan);
            holder.setClickListener(R.id.tv_recommmend_specification, mClickChuan);
        }
    }

    /**
     * Empties the shared builder in place so its buffer is reused; an empty or null builder is
     * left as is.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    private StringBuilder sb = new StringBuilder();

    private DeleteRecommend dr;

    public void setDeleteRecommend(DeleteRecommend deleteRecommend) {
        dr = deleteRecommend;
    }

    /**
     * Receives the tapped row's position and its name-only title.
     */
    public interface DeleteRecommend {
        void onDelete(int position, String t);
    }

}
