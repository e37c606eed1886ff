package cn.com.zenratix.www.doctor.view.customsidebar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;
import android.view.View;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SideBarTouchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.util.LetterTools;

/**
 * The letter side bar of the patient and drug lists: names are sorted by pinyin initial with
 * '#' last, and each letter points at its first row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterIndexTest {

    private static class Name implements LetterBean {
        final String name;
        char letter;
        String keyword;

        Name(String name) {
            this.name = name;
        }

        @Override
        public String getDesignation() {
            return name;
        }

        @Override
        public char getFirstLetter() {
            return letter;
        }

        @Override
        public String getSearchKeyword() {
            return keyword;
        }

        @Override
        public void setSearchKeyword(String searchKeyword) {
            keyword = searchKeyword;
        }

        @Override
        public void setFirstLetter(char firstLetter) {
            letter = firstLetter;
        }
    }

    @Test
    public void lettersPointAtTheFirstRowOfTheirGroup() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        List<Name> names = new ArrayList<>(Arrays.asList(
                new Name("张三"), new Name("1号床"), new Name("李四"), new Name("abc"), new Name("刘备")));

        LetterTools.getInstance().getFirstLetter(names, format);
        List<SideBarPosition> bar = LetterTools.getInstance().getBarPosition(names);

        List<String> order = new ArrayList<>();
        for (Name n : names) {
            order.add(n.name);
        }
        assertEquals(Arrays.asList("abc", "李四", "刘备", "张三", "1号床"), order);
        List<String> index = new ArrayList<>();
        for (SideBarPosition p : bar) {
            index.add(p.letter + "@" + p.position);
        }
        assertEquals(Arrays.asList("A@0", "L@1", "Z@3", "#@4"), index);
    }

    @Test
    public void touchingALetterJumpsToItsOwnRow() {
        SideBar bar = new SideBar.Builder(RuntimeEnvironment.getApplication()).build();
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 1000);
        bar.setLetter(new ArrayList<>(Arrays.asList(
                new SideBarPosition("A", 0), new SideBarPosition("L", 1), new SideBarPosition("Z", 3))));
        final List<String> touched = new ArrayList<>();
        bar.setCallBack(new SideBarTouchCallBack() {
            @Override
            public void touchLetter(int position, String letter) {
                touched.add(letter + "@" + position);
            }

            @Override
            public void touchUp() {
            }
        });

        // The middle of the second letter, L.
        float y = bar.marTop + bar.textHeight * 1.5f + bar.letterSpace;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.letterStartX, y, 0));

        assertEquals(Arrays.asList("L@1"), touched);
    }
}
