/*
 * Binds help items to rows of item_using_totorial, showing the title and an optional tip line, and
 * forwards a tap on a row to the listener that the activity sets.
 */
package cn.com.zenratix.www.doctor.ui.user.totorial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.HelpItemBean;

public class UsingTotorialAdapter extends BaseRecyclerAdapter<HelpItemBean> {

    private Context mContext;

    public UsingTotorialAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final HelpItemBean bean) {
        // The listener is read when the tap happens, so a listener set after binding still
        // receives taps; with no listener set, a tap does nothing.
        holder.setClickListener(R.id.root_view, view -> {
            if (mListener != null)
                mListener.onDetailClick(position, bean);
        });
        holder.setText(R.id.title, bean.getTitle());
        TextView title2 = holder.getTextView(R.id.title2);
        // An empty tip hides the second line, and getTip returns an empty string rather than null.
        // Visibility is set in both branches because rows are recycled and may still hold the
        // state of an earlier item.
        if (TextUtils.isEmpty(bean.getTip())) {
            title2.setVisibility(View.GONE);
        } else {
            title2.setVisibility(View.VISIBLE);
            // A reward of "2" appends an emoji and uses color_FF4444; any other value, including
            // empty, uses color_999999. getReward never returns null, so equals always has a
            // receiver.
            if (bean.getReward().equals("2")) {
                title2.setText(bean.getTip().concat("🎉"));
                title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
            } else {
                title2.setText(bean.getTip());
                title2.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_using_totorial;
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onDetailClick(int position, HelpItemBean bean);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
