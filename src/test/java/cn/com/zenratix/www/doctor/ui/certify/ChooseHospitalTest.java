/*
 * Robolectric tests of the certification pickers, run against the server that StartTestSupport
 * sets up, checking what each picker starts next or hands back. Each test builds a screen, uses
 * waitUntil until the server's answer fills a list, then taps rows. The next screen is then read
 * from the Intent that nextStarted returns, or the picked bean from the result Intent the activity
 * set. RecyclerView rows need the layout pass in tapRow before they have a view holder. ListView
 * rows are built straight from the adapter instead.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region and hospital pickers and the department picker of certification step 1: lists from the server, search, add, and the choice handed back. */
@RunWith(RobolectricTestRunner.class)
public class ChooseHospitalTest {

    @Before
    public void setUp() {
        // Each test starts with a newly registered doctor on the server that
        // StartTestSupport.server() gives back, so every picker's list comes from that doctor's
        // requests.
        StartTestSupport.newDoctor(StartTestSupport.server());
    }

    /** Lays the list out and taps its row. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView made in a test has no size and so creates no view holders. Measuring it
        // at exactly 1080×1920 and laying it out binds the rows that fit; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit in the laid-out height get a holder, so the position must be one of
        // the first rows shown.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row view from the adapter, with no recycled view and no layout, and reads
        // its tv_certify_choose label.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_certify_choose)).getText().toString();
    }

    @Test
    public void provinceOpensItsCitiesWithIdAndName() {
        ChooseProvince activity = Robolectric.buildActivity(ChooseProvince.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_choose);
        // The list fills only once the server answers, so the count is polled; three is the number
        // of provinces the server returns here.
        waitUntil("the provinces", () -> list.getAdapter().getItemCount() == 3);
        tapRow(list, 1);

        Intent cities = nextStarted(activity);
        assertEquals(ChooseCity.class.getName(), cities.getComponent().getClassName());
        // The city screen gets the chosen province's id in "value" and its name in "extras"; row 1
        // is expected to be 重庆 with id "22".
        assertEquals("22", cities.getStringExtra("value"));
        assertEquals("重庆", cities.getStringExtra("extras"));
    }

    @Test
    public void hospitalSearchNarrowsTheAreaListAndReturnsTheChoice() {
        // The region arrives as its id in "value" and its display path in "extras", the same two
        // keys the province picker hands on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHospital.class)
                .putExtra("value", "225401").putExtra("extras", "重庆 - 重庆市 - 渝中区");
        ChooseHospital activity = Robolectric.buildActivity(ChooseHospital.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_choose);
        waitUntil("the area's hospitals", () -> list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.ed_hospital_found)).setText("妇幼");
        waitUntil("the search result", () -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);

        // Tapping a row finishes the picker with RESULT_OK and the chosen HospitalBean in the
        // result's "value" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HospitalBean chosen = (HospitalBean) shadowOf(activity).getResultIntent().getSerializableExtra("value");
        assertEquals("2", chosen.hospitalId);
        assertEquals("市妇幼保健院", chosen.hospitalName);
    }

    @Test
    public void areaWithoutHospitalsShowsTheEmptyPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHospital.class)
                .putExtra("value", "2254").putExtra("extras", "重庆 - 重庆市");
        ChooseHospital activity = Robolectric.buildActivity(ChooseHospital.class, intent).setup().get();
        View empty = activity.findViewById(R.id.no_hospital);
        // On an empty answer the no_hospital panel is shown with its message and rv_choose is set
        // to GONE.
        waitUntil("the empty panel", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("本地区暂无数据，请添加医院。",
                ((TextView) activity.findViewById(R.id.tv_no_hospital_message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_choose).getVisibility());
    }

    @Test
    public void searchWithoutResultOffersToAddTheHospital() {
        SearchHospital activity = Robolectric.buildActivity(SearchHospital.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_search_hospital);
        ((EditText) activity.findViewById(R.id.et_search_hospital)).setText("人民医院");
        waitUntil("the search result", () -> list.getAdapter().getItemCount() == 3);
        tapRow(list, 0);
        HospitalBean chosen = (HospitalBean) shadowOf(activity).getResultIntent().getSerializableExtra("value");
        assertEquals("市第一人民医院", chosen.hospitalName);

        // A second screen is built so that the no-result state starts without the first search's
        // rows.
        SearchHospital other = Robolectric.buildActivity(SearchHospital.class).setup().get();
        ((EditText) other.findViewById(R.id.et_search_hospital)).setText("不存在医院");
        View none = other.findViewById(R.id.ll_search_no_hospital);
        waitUntil("the no-result panel", () -> none.getVisibility() == View.VISIBLE);
        // The add link opens AddHospital with the typed name in "value", so the name is carried
        // over from the search.
        other.findViewById(R.id.tv_search_add_hospital).performClick();
        Intent add = nextStarted(other);
        assertEquals(AddHospital.class.getName(), add.getComponent().getClassName());
        assertEquals("不存在医院", add.getStringExtra("value"));
    }

    @Test
    public void departmentsComeInTwoLevelsAndTheSecondIsChosen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHospitalOrDepartmentActivity.class)
                .putExtra("type", 1).putExtra("value", "1");
        ChooseHospitalOrDepartmentActivity activity =
                Robolectric.buildActivity(ChooseHospitalOrDepartmentActivity.class, intent).setup()
                        .windowFocusChanged(true).get();
        ListView first = activity.findViewById(R.id.listview_one);
        ListView second = activity.findViewById(R.id.listview_two);
        waitUntil("the first level", () -> first.getAdapter().getCount() == 3);
        // The second level fills for the first department without a tap, with 心内科 first among its
        // three children.
        waitUntil("the first department's children", () -> second.getAdapter().getCount() == 3);
        assertEquals("心内科", rowText(second, 0));

        // Clicking a first-level row only switches the second list, here to the two surgery
        // departments.
        first.getAdapter().getView(1, null, first).performClick();
        waitUntil("the surgery departments", () -> second.getAdapter().getCount() == 2);
        // A second-level click is what returns a DepartmentBean; row 1 is expected to be 骨科 with
        // id "22".
        second.getAdapter().getView(1, null, second).performClick();

        DepartmentBean chosen = (DepartmentBean) shadowOf(activity).getResultIntent().getSerializableExtra("value");
        assertEquals("22", chosen.departmentId);
        assertEquals("骨科", chosen.departmentName);
    }
}
