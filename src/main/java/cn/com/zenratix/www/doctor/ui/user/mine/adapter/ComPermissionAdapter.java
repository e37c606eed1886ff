/*
 * Lists permission entries by title, making a row tappable only when its clickUrl is non-empty and
 * then forwarding the tap with its position and bean to OnItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.SettingPermissionBean;

public class ComPermissionAdapter extends BaseRecyclerAdapter<SettingPermissionBean> {
    private OnItemClickListener mListener;
    public ComPermissionAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final SettingPermissionBean item) {
        // getClickUrl turns null into "", so a missing URL and an empty one both take the
        // not-clickable branch.
        if (!TextUtils.isEmpty(item.getClickUrl())){
            holder.setClickListener(R.id.root_view, v -> {
                // The listener is read at tap time, so setItemClickListener may be called after
                // rows are bound.
                if (mListener!=null){
                    mListener.onDetailClick(position,item);
                }
            });
            holder.setClickAble(R.id.root_view,true);
        }else{
            holder.setClickAble(R.id.root_view,false);
        }
        holder.setText(R.id.title,item.getTitle());

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_com_permission;
    }


    public void setItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

     public interface OnItemClickListener {
        void onDetailClick(int position, SettingPermissionBean item);
    }

}
