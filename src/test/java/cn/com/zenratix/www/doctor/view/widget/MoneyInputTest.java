/*
 * Attaches MoneyEditUtils.afterDotTwo to a MyEditText and checks how each setText is normalised.
 * 12.345 is cut, not rounded, to 12.34. .5 gains a leading 0 and becomes 0.5. 005 loses its
 * leading zeros and becomes 5. 0.05 stays as it is, since a single zero before the dot is kept.
 */
package cn.com.zenratix.www.doctor.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The withdraw amount field keeps at most two decimals and no leading zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoneyInputTest {

    @Test
    public void amountIsCutToTwoDecimalsAndNormalised() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new MyEditText(activity);
        MoneyEditUtils.afterDotTwo(input);

        input.setText("12.345");
        assertEquals("12.34", input.getText().toString());
        input.setText(".5");
        assertEquals("0.5", input.getText().toString());
        input.setText("005");
        assertEquals("5", input.getText().toString());
        input.setText("0.05");
        assertEquals("0.05", input.getText().toString());
    }
}
