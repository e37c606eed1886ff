/*
 * Drives the points screen as one list: position 0 is a header and every later position is one way
 * of earning points. The header shows the stored points balance and the user's avatar, holds a
 * nested list of exchangeable products, and links to the points message screen. setPointData
 * supplies both lists together and redraws everything. The header's balance view is cached on
 * bind, so setAmount can refresh it later without a full rebind.
 */
package cn.com.zenratix.www.doctor.ui.user.point.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.point.MyPointMessageActivity;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointHeadBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import java.util.List;

public class GetPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; they only need to differ from each other.
     */
    private final int HEADER = 201;
    private final int CENTER = 202;
    /**
     * Set when the header is bound and stays null until then, which is why setAmount checks it.
     */
    private TextView tvPointNum;
    private Activity mContext;
    private List<MyPointBean> mPointGetBean;
    private List<MyPointHeadBean> mHeadBean;

    public GetPointAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public void setPointData(List<MyPointBean> mPointGetBean, List<MyPointHeadBean> mHeadBean) {
        this.mHeadBean = mHeadBean;
        this.mPointGetBean = mPointGetBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so three earning items give a count of 4; a null list
        // gives 0, so no header is shown before setPointData runs.
        return mPointGetBean == null ? 0 : mPointGetBean.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new PointHeadHolder(LayoutInflater.from(mContext).inflate(R.layout.view_point_head, parent, false));
        } else {
            return new PointCenterHolder(LayoutInflater.from(mContext).inflate(R.layout.item__get_point, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PointHeadHolder) {
            PointHeadHolder headHolder = (PointHeadHolder) holder;
            // Cached here so that setAmount can update the balance shown in the header.
            tvPointNum = headHolder.tvPointNum;
            // The balance is read from the "integral" preference, and "0" is shown when nothing is
            // stored.
            headHolder.tvPointNum.setText(PreferenceUtils.getInstance().getPreferences("integral", "0"));
            // A sex of "1" gets the male placeholder; any other value gets the female one.
            if (DoctorInfoManager.getInstance().getDoctorSex().equals("1")) {
                ImageLoaderManager.getInstance().loadCircleForColor(mContext, DoctorInfoManager.getInstance().getPhotoUrl(),
                        headHolder.imgPointAvart, R.drawable.default_man_crile, "#FFDDDDDD");
            } else {
                ImageLoaderManager.getInstance().loadCircleForColor(mContext, DoctorInfoManager.getInstance().getPhotoUrl(),
                        headHolder.imgPointAvart, R.drawable.default_woman_crile, "#FFDDDDDD");
            }
            // A fresh nested adapter is built each time the header is bound, and it takes its
            // items from mHeadBean as it stands at that moment.
            DuiPointAdapter adapter = new DuiPointAdapter(mContext);
            headHolder.duiPointRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            headHolder.duiPointRecycler.setAdapter(adapter);
            adapter.setmData(mHeadBean);

            headHolder.tvPointMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonTools.getInstance().startActivity(mContext, MyPointMessageActivity.class, null);
                }
            });

        } else {
            // Data rows occupy positions 1 to size because of the header, so position equal to
            // size is the last row; with three items, position 3 hides its bottom line.
            if (position == mPointGetBean.size()) {
                ((PointCenterHolder) holder).bottom_line.setVisibility(View.INVISIBLE);
            } else {
                ((PointCenterHolder) holder).bottom_line.setVisibility(View.VISIBLE);
            }
            PointCenterHolder centerHolder = (PointCenterHolder) holder;
            // Subtracting one moves past the header, so position 1 reads the first earning item.
            centerHolder.itemGetTitle.setText(mPointGetBean.get(position - 1).getName());
            centerHolder.itemGetDec.setText(mPointGetBean.get(position - 1).getShowMsg());
            centerHolder.itemGetTodo.setText("+" + mPointGetBean.get(position - 1).getIntegralValue());
        }
    }

    /**
     * Reloads the balance from the stored "integral" preference into the cached header view; it
     * does nothing if the header has not been bound yet.
     */
    public void setAmount(Earning earning) {
        if (tvPointNum != null) {
            try {
                tvPointNum.setText(PreferenceUtils.getInstance().getPreferences("integral", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is an earning row.
        if (position == 0) {
            return HEADER;
        }
        return CENTER;
    }


    private class PointCenterHolder extends RecyclerView.ViewHolder {
        private TextView itemGetTitle, itemGetDec, itemGetTodo;
        private View bottom_line;

        public PointCenterHolder(@NonNull View view) {
            super(view);
            itemGetTitle = view.findViewById(R.id.item_get_title);
            itemGetDec = view.findViewById(R.id.item_get_dec);
            itemGetTodo = view.findViewById(R.id.item_get_todo);
            bottom_line = view.findViewById(R.id.bottom_line);
        }
    }

    private class PointHeadHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imgPointAvart;
        private TextView tvPointNum, tvPointMsg;
        private RecyclerView duiPointRecycler;

        public PointHeadHolder(@NonNull View view) {
            super(view);
            imgPointAvart = view.findViewById(R.id.img_point_avart);
            tvPointNum = view.findViewById(R.id.tv_point_num);
            tvPointMsg = view.findViewById(R.id.tv_point_msg);
            duiPointRecycler = view.findViewById(R.id.dui_point_recycler);
        }
    }
}
