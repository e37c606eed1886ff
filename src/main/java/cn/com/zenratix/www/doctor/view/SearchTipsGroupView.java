/*
 * Lays out a list of strings as tag views in rows that wrap at the screen width. Each item is
 * inflated, measured and added to the current horizontal row until the next one would pass the
 * usable width; then the row is added to this vertical layout and a new row begins. Clicks report
 * the item's index in the list through the listener given to setOnSearchItemClick.
 */
package cn.com.zenratix.www.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnSearchItemClick;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class SearchTipsGroupView extends LinearLayout {


    private Context context;
    private OnSearchItemClick mOnSearchItemClick;
    private int maxCount = 1;
    private int layoutId = -1; // 自定义item布局

    public SearchTipsGroupView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void initViews(List<String> historyStringList, boolean isSetFold, int layoutId) {
        // Kept for later calls as well; a custom layout must contain a TextView with id
        // tv_search_record_item.
        this.layoutId = layoutId;
        initViews(historyStringList, isSetFold);
    }

    public void initViews(List<String> historyStringList, boolean isSetFold) {
        // Rows from an earlier call are cleared first, so an empty list leaves the view empty.
        if (getChildCount() != 0) {
            removeAllViews();
            if (historyStringList.size() == 0) {
                return;
            }
        } else if (historyStringList.size() == 0) {
            return;
        }

        int rowWidth = 0;
        boolean firstAdd = true;
        // Usable row width; for example, a 1080 px screen at density 3 leaves 1080 - 96 = 984 px.
        int wid = getScreenWidth() - dip2px(32); // 屏幕宽度-左右边距
        int heightMargin = dip2px(12); // item之间的上下边距
        LinearLayout layout = null;
        LayoutParams lpTagLayout = null;
        int size = 0;
        if (isSetFold) {
            // Folded mode shows at most the first 15 items.
            size = historyStringList.size() > 15 ? 15 : historyStringList.size();
        } else {
            size = historyStringList.size();
        }
        for (int i = 0; i < size; i++) {
            if (firstAdd) {
                layout = new LinearLayout(context);
                layout.setOrientation(HORIZONTAL);
                lpTagLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lpTagLayout.topMargin = heightMargin;
            }
            int finalI = i;
            LayoutInflater inflater = LayoutInflater.from(context);
            View historyView = inflater.inflate(layoutId > 0 ? layoutId : R.layout.search_drug_record_history_item, null);
            TextView tvSearchRecordItem = historyView.findViewById(R.id.tv_search_record_item);
            String s = historyStringList.get(finalI);
            // HTML entities in an item are decoded for display, and a null or empty string shows
            // as blank.
            tvSearchRecordItem.setText(TextUtils.isEmpty(s) ? "" : StringEscapeUtils.unescapeHtml4(s));
            tvSearchRecordItem.setOnClickListener(view -> {
                if (mOnSearchItemClick != null) {
                    mOnSearchItemClick.onClick(finalI);
                }
            });
            LayoutParams lpItem = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpItem.rightMargin = heightMargin;
            // Each item adds its measured width plus its right margin; at 984 px with 36 px
            // margins, 300 px items add 336 each, so the third one reaches 1008 and starts a new
            // row.
            rowWidth += getViewWidth(tvSearchRecordItem) + lpItem.rightMargin;
            // 当前行放不下时换行；空行里的过宽item直接放入，避免死循环
            if (rowWidth > wid && !firstAdd) {
                addView(layout, lpTagLayout);
                rowWidth = 0;
                // The full row is committed and the same item is retried in a fresh row; the view
                // inflated on this pass is discarded.
                i -= 1;
                firstAdd = true;
            } else {
                firstAdd = false;
                layout.addView(historyView, lpItem);
            }
        }
        // Adds the last, partly filled row, which the loop itself never commits.
        addView(layout, lpTagLayout);
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 32 dp at density 1.5 gives 48.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取view的宽度
     */
    private int getViewWidth(View view) {
        // Unspecified specs let the view report its natural, unconstrained width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    public void setOnSearchItemClick(OnSearchItemClick mOnSearchItemClick) {
        this.mOnSearchItemClick = mOnSearchItemClick;
    }
}
