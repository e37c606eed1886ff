/*
 * Drives the home tab's value-added entries through the consent screen, then follows two paths:
 * the package entry leads on to managing and publishing a seeded package, and the income entry
 * leads to a list whose custom filter period must survive the sheet being reopened. Each test
 * starts a fresh server and doctor, builds GeneralFrameActivity, waits until the entries are
 * visible, and follows every screen by taking the intent it started and building the next activity
 * from that intent. The MineArea state is a JsonObject the server reads and writes, so the first
 * test seeds packages into it and later polls it to see the publish take effect.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.home.valueadd.ValueAddListActivity;
import cn.com.zenratix.www.doctor.ui.home.valueadd.ValueAddPackageListActivity;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.valueadd.SevicePackageManagerActivityActivity;
import cn.com.zenratix.www.doctor.ui.web.Web4TongyishuActivity;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MineArea;
import stubserver.StubServer;

/** The value-added consent from the home tab, then the service packages and their publishing. */
@RunWith(RobolectricTestRunner.class)
public class ValueAddJobsTest {

    @Test
    public void consentLeadsToThePackagesWhichArePublished() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        // This object is the live state the server serves for the new doctor, so the packages
        // added next are what the manager screen loads.
        JsonObject mine = server.area(MineArea.class).state(doctor.doctorid);
        // the packages of the seeded doctor, as seeded (one not yet published)
        mine.add("servicePacks", server.seed("mine").getAsJsonObject("doctors").getAsJsonObject("10001").getAsJsonArray("servicePacks"));

        ActivityController<GeneralFrameActivity> frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup();
        GeneralFrameActivity a = frame.get();
        View packages = a.findViewById(R.id.tv_home_value_add_package);
        // The entries stay hidden until the doctor's status has come back from the server, so
        // clicking earlier would start nothing.
        waitUntil("the value-added entries", () -> packages.getVisibility() == View.VISIBLE);
        packages.performClick();
        Intent consent = nextStarted(a);
        assertEquals(Web4TongyishuActivity.class.getName(), consent.getComponent().getClassName());

        // agreeing leads a doctor without a real name on to the real-name screen
        Web4TongyishuActivity c = Robolectric.buildActivity(Web4TongyishuActivity.class, consent).setup().get();
        // The agreement is ticked before Next, in the order a user follows.
        c.findViewById(R.id.tv_select).performClick();
        c.findViewById(R.id.btn_next).performClick();
        Intent realName = nextStarted(c);
        assertEquals(DoctorIdCardActivity.class.getName(), realName.getComponent().getClassName());
        // The default of 0 makes a missing come_from extra fail here instead of passing by
        // accident.
        assertEquals(6, realName.getIntExtra("come_from", 0));

        // back on the home tab the status is fetched again, so the entry now opens the packages
        frame.pause().resume();
        // A one-element array lets the lambda keep the found intent, since a captured local must
        // be effectively final.
        Intent[] list = new Intent[1];
        // Each poll clicks again: until the refreshed status arrives a click can still start
        // something else, so a non-matching intent is dropped and list[0] keeps the first
        // package-list intent.
        waitUntil("the packages list", () -> {
            packages.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            list[0] = next != null && next.getComponent().getClassName().equals(ValueAddPackageListActivity.class.getName()) ? next : list[0];
            return list[0] != null;
        });

