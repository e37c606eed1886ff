/*
 * Checks both letter side bars. In the customsidebar pair, LetterTools gives each LetterBean its
 * pinyin initial, sorts the list in place and maps each letter to the row where its group starts.
 * Its SideBar turns a touch at a letter's height into that letter's callback, whether the letters
 * arrive before or after layout. The older view.sidebar pair works through DKLetter and
 * SideBarManager. Its tests cover sorting, the indicator drawn for a touched letter, and refreshes
 * that sort on another thread and report through ListComplete.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SideBarTouchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.util.LetterTools;
import cn.com.zenratix.www.doctor.view.sidebar.DKLetter;
import cn.com.zenratix.www.doctor.view.sidebar.ListComplete;
import cn.com.zenratix.www.doctor.view.sidebar.SideBarManager;

/**
 * The letter side bar of the patient and drug lists: names are sorted by pinyin initial with
 * '#' last, and each letter points at its first row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterIndexTest {

    /**
     * A minimal LetterBean: it stores the initial and search keyword that LetterTools writes, and
     * reports the name it was built with.
     */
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

    /** An item of the older side bar (view.sidebar). */
    private static class Person implements DKLetter {
        final String name;
        char letter;

        Person(String name) {
            this.name = name;
        }

        @Override
        public char getFirstLetter() {
            return letter;
        }

        @Override
        public void setFirstLetter(char letter) {
            this.letter = letter;
        }

        /**
         * The flag is not recorded, because these tests read group starts from getBarPosition
         * instead.
         */
        @Override
        public void setIsFirst(boolean isFirst) {
        }

        @Override
        public String getPersonName() {
            return name;
        }
    }

    /**
     * Lower-case, toneless pinyin for the older tools; the expected letters are still upper-case,
     * so the older getFirstLetter yields an upper-case initial from this format.
     */
    private static HanyuPinyinOutputFormat lowerCaseFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return format;
    }

    @Test
    public void lettersPointAtTheFirstRowOfTheirGroup() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        List<Name> names = new ArrayList<>(Arrays.asList(
                new Name("张三"), new Name("1号床"), new Name("李四"), new Name("abc"), new Name("刘备")));

        // After these two calls, names is sorted in place: abc under A, then 李四 and 刘备 under L,
        // then 张三 under Z, and the digit-led 1号床 last under '#'. getBarPosition records only the
        // first row of each group, so the second L name at row 2 gets no entry.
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
        // A SideBar built from the Builder's defaults and sized 200 by 1000 before its letters are
        // set.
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
        // The y adds the top margin, the first letter's height, one letter gap and half the second
        // letter's height, and x is where the letters start. The callback gets that entry's letter
        // and row, L at 1.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.letterStartX, y, 0));

        assertEquals(Arrays.asList("L@1"), touched);
    }

    @Test
    public void lettersSetBeforeLayoutAreTouchable() {
        // The screens hand the letters over during setup, before the bar has a size.
        SideBar bar = new SideBar.Builder(RuntimeEnvironment.getApplication()).build();
        // The letters are set before measure and layout, and they must still be placed once the
        // bar has its size.
        bar.setLetter(new ArrayList<>(Arrays.asList(
                new SideBarPosition("A", 0), new SideBarPosition("L", 1), new SideBarPosition("Z", 3))));
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 1000);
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

        // L is the middle letter of the column, which is centred in the 1000 px bar.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 500, 0));

        // x 190 sits near the right edge of the 200 px bar and y 500 at its centre, which with
        // three letters falls on the middle one.
        assertEquals(Arrays.asList("L@1"), touched);
    }

    @Test
    public void olderSideBarGroupsNamesByInitialWithBedNumbersLast() {
        cn.com.zenratix.www.doctor.view.sidebar.LetterTools tools =
                cn.com.zenratix.www.doctor.view.sidebar.LetterTools.getInstance();
        List<Person> names = new ArrayList<>(Arrays.asList(
                new Person("Zoe"), new Person("bob"), new Person("张三"), new Person("李四"), new Person("abc")));
        // Each initial comes from the lower-case format, and sortFirstLetter then orders the list.
        // Zoe and 张三 share Z, and the Z group starts at row 3.
        for (Person p : names) {
            p.setFirstLetter(tools.getFirstLetter(p.name, lowerCaseFormat()));
        }
        tools.sortFirstLetter(names);
        List<String> index = new ArrayList<>();
        for (cn.com.zenratix.www.doctor.view.sidebar.SideBarPosition p : tools.getBarPosition(names)) {
            index.add(p.letter + "@" + p.position);
        }
        assertEquals(Arrays.asList("A@0", "B@1", "L@2", "Z@3"), index);

        // A ward of 32 patients, every other one listed by bed number.
        List<Person> ward = new ArrayList<>();
        // Even indexes give names that start with a letter, and odd ones give bed names that start
        // with a digit, so 16 go under A and 16 under '#'. After sorting, rows 0 to 15 must all be
        // A and rows 16 to 31 must be '#'.
        for (int i = 0; i < 32; i++) {
            Person p = new Person(i % 2 == 0 ? "abc" + i : (i + 1) + "床");
            p.setFirstLetter(tools.getFirstLetter(p.name, lowerCaseFormat()));
            ward.add(p);
        }
        tools.sortFirstLetter(ward);
        for (int i = 0; i < 32; i++) {
            assertEquals(i < 16 ? 'A' : '#', ward.get(i).letter);
        }
    }

    @Test
    public void olderSideBarShowsTheTouchedLetterIndicator() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        cn.com.zenratix.www.doctor.view.sidebar.SideBar bar =
                new cn.com.zenratix.www.doctor.view.sidebar.SideBar(activity);
        // The bar gets a fixed 100 by 1000 size inside a parent that becomes the activity's
        // content, so it is attached when it draws.
        parent.addView(bar, new FrameLayout.LayoutParams(100, 1000));
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 1000);
        bar.setDataResource(new ArrayList<>(Arrays.asList(
                new cn.com.zenratix.www.doctor.view.sidebar.SideBarPosition("A", 0),
                new cn.com.zenratix.www.doctor.view.sidebar.SideBarPosition("L", 1))));
        // The looper is idled after setDataResource and layout runs again, so any work the bar
        // posted for the new letters is done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 1000);
        final List<Integer> colours = new ArrayList<>();
        // This Canvas only records the colour of each round rectangle and each text drawn, in call
        // order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.add(paint.getColor());
            }
        };
        bar.draw(canvas);
        // The colours from the first draw, made before any touch, are discarded, so only the
        // touched state is compared.
        colours.clear();

        // A touch at the top right of the bar, y 5 of 1000, lands on the first letter.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 99, 5, 0));
        bar.draw(canvas);

        // The indicator's box and letter come first, then the two letters of the bar.
        assertEquals(4, colours.size());
        // Both indicator colours must be non-transparent and must differ, so the letter shows
        // against its box.
        assertNotEquals(0, Color.alpha(colours.get(0)));
        assertNotEquals(0, Color.alpha(colours.get(1)));
        assertNotEquals(colours.get(0), colours.get(1));
    }

    @Test
    public void olderSideBarRefreshLeavesTheShownListAlone() throws Exception {
        cn.com.zenratix.www.doctor.view.sidebar.SideBar bar =
                new cn.com.zenratix.www.doctor.view.sidebar.SideBar(RuntimeEnvironment.getApplication());
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The manager links the bar to the RecyclerView. The ListComplete callback receives each
        // sorted list, recorded here as names.
        SideBarManager manager = new SideBarManager(bar, recycler);
        final List<List<String>> completed = new ArrayList<>();
        manager.setLc(new ListComplete() {
            @Override
            public void complete(List<? extends DKLetter> list) {
                List<String> names = new ArrayList<>();
                for (DKLetter l : list) {
                    names.add(l.getPersonName());
                }
                completed.add(names);
            }
        });
        // reached opens when the sort first reads the slow name on its worker thread. release
        // holds that read until the shown list has been measured.
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        Person slow = new Person("李四") {
            @Override
            public String getPersonName() {
                reached.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return name;
            }
        };
        // The list an adapter is showing; a refresh is asked for twice in a row.
        List<Person> shown = new ArrayList<>(Arrays.asList(null, slow, new Person("abc")));
        // The shown list holds a null entry, and two refreshes are requested before the first has
        // finished.
        manager.notifyDataChange(shown);
        manager.notifyDataChange(shown);
        int sizeWhileSorting;
        try {
            // Waiting on reached makes sure a sort is running before the size is read. The finally
            // block frees the worker even if the wait fails.
            assertTrue(reached.await(5, TimeUnit.SECONDS));
            sizeWhileSorting = shown.size();
        } finally {
            release.countDown();
        }
        // Polls up to 250 times at 20 ms each, about five seconds, and idles the main looper each
        // time so that completions posted there are delivered. It stops once both refreshes have
        // reported.
        for (int i = 0; i < 250 && completed.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The shown list still has its three entries while a sort runs. Each completed list has
        // the null dropped and abc before 李四.
        assertEquals(3, sizeWhileSorting);
        assertEquals(Arrays.asList(Arrays.asList("abc", "李四"), Arrays.asList("abc", "李四")), completed);
    }
}
