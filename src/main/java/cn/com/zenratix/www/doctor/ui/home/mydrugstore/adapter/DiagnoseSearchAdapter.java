/*
 * Lists diagnosis search results and colors every occurrence of the current keyword in each row.
 * Tapping a row passes its text to the select listener. The keyword must be set before the list is
 * bound, because bindData reads mKeyWorld each time it builds a row.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.SelectDiagnoseListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;

/**
 * 诊断搜索结果，结果中的关键字高亮，点击选择
 */
public class DiagnoseSearchAdapter extends BaseRecyclerAdapter<String> {
    private String mKeyWorld = "";
    private SelectDiagnoseListener mListener;

    public DiagnoseSearchAdapter(Context context) {
        super(context);
    }

    public void setKeyWorld(String keyWorld) {
        // Null becomes empty, so highlight later takes its no-keyword branch instead of searching
        // for null.
        this.mKeyWorld = keyWorld == null ? "" : keyWorld;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_diagnose_search;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String item) {
        TextView tv = holder.getTextView(R.id.tv_diagnose_search);
        // The spans are rebuilt on every bind, so changing the keyword takes effect once rows are
        // rebound.
        tv.setText(highlight(item, mKeyWorld));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelect(item);
            }
        });
    }

    /**
     * 把text中每处keyWorld标成主题色；关键字为空时原样返回
     */
    static CharSequence highlight(String text, String keyWorld) {
        if (text == null) {
            return "";
        }
        // Besides returning plain text, this guards the loop below: indexOf of an empty string
        // returns the same index forever, so an empty keyword would never end.
        if (TextUtils.isEmpty(keyWorld)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int from = text.indexOf(keyWorld);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(0xFF37C2BC), from, from + keyWorld.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so matches never overlap. For
            // example, text "abab" with key "ab" colors 0–2 and 2–4, then indexOf from 4 returns
            // -1. Text "aaa" with key "aa" colors only 0–2.
            from = text.indexOf(keyWorld, from + keyWorld.length());
        }
        return span;
    }

    public void setSelectDiagnoseListener(SelectDiagnoseListener listener) {
        this.mListener = listener;
    }
}
