/*
 * Lays out medical record photo URLs three to a row; each cell has the same size, and each image
 * gets margins that depend on its column. The constructor works out one cell size and three image
 * layouts from the screen width, and bindData picks one layout by position % 3, loads the URL into
 * the image and sends taps to a PhotoClick2 with the whole list. destroy empties the list and
 * drops the context, inflater and listeners, so the adapter must not create or bind rows
 * afterwards.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PhotoClick2;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 病例照片
 */

public class MedicalRecordDetailAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Each cell is a third of the screen wide and 6 dp shorter than that in height; the three
     * image params below set the left, middle and right columns.
     */
    private FrameLayout.LayoutParams imgParamsLayout;
    private FrameLayout.LayoutParams imgParamsLeft;
    private FrameLayout.LayoutParams imgParamsContent;
    private FrameLayout.LayoutParams imgParamsRight;

    private PhotoClick2 pc;


    public MedicalRecordDetailAdapter(Context context) {
        super(context);

        //计算图片尺寸
        int three = CommonTools.getInstance().dp2px(context, 14);
        int two = CommonTools.getInstance().dp2px(context, 16);
        int tinyOne = CommonTools.getInstance().dp2px(context, 4);
        int one = CommonTools.getInstance().dp2px(context, 10);

        int imgPadding = CommonTools.getInstance().dp2px(context, 6);

        int numWDivsionWidth = DisplayUtil.getInstance().getScreenWidthctx(context);
        int numDivsionWidth = numWDivsionWidth / 3;

        //item
        imgParamsLayout = new FrameLayout.LayoutParams(numDivsionWidth, numDivsionWidth - imgPadding);

        // The outer margins plus inner gaps of every column add up to 20 dp, so image + margins
        // fill a cell exactly. Example: 1080 px screen, density 3: imgSize = (1080 - 90 * 2) / 3 =
        // 300; left 48 + 300 + 12 = 360 = 1080 / 3; height 300 + 42 bottom = 342 = 360 - 18.
        int imgSize = (numWDivsionWidth - (two + three) * 2 ) / 3;

        //left
        imgParamsLeft = new FrameLayout.LayoutParams(imgSize, imgSize);
        imgParamsLeft.leftMargin = two;
        imgParamsLeft.rightMargin = tinyOne;
        imgParamsLeft.bottomMargin = three;

        imgParamsContent = new FrameLayout.LayoutParams(imgSize, imgSize);
        imgParamsContent.leftMargin = one;
        imgParamsContent.rightMargin = one;
        imgParamsContent.bottomMargin = three;

        imgParamsRight = new FrameLayout.LayoutParams(imgSize, imgSize);
        imgParamsRight.leftMargin = tinyOne;
        imgParamsRight.rightMargin = two;
        imgParamsRight.bottomMargin = three;

    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the root's layout params are created
        // for that parent; after destroy this would fail because mInflater is null.
        return new BaseRecyclerViewHolder(mContext, mInflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String model) {
        final ImageView imageView = holder.getImageView(R.id.pv_img);

        View view = holder.getView(R.id.layout_content);
        view.setLayoutParams(imgParamsLayout);

        //控制每个item的图片尺寸
        int mode = position % 3;

        // For a non-negative position the mode is 0, 1 or 2, so every image gets one of the three
        // column layouts.
        switch (mode){
            case 0:
                imageView.setLayoutParams(imgParamsLeft);
                break;

            case 1:
                imageView.setLayoutParams(imgParamsContent);
                break;

            case 2:
                imageView.setLayoutParams(imgParamsRight);
                break;
        }

        // The default drawable is shown while the image loads or if the load fails, with no
        // fade-in.
        ImageLoaderManager.getInstance().loadImgNoAnim(mContext, model, imageView, R.drawable.ease_default_image);

        // Passes the full URL list together with this item's URL and position, so a preview can
        // open the list at the tapped photo; once destroy clears pc, taps do nothing.
        imageView.setOnClickListener(v -> {
            if (null != pc){
                pc.preview(mData, model, position, imageView);
            }
        });

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_medical_record_photo;
    }

    @Override
    public void destroy() {
        if (null != mData) {
            mData.clear();
            mData = null;
        }

        mContext = null;
        mInflater = null;
        mClickListener = null;
        mLongClickListener = null;
        pc = null;
    }

    /**
     * Sets the photo click callback; it can be changed at any time because the click handler reads
     * it on each tap.
     */
    public void setPc(PhotoClick2 pc) {
        this.pc = pc;
    }
}
