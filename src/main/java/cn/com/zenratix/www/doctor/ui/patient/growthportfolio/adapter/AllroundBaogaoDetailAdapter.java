/*
 * Renders a read-only report as a list of AllRoundBaogaoBean rows, where each row carries its own
 * type code. getItemViewType returns that code, getItemLayoutId maps it to a layout, and bindData
 * fills the row according to the same code. The type constants come from
 * AllroundBaogaoEditAdapter, so both adapters read the same rows the same way. Photo rows host a
 * nested GPhotoAdapter grid. A tap on a thumbnail is passed, with the row's image list, to the one
 * listener set through setOnImageClickListener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoBean;

import java.util.List;

public class AllroundBaogaoDetailAdapter extends BaseRecyclerAdapter<AllRoundBaogaoBean> {

    /**
     * Kept so that each nested GPhotoAdapter is built with the Activity, which its constructor
     * needs to measure the screen.
     */
    private Activity activity;
    /**
     * Optional and package-private. While it is null, thumbnail taps do nothing.
     */
    OnImageClickListener onImageClickListener;

    public AllroundBaogaoDetailAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type code is the view type, so kinds can be mixed in any order and holders
        // are only reused between rows of the same code. A code outside the known constants falls
        // through to the photo layout in getItemLayoutId.
        return mData.get(position).getType();
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, AllRoundBaogaoBean rowsBean) {
        // Switches on the same code that chose the layout, so each branch looks up only the view
        // ids its layout holds.
        switch (getItemViewType(position)) {
            case AllroundBaogaoEditAdapter.HEADER:
                baseHolder.setText(R.id.tv_patient_name, rowsBean.getPatientName());
                baseHolder.setText(R.id.tv_baby_name, rowsBean.getBabyName());
                baseHolder.setText(R.id.tv_baby_age, rowsBean.getBabyAge());
                break;
            case AllroundBaogaoEditAdapter.TITLE:
                baseHolder.setText(R.id.tv_title, rowsBean.getTitle());
                break;
            case AllroundBaogaoEditAdapter.KEY_VALUE:
            // All four key-value kinds share one plain layout here, so editable and choice fields
            // show as static text in this read-only view.
            case AllroundBaogaoEditAdapter.KEY_VALUE_EDIT:
            case AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE:
            case AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME:
                // Only the row whose name equals this fixed literal depends on isBoy; when isBoy
                // is false, the row and its divider are set to GONE. Every other row is set back
                // to VISIBLE explicitly, because a recycled holder may still be GONE from an
                // earlier bind.
                if (!TextUtils.isEmpty(rowsBean.getName()) && rowsBean.getName().equals("男性生殖器")) {
                    baseHolder.setVisibility(R.id.item_root_view, rowsBean.isBoy() ? View.VISIBLE : View.GONE);
                    baseHolder.setVisibility(R.id.item_root_view_line, rowsBean.isBoy() ? View.VISIBLE : View.GONE);
                } else {
                    baseHolder.setVisibility(R.id.item_root_view, View.VISIBLE);
                    baseHolder.setVisibility(R.id.item_root_view_line, View.VISIBLE);
                }
                // INVISIBLE keeps the marker's space, unlike GONE, so names stay aligned whether
                // or not the field is required.
                baseHolder.setVisibility(R.id.tv_xing, rowsBean.isMust() ? View.VISIBLE : View.INVISIBLE);
                baseHolder.setText(R.id.tv_name, rowsBean.getName());
                baseHolder.setText(R.id.tv_value, rowsBean.getValue());
                break;
            case AllroundBaogaoEditAdapter.PHOTO:
                RecyclerView recyclerView = (RecyclerView) baseHolder.getView(R.id.recycler);
                // A new nested adapter and layout manager are created on every bind. The four grid
                // columns match the cell width that GPhotoAdapter computes for four cells.
                GPhotoAdapter gPhotoAdapter = new GPhotoAdapter(activity);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(gPhotoAdapter);
                gPhotoAdapter.setmData(rowsBean.getImages());
                // Delete and add are left empty because this view cannot change photos; only
                // viewing a photo is forwarded.
                gPhotoAdapter.setOnImageClickListener(new GPhotoAdapter.OnImageClickListener() {
                    @Override
                    public void onDeletePhoto(int position) {

                    }

                    @Override
                    public void onAddPhoto() {

                    }

                    @Override
                    public void onShowPhoto(int position) {
                        // Sends the row's full image list plus the tapped index, for example 2 for
                        // the third of five images, so the receiver can open a viewer at that
                        // photo.
                        if (onImageClickListener != null)
                            onImageClickListener.onImageClick(rowsBean.getImages(), position);
                    }
                });
                break;
            default:
                break;

        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // HEADER and TITLE have their own layouts and the four key-value codes share one. Any
        // other code, including PHOTO, gets the photo layout.
        if (viewType == AllroundBaogaoEditAdapter.HEADER) {
            return R.layout.item_baogao_headview;
        } else if (viewType == AllroundBaogaoEditAdapter.TITLE) {
            return R.layout.item_baogao_title;
        } else if (viewType == AllroundBaogaoEditAdapter.KEY_VALUE) {
            return R.layout.item_baogao_keyvalue;
        } else if (viewType == AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE) {
            return R.layout.item_baogao_keyvalue;
        } else if (viewType == AllroundBaogaoEditAdapter.KEY_VALUE_EDIT) {
            return R.layout.item_baogao_keyvalue;
        } else if (viewType == AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME) {
            return R.layout.item_baogao_keyvalue;
        } else {
            return R.layout.item_baogao_photo;
        }
    }

    /**
     * Implemented by the hosting screen. data is the row's image list and position is the index of
     * the tapped image within it.
     */
    public interface OnImageClickListener {
        void onImageClick(List<String> data, int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
