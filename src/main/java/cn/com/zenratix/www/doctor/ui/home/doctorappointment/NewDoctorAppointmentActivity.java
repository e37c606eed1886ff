/*
 * Hosts a two-page schedule editor, with a week fragment at index 0 and a month fragment at index
 * 1, shown in a pager that cannot be swiped and is kept in step with a segmented tab bar. The
 * stored table type picks the starting page. The header's right-hand action opens a confirmation
 * dialog whose wording depends on the current page and, on the month page, on whether dates are
 * selected. Confirming calls the matching fragment. Back, from the hardware key or the header
 * arrow, may open the other schedule screen before this one closes.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnTopTabSelectListener;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.fragment.DoctorMonthFragment;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.fragment.DoctorWeekFragment;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.SegmentTabLayout;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.util.ArrayList;
import java.util.List;

public class NewDoctorAppointmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order matters: index 0 is cast to DoctorWeekFragment and index 1 to DoctorMonthFragment in
     * the dialog and click handlers, so reordering breaks those casts.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private String[] strs = new String[]{"周视图", "月视图"};
    private List<String> mStringList = new ArrayList<>();
    private IosDialog mIosDialog;
    /**
     * mIsSigin and mSelectList hold the month fragment's selection as it was when the dialog
     * opened, so confirming uses that snapshot and does not read the fragment again.
     */
    private boolean mIsSigin;
    /**
     * The page index that tab selection sets; it decides which fragment the dialog acts on.
     */
    private int mPosition = 0;
    private String mSelectList = "";
    /**
     * Set only in initView from the stored type and never changed by tab switches, so it records
     * which view the screen opened on.
     */
    private boolean isWeekType = true;
    private ImageView mLeft_image;
    private TextView mTv_public_right_tv;
    private NoScrollViewPager mCentent_pager;
    private SegmentTabLayout mTab_top;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        mLeft_image = (ImageView) findViewById(R.id.iv_public_left_image);
        mTv_public_right_tv = (TextView) findViewById(R.id.tv_public_right_tv);
        mCentent_pager = (NoScrollViewPager) findViewById(R.id.centent_pager);
        mTab_top = (SegmentTabLayout) findViewById(R.id.tab_top);
        for (String str : strs) {
            mStringList.add(str);
        }
        mFragmentList.add(new DoctorWeekFragment());
        mFragmentList.add(new DoctorMonthFragment());
        MyPatientAdapter patientAdapter = new MyPatientAdapter(getSupportFragmentManager(), mFragmentList, mStringList);
        mCentent_pager.setAdapter(patientAdapter);
        mTab_top.setTabData(strs);
        // With swiping off, pages change only through the tab bar.
        mCentent_pager.setNoScroll(true);
        String tablType = DoctorInfoManager.getInstance().getDoctorTableType();
        // Any value other than exactly "week", including null or empty, opens on the month page.
        if (!TextUtils.isEmpty(tablType) && tablType.equals("week")) {
            isWeekType = true;
            mCentent_pager.setCurrentItem(0);
            mTab_top.setCurrentTab(0);
            mPosition = 0;

        } else {
            isWeekType = false;
            mCentent_pager.setCurrentItem(1);
            mTab_top.setCurrentTab(1);
            mPosition = 1;
        }
        initListener();
    }

    private void initListener() {
        mLeft_image.setOnClickListener(this);
        mTv_public_right_tv.setOnClickListener(this);
        mTab_top.setOnTabSelectListener(new OnTopTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mPosition = position;
                mCentent_pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Copies page changes back onto the tab bar; mPosition is updated only in onTabSelect, not
        // here.
        mCentent_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTab_top.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        mIosDialog = new IosDialog(this);
        // Sets the label and grey colour of the dialog's cancel button.
        mIosDialog.setTvSurebackPopwindowBack("取消", getResources().getColor(R.color.color_999999));
        mIosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                mIosDialog.dismiss();
                // The result is set before the fragment work runs, so the launching screen gets
                // RESULT_OK whenever the user confirms.
                setResult(RESULT_OK);
                // On the week page it calls saveAppointmentList(true); on the month page it calls
                // cleanMonthSchedule with the selection captured in onClick.
                if (mPosition == 0) {
                    ((DoctorWeekFragment) mFragmentList.get(0)).saveAppointmentList(true);
                } else {
                    ((DoctorMonthFragment) mFragmentList.get(1)).cleanMonthSchedule(mIsSigin, mSelectList);
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key-up and sent to onBackKeyDown, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackKeyDown();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void onBackKeyDown() {
        /**
         * 这部分代码主要是根据排班类型在周排班和月排班界面之间跳转
         */
        String tablType = DoctorInfoManager.getInstance().getDoctorTableType();
        LogUtil.e("tabLType", "tablType===>" + tablType);
        // The stored type is read again here, so it can differ from the value initView saw. If the
        // type is still "week" and the screen opened on week, it just finishes. If the type has
        // changed so that the two disagree, it closes any open instance of the other screen,
        // starts that screen, then finishes.
        if ("week".equals(tablType)) {//周排班
            if (isWeekType) {
                finish();
            } else {
                if (DoctorAppointDetail.mineActivity != null) DoctorAppointDetail.mineActivity.finish();
                CommonTools.getInstance().startActivity(this, DoctorAppointment.class, null);
                finish();
            }
        } else {
            //（月状态）
            if (isWeekType) {
                if (DoctorAppointment.mineActivity != null)
                    DoctorAppointment.mineActivity.finish();
                CommonTools.getInstance().startActivity(this, DoctorAppointDetail.class, null);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_public_left_image:
                onBackKeyDown();
                break;
            case R.id.tv_public_right_tv:
                if (mPosition == 0) {
                    mIosDialog.setTv_alert_message("是否确认清除所有的周排班信息");
                    mIosDialog.show();
                } else {
                    // An empty selection means no dates were chosen, so the whole month is
                    // targeted; otherwise only the selected dates are.
                    mSelectList = ((DoctorMonthFragment) mFragmentList.get(1)).getSelectList();
                    mIsSigin = false;
                    if (!TextUtils.isEmpty(mSelectList)) {
                        mIsSigin = true;
                        mIosDialog.setTv_alert_message("是否清除当前选择日期的排班信息");
                    } else {
                        mIsSigin = false;
                        mIosDialog.setTv_alert_message("是否清除当月排班信息");
                    }
                    mIosDialog.show();
                }
                break;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_new_doctor_appointment;
    }
}
