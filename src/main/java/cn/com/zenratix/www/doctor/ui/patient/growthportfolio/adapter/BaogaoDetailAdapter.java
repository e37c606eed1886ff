/*
 * Shows a read-only list of KeyValueBean rows. Rows with bean type 0 show a name and a value, and
 * every other bean type shows a photo grid. getItemViewType folds the bean type into two private
 * view types, getItemLayoutId picks a layout for each, and bindData checks the bean type again to
 * fill the row. Taps on a thumbnail go, with the row's image list, to the optional listener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.KeyValueBean;

import java.util.List;

public class BaogaoDetailAdapter extends BaseRecyclerAdapter<KeyValueBean> {

    private Activity activity;

    /**
     * Private view types, separate from the bean's own type field; they only choose between the
     * two layouts.
     */
    private final int KEY_VALUE = 1;
    private final int PHOTO = 2;

    public BaogaoDetailAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, bean type 0 gives KEY_VALUE, and bean types 1 or 5 both give PHOTO.
        return mData.get(position).getType() == 0 ? KEY_VALUE : PHOTO;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, KeyValueBean rowsBean) {
        // Tests the same condition as getItemViewType, so each branch matches the layout that was
        // inflated for it.
        if (rowsBean.getType() == 0) {
            baseHolder.setText(R.id.tv_name, rowsBean.getName());
            baseHolder.setText(R.id.tv_value, rowsBean.getValue());
        } else {
            RecyclerView recyclerView = (RecyclerView) baseHolder.getView(R.id.recycler);
            GPhotoAdapter gPhotoAdapter = new GPhotoAdapter(activity);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(gPhotoAdapter);
            gPhotoAdapter.setmData(rowsBean.getImages());
            // The grid is read-only, so delete and add do nothing and only viewing a photo is
            // forwarded.
            gPhotoAdapter.setOnImageClickListener(new GPhotoAdapter.OnImageClickListener() {
                @Override
                public void onDeletePhoto(int position) {

                }

                @Override
                public void onAddPhoto() {

                }

                @Override
                public void onShowPhoto(int position) {
                    if (onImageClickListener != null)
                        onImageClickListener.onImageClick(rowsBean.getImages(), position);
                }
            });
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == KEY_VALUE) {
            return R.layout.item_baogao_keyvalue;
        } else {
            return R.layout.item_baogao_photo;
        }
    }

    OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(List<String> data, int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
