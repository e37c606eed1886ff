/*
 * Binds report list rows: each ReportItemBean fills a row inflated from item_server_reports. The
 * row shows the product name as an optional tag, the title, and a tv_new marker whose visibility
 * follows the read flag.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportItemBean;

public class ServerReportsAdapter extends BaseRecyclerAdapter<ReportItemBean> {


    public ServerReportsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_server_reports;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, ReportItemBean item) {

        // The tag is hidden with GONE rather than left blank when productName is unset; the getter
        // turns null into an empty string, so isEmpty covers both cases.
        TextView textView = holder.getTextView(R.id.tv_tag);
        if (!TextUtils.isEmpty(item.getProductName())) {
            textView.setText(item.getProductName());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_title, item.getTitle());

        // Only the exact string "1" makes tv_new visible; any other value, including an empty one,
        // hides it.
        if (!TextUtils.isEmpty(item.getIsRead()) && item.getIsRead().equals("1")) {
            holder.setVisiable(R.id.tv_new, View.VISIBLE);
        } else {
            holder.setVisiable(R.id.tv_new,View.GONE);
        }
    }
}
