/*
 * Shows saved short reply messages in a list that switches between a normal mode and an edit mode.
 * setEdit shows or hides each row's check view and delete view, and redraws every row. Taps are
 * forwarded to ShortReplyClick: the check view calls editClick along with the current selectNum,
 * while the delete view and the whole row both call uneditClick.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.ShortReplyBean;

public class ShortReplyAdapter extends BaseRecyclerAdapter<ShortReplyBean> {
    private ShortReplyClick click;
    /**
     * Count of chosen replies, passed with every editClick; resetData sets it back to 0.
     */
    private int selectNum = 0;
    /**
     * Controls whether the check and delete views are shown on each row.
     */
    private boolean isEdit;

    public ShortReplyAdapter(Context context) {
        super(context);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Each visible row has to be bound again to show or hide its edit controls.
        notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the listener after the base cleanup.
        click = null;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int pos, final ShortReplyBean datas) {
        holder.setText(R.id.tv_short_reply_item, datas.getMessage());

        View select = holder.getView(R.id.iv_item_check);
        View del = holder.getView(R.id.tv_short_reply_del);

        // Outside edit mode both controls use GONE, so they take no space.
        if (isEdit) {
            select.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
        }


        // The listeners capture this row's pos and bean, and they are replaced on every bind.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.editClick(pos, datas, selectNum);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.uneditClick(pos, datas);
                }
            }
        });
        // A tap on the row reports the same uneditClick as the delete view.
        holder.setClickListener(R.id.ll_short_reply_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.uneditClick(pos, datas);
            }
        });

    }


    /**
     * Clears the select flag of every item and zeroes the counter; it walks positions up to
     * getItemCount, so every one of them must hold a non-null bean.
     */
    private void resetData() {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            mData.get(i).setSelect(false);
        }
        selectNum = 0;
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.short_reply_item;
    }

    public void setClick(ShortReplyClick click) {
        this.click = click;
    }

    public interface ShortReplyClick {
        void uneditClick(int pos, ShortReplyBean datas);

        void editClick(int pos, ShortReplyBean datas, int state);
    }
}
