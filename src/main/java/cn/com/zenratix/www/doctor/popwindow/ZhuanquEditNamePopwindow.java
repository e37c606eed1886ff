/*
 * Popup for entering custom zone text, with a live preview that shows the typed text or falls back
 * to category_name when the field is empty. setZoneData must run before setZhuanquName, because it
 * creates the bean whose zone type picks the preview background. A chain of three filters limits
 * the input. Confirming hands the trimmed text to the OnSureClick callback without closing the
 * popup, and only the close icon dismisses it from here.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.utils.StringUtils;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

public class ZhuanquEditNamePopwindow extends BasePopwindow {

    private OnSureClick sureClick;

    private TextView pop_tv_edit_name;
    private EditText pop_et_name;
    private String category_name;
    private NewSpecialsBean bean;
    private StringBuilder sbString;
    private StringBuilder defauleStr;

    public interface OnSureClick {
        void onSure(String name);
    }

    public ZhuanquEditNamePopwindow(Activity context, OnSureClick sureClick) {
        super(context);
        this.sureClick = sureClick;
        sbString = new StringBuilder();
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.popwindow_zhuanqu_edit_name;
    }

    @Override
    protected void initPopwindowView() {
        View pop_img_close = findViewById(R.id.pop_img_close);
        View btn_sure = findViewById(R.id.btn_sure);
        pop_tv_edit_name = findViewById(R.id.pop_tv_edit_name);
        pop_et_name = findViewById(R.id.pop_et_name);
        addClickListener(pop_img_close);
        addClickListener(btn_sure);

        ppw.setOutsideTouchable(false);
        setEditTextInhibitInputSpace(pop_et_name);
        pop_et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                sbString.delete(0, sbString.length());
                // Empty text, for example after deleting the last character, restores the preview
                // to category_name instead of leaving a blank label.
                if (name.length() > 0) {
                    StringUtils.setZoneIconStringBig(pop_tv_edit_name, name);
                } else {
                    StringUtils.setZoneIconStringBig(pop_tv_edit_name, category_name);
                }
            }
        });
    }

    @Override
    protected PopupWindow createPop(View view) {
        // The popup spans the full width but is only as tall as its content.
        return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setZoneData(String zoneName, String zoneType, String zoneIcon, String zoneId) {
        // The bean is created once and reused, so repeated calls overwrite the same fields.
        if (bean == null) {
            bean = new NewSpecialsBean();
        }
        bean.setZoneIcon(zoneIcon);
        bean.setZoneId(zoneId);
        bean.setZoneName(zoneName);
        bean.setZoneType(zoneType);
        // Preview text prefers zoneIcon and falls back to zoneName when the icon string is null or
        // empty. For example, an empty icon with name A shows A.
        String setterName = zoneIcon;
        if (TextUtils.isEmpty(zoneIcon)) {
            setterName = zoneName;
        }
        setZhuanquName(setterName);
    }

    public void setZhuanquName(String Name) {
        // Kept as the fallback text that the watcher restores when the field is cleared.
        this.category_name = Name;
        String zoneType = bean.getZoneType();
        // Requires the bean set by setZoneData, and a null zone type makes this string switch
        // throw NullPointerException. Types 1 to 4 each choose a background, and any other value
        // gets the type 1 background.
        switch (zoneType) {
            case "1":
                pop_tv_edit_name.setBackgroundResource(R.drawable.icon_zhuanqu_ly_big);
                break;
            case "2":
                pop_tv_edit_name.setBackgroundResource(R.drawable.icon_zhuanqu_hhr_big);
                break;
            case "3":
                pop_tv_edit_name.setBackgroundResource(R.drawable.icon_zhuanqu_jjr_big);
                break;
            case "4":
                pop_tv_edit_name.setBackgroundResource(R.drawable.icon_zhuanqu_my_big);
                break;
            default:
                pop_tv_edit_name.setBackgroundResource(R.drawable.icon_zhuanqu_ly_big);
                break;
        }
        StringUtils.setZoneIconStringBig(pop_tv_edit_name, Name);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.btn_sure:
                // The text is trimmed before the check, so blank input shows the toast; the popup
                // stays open in either branch.
                String pop_et_name = this.pop_et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(pop_et_name)) {
                    if (sureClick != null) {
                        sureClick.onSure(pop_et_name);
                    }
                } else {
                    ToastUtils.getInstance().centreTextToastShort(context, "请先输入自定义文字");
                }
                break;
            case R.id.pop_img_close:
                dismissPop();
                break;
        }
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        // Filters run in array order, each on the previous one's output. Returning an empty string
        // drops the whole inserted chunk, while returning null keeps it.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Only a chunk that is exactly one space matches here; longer chunks containing spaces
            // are left to numberFilter.
            if (source.equals(" "))
                return "";
            if (StringUtils.isEmoji(source.toString()))
                return "";
            int length = pop_et_name.getText().toString().length();
            if (length > 18) {
                return "";
            }
            return null;
        };
        // Caps the field at 8 characters and trims any insert that would go past that.
        InputFilter maxLengthFilter = new InputFilter.LengthFilter(8);
        InputFilter numberFilter = (source, start, end, dest, dstart, dend) -> {
            // Any character that is neither a letter nor a digit drops the whole chunk: pasting A1
            // is kept, while pasting A-1 inserts nothing. Letters include non-Latin ones such as
            // Chinese characters.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        editText.setFilters(new InputFilter[]{filter, maxLengthFilter, numberFilter});
    }

}
