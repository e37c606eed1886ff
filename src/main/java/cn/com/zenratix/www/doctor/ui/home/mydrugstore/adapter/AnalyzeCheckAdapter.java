/*
 * Shows category names as toggle chips with multiple selection, keeping the chosen ids in an
 * insertion-ordered set apart from the list data. A tap toggles one id and resetSelect replaces
 * the whole selection; both then call notifyCheck. notifyCheck reports the tapped bean and
 * position, or null and -1 after a reset, along with the selection count and the ids joined by
 * commas.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnAnalyzeDrugCheckListener;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeCheckBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 品类分析的分类（可多选）。每次勾选变化把选中数量与逗号连接的编号交给监听
 */
public class AnalyzeCheckAdapter extends RecyclerView.Adapter<AnalyzeCheckAdapter.CheckHolder> {
    private Context mContext;
    private OnAnalyzeDrugCheckListener mListener;
    private List<AnalyzeCheckBean> mList = new ArrayList<>();
    /**
     * LinkedHashSet drops duplicate ids and keeps the order they were chosen, so the joined string
     * lists ids in selection order, e.g. picking 3 then 1 gives "3,1".
     */
    private final Set<String> mSelect = new LinkedHashSet<>();

    public AnalyzeCheckAdapter(Context context, OnAnalyzeDrugCheckListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setDatas(List<AnalyzeCheckBean> list) {
        // The selection is not cleared here, so ids kept from before still show as selected if the
        // new list contains them.
        this.mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * 按逗号连接的编号重设选中项；空串清空全部选中。结果同样通知监听
     */
    public void resetSelect(String ids) {
        mSelect.clear();
        if (!TextUtils.isEmpty(ids)) {
            // Empty pieces from input such as "1,,2" or a trailing comma are skipped.
            for (String id : ids.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    mSelect.add(id);
                }
            }
        }
        notifyDataSetChanged();
        // null and -1 tell the listener that this change came from a reset, not a tap.
        notifyCheck(null, -1);
    }

    private void notifyCheck(AnalyzeCheckBean bean, int position) {
        if (mListener != null) {
            mListener.myCheck(bean, position, mSelect.size(), TextUtils.join(",", mSelect));
        }
    }

    @NonNull
    @Override
    public CheckHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckHolder holder, int position) {
        AnalyzeCheckBean bean = mList.get(position);
        holder.tv.setText(bean.getName());
        holder.tv.setSelected(mSelect.contains(bean.getId()));
        holder.tv.setOnClickListener(v -> {
            // remove returns false when the id was absent, so this single call chooses between
            // unselecting and selecting.
            if (!mSelect.remove(bean.getId())) {
                mSelect.add(bean.getId());
            }
            notifyItemChanged(position);
            notifyCheck(bean, position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CheckHolder extends RecyclerView.ViewHolder {
        TextView tv;

        CheckHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_dynamic_type);
        }
    }
}
