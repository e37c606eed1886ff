/*
 * Shows a list of help items whose first row is a fixed header. setmData puts a null placeholder
 * at index 0 before it passes the list to the base adapter. bindData shows only the top view for
 * that slot and the content view for every later row. Taps on a content row go to the listener set
 * through setItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorhelper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.HelpItemBean;

import java.util.List;

public class DoctorHelperAdapter extends BaseRecyclerAdapter<HelpItemBean> {
    private Context mContext;

    public DoctorHelperAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, final int position, final HelpItemBean obj) {
        // Position 0 holds the null placeholder added in setmData, so obj is only read in this
        // branch.
        if (position > 0) {
            viewHolder.setVisiable(R.id.top_view, View.GONE);
            viewHolder.setVisiable(R.id.content_view, View.VISIBLE);
            viewHolder.setClickListener(R.id.root_view, v -> {
                if (mListener != null) {
                    mListener.onDetailClick(position, obj);
                }
            });

            viewHolder.setText(R.id.title, obj.getTitle());
            TextView tip = viewHolder.getTextView(R.id.title2);
            if (TextUtils.isEmpty(obj.getTip())) {
                tip.setVisibility(View.GONE);
            } else {
                tip.setVisibility(View.VISIBLE);
                // A reward of "2" gives the tip a fixed suffix and the red colour; any other
                // reward keeps the plain tip in grey.
                if (obj.getReward().equals("2")) {
                    tip.setText(obj.getTip().concat("\uD83C\uDF89"));
                    tip.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
                } else {
                    tip.setText(obj.getTip());
                    tip.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
            }

            // mData.size() counts the placeholder, so with three real items the size is 4 and
            // position 3 is the last row. That row loses its divider and gets the rounded-bottom
            // background.
            if (position == mData.size() -1) {
                viewHolder.setVisiable(R.id.line, View.GONE);
                viewHolder.setBackground(R.id.rl_content_view, R.drawable.bg_white_bottom_r8);
            }else {
                viewHolder.setVisiable(R.id.line, View.VISIBLE);
                viewHolder.setBackground(R.id.rl_content_view, R.drawable.bg_white_fang);
            }
        } else {
            viewHolder.setVisiable(R.id.top_view, View.VISIBLE);
            viewHolder.setVisiable(R.id.content_view, View.GONE);
        }
    }

    @Override
    public void setmData(List<HelpItemBean> mData) {
        // Inserts into the caller's own list, which must accept add. Passing the same list object
        // twice leaves two null placeholders.
        mData.add(0, null);
        super.setmData(mData);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_doctor_helper;
    }

    /**
     * Stays null until setItemClickListener is called, and row taps are ignored until then.
     */
    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    // 点击监听回调事件
    public interface OnItemClickListener {
        void onDetailClick(int position, HelpItemBean obj);
    }
}
