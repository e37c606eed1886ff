/*
 * Binds user rows from ReportUsersItemBean. Each row shows the name and age as text, a sex icon
 * chosen from a string code, and a circular head image loaded through ImageLoaderManager.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersItemBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class UserListAdapter extends BaseRecyclerAdapter<ReportUsersItemBean> {

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_server_report_user_list;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, ReportUsersItemBean item) {
        holder.setText(R.id.tv_name, item.getBabyName());
        holder.setText(R.id.tv_age, item.getAge());
        ImageView imageView = holder.getImageView(R.id.tv_sex);
        // Sex code "1" shows the boy icon and "2" the girl icon. Empty or any other value passes
        // resource id 0, which clears the image, so a recycled row never keeps the previous user's
        // icon.
        if (!TextUtils.isEmpty(item.getSex())) {
            if (item.getSex().equals("1")) {
                imageView.setImageResource(R.drawable.icon_boy);
            } else if (item.getSex().equals("2")) {
                imageView.setImageResource(R.drawable.icon_girl);
            } else {
                imageView.setImageResource(0);
            }
        } else {
            imageView.setImageResource(0);
        }

        ImageView iv_icon = holder.getImageView(R.id.iv_head);
        // icon_patient_default is passed to loadCircle as the fallback drawable for the head
        // image.
        ImageLoaderManager.getInstance().loadCircle(mContext, item.getHeadImage(), iv_icon, R.drawable.icon_patient_default);
    }
}
