/*
 * Shows a grid of image strings in square cells sized to fit four per screen width, and can
 * optionally let the user delete them. A null entry is drawn as an empty add slot whose tap
 * reports onAddPhoto. A non-null entry loads the image, and a tap on it reports onShowPhoto. In
 * edit mode, deleting removes the entry from the adapter's data list, adds back a null add slot if
 * the list was full, refreshes the grid, and then tells the listener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class GPhotoAdapter extends BaseRecyclerAdapter<String> {


    private boolean canEdit = false;//是否可删除图片
    private int maxSize = 3;//最多张数
    /**
     * Cell side in pixels, worked out in the constructor from the screen width.
     */
    private int width = 0;
    private int dp8 = 0;

    public GPhotoAdapter(Activity context) {
        super(context);
        int screenWidth = DisplayUtil.getInstance().getScreenWidth(context);
        int dp16 = DisplayUtil.getInstance().dip2px(16);
        dp8 = DisplayUtil.getInstance().dip2px(8);
        // Leaves room for five 16dp gaps around four columns. For example, on a 1080px screen
        // where 16dp is 48px, (1080 - 240) / 4 gives a 210px cell.
        width = (screenWidth - dp16 * 5) / 4;
    }

    /**
     * Edit-mode constructor. maxSize is used only when deleting, to decide whether an add slot
     * must be restored.
     */
    public GPhotoAdapter(Activity context, boolean canEdit, int maxSize) {
        super(context);
        this.canEdit = canEdit;
        this.maxSize = maxSize;
        int screenWidth = DisplayUtil.getInstance().getScreenWidth(context);
        int dp16 = DisplayUtil.getInstance().dip2px(16);
        dp8 = DisplayUtil.getInstance().dip2px(8);
        width = (screenWidth - dp16 * 5) / 4;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, String rowsBean) {
        ImageView iv_delete_pic = baseHolder.getImageView(R.id.iv_delete_pic);
        ImageView iv_photo = baseHolder.getImageView(R.id.iv_photo);
        // The cast requires a FrameLayout parent. Margins and size are reset on every bind because
        // holders are reused.
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) iv_photo.getLayoutParams();
        layoutParams3.leftMargin = dp8;
        layoutParams3.rightMargin = dp8;
        layoutParams3.topMargin = dp8;
        layoutParams3.width = width;
        layoutParams3.height = width;
        iv_photo.setLayoutParams(layoutParams3);
        // A null entry is the add slot: it shows no image and no delete badge, and a tap on it
        // asks the host to add a photo.
        if (rowsBean == null) {
            // Clears any image left over from a recycled holder.
            iv_photo.setImageDrawable(null);
            iv_photo.setOnClickListener(v -> {
                if (onImageClickListener != null)
                    onImageClickListener.onAddPhoto();
            });
            iv_delete_pic.setVisibility(View.GONE);
        } else {
            ImageLoaderManager.getInstance().loadRound(mContext, rowsBean, iv_photo, R.drawable.bg_fafafa);
            iv_photo.setOnClickListener(v -> {
                if (onImageClickListener != null)
                    onImageClickListener.onShowPhoto(position);
            });
            if (canEdit) {
                baseHolder.setVisibility(R.id.iv_delete_pic, View.VISIBLE);
                baseHolder.setClickListener(R.id.iv_delete_pic, v -> {
                    //已满 maxSize 张且最后一项不是添加占位时，补一个占位供用户点击添加
                    if (mData.size() == maxSize) {
                        if (mData.get(maxSize - 1) != null)
                            mData.add(null);
                    }
                    // With maxSize 9 and nine real images, a null is first appended, giving ten
                    // entries, and the tapped entry is then removed, which leaves eight images
                    // plus the add slot. With fewer than maxSize entries, the tapped entry is
                    // simply removed.
                    mData.remove(position);
                    // Rebinds every cell so the positions captured in the click handlers match the
                    // shorter list.
                    notifyDataSetChanged();
                    // Called after the list has already changed; position is the index that was
                    // removed.
                    if (onImageClickListener != null)
                        onImageClickListener.onDeletePhoto(position);
                });
            } else {
                baseHolder.setVisibility(R.id.iv_delete_pic, View.GONE);
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_jiancha_photo;
    }

    OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onAddPhoto();

        void onDeletePhoto(int position);

        void onShowPhoto(int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
