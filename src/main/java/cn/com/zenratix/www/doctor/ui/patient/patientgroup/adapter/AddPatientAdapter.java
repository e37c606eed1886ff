/*
 * Shows an alphabetical, lettered list of patients that can be ticked for adding to a group, with
 * a footer row at the end that shows the patient count. Each row's tick flag (isAdd) lives on the
 * User object itself, so the click listener flips it and the two getters later read it straight
 * from the shared list. The last position is always the footer, and its list entry is expected to
 * be null, which getItemViewType and onBindViewHolder both rely on. A tick is copied to a second
 * row of the same patient (a ☆-marked copy), and the optional listener is told which position was
 * clicked.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnPatientMsgItemClickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.ArrayList;

public class AddPatientAdapter extends SideBarAdapter2<BaseRecyclerViewHolder> {

    /**
     * View type codes: PATIENT for patient rows, TOTAL_PATIENT for the single footer row that
     * getItemViewType puts at the last position.
     */
    private final int PATIENT = 11;
    private final int TOTAL_PATIENT = 12;
    private final int PATIENT_NAME_LENGTH = 15;

    private OnPatientMsgItemClickListener mListener;

    private Context mContext;
    /**
     * A buffer reused for the footer text, so it must be emptied with deleteSb before each use.
     */
    private final StringBuilder sb = new StringBuilder();

    public AddPatientAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void destory() {
        super.destory();
        // The context is dropped after the parent's cleanup, so no bind may run after destory.
        mContext = null;
    }

    private void deleteSb() {
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        switch (viewType) {
            case PATIENT:
                view = inflater.inflate(R.layout.add_group_member_item, parent, false);
                break;

            case TOTAL_PATIENT:
                view = inflater.inflate(R.layout.total_patient_num, parent, false);
                break;
        }

        return new BaseRecyclerViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        LetterBean item = list.get(position);
        // The footer is excluded from the count, so it equals the number of patient rows; for
        // example, 20 patients plus the footer gives an item count of 21 and a total of 20.
        int totalNum = getItemCount() - 1;

        // 如果获取不到item数据，就是底部显示总共几位患者的item
        if (item == null && position == totalNum) {
            String total = mContext.getString(R.string.total);
            String num_patient = mContext.getString(R.string.num_patient);
            deleteSb();
            // Builds the footer text as the "total" string, then the count, then the "num_patient"
            // string, for example total + 20 + num_patient.
            sb.append(total).append(totalNum).append(num_patient);
            holder.setText(R.id.tv_total_patient, sb.toString());

        } else {
            // 进入这里面就是显示患者信息条目
            User user = (User) item;

            // 患者姓名
            String patientname = user.getPatientName();
            if(!TextUtils.isEmpty(patientname)){
                // A leading ☆ marks a copy of a patient; the star is removed before the name is
                // cut to PATIENT_NAME_LENGTH (15) by maxLength.
                if (patientname.startsWith("☆")) {
                    holder.setText(R.id.tv_patientand_item_name,
                            CommonTools.getInstance().maxLength(patientname.replace("☆", ""), PATIENT_NAME_LENGTH));
                } else {
                    holder.setText(R.id.tv_patientand_item_name,
                            CommonTools.getInstance().maxLength(patientname, PATIENT_NAME_LENGTH));
                }

            }else{
                // An empty text is set so that a recycled row does not keep the previous patient's
                // name.
                holder.setText(R.id.tv_patientand_item_name,"");
            }


            // 患者头像
            String url = user.getPatientIconUrl();

            ImageView imageView = holder.getImageView(R.id.iv_patientand_item_headPic);

            ImageLoaderManager.getInstance().loadRound(mContext, url, imageView, R.drawable.icon_patient_default);

            // 患者性别
            String sex = user.getPatientSex();
            ImageView sexImageView = holder.getImageView(R.id.iv_patientand_item_six);
            // "1" shows the male icon and "2" the female icon; any other value, including null,
            // hides the icon but keeps its space (INVISIBLE rather than GONE).
            if ("1".equals(sex)) {
                sexImageView.setVisibility(View.VISIBLE);
                sexImageView.setImageResource(R.drawable.tab_man);
            } else if ("2".equals(sex)) {
                sexImageView.setVisibility(View.VISIBLE);
                sexImageView.setImageResource(R.drawable.tab_wuman);
            } else {
                sexImageView.setVisibility(View.INVISIBLE);
            }

            // 首字母
            boolean isFirst = user.isFirst;
            holder.setText(R.id.catalog, user.firstLetter + "");
            // The letter header is shown only on the row flagged isFirst, which is the first row
            // of its letter group; other rows remove it from the layout.
            holder.setVisibility(R.id.catalog, isFirst ? View.VISIBLE : View.GONE);


            // 如果为true，按钮是选中状态，否则未选中
            TextView textView = holder.getTextView(R.id.tv_add);
            textView.setSelected(user.isAdd);
            textView.setClickable(user.isCanClick);

            // A mask covers rows that cannot be clicked, and the click listeners below are
            // attached only to rows that can.
            holder.setVisiable(R.id.view_masking,user.isCanClick?View.GONE:View.VISIBLE);

            if (user.isCanClick) {
                textView.setOnClickListener(new MyCheckClickListenr(user, position));
                holder.setClickListener(R.id.ll_add_member, new MyCheckClickListenr(user, position));
            }
        }
    }


    /**
     * Gathers a PatientUser for each non-null row whose isAdd is set, copying the id (as a
     * string), name, sex, photo URL and user type in list order; the footer's null entry is
     * skipped.
     */
    public ArrayList<PatientUser> getAddMembers() {
        ArrayList<PatientUser> patientUsers = new ArrayList<>();

        int size = list.size();
        LetterBean item = null;
        User user = null;
        PatientUser patientUser = null;
        for (int i = 0; i < size; i++) {
            item = list.get(i);
            if (item != null) {
                user = (User) item;

                if (user.isAdd) {
                    patientUser = new PatientUser();
                    patientUser.userId = "" + user.getPatientId();
                    patientUser.userName = user.getPatientName();
                    patientUser.userSex = user.getPatientSex();
                    patientUser.userPhotoUrl = user.getPatientIconUrl();
                    patientUser.userType = user.getUserType();

                    patientUsers.add(patientUser);
                }
            }
        }

        return patientUsers;
    }

    @Override
    public int getItemViewType(int position) {
        int type = PATIENT;

        // The last position is always the footer, whatever entry the list holds there.
        if (position == getItemCount() - 1) {
            type = TOTAL_PATIENT;
        }


        return type;
    }


    /**
     * @return 获取当前分组选中患者的用户Id和用户类型
     */
    public String[] getPatientUserIds() {

        // Joins the ids and the user types of the ticked rows into two comma-separated strings, in
        // the same order; for example, ids 5 and 9 with types "1" and "2" give {"5,9", "1,2"}.
        int length = list.size();
        StringBuilder patientUserId = new StringBuilder();
        StringBuilder userTypeBuilder = new StringBuilder();
        LetterBean item = null;
        for (int i = 0; i < length; i++) {
            item = list.get(i);

            if (item != null) {
                User user = (User) item;
                if (user.isAdd) {
                    patientUserId.append(user.getPatientId());
                    patientUserId.append(",");

                    userTypeBuilder.append(user.getUserType());
                    userTypeBuilder.append(",");
                }
            }
        }

        // Both builders get one entry per ticked row, so when the id string is not empty both end
        // with a comma that can be removed; with nothing ticked, both strings stay empty.
        if (patientUserId.length() > 0) {
            patientUserId.deleteCharAt(patientUserId.length() - 1);
            userTypeBuilder.deleteCharAt(userTypeBuilder.length() - 1);
        }

        return new String[]{patientUserId.toString(), userTypeBuilder.toString()};
    }

    public void setOnPatientMsgItemClickListener(OnPatientMsgItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the clicked User and its position; on click it flips isAdd and copies the new value to
     * the matching rows.
     */
    class MyCheckClickListenr implements View.OnClickListener {
        private User item;
        private int position;

        MyCheckClickListenr(User item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The new value is set on the clicked item first, and the loop then copies it to each
            // row with the same patient id and user type.
            boolean isAdd = !item.isAdd;
            item.isAdd = isAdd;
            int b = 0;
            User user = null;
            for (int i = 0; i < list.size(); i++) {

                user = list.get(i);
                if (user != null && user.getPatientId() == item.getPatientId() && user.getUserType().equals(item.getUserType())) {
                    // 同一患者最多同步两条；第一条名字不带☆时只同步这一条
                    if (b == 0) {
                        if (user.getPatientName() != null && !user.getPatientName().startsWith("☆")) {
                            b++;
                        }
                    }
                    // The row is flagged for a redraw so that its tick and its mask are bound
                    // again from the User.
                    notifyItemChanged(i);
                    user.isAdd = isAdd;
                    b++;
                    if (b >= 2) {
                        break;
                    }
                }
            }

            // The listener gets the position captured when the row was bound.
            if(mListener != null){
                mListener.onPatientItemClick(position);
            }

        }
    }
}
