/*
 * Generic RecyclerView adapter over a list mData, with an optional header view at position 0.
 * Subclasses supply the row layout for each view type and fill rows in bindData. The base class
 * inflates the rows, wraps them in BaseRecyclerViewHolder and attaches the click and long-click
 * listeners. When a header is set, adapter positions run one ahead of mData indices, and
 * getItemCount, getItemViewType and getRealPosition all allow for this. currentPage counts the
 * non-empty pages loaded through addList(boolean, List), and getNextPage returns the page after
 * it.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;

    protected LayoutInflater mInflater;
    /**
     * Both listeners are read when a holder is created, so they affect only rows created after
     * they are set.
     */
    protected ListViewItemClickListener mClickListener;
    protected OnItemLongClickListener mLongClickListener;
    private View mHeaderView;
    protected final String tag = getClass().getSimpleName();

    /**
     * TYPE_HEADER is reported only for position 0 while a header is set. Every other position
     * reports TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public int currentPage = 0;

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<>();
    }

    public BaseRecyclerAdapter(Context mContext, List<T> mData) {
        // The given rows are copied into a new list, so later changes to the caller's list do not
        // reach the adapter. A null list gives an empty adapter.
        this.mData = new ArrayList<>();
        if (mData != null) this.mData.addAll(mData);

        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // Notifies an insert at position 0 because the header shifts every row down by one.
        notifyItemInserted(0);
    }

    /**
     * Afterwards mData is null, so getItemCount and the add methods would throw. Call this only
     * once the adapter is no longer in use.
     */
    public void destroy() {
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
        mInflater = null;
        mClickListener = null;
        mLongClickListener = null;
    }

    public void setmData(List<T> mData) {
        if (mData == null) return;
        // The caller's list itself is kept, not copied, so its later changes show up on the next
        // notify. A null list is ignored.
        this.mData = mData;
        notifyDataSetChanged();
    }

    protected List<T> mData;

    public abstract void bindData(BaseRecyclerViewHolder holder, int position, T item);

    public abstract int getItemLayoutId(int viewType);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The caller's header view is wrapped as it is, without inflating a layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mContext, mHeaderView);
        }
        View view = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(mContext, view);
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at creation, because a
                    // recycled holder moves between positions.
                    int pos = holder.getLayoutPosition();
                    mClickListener.itemClick(pos, getmItem(pos));
                }
            });
        }

        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mLongClickListener.onItemLongClick(holder.itemView, pos);
                    return true;
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The header row has nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER && mHeaderView != null) return;
        // pos is the mData index. For example, with a header, layout position 3 maps to index 2.
        final int pos = getRealPosition(holder);
        // An empty mData or an index past its end is bound with a null item, so bindData must
        // accept null.
        if (mData.size() != 0) {
            if (mData.size() > pos) {
                final T item = mData.get(pos);
                bindData(holder, pos, item);
            } else {
                bindData(holder, pos, null);
            }

        } else {
            bindData(holder, pos, null);
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    public void add(int position, T item) {
        // Positions outside 0 to getItemCount()-1 are logged and ignored, and getItemCount counts
        // the header when one is set. Use add(T) to append at the end.
        if (position < 0 || position >= getItemCount()) {
            LogUtil.d(tag, "add   pos越界");
            return;
        }
        mData.add(position, item);
        notifyItemInserted(position);
        // Every row is rebound after the insert so that the positions passed to bindData stay
        // current.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Deprecated
    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void deleteItem(int position) {
        // Out-of-range positions are ignored. Rows from the removed position onward are rebound
        // because they shift up by one.
        if (position < mData.size() && position > -1) {
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public void addList(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 传perload回来
     */
    public void addList(boolean isPreLoad, List<T> list) {
        // Preload starts over: the data is cleared and the page count reset to 0 before the new
        // rows are added.
        if (isPreLoad) {
            currentPage = 0;
            mData.clear();
        }
        // An empty list leaves currentPage unchanged, so getNextPage keeps asking for the same
        // page. For example, after two non-empty pages currentPage is 2 and getNextPage returns 3.
        if (!list.isEmpty()) {
            mData.addAll(list);
            currentPage++;
        }
        notifyDataSetChanged();
    }

    public T getmItem(int position) {
        // An item comes back only when mData.size() equals getItemCount(), which holds only with
        // no header and a non-empty list. Otherwise the result is null.
        if (position >= 0 && mData != null && mData.size() != 0 && mData.size() == getItemCount()) {
            return mData.get(position);
        }
        return null;
    }

    public void deleteAll() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public class Holder extends BaseRecyclerViewHolder {
        public Holder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public int getNextPage() {
        return currentPage + 1;
    }

    /**
     * Returns the live backing list, so changes made through it bypass the notify calls.
     */
    public List<T> getmList() {
        return mData;
    }

    public void setItemClickListener(ListViewItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
