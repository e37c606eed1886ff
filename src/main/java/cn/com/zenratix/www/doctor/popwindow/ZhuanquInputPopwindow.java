/*
 * Full-screen popup with one text field for a zone name, which callers can prefill with
 * setEditText. Confirming passes the trimmed text, which may be empty, to OnSureClick without
 * closing the popup. From here only cancel dismisses it. The field's filter drops typed spaces and
 * newlines.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.R;

public class ZhuanquInputPopwindow extends BasePopwindow {

    private OnSureClick sureClick;
    private EditText et_zhuanqu;

    public interface OnSureClick {
        void onSure(String name);
    }

    public ZhuanquInputPopwindow(Activity context, OnSureClick sureClick) {
        super(context);
        this.sureClick = sureClick;
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.popwindow_zhuanqu_input;
    }

    @Override
    protected void initPopwindowView() {
        View tv_cancel = findViewById(R.id.tv_cancel);
        View tv_sure = findViewById(R.id.tv_sure);
        et_zhuanqu = findViewById(R.id.et_zhuanqu);
        setEditTextInhibitInputSpace(et_zhuanqu);
        addClickListener(tv_cancel);
        addClickListener(tv_sure);

        // Outside-touch handling is turned off after the base popup window exists, since ppw is
        // used here.
        ppw.setOutsideTouchable(false);
    }

    @Override
    protected PopupWindow createPop(View view) {
        return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setEditText(String zhuanquName){
        // Needs initPopwindowView to have run, because et_zhuanqu is assigned there.
        et_zhuanqu.setText(zhuanquName);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_cancel:
                dismissPop();
                break;
            case R.id.tv_sure:
                String zhuanquName = et_zhuanqu.getText().toString().trim();
                // There is no empty check here, so an empty or blank field reaches onSure as an
                // empty string.
                if (sureClick != null) {
                    sureClick.onSure(zhuanquName);
                }
                break;
        }
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Only a chunk that is exactly one space or one newline is dropped, so pasted text
            // with inner spaces gets through. Leading and trailing spaces are removed by the trim
            // on confirm.
            if (source.equals(" ") || source.toString().contentEquals("\n"))
                return "";
            return null;
        };
        editText.setFilters(new InputFilter[]{filter});
    }

}
