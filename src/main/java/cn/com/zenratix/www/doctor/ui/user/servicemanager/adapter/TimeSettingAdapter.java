/*
 * Shows a list of time ranges in costom_time_item rows and lets the user add, remove and pick them
 * in place. setmData appends a null placeholder when more than one range exists. bindData draws
 * each range as start-end text, and draws the null as an empty row whose button inserts a default
 * 09:00-18:00 range. Each edit changes mData directly and calls notifyDataSetChanged, so all rows
 * rebind.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.TimeSettingBean;

import java.util.ArrayList;
import java.util.List;

public class TimeSettingAdapter extends BaseRecyclerAdapter<TimeSettingBean> {
    /**
     * Stays null until setOnTimeClickListener is called; until then, taps on the time text are
     * ignored.
     */
    OnTimelickListener onItemClickListener;

    public TimeSettingAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * A real entry's button depends on the whole list, not just the item. It gets the
     * icon_time_setting_jian removal button whenever mData has more than one element, and the
     * icon_time_setting_jia add button otherwise.
     */
    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TimeSettingBean item) {
        TextView tv_time = holder.getTextView(R.id.tv_time);
        ImageView iv_edit = holder.getImageView(R.id.iv_edit);
        ImageView iv_arrow = holder.getImageView(R.id.iv_arrow);
        if (item != null) {
            iv_arrow.setVisibility(View.VISIBLE);
            tv_time.setText(item.getStartTime()+"-"+item.getEndTime());
            tv_time.setOnClickListener(v -> {
                // The position is read at tap time because the list may have shifted since this
                // row was bound.
                int position1 = holder.getAdapterPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onTimeClick(position1, item);
                }
            });
            if (mData.size() > 1) {
                iv_edit.setImageResource(R.drawable.icon_time_setting_jian);
                iv_edit.setOnClickListener(v -> {
                    int StartPosition = holder.getAdapterPosition();
                    // Worked example: tapping A in [A, B, null] gives [B, null], size 2, so index
                    // 1 is dropped and [B] remains, which rebinds with the add button.
                    mData.remove(StartPosition);
                    // only one entry left: drop the trailing null placeholder
                    if (mData.size() == 2) {
                        mData.remove(1);
                    }
                    notifyDataSetChanged();
                });
            } else {
                iv_edit.setImageResource(R.drawable.icon_time_setting_jia);
                iv_edit.setOnClickListener(v -> {
                    int TimePosition = holder.getAdapterPosition();
                    TimeSettingBean addBean = new TimeSettingBean();
                    addBean.setStartTime("09:00");
                    addBean.setEndTime("18:00");
                    // Starting from a single entry [A], this gives [A, C] and then [A, C, null],
                    // so the rows switch to removal buttons plus a trailing add row.
                    mData.add(addBean);
                    // more than one entry: append a null placeholder as the "add" row
                    if (mData.size() == 2) {
                        mData.add(null);
                    }
                    notifyDataSetChanged();
                });
            }
        } else {
            iv_arrow.setVisibility(View.GONE);
            tv_time.setText("");
            tv_time.setOnClickListener(null);
            iv_edit.setImageResource(R.drawable.icon_time_setting_jia);
            iv_edit.setOnClickListener(v -> {
                int position1 = holder.getAdapterPosition();
                TimeSettingBean addBean = new TimeSettingBean();
                addBean.setStartTime("09:00");
                addBean.setEndTime("18:00");
                // Inserting at the placeholder's own position keeps the null last: [A, B, null]
                // becomes [A, B, C, null].
                mData.add(position1,addBean);
                notifyDataSetChanged();
            });
        }
    }

    /**
     * A null list becomes one default 09:00-18:00 range. With more than one range, the null is
     * appended to the list passed in, so the caller's own list gains it too.
     */
    @Override
    public void setmData(List<TimeSettingBean> list) {
        if (list == null) {
            list = new ArrayList<>();
            TimeSettingBean itemBean = new TimeSettingBean();
            itemBean.setStartTime("09:00");
            itemBean.setEndTime("18:00");
            list.add(itemBean);
        }
        if (list.size() > 1) {
            list.add(null);
        }

        super.setmData(list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.costom_time_item;
    }

    public void setOnTimeClickListener(OnTimelickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnTimelickListener {
        void onTimeClick(int position, TimeSettingBean timeSettingBean);

    }


}