        // the packages are managed and published from the list's setting entry
        ValueAddPackageListActivity l = Robolectric.buildActivity(ValueAddPackageListActivity.class, list[0]).setup().get();
        l.findViewById(R.id.ll_setting).performClick();
        Intent manage = nextStarted(l);
        assertEquals(SevicePackageManagerActivityActivity.class.getName(), manage.getComponent().getClassName());
        SevicePackageManagerActivityActivity m = Robolectric.buildActivity(SevicePackageManagerActivityActivity.class, manage).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_cost_list);
        // The count of 2 is the number of seeded packages.
        waitUntil("the packages", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Robolectric does not lay the list out on its own, and without a measure and layout no
        // view holder exists for findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("高血压随访包", ((TextView) first.findViewById(R.id.tv_package_title)).getText().toString());
        assertEquals("未发布", ((TextView) first.findViewById(R.id.tv_package_publish)).getText().toString());
        m.findViewById(R.id.btn_send).performClick();
        // This is the same object the server updates, so the poll below sees isPublish change
        // without any new request.
        JsonObject pack = mine.getAsJsonArray("servicePacks").get(0).getAsJsonObject();
        waitUntil("the package published", () -> "1".equals(pack.get("isPublish").getAsString()));
    }

    /** A custom period chosen in the income filter stays the filter when the sheet is opened again. */
    @Test
    public void incomeFilterKeepsACustomPeriod() {
        // A fresh doctor with no seeded packages, which is enough for the income list.
        StartTestSupport.newDoctor(StartTestSupport.server());
        ActivityController<GeneralFrameActivity> frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup();
        GeneralFrameActivity a = frame.get();
        View income = a.findViewById(R.id.tv_home_value_add);
        waitUntil("the value-added entries", () -> income.getVisibility() == View.VISIBLE);
        income.performClick();
        Web4TongyishuActivity c = Robolectric.buildActivity(Web4TongyishuActivity.class, nextStarted(a)).setup().get();
        c.findViewById(R.id.tv_select).performClick();
        c.findViewById(R.id.btn_next).performClick();
        // The real-name intent is taken off the queue so the polling below does not pick it up.
        nextStarted(c);
        frame.pause().resume();
        Intent[] list = new Intent[1];
        waitUntil("the income list", () -> {
            income.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            list[0] = next != null && next.getComponent().getClassName().equals(ValueAddListActivity.class.getName()) ? next : list[0];
            return list[0] != null;
        });
        ValueAddListActivity l = Robolectric.buildActivity(ValueAddListActivity.class, list[0]).setup().get();
        View refresh = l.findViewById(R.id.recipel_refresh);
        // Waits for at least one order row and for the pull-to-refresh to finish, so the filter
        // starts from an idle list.
        waitWithClock("the orders", () -> HomeJobsTest.rows(l, R.id.recipel_recycler) >= 1 && StartTestSupport.refreshEnded(refresh));

        // from the 1st of this month to today, start and end on the sheet's day wheel
        l.findViewById(R.id.tv_shaixuan).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Child 2 of the time picker is taken as the day wheel.
        WheelView day = (WheelView) ((ViewGroup) sheet.findViewById(R.id.timepicker)).getChildAt(2);
        // The same sure button is pressed three times: after item 0 is set as the start day, after
        // the last item is set as the end day, and once more to apply the period.
        sheet.findViewById(R.id.rb_start_time).performClick();
        day.setCurrentItem(0);
        sheet.findViewById(R.id.tv_sure).performClick();
        day.setCurrentItem(day.getItemsCount() - 1);
        sheet.findViewById(R.id.tv_sure).performClick();
        sheet.findViewById(R.id.tv_sure).performClick();
        // The header view is kept from inside the lambda, so its text can be read once the wait
        // ends.
        TextView[] header = new TextView[1];
        waitWithClock("the custom period", () -> StartTestSupport.refreshEnded(refresh)
                && (header[0] = HomeJobsTest.row(l, R.id.recipel_recycler, 0).findViewById(R.id.header_time)).getText().toString().contains(" 至 "));
        String period = header[0].getText().toString();

        // opened again, 近一个月 tapped, then closed by its X: nothing changes
        l.findViewById(R.id.tv_shaixuan).performClick();
        // Picking the one-month option and then closing with the X must leave the applied custom
        // period in place.
        sheet.findViewById(R.id.rb_one_month).performClick();
        sheet.findViewById(R.id.iv_close).performClick();
        // opened once more, it shows the custom period; confirmed as it is, the list keeps it
        boolean[] reloaded = new boolean[1];
        ((RecyclerView) l.findViewById(R.id.recipel_recycler)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        l.findViewById(R.id.tv_shaixuan).performClick();
        sheet.findViewById(R.id.tv_sure).performClick();
        waitWithClock("the orders again", () -> reloaded[0] && StartTestSupport.refreshEnded(refresh));
        assertEquals(period, ((TextView) HomeJobsTest.row(l, R.id.recipel_recycler, 0).findViewById(R.id.header_time)).getText().toString());
    }
}
