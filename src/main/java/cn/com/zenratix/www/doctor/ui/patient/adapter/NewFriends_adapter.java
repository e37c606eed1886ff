/*
 * Binds Patient records into "new friend" rows that show the avatar, sex icon, state label, name,
 * growth name and added date. Tapping a row copies the patient's fields into a User and opens the
 * chat screen through EaseUtiles. The chat screen opens on its info tab when userType is "0".
 * manOrWoman loads the avatar and sets the sex icon; it needs the sex ImageView to be non-null.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.easeui.database.Patient;

import java.text.SimpleDateFormat;

public class NewFriends_adapter extends BaseRecyclerAdapter<Patient> {

    /**
     * One formatter is shared by all rows of this adapter and renders the added time as
     * year/month/day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    public NewFriends_adapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.newfriends_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final Patient item) {
        // A null item leaves the recycled row unchanged and adds no click listener.
        if (item == null) {
            return;
        }

        String picUrl = item.getPatientIconUrl();   //头像url
        ImageView patientand_item_headPic = holder.getImageView(R.id.iv_newfriend_item_headPic);

        ImageView ntwfriends_item_six = holder.getImageView(R.id.iv_newfriend_item_six);
        // The avatar is loaded inside manOrWoman, so the avatar depends on the sex ImageView being
        // present.
        manOrWoman(ntwfriends_item_six, item, patientand_item_headPic, picUrl);

        // The state label is shown only for identity "1"; equals on the literal also handles a
        // null identity.
        if ("1".equals(item.getIdentity())) {
            holder.setVisibility(R.id.tv_patient_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_patient_state, View.GONE);
        }
        holder.setText(R.id.tv_newfriend_item_name, item.getPatientName());

        TextView tv_second_name = holder.getTextView(R.id.tv_second_name);
        String cgrowthName = item.getCgrowthName();
        if (!TextUtils.isEmpty(cgrowthName)) {
            tv_second_name.setText(cgrowthName);
            tv_second_name.setVisibility(View.VISIBLE);
        } else {
            tv_second_name.setVisibility(View.GONE);
        }

        holder.setClickListener(R.id.ll_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext must be an Activity, because it is cast to Activity below when opening
                // the chat.
                if (mContext != null) {
                    Patient patient = item;
                    // Only the listed fields are copied into the new User; other Patient fields do
                    // not reach the chat screen.
                    User user = new User();
                    user.setPatientPhone(patient.getPatientPhone());
                    user.setFreeTime(patient.getFreeTime());
                    user.setFocus(patient.getFocus());
                    user.setConsultPrice(patient.getConsultPrice());
                    user.setPatientIconUrl(patient.getPatientIconUrl());
                    user.setPatientSex(patient.getPatientSex());
                    user.setPatientName(patient.getPatientName());
                    user.setSource(patient.getSource());
                    user.setIdentity(patient.getIdentity());
                    user.setPatientId(patient.getPatientId());
                    user.setUserType(patient.getUserType());
                    user.setPatientType(patient.getPatientType());
                    user.setCgrowthName(patient.getCgrowthName());

                    // userType "0" opens the chat with ChatActivity.TAB_INFO; an empty, null or
                    // other userType uses the default call.
                    if (!TextUtils.isEmpty(patient.getUserType()) && patient.getUserType().equals("0")) {
                        EaseUtiles.getInstance().toChatActivity(user, ((Activity) mContext), ChatActivity.TAB_INFO);
                    } else {
                        EaseUtiles.getInstance().toChatActivity(user, ((Activity) mContext));
                    }

                }
            }
        });
        // Multiplying by 1.0d makes a Double, which DateFormat formats as epoch milliseconds; for
        // example, 1500000000000 renders in the yyyy/MM/dd pattern.
        holder.setText(R.id.bu_newfriend_item_accept, "" + sdf.format(item.getAddTime() * 1.0d));


    }

    /**
     * 头像 + 性别
     */
    private void manOrWoman(ImageView sexIcon, Patient patient, ImageView iv, String iconUrl) {
        String sex = patient.getPatientSex();

        // When the sex ImageView is null, neither the icon nor the avatar is set.
        if (sexIcon != null) {

            if (!TextUtils.isEmpty(sex)) {
                sexIcon.setVisibility(View.GONE);
                // "1" and "2" select the male and female icon drawables; every branch then loads
                // the round avatar with the default placeholder.
                if ("1".equals(sex)) {
                    sexIcon.setImageResource(R.drawable.tab_man);
                    ImageLoaderManager.getInstance().loadRound(mContext, iconUrl, iv,
                            R.drawable.icon_patient_default);
                } else if ("2".equals(sex)) {
                    sexIcon.setImageResource(R.drawable.tab_wuman);
                    ImageLoaderManager.getInstance().loadRound(mContext, iconUrl, iv,
                            R.drawable.icon_patient_default);
                } else {
                    sexIcon.setVisibility(View.GONE);
                    ImageLoaderManager.getInstance().loadRound(mContext, iconUrl, iv,
                            R.drawable.icon_patient_default);
                }
            } else {
                sexIcon.setVisibility(View.GONE);
                ImageLoaderManager.getInstance().loadRound(mContext, iconUrl, iv,
                        R.drawable.icon_patient_default);
            }
        }
    }
}
