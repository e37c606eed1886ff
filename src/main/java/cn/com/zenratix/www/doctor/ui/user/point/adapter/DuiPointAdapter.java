/*
 * Lists the products that can be exchanged for points, showing each one's name, its point cost
 * with the 积分 suffix and its icon. Tapping a row's action view starts ConvertGoodsActivity for a
 * result, passing the product's attribute type and id. The result is delivered to the activity
 * given to the constructor, under the request code MyPointActivity.REUEAT_CHANGE.
 */
package cn.com.zenratix.www.doctor.ui.user.point.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.point.ConvertGoodsActivity;
import cn.com.zenratix.www.doctor.ui.user.point.MyPointActivity;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointHeadBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class DuiPointAdapter extends BaseRecyclerAdapter<MyPointHeadBean> {
    /**
     * Kept as an Activity because starting for a result needs one; that activity is the one that
     * receives the result.
     */
    private Activity mActivity;

    public DuiPointAdapter(Activity mContext) {
        super(mContext);
        mActivity = mContext;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final MyPointHeadBean item) {
        holder.setText(R.id.item_dui_title, item.getName());
        holder.setText(R.id.item_dui_point, item.getIntegralValue() + "积分");
        // The default image is shown while the icon loads and if it fails to load.
        ImageLoaderManager.getInstance().loadImgNoAnim(mContext, item.getIcon(), holder.getImageView(R.id.item_dui_pic), R.drawable.ease_default_image);
        holder.setClickListener(R.id.item_dui_todo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ConvertGoodsActivity reads these under the keys "type" and "productId", so the
                // key strings must match on both sides.
                bundle.putString("type",item.getAttributeType());
                bundle.putInt("productId",item.getId());
                CommonTools.getInstance().startActivityForResult(mActivity, ConvertGoodsActivity.class,bundle,MyPointActivity.REUEAT_CHANGE);
            }
        });

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dui_point;
    }
}
