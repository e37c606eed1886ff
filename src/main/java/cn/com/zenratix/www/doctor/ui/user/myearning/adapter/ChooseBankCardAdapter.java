/*
 * Drives the bank card picker list, where a null entry renders as the add-card row and every other
 * entry as a card row. getItemViewType and getItemLayoutId pick the layout by that null test.
 * bindData routes each row's clicks to the single ItemClickListener: select, delete or add.
 * setNoCard replaces the data with just the add row.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡列表。数据末尾的 null 是“添加银行卡”一行；银行卡行左滑露出删除按钮。
 */
public class ChooseBankCardAdapter extends BaseRecyclerAdapter<BankCard> {

    private static final int TYPE_CARD = 1;
    private static final int TYPE_ADD = 2;

    /**
     * Null until setDeleteItem is called and cleared by destroy, so each click handler checks it
     * first.
     */
    private ItemClickListener mListener;

    public ChooseBankCardAdapter(Context mContext) {
        super(mContext);
    }

    public void setDeleteItem(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 没有银行卡时只剩“添加银行卡”一行。
     */
    public void setNoCard() {
        List<BankCard> list = new ArrayList<>();
        // A single null entry, which getItemViewType turns into the add-card row.
        list.add(null);
        setmData(list);
    }

    @Override
    public void destroy() {
        super.destroy();
        mListener = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The null test here must match the one in bindData, or a row would get a layout its
        // binding does not fill.
        return mData.get(position) == null ? TYPE_ADD : TYPE_CARD;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final BankCard item) {
        if (item == null) {
            // The add row only wires its own click and skips the card fields.
            holder.setClickListener(R.id.ll_add_bank_card, v -> {
                if (mListener != null) mListener.addCarClick();
            });
            return;
        }
        holder.setText(R.id.tv_bank_card_name, item.getBankName());
        String account = item.getAccount();
        // 只显示卡号后四位
        String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
        holder.setText(R.id.tv_bank_card_no, "**** **** **** " + tail);
        // cardType "2" is labelled credit card; any other value, including null, is labelled debit
        // card.
        holder.setText(R.id.tv_bank_card_type, TextUtils.equals(item.getCardType(), "2") ? "信用卡" : "储蓄卡");
        holder.setClickListener(R.id.ll_bank_card_content, v -> {
            if (mListener != null) mListener.selectCard(item);
        });
        holder.setClickListener(R.id.tv_bank_card_delete, v -> {
            if (mListener != null) mListener.deleteCard(item);
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == TYPE_ADD ? R.layout.item_choose_bank_card_add : R.layout.item_choose_bank_card;
    }

    public interface ItemClickListener {
        void deleteCard(BankCard card);

        void selectCard(BankCard card);

        void addCarClick();
    }
}
