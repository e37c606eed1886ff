/*
 * Binds each DrugList entry into a card row: image, a title made from product name and common name
 * (styled with labels when there are any), maker, specification, star rating, price and a capped
 * stock count, then colours the row by sold status and marks pinned rows. Taps are not handled
 * here but passed on through CommonStarCallBack, which the host sets with setClick. Remove and pin
 * taps look up the entry's current index in mData, so they still match after rows move. Public
 * helpers let the host drop, swap or re-mark entries and refresh only the rows affected. One
 * StringBuilder is shared by all rows and cleared before each title is built.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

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
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.AddRecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.util.Collections;
import java.util.List;

public class CommonDrugListAdapter extends BaseRecyclerAdapter<DrugList> {

    /**
     * Set through setClick and null until then; every tap handler checks it before passing the tap
     * on.
     */
    private CommonStarCallBack click;
    /**
     * Compared with getSoldstatus(): "1" picks the normal colours and "0" the grey colours plus
     * the img_xiajia marker. Any other value leaves the recycled view with whatever colours the
     * previous bind set.
     */
    public static final String SHANG_JIA = "1";
    public static final String XIA_JIA = "0";
    /**
     * Compared with getCommon_status() to pick the add-common label and background. Any other
     * value leaves that view unchanged.
     */
    public static final String NO_COMMON = "0";
    public static final String ADD_COMMON = "1";

    public CommonDrugListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_common_drug_list;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final DrugList drugList) {
        String drugImg = drugList.getDrug_url();
        ImageView imgDrug = holder.getImageView(R.id.iv_drug_list_item);
        // comusedefault is passed to the image loader as the fallback resource for this ImageView.
        ImageLoaderManager.getInstance().load(mContext, drugImg, imgDrug, R.drawable.comusedefault);

        String drugName = drugList.getProduct_name();
        String alisa = drugList.getCommon_name();
        // sb is one field shared by every row, so it must be emptied first or the previous row's
        // title would be carried into this one.
        deleteBuilder();
        // For example, name "A" with common name "B" gives "A B". Name only gives "A " with a
        // trailing space, common name only gives "B", and neither gives an empty title.
        if (!TextUtils.isEmpty(drugName)) {
            sb.append(drugName).append(SPACE);
        }
        if (!TextUtils.isEmpty(alisa)) {
            sb.append(alisa);
        }
        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        List<LabelBean> labelList = drugList.getLabels();
        // A non-empty label list sends the joined text through TextViewHelper.setLabelText; an
        // empty or null list shows the plain text.
        if (labelList != null && labelList.size() > 0) {
            tvTitle.setText(TextViewHelper.setLabelText(mContext, sb.toString(), labelList, false));
        } else {
            tvTitle.setText(sb.toString());
        }
        holder.setText(R.id.tv_drug_list_item_factory, drugList.companyName);
        holder.setText(R.id.tv_drug_list_item_title2, "".concat(drugList.getSpecification()));
        setHotLevel(holder, drugList.getDrugStarCount());
        holder.setText(R.id.tv_drug_list_item_price, "¥ " + drugList.getDrug_price());

        TextView tvKu = holder.getTextView(R.id.tv_drug_list_item_ku);
        // A count of 0 shows 0, 150 shows 99+, and 42 shows 42. A negative count falls to the last
        // branch and is shown as it is.
        if (drugList.stock_num == 0) {
            tvKu.setText("库存:" + drugList.stock_num);
        } else if (drugList.stock_num > 99) {
            tvKu.setText("库存:99+");
        } else {
            tvKu.setText("库存:" + drugList.stock_num);
        }

        String common_status = drugList.getCommon_status();
        if (ADD_COMMON.equals(common_status)) {
            changeStatusAddCommon(holder);
        } else if (NO_COMMON.equals(common_status)) {
            changeStatusNoCommon(holder);
        }
        // The put button text is set on every bind, whatever the sold status.
        holder.setText(R.id.tv_drug_list_item_put, "移除");
        String isSell = drugList.getSoldstatus();
        if (SHANG_JIA.equals(isSell)) {
            changeCommonStatusShang(holder);
        } else if (XIA_JIA.equals(isSell)) {
            changeCommonStatusXia(holder);
        }

        // The add-common view is hidden on every row, so the label and background chosen above are
        // not seen in this list.
        holder.setVisibility(R.id.tv_drug_list_item_add_common, View.GONE);

        //移除常用
        holder.setClickListener(R.id.tv_drug_list_item_put, v -> {
            // The listener looks up the item's current position at tap time. With no listener set
            // the tap does nothing.
            if (click != null) {
                click.removeCommon(mData.indexOf(drugList), drugList);
            }
        });


        // Unlike the remove and pin taps, details passes the position captured at bind time, not a
        // fresh lookup.
        holder.setClickListener(R.id.rl_drug_item, v -> {
            if (click != null) {
                click.details(position, drugList, false);
            }
        });

        View body = holder.getView(R.id.root_view);
        TextView tvMy = holder.getTextView(R.id.tv_drug_list_item_my);

        // Rows whose isTop is "1" get the pinned background and an unpin button wired to
        // moveNotFirst; all other rows get the normal background and a pin button wired to
        // moveFirst. Both branches replace the listener, so a recycled view never keeps the other
        // branch's handler.
        if (drugList.getIsTop().equals("1")) {
            body.setBackgroundResource(R.drawable.bg_drug_item_istop_460);
            tvMy.setText("取消\n置顶");
            tvMy.setBackgroundResource(R.drawable.btn_selector_cccccc);
            holder.setClickListener(R.id.tv_drug_list_item_my, v -> {
                if (click != null) {
                    click.moveNotFirst(mData.indexOf(drugList), drugList);
                }
            });
        } else {
            body.setBackgroundResource(R.drawable.bg_drug_item_460);
            tvMy.setText("置顶");
            tvMy.setBackgroundResource(R.drawable.btn_selector_blue_cccccc);

            holder.setClickListener(R.id.tv_drug_list_item_my, v -> {
                if (click != null) {
                    click.moveFirst(mData.indexOf(drugList), drugList);
                }
            });
        }

    }


    private StringBuilder sb = new StringBuilder();
    private final String SPACE = " ";

    /**
     * Empties the shared builder in place rather than creating a new one for each row.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }


    /**
     * Drops the entry and redraws the whole list, then returns true when that removal left the
     * list empty. An out-of-range position throws from List.remove.
     */
    public boolean removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
        return mData.isEmpty();
    }

    /**
     * Marks the entry as added and redraws only its row. With a header view, adapter rows are one
     * past the data index: data index 3 is row 4.
     */
    public void changeItemCommon(int position) {
        mData.get(position).setCommon_status("1");

        if (getHeaderView() == null) {
            notifyItemChanged(position);
        } else {
            notifyItemChanged(position + 1);
        }
    }


    /**
     * A value that fails to parse, null included, is caught and leaves hotLevel at 0.
     */
    private void setHotLevel(BaseRecyclerViewHolder holder, String hotLevelString) {
        LogUtil.d(tag, "hotLevel :" + hotLevelString);
        float hotLevel = 0;
        try {
            hotLevel = Float.parseFloat(hotLevelString);
        } catch (Exception e) {
        }

        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rat_star);
        // Zero or below hides the bar with INVISIBLE, which keeps its layout space. A value such
        // as "3.5" shows 3.5 stars.
        if (hotLevel <= 0) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(hotLevel);
        }
    }


    /**
     * 当挂牌的时候
     */
    private void changeStatusShang(BaseRecyclerViewHolder holder) {
        // Colours the text views like changeCommonStatusShang and also restyles the put button
        // with a red background and the xia string.
        TextView tvPut = holder.getTextView(R.id.tv_drug_list_item_put);
        tvPut.setBackgroundResource(R.drawable.bg_drug_item_red_460);
        tvPut.setText(mContext.getString(R.string.xia));
        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
        holder.setVisibility(R.id.img_xiajia, View.GONE);
    }

    /**
     * 当下架的时候
     */
    private void changeStatusXia(BaseRecyclerViewHolder holder) {
        // Greys the text views like changeCommonStatusXia and also restyles the put button with
        // the shang string.
        TextView tvPut = holder.getTextView(R.id.tv_drug_list_item_put);
        tvPut.setBackgroundResource(R.drawable.bg_drug_item_zhu_460);
        tvPut.setText(mContext.getString(R.string.shang));
        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
    }

    /**
     * 当挂牌的时候
     */
    private void changeCommonStatusShang(BaseRecyclerViewHolder holder) {
        // Leaves the put button alone, so the text bindData set on it stays. Title lines turn
        // dark, the factory line grey, the price red, and the off-sale marker is hidden.
        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
        holder.setVisibility(R.id.img_xiajia, View.GONE);
    }

    /**
     * 当下架的时候
     */
    private void changeCommonStatusXia(BaseRecyclerViewHolder holder) {
        // Greys every text line and shows the img_xiajia off-sale marker.
        TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
        TextView tvTitle2 = holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView tvFactory = holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice = holder.getTextView(R.id.tv_drug_list_item_price);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvFactory.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
    }


    /**
     * 当已添加到常用
     */
    private void changeStatusAddCommon(BaseRecyclerViewHolder holder) {
        // Only the label text and background differ between the added and not-added states; both
        // apply to the view bindData then hides.
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.have_added_common));
        holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable.add_bg_intransparent_out0285d0_size25);
    }

    /**
     * 当待添加到常用
     */
    private void changeStatusNoCommon(BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.add_common_drug));
        holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable.round_bg_intransparent_out0285d0_size25);
    }

    /**
     * Exchanges exactly the two entries, then reports a move to the view. For adjacent positions
     * such as 2 and 3, the swap and the single move describe the same change.
     */
    public void onItemChanged(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Replaces any earlier callback; passing null turns every row tap into a no-op.
     */
    public void setClick(CommonStarCallBack click) {
        this.click = click;
    }

    /**
     * Overload for a different callback type; it is stored in its own field and leaves click
     * untouched.
     */
    public void setClick(AddRecommendDrugAdapter.AddRecommendDurg addRecomendClick) {
        this.addRecomendClick = addRecomendClick;
    }

    /**
     * Implemented by the host. removeCommon, moveFirst and moveNotFirst receive the entry's index
     * in mData at tap time, which is -1 if the entry is gone. details receives the bind-time
     * position, and this adapter always passes isHtml as false.
     */
    public interface CommonStarCallBack {
        void removeCommon(int position, DrugList data);

        void details(int position, DrugList data, boolean isHtml);

        void moveFirst(int position, DrugList data);

        void moveNotFirst(int position, DrugList data);
    }

    private AddRecommendDrugAdapter.AddRecommendDurg addRecomendClick;
}
