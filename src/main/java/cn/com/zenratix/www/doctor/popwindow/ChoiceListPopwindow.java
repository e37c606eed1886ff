/*
 * Full-width popup that lists CodeValueBean choices in a vertical RecyclerView with dividers.
 * setDataAndShow loads a list into the adapter and shows the popup against an anchor view. Tapping
 * a row sends that bean to the OnChoiceListener and closes the popup, while the cancel view only
 * closes it. The listener comes from the constructor or from SetOnChoiceListener and may be null.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.adapter.ChoiceListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListPopwindow extends BasePopwindow implements ChoiceListAdapter.OnItemClickListener {
    private OnChoiceListener onChoiceListener;
    private ChoiceListAdapter adapter;
    private RecyclerView pop_recycler;

    @Override
    public void destroy() {
        super.destroy();
    }

    public ChoiceListPopwindow(Activity activity, OnChoiceListener choiceListener) {
        super(activity);
        this.onChoiceListener = choiceListener;
        ppw.setAnimationStyle(R.style.PopupDownAnimationFromBottom200);
    }

    @Override
    protected PopupWindow createPop(View contentView) {
        return new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initPopwindowView() {
        adapter = new ChoiceListAdapter(context);
        // Starts with an empty list so the adapter holds a list before setDataAndShow supplies the
        // real rows.
        adapter.setmData(new ArrayList<CodeValueBean>());
        pop_recycler = (RecyclerView) findViewById(R.id.pop_recycler);
        pop_recycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        pop_recycler.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        pop_recycler.setAdapter(adapter);
        adapter.SetOnItemClickListener(this);
        addClickListener(findViewById(R.id.tv_cancel));
    }

    @Override
    protected void click(int id) {
        if (id == R.id.tv_cancel) {
            dismissPop();
        }
    }
    /**
     * Replaces the adapter's rows on every call, so each showing lists only the data passed in
     * this time.
     */
    public void setDataAndShow(View view, List<CodeValueBean> data){
        adapter.setmData(data);
        showPop(view);
    }
    public void showPop(View locationView){
        // Passes the anchor view and a gravity of bottom plus horizontal center to showPopwindow.
        showPopwindow(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onItemClick(CodeValueBean data) {
        if(onChoiceListener!=null){
            onChoiceListener.choice(data);
        }
        dismissPop();
    }

    public interface OnChoiceListener{
        void choice(CodeValueBean data);
    }

    public void SetOnChoiceListener(OnChoiceListener onChoiceListener){
        this.onChoiceListener = onChoiceListener;
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.dialog_list_choice;
    }
}
