/*
 * Each test builds CertifyActivity, the first certification step, for a new doctor and drains
 * pending work so that the doctor-details reply cannot refill the form later. Pickers are answered
 * by pick, which taps a row, checks which screen it opened and returns a result under the value
 * extra. Most tests end by reading the Intent for CertifyHeadActivity, whose string extras carry
 * the form's choices. The invite-code path uses the stub server, which records the SMS codes it
 * sends; an unknown code shows an IosDialog instead.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.MinzuBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.NewJobTitleBean;

import com.google.gson.Gson;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Certification step 1 - the form, its pickers, the invite code with its SMS and the hand-over to step 2. */
@RunWith(RobolectricTestRunner.class)
public class CertifyActivityTest {

    /**
     * Built in setUp after the doctor exists, so the screen loads that doctor's details.
     */
    private CertifyActivity mActivity;
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        StartTestSupport.newDoctor(mServer);
        mActivity = Robolectric.buildActivity(CertifyActivity.class).setup().get();
        // the doctor's details come first: their answer fills the form again from them
        StartTestSupport.drain();
    }

    /** Taps the row, checks which picker opened, and answers it with value. */
    private Intent pick(int row, Class<?> picker, java.io.Serializable value) {
        // The request Intent is returned so that callers can check the extras sent to the picker,
        // as the department check does.
        mActivity.findViewById(row).performClick();
        Intent request = nextStarted(mActivity);
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // The result is matched to the request Intent, so the activity gets back the request code
        // it used. The bean travels as a Serializable under value.
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("value", value));
        return request;
    }

    /**
     * Only the id and name are set; every other field keeps its default.
     */
    private static HospitalBean hospital(String id, String name) {
        HospitalBean bean = new HospitalBean();
        bean.hospitalId = id;
        bean.hospitalName = name;
        return bean;
    }

    private static DepartmentBean department(String id, String name) {
        DepartmentBean bean = new DepartmentBean();
        bean.departmentId = id;
        bean.departmentName = name;
        return bean;
    }

    @Test
    public void filledFormGoesToStepTwoWithTheChoices() {
        TextView next = mActivity.findViewById(R.id.tv_certify_next);
        // Next stays disabled until name, hospital, department and job title are all set.
        // Ethnicity and invite code are not needed to enable it.
        assertFalse(next.isEnabled());
        ((EditText) mActivity.findViewById(R.id.et_name)).setText("王医生");
        pick(R.id.ll_hospital, ChooseProvince.class, hospital("1", "市第一人民医院"));
        Intent departments = pick(R.id.ll_department, ChooseHospitalOrDepartmentActivity.class, department("11", "心内科"));
        // The department picker is given type 1 and, as value, the id of the hospital chosen just
        // before.
        assertEquals(1, departments.getIntExtra("type", -1));
        assertEquals("1", departments.getStringExtra("value"));
        pick(R.id.ll_jobtitle, ChooseJobTitleActivity.class,
                new Gson().fromJson("{\"professionalName\":\"主治医师\"}", NewJobTitleBean.class));
        assertTrue(next.isEnabled());
        ((EditText) mActivity.findViewById(R.id.tv_invit_code)).setText("13900000001");
        // The resend button sends an SMS to the number typed as invite code. The stub server
        // records the code, which is then typed back into et_code.
        mActivity.findViewById(R.id.tv_resend_code).performClick();
        waitUntil("the invite code's SMS", () -> mServer.area(NetworkArea.class).lastSmsCode("13900000001") != null);
        ((EditText) mActivity.findViewById(R.id.et_code)).setText(mServer.area(NetworkArea.class).lastSmsCode("13900000001"));

        next.performClick();
        Intent step2 = nextStarted(mActivity);
        assertEquals(CertifyHeadActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("王医生", step2.getStringExtra("name"));
        assertEquals("1", step2.getStringExtra("hospitalId"));
        assertEquals("市第一人民医院", step2.getStringExtra("hospitalName"));
        assertEquals("11", step2.getStringExtra("departmentId"));
        assertEquals("心内科", step2.getStringExtra("departmentName"));
        assertEquals("主治医师", step2.getStringExtra("jobname"));
        // The invite code reaches step 2 unchanged.
        assertEquals("13900000001", step2.getStringExtra("invitCode"));
    }

    @Test
    public void departmentNeedsAHospitalFirst() {
        // With no hospital chosen, the department row only shows a toast and starts nothing.
        mActivity.findViewById(R.id.ll_department).performClick();
        assertEquals(mActivity.getString(R.string.please_choose_hospital), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void anotherHospitalClearsTheDepartment() {
        pick(R.id.ll_hospital, ChooseProvince.class, hospital("1", "市第一人民医院"));
        pick(R.id.ll_department, ChooseHospitalOrDepartmentActivity.class, department("11", "心内科"));
        TextView departmentView = mActivity.findViewById(R.id.tv_department);
        assertEquals("心内科", departmentView.getText().toString());

        // The second hospital choice is started directly with request code 103 instead of through
        // the row, and its result is returned the same way pick does it.
        Intent again = new Intent(mActivity, ChooseProvince.class);
        mActivity.startActivityForResult(again, 103);
        shadowOf(mActivity).receiveResult(nextStarted(mActivity), Activity.RESULT_OK,
                new Intent().putExtra("value", hospital("3", "江北区人民医院")));
        assertEquals("江北区人民医院", ((TextView) mActivity.findViewById(R.id.tv_hospital)).getText().toString());
        // A new hospital leaves the department text empty, so a department from the old hospital
        // cannot carry over.
        assertEquals("", departmentView.getText().toString());
    }

    /** Fills name, hospital, department, job title and ethnicity through their pickers. */
    private void fillForm() {
        ((EditText) mActivity.findViewById(R.id.et_name)).setText("王医生");
        pick(R.id.ll_hospital, ChooseProvince.class, hospital("1", "市第一人民医院"));
        pick(R.id.ll_department, ChooseHospitalOrDepartmentActivity.class, department("11", "心内科"));
        pick(R.id.ll_jobtitle, ChooseJobTitleActivity.class,
                new Gson().fromJson("{\"professionalName\":\"主治医师\"}", NewJobTitleBean.class));
        pick(R.id.ll_minzu, ChooseMinzuTitleActivity.class,
                new Gson().fromJson("{\"nationId\":\"2\",\"nationName\":\"壮族\"}", MinzuBean.class));
    }

    /** The showing 邀请码不存在 dialog, or null. */
    private static Dialog inviteDialog() {
        // getShownDialogs also holds dialogs already closed, so only a showing IosDialog counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof IosDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void chosenEthnicityGoesToStepTwo() {
        // Unlike the first test, fillForm also answers the ethnicity picker.
        fillForm();
        mActivity.findViewById(R.id.tv_certify_next).performClick();
        Intent step2 = nextStarted(mActivity);
        assertEquals(CertifyHeadActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("壮族", step2.getStringExtra("nationName"));
    }

    @Test
    public void skippingAnUnknownInviteCodeGoesOnWithTheForm() {
        fillForm();
        ((EditText) mActivity.findViewById(R.id.tv_invit_code)).setText("13700000000");
        mActivity.findViewById(R.id.tv_resend_code).performClick();
        // The dialog appears only after the server answers, hence the wait.
        waitUntil("the unknown invite code's dialog", () -> inviteDialog() != null);
        // 不填写，下一步
        inviteDialog().findViewById(R.id.tv_sureback_popwindow_back).performClick();

        Intent step2 = nextStarted(mActivity);
        assertEquals(CertifyHeadActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("王医生", step2.getStringExtra("name"));
        // Skipping sends an empty invite code, even though the field still holds the number.
        assertEquals("", step2.getStringExtra("invitCode"));
    }
}
