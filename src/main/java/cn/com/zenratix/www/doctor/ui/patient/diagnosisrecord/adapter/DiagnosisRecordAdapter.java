/*
 * Backs an editable photo grid that holds at most IMG_MAX photos, where a null entry in mData is
 * the add tile, drawn with the add_pic image and always kept last. isAdd records whether that tile
 * is present. The add methods insert photos before the tile and drop it once the grid is full, and
 * deleteItem puts it back. Clicks go out through the PhotoClick in pc: the tile asks for up to
 * emptyNum pictures, and a photo opens a preview of every photo path. Each change reports the
 * photo count through numChanged, and destroy deletes photo files under the app's private
 * directories before releasing the context and listeners.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PhotoClick;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.AppImageFileHelper;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.donkingliang.imageselector.entry.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisRecordAdapter extends BaseRecyclerAdapter<PhotoBean> {


    // 是否是添加操作
    private boolean isAdd = true;

    /**
     * Edit mode shows the add tile's image and, for sources other than "user", the delete icons;
     * change it through setEdit.
     */
    private boolean mIsEdit = false;


    @Override
    public void destroy() {
        if(mData != null) {
            for(int i = 0; i < mData.size(); i++) {
                PhotoBean bean = mData.get(i);
                if(bean != null) {
                    File file = bean.getFile();
                    // Runs before mContext is set to null because the private-directory check
                    // needs the context; files outside those directories stay on disk.
                    if(file != null && file.exists() && AppImageFileHelper.isUnderAppPrivateDirs(mContext, file)) {
                        file.delete();
                    }
                }
            }
            mData.clear();
            // After this the list is gone, so no add, delete or bind may run on this adapter
            // again.
            mData = null;
        }
        mContext = null;

        mInflater = null;
        mClickListener = null;
        mLongClickListener = null;
        pc = null;
    }


    /**
     * Rebinds every item so the tile image and delete icons switch at once.
     */
    public void setEdit(boolean edit){
        this.mIsEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * the Max num of Image
     */
    private final int IMG_MAX;

    /**
     * The value "user" hides delete icons and starts the grid without a tile; it is read again on
     * each bind and in add(list).
     */
    private String mSource;

    /**
     * Any source other than "user" starts with the add tile, so user-sourced grids never offer
     * adding and start with isAdd false.
     */
    public DiagnosisRecordAdapter(Context context, int max, String source) {
        super(context);
        this.IMG_MAX = max;
        this.mSource = source;
        if (!mSource.equals("user") || TextUtils.isEmpty(source)) {
            mData.add(null);
        } else {
            isAdd = false;
        }

    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        return new BaseRecyclerViewHolder(mContext, itemView);
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, final PhotoBean bean) {
        ImageView imageView = holder.getImageView(R.id.pv_img);
        // The add tile clears the item tag so that, if this view later shows a photo, the URL
        // check below sees no match and loads the image.
        if (bean == null) {
            imageView.setImageResource(R.drawable.add_pic);
            holder.itemView.setTag(null);
            holder.setVisibility(R.id.iv_delete_pic, View.GONE);

            holder.setClickListener(R.id.fl_choose_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pc != null) {
                        // Asks for as many pictures as there are free slots, so the picker cannot
                        // overfill the grid.
                        pc.addPic(emptyNum());
                    }

                }
            });

            // Outside edit mode only the image is hidden; the tile keeps its cell and its click
            // listener.
            if(mIsEdit){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }

        } else {
            final String url = bean.getPhotoPath();
            imageView.setVisibility(View.VISIBLE);

            // The tag holds the URL last loaded into this view, so a rebind from
            // notifyDataSetChanged reloads the image only when the URL changed.
            Object tag = holder.itemView.getTag();
            if (tag == null) {
                holder.itemView.setTag(url);
                ImageLoaderManager.getInstance().loadImgNoAnim(mContext, url, imageView, R.drawable.ease_default_image);
            }else{
                if (!((String)tag).equals(url)) {
                    ImageLoaderManager.getInstance().loadImgNoAnim(mContext, url, imageView, R.drawable.ease_default_image);
                    holder.itemView.setTag(url);
                }
            }

            if (mSource.equals("user")) {
                holder.setVisibility(R.id.iv_delete_pic, View.GONE);
            }else{
                if (!mIsEdit) {
                    holder.setVisibility(R.id.iv_delete_pic, View.GONE);
                } else {
                    holder.setVisibility(R.id.iv_delete_pic, View.VISIBLE);
                }
            }

            holder.setClickListener(R.id.fl_choose_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pc != null){
                        // picList is rebuilt on each click from the non-null entries, so the tile
                        // is skipped; position still matches the photo's index because the tile is
                        // always last.
                        picList.clear();
                        for (int i = 0;i < mData.size();i++){
                            if(mData.size() == IMG_MAX) {
                                if(mData.get(i) != null) {
                                    picList.add(mData.get(i).getPhotoPath());
                                }
                            } else {
                                if(mData.get(i) != null) {
                                    picList.add(mData.get(i).getPhotoPath());
                                }
                            }
                        }
                        pc.preview(picList, url, position, imageView);
                    }
                }
            });

            holder.setClickListener(R.id.iv_delete_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(position);
                }
            });
        }
    }

    /**
     * Receives addPic, preview and numChanged; every call is skipped while it is null.
     */
    private PhotoClick pc;

    public void setPc(PhotoClick pc) {
        this.pc = pc;
    }

    /**
     * 是否图片数量达到上限
     */
    public boolean isMax() {
        if (isAdd) {
            // With the tile counted as an item, IMG_MAX 9 and 9 items mean 8 photos, so the result
            // is false.
            return getItemCount() - 1 >= IMG_MAX;
        }
        return getItemCount() >= IMG_MAX;
    }

    /**
     * 空item数量
     */
    private int emptyNum() {
        // Example with IMG_MAX 9: the tile plus 3 photos gives 9 - 4 + 1 = 6 free slots; 9 photos
        // with no tile give 0.
        return isAdd ? IMG_MAX - getItemCount() + 1 : IMG_MAX - getItemCount();
    }

    /**
     * One buffer shared by all photo clicks; preview receives this same list object each time.
     */
    List<String> picList = new ArrayList<>();

    /**
     * 增加一条数据
     */
    @Override
    public void add(PhotoBean file) {
        if (isMax()) {
            return;
        }
        // Index count - 1 places the photo just before the tile.
        mData.add(getItemCount() - 1, file);
        // Example with IMG_MAX 9: 8 photos and the tile make 9 items; the insert makes 10, so the
        // last entry, the tile, is removed.
        if (getItemCount() == IMG_MAX + 1) {
            isAdd = false;
            mData.remove(getItemCount() - 1);
        }
        notifyDataSetChanged();
        // IMG_MAX - emptyNum() is the number of photos now held.
        if (pc != null)
            pc.numChanged(IMG_MAX - emptyNum());
    }

    /**
     * 增加多条数据（选取多个文件）
     */
    public void add(ArrayList<PhotoBean> list) {
        if (isMax()) {
            LogUtil.d(tag, "list : "+ list.size());
            return;
        }
        int pos = getItemCount();
        // Only non-user grids have a tile to insert before; user grids append at the end.
        if (!mSource.equals("user")) {
            mData.addAll(pos - 1, list);
        } else {
            mData.addAll(pos, list);
        }
        // Once the count passes IMG_MAX, drops the last entry, the add tile, and marks the grid
        // full. A grid without the tile keeps every photo.
        if (isAdd && getItemCount() >= IMG_MAX + 1) {
            isAdd = false;
            mData.remove(getItemCount() - 1);
        }
        notifyDataSetChanged();
        if (pc != null)
            pc.numChanged(IMG_MAX - emptyNum());
    }

    /**
     * 删除一条数据
     */
    @Override
    public void deleteItem(int position) {
        // 删除临时图片
        PhotoBean bean = mData.get(position);
        // The photo's file is removed only while the context is still set and the file lies under
        // the app's private directories.
        if (bean != null) {
            File file = bean.getFile();
            if (file != null && file.exists() &&
                    mContext != null && AppImageFileHelper.isUnderAppPrivateDirs(mContext, file)) {
                file.delete();
            }
        }

        mData.remove(position);
        // A full grid has no tile, so one is appended at the end: deleting from 9 of 9 leaves 8
        // photos and the tile, and emptyNum becomes 1.
        if (!isAdd) {
            mData.add(null);
        }
        isAdd = true;
        notifyDataSetChanged();
        if (pc != null)
            pc.numChanged(IMG_MAX - emptyNum());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.diagnosis_img_item;
    }
}
