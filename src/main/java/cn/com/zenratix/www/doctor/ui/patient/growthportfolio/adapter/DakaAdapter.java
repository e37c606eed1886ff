/*
 * Lists check-in records. Each row shows a type name, a vertical name/value list through
 * DakaTextAdapter, and a three-column photo grid through DakaPhotoAdapter. A photo tap arrives
 * from the nested adapter as an index and is forwarded, together with the whole record, to the one
 * OnRecordClickListener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.DakaItemBean;

public class DakaAdapter extends BaseRecyclerAdapter<DakaItemBean> {

    private Activity activity;

    public DakaAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, DakaItemBean rowsBean) {
        baseHolder.setText(R.id.tv_title, rowsBean.getTypeName());
        RecyclerView recyclerView = (RecyclerView) baseHolder.getView(R.id.text_recycler);
        // New nested adapters and layout managers are built on every bind, so no nested state
        // carries over when a row is recycled.
        DakaTextAdapter adapter = new DakaTextAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setmData(rowsBean.getCheckinData());

        RecyclerView photoRecycler = (RecyclerView) baseHolder.getView(R.id.photo_recycler);
        DakaPhotoAdapter photoAdapter = new DakaPhotoAdapter(activity);
        photoRecycler.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
        photoRecycler.setAdapter(photoAdapter);
        // The listener is attached before the images are set. The callback reads mListener only
        // when a photo is tapped, so setOnRecordClickListener may be called later.
        photoAdapter.setOnImageClickListener(new DakaPhotoAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int itemPosition) {
                if (mListener != null) {
                    // Passes the record and the index of the tapped photo within its image list;
                    // for example, the third photo gives 2.
                    mListener.openDetailClick(rowsBean, itemPosition);
                }
            }
        });
        photoAdapter.setmData(rowsBean.getImages());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_daka;
    }

    /**
     * Optional. While it is null, photo taps do nothing.
     */
    private OnRecordClickListener mListener;

    public interface OnRecordClickListener {
        void openDetailClick(DakaItemBean rowsBean, int itemPosition);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.mListener = listener;
    }
}
