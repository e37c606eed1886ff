/*
 * Shows treatment photo URLs as a grid of square thumbnails, three across, and opens a single
 * shared preview dialog with the tapped photo. The thumbnail size is computed once from the screen
 * width and shared by all rows. Each row remembers the URL it last loaded, so rebinding the same
 * URL does not reload it.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

public class TreatmentPhotoAdapter extends BaseRecyclerAdapter<String> {

    private Activity mContext;
    private PicturePreviewDialog picturePreviewDialog;
    LinearLayout.LayoutParams layoutParams;
    public TreatmentPhotoAdapter(Activity context) {
        super(context);
        this.mContext = context;

        //计算照片宽高
        DisplayUtil displayUtil = DisplayUtil.getInstance();
        int widthPixels = displayUtil.getScreenWidthctx(context);
        int dp9 = displayUtil.dip2px(9);
        int dp7 = displayUtil.dip2px(7);
        // Removes a 7dp margin on both sides of three images (six in all) and two 9dp edges, then
        // splits the rest into three. If the screen is 1080px wide and dip2px gives 21 and 27, the
        // width is (1080 - 126 - 54) / 3 = 300px.
        int imageViewWidth = (widthPixels - dp7 * 6 - dp9 * 2) / 3;
        layoutParams = new LinearLayout.LayoutParams(imageViewWidth,imageViewWidth);
        layoutParams.setMargins(dp7,dp7,dp7,dp7);
        LogUtil.e("TreatmentPhotoAdapter","widthPixels=====>"+widthPixels);
        LogUtil.e("TreatmentPhotoAdapter","dp9=====>"+dp9);
        LogUtil.e("TreatmentPhotoAdapter","dp7=====>"+dp7);
        LogUtil.e("TreatmentPhotoAdapter","imageViewWidth=====>"+imageViewWidth);
        picturePreviewDialog = new PicturePreviewDialog(mContext,1);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String item) {

        ImageView imageView = holder.getImageView(R.id.iv_member);
        imageView.setLayoutParams(layoutParams);
        // The tag holds the URL last loaded into this row; a load happens only when the tag is
        // absent or holds a different URL.
        Object dataTag = holder.itemView.getTag();
        if (dataTag==null){
            holder.itemView.setTag(item);
            ImageLoaderManager.getInstance().loadImgNoAnim(mContext, item, imageView, R.drawable.ease_default_image);
        }else if (!((String) dataTag).equals(item)){
            ImageLoaderManager.getInstance().loadImgNoAnim(mContext, item, imageView, R.drawable.ease_default_image);
            holder.itemView.setTag(item);
        }
        imageView.setOnClickListener(v -> {
            picturePreviewDialog.setPicData(item);
            picturePreviewDialog.show();
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_treatment_photo;
    }
}
