/*
 * A single test of getFirstChar covers several inputs. A Chinese name maps to the first letter of
 * its pinyin, after leading spaces. A Latin name gives its first letter in upper case. A digit, a
 * blank string or null falls back to '#'.
 */
package cn.com.zenratix.www.doctor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The patient list's letter index files each patient under the first letter of the name's pinyin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HanyupinyinUtilsTest {

    @Test
    public void firstLetterFollowsPinyinAndFallsBackToHash() {
        HanyupinyinUtils utils = HanyupinyinUtils.getInstance();
        assertEquals('Z', utils.getFirstChar("张三"));
        // The leading space is skipped before the first character is read.
        assertEquals('L', utils.getFirstChar(" 李四"));
        assertEquals('W', utils.getFirstChar("wang"));
        assertEquals('#', utils.getFirstChar("1号"));
        assertEquals('#', utils.getFirstChar("  "));
        assertEquals('#', utils.getFirstChar(null));
    }
}
