/*
 * Tests the result callback of MedicationTimePickerView. After setUseTime, returnData reports the
 * after-meal or before-meal option for 餐后 and 餐前, and the time option with the parsed clock time
 * for 21:30. After goneForRgTime, a meal text still yields the time option. Each test builds a
 * picker on a bare activity, and its callback stores the reported date and option in fields.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.com.zenratix.www.doctor.ui.patient.healthrecord.view.MedicationTimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The dose-time picker of a medication plan reports meal times as options and clock times as times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedicationTimePickerViewTest {

    /**
     * Last values passed to the picker's callback; each returnData call overwrites both.
     */
    private int option;
    private Date date;

    private MedicationTimePickerView picker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new MedicationTimePickerView.Builder(activity, (d, v, o) -> {
            date = d;
            // Only the fourth and fifth of the six type flags are on.
            option = o;
        }).setType(new boolean[]{false, false, false, true, true, false}).build();
    }

    @Test
    public void mealTimesAndClockTimesComeBackAsTheyWereSet() {
        MedicationTimePickerView picker = picker();
        picker.setUseTime("餐后");
        picker.returnData();
        assertEquals(MedicationTimePickerView.OPTION_AFTER_MEAL, option);

        picker.setUseTime("餐前");
        picker.returnData();
        assertEquals(MedicationTimePickerView.OPTION_BEFORE_MEAL, option);

        picker.setUseTime("21:30");
        picker.returnData();
        assertEquals(MedicationTimePickerView.OPTION_TIME, option);
        // Only the hour and minute are compared, formatted with the default time zone, so the
        // returned date's other fields do not affect the test.
        assertEquals("21:30", new SimpleDateFormat("HH:mm").format(date));
    }

    @Test
    public void withoutMealOptionsOnlyTheClockTimeIsPicked() {
        MedicationTimePickerView picker = picker();
        picker.setUseTime("餐前");
        picker.goneForRgTime();
        picker.returnData();
        assertEquals(MedicationTimePickerView.OPTION_TIME, option);
    }
}
