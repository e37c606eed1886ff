/*
 * A header that inflates its layout into itself, shows the current child, and turns taps on six
 * areas into one listener call. Each call carries a type code, the current child and the tapped
 * view. setInfo stores the child and decides whether the child area responds to taps at all, while
 * setNewTag toggles a badge. Nothing is reported until a listener is set.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.ChildrenChoiceOnclickListener;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 成长档案的头部：当前孩子和入口。回调的类型：8 选孩子，9 身高，10 打卡，11 检查报告，12 评估报告，13 成长方案。
 */
public class HeadView4PatientChildren extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_CHOICE = 8;
    public static final int TYPE_HEIGHT = 9;
    public static final int TYPE_DAKA = 10;
    public static final int TYPE_JIANCHA = 11;
    public static final int TYPE_PINGGU = 12;
    public static final int TYPE_PLAN = 13;

    private final ImageView iv_baby_head;
    private final TextView tv_baby_name;
    private final TextView tv_baby_info;
    private final View tv_choice_child;
    private final View tv_new_tag;
    /**
     * Holds the last child given to setInfo, which may be null, and is passed unchanged to every
     * callback.
     */
    private BabayItemBean mBaby;
    private ChildrenChoiceOnclickListener mListener;

    public HeadView4PatientChildren(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_head_patient_children, this, true);
        iv_baby_head = findViewById(R.id.iv_baby_head);
        tv_baby_name = findViewById(R.id.tv_baby_name);
        tv_baby_info = findViewById(R.id.tv_baby_info);
        tv_choice_child = findViewById(R.id.tv_choice_child);
        tv_new_tag = findViewById(R.id.tv_new_tag);
        findViewById(R.id.ll_baby_info).setOnClickListener(this);
        findViewById(R.id.ll_height).setOnClickListener(this);
        findViewById(R.id.ll_daka).setOnClickListener(this);
        findViewById(R.id.ll_jiancha).setOnClickListener(this);
        findViewById(R.id.ll_pinggu).setOnClickListener(this);
        findViewById(R.id.ll_plan).setOnClickListener(this);
    }

    public void setWTypeOnclickListener(ChildrenChoiceOnclickListener listener) {
        mListener = listener;
    }

    /**
     * @param canChoice 有多个孩子时显示“切换”
     */
    public void setInfo(BabayItemBean baby, boolean canChoice) {
        mBaby = baby;
        // Visibility is set before the null check, so canChoice takes effect even when no child is
        // given. onClick reads this same visibility to decide whether a tap on the child area
        // counts.
        tv_choice_child.setVisibility(canChoice ? View.VISIBLE : View.GONE);
        if (baby == null) {
            tv_baby_name.setText("");
            tv_baby_info.setText("");
            return;
        }
        tv_baby_name.setText(baby.getBabyName());
        // A null age becomes empty text, which leaves the sex text followed by two spaces.
        tv_baby_info.setText(CommonTools.getInstance().getSex(baby.getSex()) + "  " + (baby.getAge() == null ? "" : baby.getAge()));
        ImageLoaderManager.getInstance().loadCircle(getContext(), baby.getHeadImage(), iv_baby_head, R.drawable.head_default);
    }

    /**
     * 评估报告有未读时显示“新”
     */
    public void setNewTag(boolean hasNew) {
        tv_new_tag.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        int type;
        if (id == R.id.ll_baby_info) {
            // The child area reports only while the switch label is showing, so with canChoice
            // false a tap there does nothing.
            if (tv_choice_child.getVisibility() != View.VISIBLE) {
                return;
            }
            type = TYPE_CHOICE;
        } else if (id == R.id.ll_height) {
            type = TYPE_HEIGHT;
        } else if (id == R.id.ll_daka) {
            type = TYPE_DAKA;
        } else if (id == R.id.ll_jiancha) {
            type = TYPE_JIANCHA;
        } else if (id == R.id.ll_pinggu) {
            type = TYPE_PINGGU;
        } else {
            // Any other wired id lands here. ll_plan is the only one left, so a new clickable area
            // needs its own branch, or it will report TYPE_PLAN.
            type = TYPE_PLAN;
        }
        mListener.typeOnclick(type, mBaby, v);
    }
}
