/*
 * Builds header content for PullToRefreshLayout.setSlideView: a centered horizontal row with a
 * 20dp spinner and grey text. Each call creates a new view tree. The type argument only chooses
 * the text.
 */
package cn.com.zenratix.www.doctor.view.chatrecodeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉时出现在列表上方的提示（转圈 + 文字）
 */
public class PullToRefreshView {
    private final Context mContext;

    public PullToRefreshView(Context context) {
        mContext = context;
    }

    /**
     * @param type 1：加载更早的聊天记录；其它：刷新
     */
    public View getSlideView(int type) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(mContext);
        int size = (int) (20 * density);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(mContext);
        text.setText(type == 1 ? "加载更早的记录…" : "正在刷新…");
        text.setTextColor(0xFF999999);
        // Left padding puts 8dp between the spinner and the text.
        text.setPadding((int) (8 * density), 0, 0, 0);
        layout.addView(text);
        return layout;
    }
}
