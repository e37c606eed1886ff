package cn.com.zenratix.www.doctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.model.SaveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The appointment schedule (doctor_appointment / fragment_week) sends the tapped slots as "keys" and rebuilds the table
 * from the saved or served sorts: Monday morning is 1, Tuesday afternoon 5, Sunday night 21.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WorkingTableSlotsTest {

    @Test
    public void tappedSlotsBecomeTheKeysAndSavedKeysComeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.working_table);
        WorkingTable table = new WorkingTable(activity);

        assertEquals("", table.getSelectedView());
        activity.findViewById(R.id.iv_MondayAm).performClick();
        activity.findViewById(R.id.iv_TuesdayPm).performClick();
        activity.findViewById(R.id.iv_SundayNight).performClick();
        assertEquals("1,5,21", table.getSelectedView());
        // a second tap takes the slot out again
        activity.findViewById(R.id.iv_TuesdayPm).performClick();
        assertEquals("1,21", table.getSelectedView());

        // the schedule saved as SaveInfo (DoctorInfoManager.saveTable) is shown again from its keys
        SaveInfo saved = new SaveInfo("3,8", "10", "50");
        table.initData(saved.getDays());
        assertEquals("3,8", table.getSelectedView());
        assertTrue(activity.findViewById(R.id.iv_MondayNight).isSelected());
        assertTrue(activity.findViewById(R.id.iv_WednesdayPm).isSelected());
        assertFalse(activity.findViewById(R.id.iv_MondayAm).isSelected());

        table.setClear();
        assertEquals("", table.getSelectedView());
    }
}
