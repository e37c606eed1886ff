package cn.com.zenratix.www.doctor.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Display rules the chat and appointment screens rest on: prices drop trailing zeros (the fee shows
 * "19元/次", a zero price is recognised as "0"), and the chat title's second name is drawn by the
 * myfont tag in grey at the given pixel size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreDisplayRulesTest {

    @Test
    public void appointmentPricesDropTrailingZeros() {
        DoctorMonthBean bean = JsonMananger.jsonToBean("{\"price\":\"150.00\"}", DoctorMonthBean.class);
        assertEquals("150", bean.getPrice());
        assertEquals("99.5", JsonMananger.jsonToBean("{\"price\":\"99.50\"}", DoctorMonthBean.class).getPrice());
        assertEquals("0", JsonMananger.jsonToBean("{\"price\":\"0.0\"}", DoctorMonthBean.class).getPrice());
        // no price: String.valueOf(null) reaches the rule and stays "null"
        assertEquals("null", new DoctorMonthBean().getPrice());
        assertEquals("19", DoubleUtils.replace(String.valueOf(19.0F)));
        assertEquals("120", DoubleUtils.replace("120"));
    }

    @Test
    public void myfontTagColoursAndSizesItsText() {
        // as ChatActivity writes the second name behind the patient name
        Spanned text = Html.fromHtml("张三 <myfont color='#999999' size='36px'>小明</myfont>", null, new HtmlTagHandler("myfont"));
        assertEquals("张三 小明", text.toString());
        int start = text.toString().indexOf("小明");
        ForegroundColorSpan[] colors = text.getSpans(start, start + 2, ForegroundColorSpan.class);
        AbsoluteSizeSpan[] sizes = text.getSpans(start, start + 2, AbsoluteSizeSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.parseColor("#999999"), colors[0].getForegroundColor());
        assertEquals(start, text.getSpanStart(colors[0]));
        assertEquals(start + 2, text.getSpanEnd(colors[0]));
        assertEquals(1, sizes.length);
        assertEquals(36, sizes[0].getSize());
        assertEquals(0, text.getSpans(0, 2, ForegroundColorSpan.class).length);

        // NewInvitePatient's title: another colour; a tag without a colour falls back to grey
        Spanned other = Html.fromHtml("添加<myfont color='#37C2BC' size='54px'>王医生</myfont><myfont>医生</myfont>", null,
                new HtmlTagHandler("myfont"));
        ForegroundColorSpan[] first = other.getSpans(2, 5, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#37C2BC"), first[0].getForegroundColor());
        int grey = 0;
        for (ForegroundColorSpan span : other.getSpans(0, other.length(), ForegroundColorSpan.class)) {
            if (other.getSpanStart(span) == 5 && other.getSpanEnd(span) == 7) {
                grey = span.getForegroundColor();
            }
        }
        assertEquals(Color.parseColor("#999999"), grey);
    }
}
