/*
 * Shows patient avatars in a RecyclerView, where each null element in the data list becomes a cell
 * showing a patient count instead of a picture. getItemViewType chooses the view type from whether
 * the element at a position is null. onCreateViewHolder inflates the layout that getItemLayoutId
 * returns for that type and forces the avatar image or count text into an mWidth by mWidth square.
 * bindData then loads a circular avatar for a real item or writes the count for a null item.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 全部患者Adapter
 */

public class SendPatientsAdapter extends BaseRecyclerAdapter<GroupPatientBean> {
    /**
     * Number written on the count cell; when it is 0 the count is derived from the list size
     * instead.
     */
    private int mCount;
    private final int mWidth;
    private final int BOTTOMVIEW = 0x01;
    private final int ITEMVIEW = 0x02;

    public SendPatientsAdapter(Context context,int width,int count) {
        super(context);
        mWidth = width;
        mCount = count;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the count cell, so callers add null to mData wherever that cell
        // should appear.
        GroupPatientBean groupPatientBean = mData.get(position);
        if(null != groupPatientBean){
            return ITEMVIEW;
        }else{
            return BOTTOMVIEW;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEMVIEW){
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(mContext,
                    mInflater.inflate(getItemLayoutId(viewType), parent, false));
            ImageView imageView = viewHolder.getImageView(R.id.iv_send_patients);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Both sides take mWidth, so avatars stay square whatever size the layout file
            // declares.
            layoutParams.height = mWidth;
            layoutParams.width = mWidth;
            imageView.setLayoutParams(layoutParams);
            return viewHolder;
        }else{
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(mContext,
                    mInflater.inflate(getItemLayoutId(viewType), parent, false));
            TextView textView = viewHolder.getTextView(R.id.tv_total_patient);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // The count cell gets the same square size, so it lines up with the avatars beside it.
            layoutParams.height = mWidth;
            layoutParams.width = mWidth;
            textView.setLayoutParams(layoutParams);
            return viewHolder;
        }

    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, GroupPatientBean item) {
        if(null == item){
            TextView textView = holder.getTextView(R.id.tv_total_patient);
            textView.setVisibility(View.VISIBLE);
            if(mCount == 0){
                // The null cell itself is subtracted: with 5 elements, one of them null and mCount
                // 0, the text reads "4人".
                textView.setText((getItemCount() -1) + "人");
            }else{
                textView.setText(mCount + "人");
            }
        }else{
            ImageView imageView = holder.getImageView(R.id.iv_send_patients);
            // The concatenation makes imageUrl non-null, so a null URL reaches the loader as the
            // text "null".
            String imageUrl = "" + item.getUserPhotoUrl();
            ImageLoaderManager.getInstance().loadCircle(mContext, imageUrl, imageView);
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == ITEMVIEW) {
            return R.layout.send_patients_item;
        } else {
            return R.layout.send_patients_bottom;
        }
    }
}
