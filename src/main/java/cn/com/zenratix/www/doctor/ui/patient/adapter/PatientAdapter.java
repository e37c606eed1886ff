/*
 * Drives the patient list screen as a RecyclerView adapter over the inherited sidebar list, laid
 * out as a header row at position 0, patient rows in between and a patient-count footer at the
 * last position. getItemViewType picks one of three layouts by position, and onBindViewHolder
 * fills the header's menu entries, each patient's name, avatar, date, tags, price and follow
 * button, or the footer total. Header taps go to the OnItemClick listener with a menu code, while
 * patient-row taps go to the inherited itemClick. setFocus and setFocusInStar change a patient's
 * follow state and save it through the GreenDao-backed UserMsg, and search2 filters the same list
 * by keyword.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.ResultBeanForSearch2;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.UserMsg;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PatientAdapter extends SideBarAdapter2<BaseRecyclerViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on to choose
     * the header, patient-row or footer layout.
     */
    private final int NEW_PATIENT = 10;
    private final int PATIENT = 11;
    private final int TOTAL_PATIENT = 12;//总患者
    /**
     * Passed to CommonTools.maxLength to cap the displayed patient name.
     */
    private final int PATIENT_NAME_LENGTH = 15;
    private Context mContext;
    private OnItemClick mOnItemClick;
    /**
     * Unread new-patient count shown in the header badge; it stays null unless the first
     * constructor sees a nonzero count or setNewPatientText runs.
     */
    private String text;//NewPatient
    /**
     * These labels and colours are read from resources once in the constructor so that binding
     * rows does no resource lookups.
     */
    private String cost;
    private String yuan;
    private String total;
    private String num_patient;
    private String ATTENTION;
    private String CANCEL_ATTENTION;
    private int ATTENTION_BG_COLOR;
    private int CANCEL_ATTENTION_BG_COLOR;
    /**
     * One builder reused for the price and footer text; deleteSb empties it before each use so
     * text from an earlier row cannot leak in.
     */
    private final StringBuilder sb = new StringBuilder();
    private boolean isHaveNewPatient = false;//是否有新患者，默认false
    private int mTempSize = 0;//临时变量的整体条目数
    /**
     * Runs the superclass teardown, then drops the Context; click handlers that pass mContext to
     * analytics get null after this.
     */
    @Override
    public void destory(){
        super.destory();
        mContext=null;
    }

    /**
     * Adds a null placeholder as position 0, which onBindViewHolder and getItemViewType treat as
     * the header row.
     */
    public PatientAdapter(Context context) {
        this.mContext = context;
        list.add(null);
        int newAddPatientCount =  UserCenterUtils.getInstance().getNewAddPatientCount();
        // A nonzero count turns on the header badge and is also copied into the shared
        // newAddPatientCountForPatientTab, which setNewPatientText later reads back.
        if (newAddPatientCount != 0) {
            text = newAddPatientCount + "";
            UserCenterUtils.getInstance().newAddPatientCountForPatientTab = newAddPatientCount;
            isHaveNewPatient = true;
        }
        cost = context.getString(R.string.consult_cost);
        yuan = context.getString(R.string.yuan);
        total = mContext.getString(R.string.total);
        num_patient = mContext.getString(R.string.num_patient);
        ATTENTION = context.getString(R.string.attention);
        CANCEL_ATTENTION = context.getString(R.string.cancel_attention);
        ATTENTION_BG_COLOR = Color.RED;
        CANCEL_ATTENTION_BG_COLOR = context.getResources().getColor(R.color.blue);
    }

    /**
     * Unlike the other constructor, this one adds no header placeholder and does not read the
     * new-patient count, so text stays null until setNewPatientText is called.
     */
    public PatientAdapter(Context context, boolean isHaveNewPatient) {
        this.mContext = context;
        cost = context.getString(R.string.consult_cost);
        yuan = context.getString(R.string.yuan);
        total = mContext.getString(R.string.total);
        num_patient = mContext.getString(R.string.num_patient);
        ATTENTION = context.getString(R.string.attention);
        CANCEL_ATTENTION = context.getString(R.string.cancel_attention);
        ATTENTION_BG_COLOR = Color.RED;
        CANCEL_ATTENTION_BG_COLOR = context.getResources().getColor(R.color.blue);
        this.isHaveNewPatient = isHaveNewPatient;
    }

    /**
     * Only the header uses this flag, but the whole list is refreshed here, unlike
     * setNewPatientVisibility which refreshes only row 0.
     */
    public void setHaveNewPatient(boolean isHaveNewPatient) {
        this.isHaveNewPatient = isHaveNewPatient;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared builder; skipping this would prefix each row's text with the previous
     * row's.
     */
    private void deleteSb() {
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * Stores how many entries the footer total leaves out; nothing is redrawn here, so the new
     * figure shows on the footer's next bind.
     */
    public void setTempList(int size) {
        this.mTempSize = size;
        LogUtil.d("tv_total_patient", "setTempList==>>" + size);
    }

    /**
     * Inflates the header, patient-row or footer layout for the code from getItemViewType; the
     * holder wraps the view for id-based lookups.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (viewType) {
            case NEW_PATIENT:
                LogUtil.e("PatientAdapter", "onCreateViewHolder()=====>新患者");
                view = inflater.inflate(R.layout.listhead_newfriends, parent, false);
                break;
            case PATIENT:
                LogUtil.e("PatientAdapter", "onCreateViewHolder()=====>患者条目");
                view = inflater.inflate(R.layout.patientand_item, parent, false);
                break;
            case TOTAL_PATIENT:
                LogUtil.e("PatientAdapter", "onCreateViewHolder()=====>患者总数");
                view = inflater.inflate(R.layout.total_patient_num, parent, false);
                break;
        }
        return new BaseRecyclerViewHolder(context, view);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Header row: the badge follows isHaveNewPatient, and the no_patients hint appears only
        // when the list holds nothing but the header.
        if (position == 0) {
            TextView tv_new = holder.getTextView(R.id.tv_new_patient);
            LinearLayout view = (LinearLayout) holder.getView(R.id.no_patients);
            tv_new.setText(text);
            tv_new.setVisibility(isHaveNewPatient ? View.VISIBLE : View.GONE);
            view.setVisibility(getItemCount() == 1 ? View.VISIBLE : View.GONE);
            // Each header entry logs its own analytics event and passes a menu code to onClick(0,
            // code): new friends 3, messages 0, remind 4, cellphone 1, group 2.
            holder.setClickListener(R.id.ll_new_friend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "doctor044");
                    if(mOnItemClick!=null){
                        mOnItemClick.onClick(0,3);
                    }
                }
            });
            holder.setClickListener(R.id.ll_messages, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "doctor041");
                    if(mOnItemClick!=null){
                        mOnItemClick.onClick(0,0);
                    }
                }
            });
            holder.setClickListener(R.id.ll_remind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "doctor0411");
                    if(mOnItemClick!=null){
                        mOnItemClick.onClick(0,4);
                    }

                }
            });
            holder.setClickListener(R.id.ll_cellphone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "doctor042");

                    if(mOnItemClick!=null){
                        mOnItemClick.onClick(0,1);
                    }
                }
            });
            holder.setClickListener(R.id.ll_group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "doctor043");
                    if(mOnItemClick!=null){
                        mOnItemClick.onClick(0,2);
                    }
                }
            });
            return;
        }

        LetterBean letterBean = list.get(position);
        int length = getItemCount();
        // The footer is bound only when the last entry is null; a non-null last entry falls
        // through and is bound as a patient.
        if (letterBean == null && position == length - 1) {
            deleteSb();
            // The total leaves out the header, the footer and mTempSize entries: with 12 items and
            // mTempSize 3 it reads total + 7 + num_patient.
            sb.append(total).append(length - 2 - mTempSize).append(num_patient);
            holder.setText(R.id.tv_total_patient, sb.toString());// 共多少位患者
            LogUtil.d("tv_total_patient", "tv_total_patient=length=>>" + length + "==mTempSize>>" + mTempSize);
            return;
        }

        // Any non-null entry past the header and footer checks must be a User, or this cast
        // throws.
        final User item = (User) letterBean;
        String patientName = item.getPatientName();
        if (!TextUtils.isEmpty(patientName)) {
            // A leading star marks the name; replace removes every star in it, not only the first,
            // before the name is cut to PATIENT_NAME_LENGTH.
            if (patientName.startsWith("☆")) {
                patientName = patientName.replace("☆", "");
            }
        } else {
            patientName = "";
        }
        holder.setText(R.id.tv_patientand_item_name, CommonTools.getInstance().maxLength(patientName, PATIENT_NAME_LENGTH));
        TextView secondName = holder.getTextView(R.id.tv_second_name);
        String cgrowthName = item.getCgrowthName();
        if (!TextUtils.isEmpty(cgrowthName)) {
            secondName.setText(cgrowthName);
            secondName.setVisibility(View.VISIBLE);
        } else {
            secondName.setVisibility(View.GONE);
        }
        String patientSex = item.getPatientSex();
        final String photo = item.getPatientIconUrl();
        final ImageView iv_photo = holder.getImageView(R.id.iv_patientand_item_headPic);
        // The avatar is loaded rounded with icon_patient_default as the placeholder.
        if (!TextUtils.isEmpty(patientSex)) {
            if ("1".equals(patientSex)) {
                ImageLoaderManager.getInstance().loadRound(mContext, photo, iv_photo, R.drawable.icon_patient_default);
            } else if ("2".equals(patientSex)) {
                ImageLoaderManager.getInstance().loadRound(mContext, photo, iv_photo, R.drawable.icon_patient_default);
            } else {
                ImageLoaderManager.getInstance().loadRound(mContext, photo, iv_photo, R.drawable.icon_patient_default);
            }
        } else {
            ImageLoaderManager.getInstance().loadRound(mContext, photo, iv_photo, R.drawable.icon_patient_default);
        }
        // Multiplying by 1.0 boxes addTime as a Double, which DateFormat.format(Object) turns into
        // a Date from its long value in milliseconds, printed as yyyy/MM/dd.
        holder.setText(R.id.tv_patient_time, sdf.format(item.getAddTime() * 1.0));
        if (!TextUtils.isEmpty(item.getGroupName())) {
            holder.setText(R.id.tv_patient_group, item.getGroupName());
            holder.setVisibility(R.id.tv_patient_group, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_patient_group, View.GONE);
        }
        // The state tag shows only when identity is "1", and the vip tag only when
        // firstFouceStatus is "1"; a null value hides the tag.
        if (item.getIdentity() != null && item.getIdentity().equals("1")) {
            holder.setVisibility(R.id.tv_patient_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_patient_state, View.GONE);
        }

        if (item.getFirstFouceStatus() != null && item.getFirstFouceStatus().equals("1")) {
            holder.setVisibility(R.id.tv_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_vip, View.GONE);
        }
        TextView tv_assess = holder.getTextView(R.id.tv_assess_count);
        String hasGrowthReport = item.getHasGrowthReport();
        LogUtil.e("hasGrowthReport===>" + hasGrowthReport);
        // The assessment count needs hasGrowthReport "1" and a times value that is neither empty
        // nor "0"; for example "3" shows 评估3次.
        if (!TextUtils.isEmpty(hasGrowthReport) && hasGrowthReport.equals("1")) {//是1才显示
            String growthReportTimes = item.getGrowthReportTimes();
            LogUtil.e("growthReportTimes===>" + growthReportTimes);
            if (!TextUtils.isEmpty(growthReportTimes) && !growthReportTimes.equals("0")) {
                tv_assess.setVisibility(View.VISIBLE);
                tv_assess.setText("评估" + growthReportTimes + "次");
            } else {
                tv_assess.setVisibility(View.GONE);
            }
        } else {
            tv_assess.setVisibility(View.GONE);
        }


        // The register tag shows only for patient type "2".
        if (!TextUtils.isEmpty(item.getPatientType()) && item.getPatientType().equals("2")) {
            holder.setVisibility(R.id.tv_is_register, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_is_register, View.GONE);
        }
        // The price becomes a string through concatenation and is passed through
        // DoubleUtils.replace; the text "null", an empty value and every written form of zero hide
        // the price.
        final String patientPrice = item.getConsultPriceV2() + "";
        final String temp = DoubleUtils.replace(patientPrice);
        if (!TextUtils.isEmpty(temp) && !"0".equals(temp) && !"0.0".equals(temp) && !"0.00".equals(temp) && !temp.equals("null")) {
            deleteSb();
            sb.append(cost).append(temp).append(yuan);
            holder.setText(R.id.tv_price, sb.toString());// 价格
            holder.setVisibility(R.id.tv_price, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_price, View.GONE);
        }
        String focus = item.getFocus();
        TextView tv_attention = holder.getTextView(R.id.tv_attention);
        // Focus "1" means already followed, so the button offers cancel on blue; any other value,
        // null included, offers follow on red.
        if ("1".equals(focus)) {
            tv_attention.setText(CANCEL_ATTENTION);
            tv_attention.setBackgroundColor(CANCEL_ATTENTION_BG_COLOR);
        } else {
            tv_attention.setText(ATTENTION);
            tv_attention.setBackgroundColor(ATTENTION_BG_COLOR);

        }
        // The row and its follow button report to the inherited itemClick with CLICK or ATTENTION,
        // passing the position captured at bind time.
        holder.setClickListener(R.id.baseview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    MobclickAgent.onEvent(mContext, "doctor045");
                    itemClick.clickItem(item, position, ItemClick.CLICK);
                }
            }
        });
        holder.setClickListener(R.id.tv_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.clickItem(item, position, ItemClick.ATTENTION);
                }
            }
        });

    }


    /**
     * Used only for the date on patient rows.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with one item the single row is the header; otherwise
        // the last position is the footer and everything between is a patient.
        int itemCount = getItemCount();
        if (position == 0) {
            return NEW_PATIENT;
        }
        if (position == --itemCount) {
            return TOTAL_PATIENT;
        }
        return PATIENT;
    }

    /**
     * Rebuilds the header badge from the shared count stored by the first constructor or by other
     * code.
     */
    public void setNewPatientText() {
        text = UserCenterUtils.getInstance().newAddPatientCountForPatientTab + "";
        notifyDataSetChanged();
    }

    /**
     * Turns the header badge on or off and redraws only row 0.
     */
    public void setNewPatientVisibility() {
        isHaveNewPatient = true;
        notifyItemChanged(0);
    }

    public void setNewPatientInVisibility() {
        isHaveNewPatient = false;
        notifyItemChanged(0);
    }

    /**
     * 收到关注回复的处理
     */
    public void setFocus(String focus, int position) {
        // The entry at position must be a User with a non-null name when unfollowing, since the
        // name is read without a check.
        User user = list.get(position);
        UserMsg userMsg = GreenDaoManager.getInstance(mContext);

        // Unfollowing removes every leading star from the stored name, so the star prefix is kept
        // only for followed patients.
        if (!"1".equals(focus)) {//取消关注的处理
            String patientName = user.getPatientName();
            while (patientName.startsWith("☆")) {
                patientName = patientName.replaceFirst("☆", "");
            }
            user.setPatientName(patientName);
        }
        user.setFocus(focus);

        // The change is written through the database manager as well as to the in-memory entry, so
        // the list and storage agree.
        userMsg.updataPatient(user);
    }


    /**
     * Works like setFocus but returns true when at least one leading star was removed, for example
     * name ☆☆Li with focus "0" gives Li and true.
     */
    public boolean setFocusInStar(String focus, int position) {
        User user = list.get(position);
        UserMsg userMsg = GreenDaoManager.getInstance(mContext);
        boolean isHasHide = false;

        if (!"1".equals(focus)) {//取消关注的处理
            String patientName = user.getPatientName();
            while (patientName.startsWith("☆")) {
                patientName = patientName.replaceFirst("☆", "");
                isHasHide = true;
            }
            user.setPatientName(patientName);
        }
        user.setFocus(focus);

        userMsg.updataPatient(user);
        return isHasHide;
    }

    /**
     * 搜索
     *
     * @param keyWord 输入框的内容
     */
    public ResultBeanForSearch2 search2(String keyWord) {
        ResultBeanForSearch2 resultBeanForSearch2 = new ResultBeanForSearch2();
        List<User> searchList = new ArrayList<>(16);
        resultBeanForSearch2.setSearchList(searchList);
        // A null or empty keyword returns an empty result list at once, without setting
        // countTempListSize.
        if (TextUtils.isEmpty(keyWord)) {//传入的是空字符
            return resultBeanForSearch2;
        }
        // Trimming after the empty check means a keyword of only spaces becomes empty, which every
        // candidate string contains, so it matches every patient.
        keyWord = keyWord.trim();
        keyWord = keyWord.toLowerCase();
        int countTempListSize = 0;//象征：有☆
        int size = getItemCount();//包含第一条和最后一条
        for (int i = 0; i < size; i++) {
            User user = list.get(i);
            // The null header and footer placeholders are skipped.
            if (user != null) {
                String id = String.valueOf(user.getPatientId());
                String keyword = user.getSearchKeyword();
                // Matching is a case-insensitive substring test on searchKeyword joined with the
                // patient id, so keyword Zhang and id 1024 give zhang1024, which the search 102
                // matches.
                keyword = (keyword + id).toLowerCase();
                if (!TextUtils.isEmpty(keyword)) {//不为空
                    if (keyword.contains(keyWord)) {//包含
                        searchList.add(user);
                        // Matched names that start with a star are counted separately, the same
                        // kind of figure that mTempSize removes from the footer total.
                        if (user.getPatientName().startsWith("☆")) {
                            countTempListSize++;
                        }
                    }
                }
            }
        }
        resultBeanForSearch2.setCountTempListSize(countTempListSize);
        LogUtil.d("tv_total_patient", "search=length=>>" + searchList.size() + "==mTempSize>>" + countTempListSize);
        return resultBeanForSearch2;
    }

    /**
     * Returns the count last stored by setTempList.
     */
    public int getTempList() {
        return mTempSize;
    }

    /**
     * The listener gets the header menu taps; patient-row taps go to the inherited itemClick
     * instead.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

}
