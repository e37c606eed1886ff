/*
 * Binds a patient list with letter-index headers into rows, and adds one footer row that shows the
 * patient count. getItemViewType marks the last position as the footer, and onCreateViewHolder
 * inflates the matching layout for it. For each patient row, onBindViewHolder fills in the name,
 * growth name, avatar, sex icon, badges and consult price, and wires a click that reports the User
 * to the listener held by the SideBarAdapter2 base. The row text is built in one shared
 * StringBuilder that is cleared before each use.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

public class DrugPatientAdapter extends SideBarAdapter2<BaseRecyclerViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * PATIENT_NAME_LENGTH caps the displayed name passed to maxLength.
     */
    private final int PATIENT = 11; // 病人条目
    private final int TOTAL_PATIENT = 12; // 底部提示
    private final int PATIENT_NAME_LENGTH = 14;  //病人姓名长度

    /**
     * Reused for both the footer text and the price text; deleteSb must run before each build so
     * text from an earlier row is not carried over.
     */
    private final StringBuilder sb = new StringBuilder();

    private Context mContext;

    public DrugPatientAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void destory() {
        // Runs the base cleanup first, then drops the context reference that bind-time string and
        // image lookups use.
        super.destory();
        this.mContext = null;
    }


    /**
     * 删除字符串
     */
    private void deleteSb() {
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout inflater comes from the parent's context, so view creation does not depend on
        // the stored mContext.
        Context mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = null;

        // Only the two codes from getItemViewType are handled; each selects its own row layout.
        switch (viewType) {

            case PATIENT:
                view = inflater.inflate(R.layout.patientand_item_for_recommend, parent, false);
                break;

            case TOTAL_PATIENT: // 底部提示
                view = inflater.inflate(R.layout.total_patient_num, parent, false);
                break;
        }

        return new BaseRecyclerViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The footer slot is expected to hold null in the list, while every other slot holds a
        // User.
        final LetterBean item = list.get(position);

        int totalPatient = getItemCount();
        // The footer branch runs only when both hold: the item is null and this is the last
        // position.
        if (item == null && position == totalPatient - 1) { // 底部提示
            String total = mContext.getString(R.string.total);
            String numPatient = mContext.getString(R.string.num_patient);
            deleteSb();
            // The count excludes the footer itself; for example, 31 items give the total string,
            // then 30, then the num_patient string.
            sb.append(total).append(totalPatient - 1).append(numPatient);
            holder.setText(R.id.tv_total_patient, sb.toString());
            return;
        }

        // Non-footer rows are cast straight to User, so any other LetterBean subtype here would
        // fail the cast.
        final User user = (User) item;

        // 病人昵称
        String patientName = user.getPatientName();
        // Names longer than PATIENT_NAME_LENGTH (14) are shortened by CommonTools before display.
        holder.setText(R.id.tv_patientand_item_name, CommonTools.getInstance().maxLength(patientName,
                PATIENT_NAME_LENGTH));

        String sex = user.getPatientSex();                                                     //性别
        ImageView pebtientand_item_six = holder.getImageView(R.id.iv_patientand_item_six);

        String cgrowthName = user.getCgrowthName();
        TextView tv_second_name = holder.getTextView(R.id.tv_second_name);
        // The growth name line is collapsed (GONE) rather than left blank when it is empty, so it
        // takes no space.
        if (!TextUtils.isEmpty(cgrowthName)) {
            tv_second_name.setText(cgrowthName);
            tv_second_name.setVisibility(View.VISIBLE);
        } else {
            tv_second_name.setVisibility(View.GONE);
        }

        String picUrl = user.getPatientIconUrl();   //头像url
        ImageView patientand_item_headPic = holder.getImageView(R.id.iv_patientand_item_headPic);
        ImageLoaderManager.getInstance().loadRound(mContext, picUrl, patientand_item_headPic,
                R.drawable.icon_patient_default);

        // Sex "1" and "2" pick the male and female icons; an empty or other value hides the icon.
        // The avatar loads with the default placeholder in every branch.
        if (!TextUtils.isEmpty(sex)) {
            pebtientand_item_six.setVisibility(View.VISIBLE);
            if ("1".equals(sex)) {
                pebtientand_item_six.setImageResource(R.drawable.tab_man);
                ImageLoaderManager.getInstance().loadRound(mContext, picUrl, patientand_item_headPic,
                        R.drawable.icon_patient_default);
            } else if ("2".equals(sex)) {
                pebtientand_item_six.setImageResource(R.drawable.tab_wuman);
                ImageLoaderManager.getInstance().loadRound(mContext, picUrl, patientand_item_headPic,
                        R.drawable.icon_patient_default);
            } else {
                pebtientand_item_six.setVisibility(View.GONE);
                ImageLoaderManager.getInstance().loadRound(mContext, picUrl, patientand_item_headPic,
                        R.drawable.icon_patient_default);
            }
        } else {
            pebtientand_item_six.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().loadRound(mContext, picUrl, patientand_item_headPic,
                    R.drawable.icon_patient_default);
        }

        boolean isFirst = user.isFirst;
        // The letter header shows only on the first user of each letter group; later users keep
        // the text but hide it.
        holder.setText(R.id.catalog, "" + user.firstLetter);
        holder.setVisibility(R.id.catalog, isFirst ? View.VISIBLE : View.GONE);

        // The state label appears only when identity is exactly "1"; a null identity hides it.
        if (user.getIdentity() != null && user.getIdentity().equals("1")) {
            holder.setVisibility(R.id.tv_patient_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_patient_state, View.GONE);
        }

        if (user.getFirstFouceStatus() != null && user.getFirstFouceStatus().equals("1")) {
            holder.setVisibility(R.id.tv_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_vip, View.GONE);
        }
        // String.valueOf turns a missing price into "null", which the check below treats like a
        // zero price.
        String price = String.valueOf(user.getConsultPriceV2());
        // Prices written "0", "0.0", "0.00" or "null" hide the price view; any other text is
        // shown.
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.0".equals(price) || "0.00".equals(price) ||
                price.equals("null")) {
            holder.setVisibility(R.id.tv_price, View.GONE);
        } else {
            String consultCost = mContext.getString(R.string.consult_cost);
            String yuan = mContext.getString(R.string.yuan);
            deleteSb();
            // For a price of 20.5 the label reads consult_cost + "20.5" + yuan.
            sb.append(consultCost).append(price).append(yuan);
            holder.setText(R.id.tv_price, sb.toString());

            holder.setVisibility(R.id.tv_price, View.VISIBLE);
        }
        holder.setVisibility(R.id.iv_attention, "1".equals(user.getFocus()) ? View.VISIBLE : View.GONE);

        holder.setClickListener(R.id.baseview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the bound user and position; when no listener is set, the
                // click does nothing.
                if (itemClick != null)
                    itemClick.clickItem(user, position, ItemClick.CLICK);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer type, whatever the list holds there.
        if (position == getItemCount() - 1) {
            return TOTAL_PATIENT;
        } else {
            return PATIENT;
        }
    }
}
