/*
 * Binds follow-up reminder rows (avatar, names, pushed marker, follow-up date) and keeps a
 * multi-selection for the hosting screen. Each bean carries its own choice flag, while choiceCount
 * and choiceAll live in the adapter and are passed to the listener through onChoiceChange whenever
 * they change. While choiceAll is on, setmData and addList mark incoming beans as chosen, so pages
 * loaded later join the selection. Row taps go to the listener as a detail click or, in selection
 * mode, toggle the row; the delete button goes to the listener as onDeleteClick.
 */
package cn.com.zenratix.www.doctor.ui.patient.remind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class VisitRemindAdapter extends BaseRecyclerAdapter<VisitRemindBean> {
    /**
     * isShowChoiceButton toggles checkboxes versus delete buttons; choiceCount counts chosen beans
     * only as tracked by this adapter's own paths.
     */
    private boolean isShowChoiceButton = false, choiceAll = false;
    private int choiceCount = 0;
    private Context mContext;

    public VisitRemindAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public void setChoiceButton(boolean showChoiceButton) {
        isShowChoiceButton = showChoiceButton;
        notifyDataSetChanged();
    }


    @Override
    public void setmData(List<VisitRemindBean> data) {
        // Replacing the data resets the count. It equals the new page size only if select-all is
        // on, and the listener hears the count before the rows are swapped in.
        choiceCount = 0;
        if (choiceAll) {
            choiceCount = data.size();
            for (VisitRemindBean item : data) {
                item.setChoice(true);
            }
        }
        if(null != mListener) {
            mListener.onChoiceChange(choiceCount, choiceAll);
        }
        super.setmData(data);
    }

    @Override
    public void addList(List<VisitRemindBean> data) {
        // Appended pages change the count only under select-all, adding one per incoming bean;
        // otherwise the new rows arrive unchosen.
        if(choiceAll){
            for (VisitRemindBean item : data) {
                choiceCount++;
                item.setChoice(true);
            }
            if(null != mListener) {
                mListener.onChoiceChange(choiceCount, choiceAll);
            }
        }
        super.addList(data);
    }

    public void setAllChoice(boolean choiceAll) {
        this.choiceAll = choiceAll;
        // Sets every loaded bean's flag and puts the count at all loaded rows or at zero, so a
        // fresh select-all ignores earlier single taps.
        for (VisitRemindBean bean : mData) {
            bean.setChoice(choiceAll);
        }
        if (this.choiceAll) {
            choiceCount = mData.size();
        } else {
            choiceCount = 0;
        }
        if(null != mListener) {
            mListener.onChoiceChange(choiceCount, this.choiceAll);
        }
        notifyDataSetChanged();
    }

    public List<VisitRemindBean> getChoiceData() {
        // Returns a fresh list of the beans whose flag is set, in display order; it is empty when
        // nothing is chosen.
        List<VisitRemindBean> beans = new ArrayList<>();
        for (VisitRemindBean bean : mData) {
            if (bean.isChoice())
                beans.add(bean);
        }
        return beans;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_visit_remind;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, VisitRemindBean item) {
        View view = holder.getView(R.id.view_choicebox);
        view.setVisibility(isShowChoiceButton ? View.VISIBLE : View.GONE);
        // Under select-all every checkbox shows as chosen, whatever the bean's own flag.
        if (choiceAll) {
            view.setBackgroundResource(R.drawable.icon_yes_history);
        } else {
            view.setBackgroundResource(item.isChoice() ? R.drawable.icon_yes_history : R.drawable.icon_no_history);
        }

        ImageView imgHead = holder.getImageView(R.id.iv_head);
        ImageLoaderManager.getInstance().loadRound(mContext, item.getPatientIconUrl(), imgHead, R.drawable.icon_patient_default);
        holder.getTextView(R.id.tv_name).setText(item.getPatientName());
        TextView tv_second_name = holder.getTextView(R.id.tv_second_name);
        if (!TextUtils.isEmpty(item.getCgrowthName())) {
            tv_second_name.setVisibility(View.VISIBLE);
            tv_second_name.setText(item.getCgrowthName());
        } else {
            tv_second_name.setVisibility(View.GONE);
        }

        String pushType = item.getPushType();
        holder.setVisibility(R.id.tv_sended, !TextUtils.isEmpty(pushType) && pushType.equals("1") ? View.VISIBLE : View.GONE);

        holder.getTextView(R.id.tv_visit_time).setText("随访日期" + item.getDate());

        View btnDelete = holder.getTextView(R.id.tv_delete);
        // Rows show either a delete button or a checkbox, never both.
        btnDelete.setVisibility(isShowChoiceButton ? View.GONE : View.VISIBLE);
        btnDelete.setOnClickListener(v -> {
            if (null != mListener)
                mListener.onDeleteClick(position, item);
        });

        holder.setClickListener(R.id.rootview, v -> {
            // In selection mode a tap flips the row. Unchoosing any row drops select-all, e.g. 10
            // rows all chosen, tap one → count 9, choiceAll false, so isChoiceAll then reports "0"
            // and the screen clears its select-all icon. The icon is set directly on this view
            // without rebinding.
            if (isShowChoiceButton) {
                item.setChoice(!item.isChoice());
                if (item.isChoice()) {
                    choiceCount++;
                } else {
                    if (choiceAll) {
                        choiceAll = false;
                    }
                    choiceCount--;
                }
                if(null != mListener) {
                    mListener.onChoiceChange(choiceCount, choiceAll);
                }
                view.setBackgroundResource(item.isChoice() ? R.drawable.icon_yes_history : R.drawable.icon_no_history);
            } else {
                if (null != mListener)
                    mListener.onDetailClick(position, item);
            }
        });
    }


    /**
     * Encodes the select-all state as "1" or "0" for the isAll request field.
     */
    public String isChoiceAll() {
        return choiceAll ? "1" : "0";
    }


    public interface OnItemClickListener {
        void onDeleteClick(int position, VisitRemindBean item);

        void onDetailClick(int position, VisitRemindBean item);

        void onChoiceChange(int number, boolean isAllChoice);
    }

    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
