/*
 * Row shown while more items load: every constructor inflates the dialog_loading layout and adds
 * it at full width with a fixed height of 50 dp, converted to pixels by CommonTools.
 */
package cn.com.zenratix.www.doctor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;

/**
 * 加载更多
 */
public class ProgressbarItemView extends LinearLayout {

    public ProgressbarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressbarItemView(Context context) {
        super(context);
        initView();
    }

    public ProgressbarItemView(Context context, String src) {
        super(context);
        initView();
    }

    public void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflating with a null parent ignores the inflated root's own layout params, so the
        // LayoutParams built below decide its size.
        View inflate = mInflater.inflate(R.layout.dialog_loading, null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                CommonTools.getInstance().dp2px(getContext(), 50.0f));
        this.addView(inflate, lp);
    }
}
