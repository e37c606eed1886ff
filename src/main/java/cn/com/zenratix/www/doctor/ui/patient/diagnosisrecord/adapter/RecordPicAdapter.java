/*
 * Shows at most three photo URLs from mData, puts a "+N" overlay on the third tile when more
 * remain, and passes each tap to the PhotoClick in pc for preview.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PhotoClick;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class RecordPicAdapter extends BaseRecyclerAdapter<String> {

    private PhotoClick pc;

    public RecordPicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The item count is capped at three, so 7 URLs give 3 tiles.
        int size = mData.size();
        if (size == 0) {
            return 0;
        }
        if (size > 3) {
            return 3;
        }
        return size;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final String url) {

        // With 7 URLs the third tile reads "+4"; every other tile sets the overlay GONE so none
        // keeps one from an earlier bind.
        if (mData.size() > 3 && position == 2) {
            holder.setVisibility(R.id.item_bg_rlt, View.VISIBLE);
            holder.setText(R.id.item_bg_tv, "+".concat(mData.size() - 3 + ""));
        } else {
            holder.setVisibility(R.id.item_bg_rlt, View.GONE);
        }
        ImageView imageView = holder.getImageView(R.id.item_pic);
        ImageLoaderManager.getInstance().loadImgNoAnim(mContext,
                url, imageView, R.drawable.ease_default_image);
        holder.setClickListener(R.id.rlt_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pc != null) {
                    // The preview gets the full mData list, including the URLs beyond the three
                    // shown.
                    pc.preview(mData, mData.get(position), position, imageView);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_record_pic;
    }

    public void setPc(PhotoClick pc) {
        this.pc = pc;
    }

}
