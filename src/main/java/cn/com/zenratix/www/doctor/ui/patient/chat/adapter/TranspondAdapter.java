/*
 * Builds a side-bar indexed patient list for forwarding, where the last position is always a
 * footer showing the total patient count, held as a null entry. Each patient row shows name,
 * avatar, sex, a letter header at the start of each letter group, a consultation fee and a follow
 * mark. In single mode a row tap is passed to itemClick as CLICK. In multi mode the tap toggles
 * the User's add flag instead, and getChoosePatient collects the flagged users. One StringBuilder
 * field is shared by the footer and price texts.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.ArrayList;
import java.util.List;

public class TranspondAdapter extends SideBarAdapter<BaseRecyclerViewHolder> {
    /**
     * True while several patients can be ticked; turning it off clears every tick.
     */
    private boolean isChooseMany;

    private Context mContext;
    private final int PATIENT = 11;
    private final int TOTAL_PATIENT = 12;
    private final int PATIENT_NAME_LENGTH = 15;
    /**
     * Reused for each composed label; deleteSb empties it before every use so texts from earlier
     * rows do not pile up.
     */
    private final StringBuilder sb = new StringBuilder();

    public TranspondAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void destory() {
        super.destory();
        // Drops the context after the base cleanup, so rows must not be bound afterwards.
        mContext = null;
    }

    public void setChooseMany(boolean chooseMany) {
        isChooseMany = chooseMany;
        // Leaving multi mode clears every add flag so old ticks are gone when it is entered again.
        if (!isChooseMany) {
            clearMany();
        }
        notifyDataSetChanged();
    }

    private void clearMany() {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LetterBean bean = list.get(i);
            if (bean != null) {
                // Every non-null entry is assumed to be a User.
                User user = (User) bean;
                user.setAdd(false);
            }
        }
    }

    private void deleteSb() {
        if (sb.length() > 0)
            sb.delete(0, sb.length());
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the two known view types inflate a layout.
        switch (viewType) {
            case PATIENT:
                convertView = inflater.inflate(R.layout.transpond_item, parent, false);
                break;
            case TOTAL_PATIENT:
                convertView = inflater.inflate(R.layout.total_patient_num, parent, false);
                break;
        }

        return new BaseRecyclerViewHolder(context, convertView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {

        LetterBean bean = list.get(position);
        int size = getItemCount();
        // The footer is the null entry at the last position, and it excludes itself from the
        // total: 21 entries give total text + "20" + unit.
        if (bean == null && position == size - 1) {
            String total = mContext.getString(R.string.total);
            String unit = mContext.getString(R.string.num_patient);

            deleteSb();
            sb.append(total).append(size - 1).append(unit);
            holder.setText(R.id.tv_total_patient, sb.toString());
            return;
        }

        // Any other position is treated as a User.
        final User patientAndItem = (User) bean;

        final String patientName = patientAndItem.getPatientName();
        holder.setText(R.id.tv_patientand_item_name, CommonTools.getInstance().maxLength(patientName, PATIENT_NAME_LENGTH));

        View patientHaveSelect = holder.getView(R.id.iv_select);
        final boolean isCheck = patientAndItem.isAdd();
        patientHaveSelect.setSelected(isCheck);
        // The tick view shows the add flag but is only visible in multi mode.
        patientHaveSelect.setVisibility(isChooseMany ? View.VISIBLE : View.GONE);


        String patientSex = patientAndItem.getPatientSex();

        ImageView ivsex = holder.getImageView(R.id.iv_patientand_item_six);
        // "1" and "2" pick the male or female icon; an empty or any other value hides the icon
        // with GONE.
        if (!TextUtils.isEmpty(patientSex)) {
            ivsex.setVisibility(View.VISIBLE);
            if ("1".equals(patientSex)) {
                ivsex.setImageResource(R.drawable.tab_man);
            } else if ("2".equals(patientSex)) {
                ivsex.setImageResource(R.drawable.tab_wuman);
            } else {
                ivsex.setVisibility(View.GONE);
            }
        } else {
            ivsex.setVisibility(View.GONE);
        }
        String patientIconUrl = patientAndItem.getPatientIconUrl();
        ImageView ivHead = holder.getImageView(R.id.iv_patientand_item_headPic);
        ImageLoaderManager.getInstance().loadRound(mContext, patientIconUrl, ivHead, R.drawable.head_default);

        // The letter header is shown only on the entry flagged as first of its letter.
        boolean isFirst = patientAndItem.isFirst;

        holder.setText(R.id.catalog, patientAndItem.firstLetter + "");
        holder.setVisibility(R.id.catalog, isFirst ? View.VISIBLE : View.GONE);

        //问诊费用
        String consultPrice = patientAndItem.getConsultPrice();

        // The fee is hidden when empty or written as 0, 0.0 or 0.00; "25" shows as consult_cost +
        // "25" + yuan, while a value such as "0.000" would still show.
        if (TextUtils.isEmpty(consultPrice) || "0".equals(consultPrice) ||
                "0.0".equals(consultPrice) || "0.00".equals(consultPrice)) {
            holder.setVisibility(R.id.tv_price, View.GONE);
        } else {
            String fix = mContext.getString(R.string.consult_cost);
            String unit = mContext.getString(R.string.yuan);
            deleteSb();
            sb.append(fix).append(consultPrice).append(unit);

            holder.setText(R.id.tv_price, sb.toString());
            holder.setVisibility(R.id.tv_price, View.VISIBLE);
        }

        // The follow mark appears only when getFocus returns "1".
        final boolean isFocus = "1".equals(patientAndItem.getFocus());

        holder.setVisibility(R.id.iv_attention, isFocus ? View.VISIBLE : View.GONE);


        holder.setClickListener(R.id.baseview, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches need itemClick set. In multi mode the flag is set to the opposite
                // of isCheck captured at bind time, and notifyItemChanged rebinds the row so the
                // next tap captures the new value.
                if (itemClick != null && !isChooseMany) {
                    itemClick.clickItem(patientAndItem, position, ItemClick.CLICK);
                } else if (itemClick != null) {
                    patientAndItem.setAdd(!isCheck);
                    notifyItemChanged(position);

                }

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer type, whatever the entry holds.
        if (position == getItemCount() - 1) {
            return TOTAL_PATIENT;
        }
        return PATIENT;
    }


    /**
     * 获取选中的数据模型
     *
     * @return 选中的患者列表
     */
    public List<User> getChoosePatient() {
        // Users are returned in list order; the footer null is skipped.
        List<User> result = new ArrayList<>(3);
        User user;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) == null) continue;
            user = (User) list.get(i);

            if (user.isAdd()) {
                result.add(user);
            }
        }
        return result;
    }
}
