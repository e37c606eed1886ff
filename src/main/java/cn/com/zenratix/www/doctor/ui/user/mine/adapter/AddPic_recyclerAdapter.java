/*
 * Runs a picture-picking grid that holds up to IMG_MAX chosen images plus, while there is room, a
 * trailing null item drawn as an "add" tile. The isAdd flag records whether that null tile is
 * currently in mData. add, add(list) and deleteItem keep that rule, rebuild the whole list and
 * report the new image count through PhotoClick. bindData wires the add tile to addPic, and image
 * tiles to preview and delete. destroy deletes each item's file from storage and drops every
 * reference, so the adapter cannot be used afterwards.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.Addpic_been;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.newphotoview.Info;
import cn.com.zenratix.www.doctor.view.newphotoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class AddPic_recyclerAdapter extends BaseRecyclerAdapter<Addpic_been> {

    /**
     * Host callback; every use checks it for null, so it may be set late or never.
     */
    private PhotoClick pc;
    /**
     * True while mData ends with the null add tile; counts below subtract that tile only when it
     * is present.
     */
    private boolean isAdd;
    /**
     * Side length in pixels of each square tile, fixed at construction.
     */
    private final int width;


    private int IMG_MAX;

    @Override
    public void destroy(){
        if (mData!=null){
            for (int i=0;i<mData.size();i++){
                Addpic_been been = mData.get(i);
                if (been!=null){
                    File file = been.getFile();
                     if (file!=null){
                         file.delete();
                     }
                }
            }
            mData.clear();
            mData=null;
        }
        mContext=null;
        mInflater=null;
        mClickListener=null;
        mLongClickListener=null;
        pc=null;
    }

    public AddPic_recyclerAdapter(Context con,int width_pixels,int count_per_row,int max) {
        super(con);
        this.isAdd=true;
        // The row width, minus 18dp of spacing, is split evenly, e.g. 1080 px with dp2px giving 54
        // px and 3 per row gives (1080-54)/3 = 342 px.
        this.width=(width_pixels- CommonTools.getInstance().dp2px(con,18.0F))/count_per_row;
        this.IMG_MAX = max;
        // Starts with only the add tile, matching isAdd = true.
        mData.add(null);
    }

    public boolean isMax(){
        // With IMG_MAX = 3 and list [a,b,c,null], 4-1 = 3 >= 3, so it is full.
        if(isAdd) return getItemCount() -1 >= IMG_MAX;
        else return getItemCount() >= IMG_MAX;
    }

    private int emptyNum(){
        // How many more pictures may be chosen, e.g. [a,null] with IMG_MAX 3 gives 3-2+1 = 2;
        // passed to addPic as the limit for the next pick.
        if(isAdd) return IMG_MAX - getItemCount() + 1;
        else return IMG_MAX - getItemCount();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder baseRecyclerViewHolder=new BaseRecyclerViewHolder(mContext,this.mInflater.inflate(getItemLayoutId(viewType),parent,false));
        View view=baseRecyclerViewHolder.getView(R.id.fl_choose_pic);
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        // Forces the tile into a width-by-width square regardless of the layout's own size.
        lp.height=width;
        lp.width=width;
        view.setLayoutParams(lp);
        return baseRecyclerViewHolder;
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, Addpic_been item) {
        final ImageView imageView=holder.getImageView(R.id.pv_img);

        if(item==null){

            imageView.setImageResource(R.drawable.add_pic);
            // Clears the URL cache tag so that, if this recycled holder later shows an image, the
            // tag check below forces a load.
            holder.itemView.setTag(null);
            holder.setVisibility(R.id.iv_delete_pic,View.GONE);
            holder.setClickListener(R.id.fl_choose_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The add tile asks the host for at most emptyNum() more pictures.
                    if(pc != null) pc.addPic(emptyNum());
                }
            });
        } else {
            final String url=item.getUrl();

            // The view's tag holds the last URL loaded into it, so rebinding the same URL skips a
            // reload and the image does not flicker. The tag is only ever a String, or null for the add tile.
            Object object = holder.itemView.getTag();
            if(object == null){
                holder.itemView.setTag(url);

                ImageLoaderManager.getInstance();
                ImageLoaderManager.loadImgNoAnim(mContext,url,imageView,R.drawable.ease_default_image);
            } else {
                String old_url = (String) object;
                if(!(old_url.equals(url))) {
                    ImageLoaderManager.getInstance();
                    ImageLoaderManager.loadImgNoAnim(mContext,url, imageView, R.drawable.ease_default_image);

                    holder.itemView.setTag(url);
                }
            }

            holder.setVisibility(R.id.iv_delete_pic,View.VISIBLE);
            holder.setClickListener(R.id.fl_choose_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pc != null) {
                        // PhotoView's Info is handed to preview along with the URL.
                        PhotoView imgv= (PhotoView) holder.getImageView(R.id.pv_img);
                        Info info=imgv.getInfo();
                        pc.preview(info,url);
                    }
                }
            });
            holder.setClickListener(R.id.iv_delete_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position stays current because every list change calls
                    // notifyDataSetChanged, which rebinds all rows.
                    deleteItem(position);
                }
            });
        }

    }

    @Override
    public void add(Addpic_been item) {
        if(isMax()) return;

        // Inserts just before the trailing add tile; isMax above guarantees the tile is present
        // here.
        mData.add(getItemCount() - 1,item);
        // Reaching IMG_MAX images drops the add tile, e.g. IMG_MAX 3: [a,b,null] plus c becomes
        // [a,b,c,null], 4 items, so the null at the end is removed.
        if(getItemCount() == IMG_MAX + 1) {
            isAdd=false;
            mData.remove(getItemCount()-1);
        }
        notifyDataSetChanged();
        // IMG_MAX-emptyNum() is the number of real images, e.g. [a,null] with IMG_MAX 3 gives 3-2
        // = 1.
        if(pc != null) pc.numChanged(IMG_MAX-emptyNum());
    }

    public void add(ArrayList<Addpic_been> list) {
        if(isMax()){
            LogUtil.d(tag, "list : " + list.size());
            return;
        }

        // Inserts the whole batch before the add tile; the batch size is not checked against the
        // remaining room here.
        mData.addAll(getItemCount() - 1, list);
        if(getItemCount() >= IMG_MAX + 1) {
            isAdd=false;
            mData.remove(getItemCount()-1);
        }
        notifyDataSetChanged();
        if(pc != null) pc.numChanged(IMG_MAX-emptyNum());
    }

    @Override
    public void deleteItem(int position) {
        Addpic_been been = this.mData.get(position);
        mData.remove(position);
        // Removing from a full list brings the add tile back at the end, so the list again ends
        // with null.
        if(!isAdd) mData.add(null);
        isAdd=true;
        notifyDataSetChanged();
        if(pc != null) pc.numChanged(IMG_MAX-emptyNum());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.diagnosis_img_item;
    }


    public interface PhotoClick{
        void addPic(int max);
        void preview(Info info, String url);
        void numChanged(int num);
    }

    public void setPc(PhotoClick pc) {
        this.pc = pc;
    }
}
