/*
 * Lists saved inquiry tables by their inquiryTitle, one layout per row, and turns each row's three
 * click targets into calls on the DeleteInquiryTable callback. The whole row goes to skipSend, the
 * delete area to deleteTable and the send area to sendInquiry. Without a callback set, the clicks
 * do nothing.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.DeleteInquiryTable;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.List;

public class TableAdapter extends BaseRecyclerAdapter<Table> {
    private DeleteInquiryTable deleteInquiryTable;

    public TableAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, Table item) {
        holder.setText(R.id.tv_inquiry_table_name, item.inquiryTitle);
        holder.setClickListener(R.id.root_view, v -> {
            if (deleteInquiryTable != null) {
                deleteInquiryTable.skipSend(item);
                LogUtil.d(tag, "跳转到发送问诊表界面");
            }
        });
        holder.setClickListener(R.id.ll_delete, v -> {
            if (deleteInquiryTable != null) {
                // Passes the position captured at bind time, not one read at click time, together
                // with the table.
                deleteInquiryTable.deleteTable(position, item);
            }
        });

        holder.setClickListener(R.id.ll_send, v -> {
            if (deleteInquiryTable != null) {
                deleteInquiryTable.sendInquiry(item);
            }
        });
    }

    @Override
    public void setmData(List<Table> list) {
        // A null list is ignored and the old rows stay; otherwise the new list replaces the old
        // reference and every row is redrawn.
        if (list == null) {
            return;
        }
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.inquiry_table_item;
    }

    public void setDeleteInquiryTable(DeleteInquiryTable deleteInquiryTable) {
        this.deleteInquiryTable = deleteInquiryTable;
    }

}
