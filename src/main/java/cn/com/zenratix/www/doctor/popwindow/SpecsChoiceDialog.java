/*
 * Wraps a Dialog that lists DrugPolicyBean options in a vertical RecyclerView, with left and right
 * buttons below. The constructor builds everything at once, so the text setters take effect
 * immediately. showType decides whether the alert line is visible and is handed to the adapter.
 * The two show methods mark one entry selected by index before giving the list to the adapter. A
 * button click dismisses first and then calls the listener. The choice is read back through
 * getSelectFollowDrug or getFollowForIndex.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.adapter.LySelectItemadapter;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;

import java.util.List;

/**
 * 选中规格的dialog
 */
public class SpecsChoiceDialog implements View.OnClickListener {
    private BaseActivity mContext;
    // 对话框对象
    private Dialog mDialog;
    private LySelectItemadapter mItemadapter;
    private TextView tv_sureback_popwindow_countermand;
    private TextView tv_sureback_popwindow_back;
    private TextView tv_alert_message;
    private OnKeyClickListener onKeyClickListener;
    /**
     * The constructor always overwrites this default.
     */
    private ShowType showType = ShowType.TYPE_LIANG_YOU;        //展示类型
    private String leftText = "";
    private String rightText = "";

    /**
     * Sets the text of the button that onClick routes to onLeftClick. It works straight after
     * construction because initView has already looked up the view.
     */
    public void setLeftText(String s) {
        if (tv_sureback_popwindow_back != null) {
            tv_sureback_popwindow_back.setText(s);
        }
    }

    public void setRightText(String s) {
        if (tv_sureback_popwindow_countermand != null) {
            tv_sureback_popwindow_countermand.setText(s);
        }
    }

    public enum ShowType {
        TYPE_LEARN_RECOMMEND,                      //推荐利学规格
        TYPE_LIANG_YOU                             //良友的规格
    }

    /**
     * leftText and rightText must be stored before initView, because initView applies them to the
     * buttons.
     */
    public SpecsChoiceDialog(BaseActivity context, ShowType showType, String leftText, String rightText) {

        mContext = context;
        this.showType = showType;
        this.leftText = leftText;
        this.rightText = rightText;
        initView();
    }


    private void initView() {
        mDialog = new Dialog(mContext, R.style.alert_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_select_dialog, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        // Runs after setCanceledOnTouchOutside, so the dialog's final cancelable flag is false and
        // the back key does not close it.
        mDialog.setCancelable(false);
        RecyclerView recycler_ly_select = view.findViewById(R.id.recycler_ly_select);

        tv_alert_message = view.findViewById(R.id.tv_alert_message);
        tv_sureback_popwindow_back = view.findViewById(R.id.tv_sureback_popwindow_back);
        tv_sureback_popwindow_countermand = view.findViewById(R.id.tv_sureback_popwindow_countermand);
        tv_sureback_popwindow_back.setOnClickListener(this);
        tv_sureback_popwindow_countermand.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_ly_select.setLayoutManager(layoutManager);
        mItemadapter = new LySelectItemadapter(mContext);
        recycler_ly_select.setAdapter(mItemadapter);

        tv_sureback_popwindow_back.setText(leftText);
        tv_sureback_popwindow_countermand.setText(rightText);

        // The alert message shows only for TYPE_LIANG_YOU and is hidden for TYPE_LEARN_RECOMMEND.
        if (showType == ShowType.TYPE_LIANG_YOU) {
            tv_alert_message.setVisibility(View.VISIBLE);
        } else {
            tv_alert_message.setVisibility(View.GONE);
        }
        mItemadapter.setShowType(showType);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, so a listener that reopens or replaces it
        // starts from a dismissed state. A null listener only closes it.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_sureback_popwindow_back:
                if (onKeyClickListener != null) {
                    onKeyClickListener.onLeftClick();
                }
                break;
            case R.id.tv_sureback_popwindow_countermand:
                if (onKeyClickListener != null) {
                    onKeyClickListener.onRightClick();
                }
                break;
        }
    }

    public void showAndSetDataForLearn(List<DrugPolicyBean> policyBeanList) {
        // Selects the second entry, so the list needs at least two items or get(1) throws. Other
        // entries keep whatever selection flags they already had.
        policyBeanList.get(1).setSelct(true);
        mItemadapter.setmData(policyBeanList);
        show();
    }

    public void showAndSetDataForYou(List<DrugPolicyBean> policyBeanList) {
        // Selects the first entry, so an empty list makes get(0) throw.
        policyBeanList.get(0).setSelct(true);
        mItemadapter.setmData(policyBeanList);
        show();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public DrugPolicyBean getSelectFollowDrug() {
        return mItemadapter.selectFollowDrug();
    }

    /**
     * Only drops the Dialog reference. dismiss() then does nothing, while show() and onClick would
     * fail, so neither may run after this.
     */
    public void onDestroy() {
        this.mDialog = null;
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    public interface OnKeyClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Example with 3 items: index 2 passes the size check (3 >= 3) and returns the third item,
     * while index 3 returns null. groupPosition must not be negative.
     */
    public DrugPolicyBean getFollowForIndex(int groupPosition) {
        List<DrugPolicyBean> mList = mItemadapter.getmList();
        if (mList == null || mList.size() <= 0) return null;
        if (mList.size() >= groupPosition + 1) {
            return mList.get(groupPosition);
        }
        return null;
    }
}
