/*
 * Shows a list of image strings as fixed 72dp square rounded thumbnails, loaded through
 * ImageLoaderManager, and reports each tap by its position to an optional listener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class DakaPhotoAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Converted to pixels once per adapter; every cell uses the same size.
     */
    private int dp72 = DisplayUtil.getInstance().dip2px(72);

    public DakaPhotoAdapter(Activity context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, String rowsBean) {
        baseHolder.getView(R.id.root_view);
        ImageView iv_photo = baseHolder.getImageView(R.id.iv_photo);
        // The cast requires the image's parent in item_daka_photo to be a LinearLayout. Width and
        // height are reset on each bind because holders are reused.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_photo.getLayoutParams();
        layoutParams.width = dp72;
        layoutParams.height = dp72;
        iv_photo.setLayoutParams(layoutParams);
        ImageLoaderManager.getInstance().loadRound(mContext, rowsBean, iv_photo, R.drawable.bg_fafafa);
        // Reports the position bound at this time; the parent adapter maps it back to its own
        // record.
        iv_photo.setOnClickListener(v -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(position);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_daka_photo;
    }

    OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(int itemPosition);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
