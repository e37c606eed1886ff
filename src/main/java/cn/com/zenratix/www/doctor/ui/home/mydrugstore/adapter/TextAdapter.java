/*
 * Shows one string per ListView row, unescaping HTML entities and colouring the keyword with
 * StringUtils.highlight. When a non-empty map is set with setList, each item serves as a key, and
 * its mapped value is shown in place of the item.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;
import cn.com.zenratix.www.doctor.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class TextAdapter extends ListViewBaseAdapter<String> {
    public TextAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Both fields stay null until setList.
     */
    Map<String, String> map; //值为需要高亮的数据
    String keyWorld ; //关键字

    @Override
    protected void bindData(int i, int positon, BaseViewHolder holder, String item) {
        TextView text =  holder.getTextView(R.id.tv_text_item);
        String es = "";
        if(map != null && map.size() > 0) {
            // Items missing from a non-empty map, or mapped to an empty value, show as empty text.
            if(!TextUtils.isEmpty(map.get(item))) {
                es = StringEscapeUtils.unescapeHtml4(map.get(item));
            }
        } else {
            if(!TextUtils.isEmpty(item)) {
                es = StringEscapeUtils.unescapeHtml4(item);
            }
        }
        CharSequence highlight = StringUtils.highlight(es, keyWorld, "#37C2BC",0,0);
        text.setText(highlight);
    }

    public void setList(List<String> list,Map<String,String> map,String keyWorld) {
        super.setList(list);
        this.map = map;
        this.keyWorld = keyWorld;
    }

    @Override
    protected int getItemViewId(int i) {
        return R.layout.text_item;
    }
}
