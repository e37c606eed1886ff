/*
 * Shows a popup with a horizontal row of the patients who will receive a message, the message
 * text, and cancel and confirm buttons. createPop makes the popup 40dp narrower than the screen.
 * initPopwindowView sizes every cell as a square so that five fit across. showContent fills the
 * adapter only while it is empty, so later calls just show the popup again with the earlier list.
 * showContentOther first converts User entries to GroupPatientBean. Confirm forwards action 10022
 * with the base object, and both buttons then dismiss.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter.SendPatientsAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送患者列表
 */
public class SendPatientsPop extends BasePopwindow {

    private TextView tv_content;                //消息
    private SendPatientsAdapter adapter;
    private TextView tv_total_people;
    private int popWidth;                       //pop的宽度
    /**
     * Three uses: five square cells fit across the row, a count of five or more shows the total
     * label, and the list length is checked against five before the adapter gets it.
     */
    private final int SHOW_MAX = 5;             //展示最大个数5个
    /**
     * When nonzero, replaces the list size as the count shown in the total label. It is also
     * passed to the adapter.
     */
    private int MaxNum = 0;
    private final String PERSON;                //人数后缀


    /**
     * showContent dereferences the adapter, so it must not be called after this has cleared it.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        tv_total_people = null;
        tv_content = null;
    }

    public SendPatientsPop(Activity activity, int width, int maxNum) {
        super(width, activity);
        this.PERSON = activity.getString(R.string.ren);
        this.MaxNum = maxNum;
    }

    @Override
    protected PopupWindow createPop(View view) {
        // Example: on a 1080px screen with 40dp equal to 120px, popWidth is 960. initPopwindowView
        // reads this field later, so it must be set first.
        int padding = CommonTools.getInstance().dp2px(context, 40);
        popWidth = screen_width - padding;
        return new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initPopwindowView() {
        RecyclerView recyclerView = findViewById(R.id.rv_choose_patients);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int padding = CommonTools.getInstance().dp2px(context, 40);
        // Subtracts the 40dp padding again and splits the rest into five equal cells. Example:
        // (960 - 120) / 5 = 168px. If popWidth were still 0 here, the result would be negative.
        int finalHeight = (popWidth - padding) / SHOW_MAX;
        LogUtil.d(tag, "finalHeight : " + finalHeight);
        // The row container is set to one cell's height so that the square cells and the total
        // label line up in it.
        View ll_height = findViewById(R.id.ll_height);
        ViewGroup.LayoutParams params = ll_height.getLayoutParams();
        params.height = finalHeight;
        ll_height.setLayoutParams(params);
        // The adapter receives the cell size so it can make its items the same squares.
        adapter = new SendPatientsAdapter(context, finalHeight, MaxNum);
        recyclerView.setAdapter(adapter);
        tv_total_people = findViewById(R.id.tv_total_patient);
        ViewGroup.LayoutParams paramsPeople = tv_total_people.getLayoutParams();
        // The total label is the same square as a cell.
        paramsPeople.width = finalHeight;
        paramsPeople.height = finalHeight;
        tv_total_people.setLayoutParams(paramsPeople);
        tv_total_people.setVisibility(View.GONE);         //默认不显示
        tv_content = findViewById(R.id.tv_content);
        View tv_cancel = findViewById(R.id.tv_cancel);
        View tv_confirm = findViewById(R.id.tv_confirm);
        addClickListener(tv_cancel);
        addClickListener(tv_confirm);
    }

    @Override
    protected void click(int viewId) {
        if (viewId == R.id.tv_confirm) {
            // Only confirm forwards anything. The dismissPop below runs for either button.
            transportAction(10022, object);
        }
        dismissPop();
    }

    /**
     * 展示列表和要发送的内容
     *
     * @param mList
     * @param content
     */
    public void showContent(List<GroupPatientBean> mList, String content) {
        List<GroupPatientBean> recyclerList = adapter.getmList();
        // A null or non-empty adapter list skips filling the popup, so earlier data and text stay
        // as they were.
        if (recyclerList != null && recyclerList.size() == 0) {
            if (mList == null) return;
            // Example: MaxNum 0 with 7 patients gives 7, so the label shows 7 plus the suffix.
            // MaxNum 3 gives 3, which is below 5, so the label is hidden.
            int showCount = MaxNum == 0 ? mList.size() : MaxNum;
            if (showCount < SHOW_MAX) {
                tv_total_people.setVisibility(View.GONE);
            } else {
                tv_total_people.setVisibility(View.VISIBLE);
                tv_total_people.setText(showCount + PERSON);
            }
            tv_content.setText(content);
            // This changes the caller's list. Example: 3 patients become 4 entries, the last one
            // null. With 5 or more patients the null is removed again, so every patient stays and
            // no null entry is added.
            mList.add(null);
            if (mList.size() > SHOW_MAX) {     //展示5个
                mList.remove(mList.size() - 1);
            }
            adapter.setmData(mList);
        }
        // The popup takes no focus, and touches outside are not delivered to it. Only touches
        // inside, such as the buttons, act on it.
        ppw.setFocusable(false);
        ppw.setOutsideTouchable(false);
        ppw.setTouchable(true);
        showPopInScreenMiddle();
    }

    public void showContentOther(List<User> selectedList, String content) {
        // Keeps the order of selectedList and adds one getPatientUser2 result per user. An empty
        // list still reaches showContent.
        List<GroupPatientBean> mList = new ArrayList<>(selectedList.size());
        for (int i = 0; i < selectedList.size(); i++) {
            User user = selectedList.get(i);
            mList.add(user.getPatientUser2());
        }
        showContent(mList, content);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.send_patients_pop;
    }
}
