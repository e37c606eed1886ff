/*
 * Lists health-record categories as one rounded card. Each row shows a title and an icon loaded
 * through ImageLoaderManager, and its background and divider depend on where it sits in the list.
 * Tapping a row passes its position and bean to an OnRecordClickListener.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordsListBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class HealthRecordAdapter extends BaseRecyclerAdapter<HealthRecordsListBean> {

    private Context mContext;
    private OnRecordClickListener mListener;

    public HealthRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, HealthRecordsListBean item) {
        holder.setText(R.id.tv_name, item.getTitle());
        // A lone row is fully rounded with no divider. Otherwise the first row gets rounded top
        // corners and a divider, the last gets rounded bottom corners and no divider, and the rest
        // are square with a divider. With three rows: 0 top, 1 square, 2 bottom.
        if (getmList().size() == 1) {
            holder.setBackground(R.id.rl_content, R.drawable.bg_white_r12);
            holder.setVisiable(R.id.line, View.GONE);
        } else if (position == 0) {
            holder.setBackground(R.id.rl_content, R.drawable.bg_white_top_r12);
            holder.setVisiable(R.id.line, View.VISIBLE);
        } else if (position == getmList().size() - 1) {
            holder.setBackground(R.id.rl_content, R.drawable.bg_white_bottom_r12);
            holder.setVisiable(R.id.line, View.GONE);
        } else {
            holder.setBackground(R.id.rl_content, R.drawable.bg_white_fang);
            holder.setVisiable(R.id.line, View.VISIBLE);
        }

        ImageLoaderManager.getInstance().load(mContext, item.getIcon(), holder.getImageView(R.id.iv_icon), R.drawable.icon_push_select_pic_no);
        // The bound position is captured when the row is bound and is the value reported on click.
        holder.setClickListener(R.id.rl_content, v -> {
            if (null != mListener) {
                mListener.openDetailClick(position, item);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_health_record;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        mListener = listener;
    }

    public interface OnRecordClickListener {
        void openDetailClick(int index, HealthRecordsListBean bean);
    }

}
