/*
 * Binds CheckTable rows into check_table_item views, each showing the inquiry title and the write
 * and publish times. Both times carry a label read once from string resources in the constructor.
 * setIsRead decides whether the write time is shown; it only affects rows bound after the call, so
 * callers must refresh the list themselves.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.CheckTable;
import cn.com.zenratix.www.doctor.utils.LogUtil;

@SuppressWarnings("FieldCanBeLocal")
public class CheckTableAdapter extends BaseRecyclerAdapter<CheckTable> {

    private final String PUBLISH_TIME;
    private final String WRITE_TIME;

    public CheckTableAdapter(Context context) {
        super(context);
        PUBLISH_TIME = context.getString(R.string.publish_time);
        WRITE_TIME = context.getString(R.string.write_time);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, CheckTable item) {
        if (item == null) {
            LogUtil.d(tag, "item = null   position : " + position);
            return;
        }
        holder.setText(R.id.tv_table_title, item.inquiryTitle);
        String writeTime = item.writeTime;
        String publishTime = item.publishTime;
        holder.setText(R.id.tv_write_time, WRITE_TIME + writeTime);
        holder.setText(R.id.tv_publish_time, PUBLISH_TIME + publishTime);
        // The write time is visible only when mIsRead is false. Since the field starts as true,
        // the write time stays hidden until setIsRead(false) is called.
        if (!mIsRead) {
            holder.setVisibility(R.id.tv_write_time, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_write_time, View.GONE);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.check_table_item;
    }


    private boolean mIsRead = true;

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }
}
