/*
 * Binds height-evaluation rows. Each row shows the age both as years and as months plus days, the
 * height and weight, and the bone age when one is recorded, with a marker icon that differs for
 * the first row. A tap on the content area passes the position and bean to the OnItemClickListener
 * set through setItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.HeightEvaluationsBean;

public class ShengaoRecordAdapter extends BaseRecyclerAdapter<HeightEvaluationsBean> {
    private Context mContext;
    private OnItemClickListener mListener;

    public ShengaoRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, HeightEvaluationsBean bean) {
        // Both icons are set on every bind so a recycled view never keeps the first row's icon:
        // position 0 shows iv_yuan1, and every later row shows iv_yuan2.
        if (position == 0) {
            holder.setVisiable(R.id.iv_yuan1, View.VISIBLE);
            holder.setVisiable(R.id.iv_yuan2, View.GONE);
        } else {
            holder.setVisiable(R.id.iv_yuan2, View.VISIBLE);
            holder.setVisiable(R.id.iv_yuan1, View.GONE);
        }

        TextView tv_age1 = holder.getTextView(R.id.tv_age1);
        TextView tv_age2 = holder.getTextView(R.id.tv_age2);
        tv_age1.setText(bean.getAge() + "岁");
        // Example: month 3 and day 12 give "3个月12天".
        tv_age2.setText(bean.getAgeMonth() + "个月" + bean.getAgeDayOfMonth() + "天");
        holder.getView(R.id.ll_shengao);
        TextView tv_shengao = holder.getTextView(R.id.tv_shengao);
        holder.getView(R.id.ll_tizhong);
        TextView tv_tizhong = holder.getTextView(R.id.tv_tizhong);
        View ll_guling = holder.getView(R.id.ll_guling);
        TextView tv_guling = holder.getTextView(R.id.tv_guling);

        String height = bean.getHeight();
        String weight = bean.getWeight();
        String boneAge = bean.getBoneAge();
        tv_shengao.setText(height + "cm");
        tv_tizhong.setText(weight + "kg");
        // Bone age counts as missing when it is empty, "0" or "0.0"; its block is then INVISIBLE
        // and keeps its space. So "0.0" is hidden, while "8.5" shows as "8.5岁".
        if (!TextUtils.isEmpty(boneAge) && !boneAge.equals("0") && !boneAge.equals("0.0")) {
            tv_guling.setText(boneAge + "岁");
            ll_guling.setVisibility(View.VISIBLE);
        } else {
            ll_guling.setVisibility(View.INVISIBLE);
        }

        // mListener is read at tap time, so with no listener set a tap does nothing.
        holder.setClickListener(R.id.ll_content, view -> {
            if (mListener != null) {
                mListener.onDetailClick(position, bean);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_shengao_record;
    }

    public void setItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onDetailClick(int position, HeightEvaluationsBean bean);
    }
}
