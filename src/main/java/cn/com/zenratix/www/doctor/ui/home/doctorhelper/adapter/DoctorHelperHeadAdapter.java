/*
 * Shows the head rows of the help screen. Each row's title comes from fixed text chosen by its
 * position, not from the bound item. Taps on a row's root view go to onDetailClick and taps on its
 * button go to onButtonClick. Both pass the position and the item to the listener registered
 * through setItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorhelper.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.HelpItemBean;

public class DoctorHelperHeadAdapter extends BaseRecyclerAdapter<HelpItemBean> {
    private Context mContext;

    public DoctorHelperHeadAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, final int position, final HelpItemBean obj) {
        // Clicks are ignored while no listener is set, since both click handlers check mListener
        // first.
        viewHolder.setClickListener(R.id.root_view, v -> {
            if (mListener != null) {
                mListener.onDetailClick(position, obj);
            }
        });
        viewHolder.setText(R.id.title, Html.fromHtml(""));
        Button btn = viewHolder.getButton(R.id.button);
        btn.setOnClickListener(view->{
            if (mListener != null) {
                mListener.onButtonClick(position, obj);
            }
        });
        // Position 0 is the only row that shows the button. Position 1 gets a fixed sentence, and
        // any other position gets the "模拟数据" label followed by its number, so position 4 reads
        // "模拟数据4".
        switch (position) {
            case 0:
                btn.setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.title, Html.fromHtml("新手任务1:医生认证"));
                break;
            case 1:
                btn.setVisibility(View.GONE);
                viewHolder.setText(R.id.title, Html.fromHtml("大叔大叔大叔大叔的公司股份大富大贵。"));
                break;
            default:
                btn.setVisibility(View.GONE);
                viewHolder.setText(R.id.title, Html.fromHtml("模拟数据" + position));
                break;
        }
        // With three items, position 2 satisfies 3 == 2 + 1 and hides its divider. If mData is
        // null, every row keeps its divider.
        if(mData != null && mData.size() == position + 1){
            viewHolder.setVisiable(R.id.line, View.GONE);
        }else {
            viewHolder.setVisiable(R.id.line, View.VISIBLE);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_doctor_helper_head;
    }

    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    // 点击监听回调事件
    public interface OnItemClickListener {
        void onDetailClick(int position, HelpItemBean obj);
        void onButtonClick(int position, HelpItemBean obj);
    }
}
