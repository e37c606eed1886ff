/*
 * Shows a list of push-type entries on top of BaseRecyclerAdapter, which takes the row layout from
 * getItemLayoutId and calls bindData for each item. Each item's isSelect flag decides its
 * background, text color and check image. A tap only reports the position to
 * OnCliadItemClickListener, so the host has to change the flags and refresh the list for a new
 * selection to show.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.PushTypeBean;

public class CliadViewAdapter extends BaseRecyclerAdapter<PushTypeBean.DataBean.TypedataBean> {

    public CliadViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, final int position, PushTypeBean.DataBean.TypedataBean item) {

        TextView tv = (TextView) viewHolder.getView(R.id.item_tv_title);
        tv.setText(item.getName());
        // Both branches set the background, color and check image, so a recycled row never keeps
        // the last item's look. The unselected image is INVISIBLE rather than GONE, so the row
        // keeps its size.
        if(item.isSelect()){
            viewHolder.setBackground(R.id.frm_root,R.drawable.cliad_type_item_select_bg);
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_CCB585));
            viewHolder.setVisibility(R.id.img_select,View.VISIBLE);
        }else{
            viewHolder.setBackground(R.id.frm_root,R.drawable.cliad_type_item_bg);
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
            viewHolder.setVisibility(R.id.img_select,View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Passes the bound position; the adapter does not change isSelect itself.
                    mListener.onCliadClick(position);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.cliad_item_view;
    }


    private OnCliadItemClickListener mListener;
    public interface  OnCliadItemClickListener{
        void onCliadClick(int position);
    }

    public void setOnCliadItemClickListener(OnCliadItemClickListener listener){
        this.mListener =listener;
    }



}
