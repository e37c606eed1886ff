/*
 * Binds growth-record rows for a RecyclerView. Each bean supplies a time and up to three
 * measurements (height, weight and bone age), which are written into three remark text slots. The
 * host registers an OnRecordClickListener through setOnRecordClickListener, and a tap on a row's
 * content area passes the row position and its bean to that listener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayHeightReportItemBean;

public class GrowthPortfolioAdapter extends BaseRecyclerAdapter<BabayHeightReportItemBean> {
    private Context mContext;
    private OnRecordClickListener mListener;

    public GrowthPortfolioAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, BabayHeightReportItemBean bean) {
        holder.setText(R.id.tv_time, bean.getCreated());
        String height = bean.getHeight();
        // When the height ends in ".0", every ".0" in it is removed, so "120.0" shows as "120"; a
        // value such as "120.5" is kept as it is.
        if (height != null && height.endsWith(".0")) {
            height = height.replace(".0", "");
        }
        String weight = bean.getWeight();
        String boneAge = bean.getBoneAge();
        // The non-empty values fill tv_remark1 to tv_remark3 in the order height, weight, bone
        // age. Each slot left over is set to empty text so a reused row keeps no old values.
        // Example: empty height, weight "20" and bone age "6" give remark1 "体重 20kg", remark2 "骨龄
        // 6岁" and an empty remark3.
        if (!TextUtils.isEmpty(height)) {
            holder.setText(R.id.tv_remark1, "身高 " + height + "cm");
            if (!TextUtils.isEmpty(weight)) {
                holder.setText(R.id.tv_remark2, "体重 " + weight + "kg");
                if (!TextUtils.isEmpty(boneAge)) {
                    holder.setText(R.id.tv_remark3, "骨龄 " + boneAge + "岁");
                } else {
                    holder.setText(R.id.tv_remark3, "");
                }
            } else {
                if (!TextUtils.isEmpty(boneAge)) {
                    holder.setText(R.id.tv_remark2, "骨龄 " + boneAge + "岁");
                    holder.setText(R.id.tv_remark3, "");
                } else {
                    holder.setText(R.id.tv_remark2, "");
                    holder.setText(R.id.tv_remark3, "");
                }
            }
        } else {
            if (!TextUtils.isEmpty(weight)) {
                holder.setText(R.id.tv_remark1, "体重 " + weight + "kg");
                if (!TextUtils.isEmpty(boneAge)) {
                    holder.setText(R.id.tv_remark2, "骨龄 " + boneAge + "岁");
                    holder.setText(R.id.tv_remark3, "");
                } else {
                    holder.setText(R.id.tv_remark2, "");
                    holder.setText(R.id.tv_remark3, "");
                }
            } else {
                if (!TextUtils.isEmpty(boneAge)) {
                    holder.setText(R.id.tv_remark1, "骨龄 " + boneAge + "岁");
                    holder.setText(R.id.tv_remark2, "");
                    holder.setText(R.id.tv_remark3, "");
                } else {
                    holder.setText(R.id.tv_remark1, "");
                    holder.setText(R.id.tv_remark2, "");
                    holder.setText(R.id.tv_remark3, "");
                }
            }
        }
        // mListener is read when the tap happens, not at bind time, so a listener registered after
        // binding still receives clicks; with none registered a tap does nothing.
        holder.setClickListener(R.id.rl_content, view -> {
            if (mListener != null) {
                mListener.openDetailClick(position, bean);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_growth_portfolio;
    }

    public void setOnRecordClickListener(OnRecordClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnRecordClickListener {
        void openDetailClick(int position, BabayHeightReportItemBean bean);
    }
}
