/*
 * RecyclerView adapter that shows ArticleListMsgBean items as video or article rows, with the
 * layout chosen by each item's type. Each row action, such as favourite, share, more, audit
 * reason, play or open, goes to one OnHJClickListener along with the position and item, and does
 * nothing while no listener is set. setmList replaces the data and resets the tracked players,
 * while addList appends a page. The JzvdStd of each video row is collected so the host can reach
 * the players through getVideoView.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.videoplayer.JZDataSource;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的患教：我发表的文章（可编辑、删除，显示审核状态）或我的收藏；视频与文章两种条目。
 * 所有回调都交给OnHJClickListener，由页面处理请求
 */
public class MyCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private static final int VIDEO = 1;
    private static final int ARTICLE = 2;
    private Context mContext;
    /**
     * 2为群发选择文章：点击条目即分享
     */
    private int mChat;
    /**
     * true为“我发表的”，显示更多按钮与审核状态
     */
    private boolean isMine;
    /**
     * Replaced or appended to, never copied, so it may be the caller's own list.
     */
    private List<ArticleListMsgBean> mList = new ArrayList<>();
    /**
     * Players of bound video rows, with no duplicates; cleared only by setmList.
     */
    private List<JzvdStd> videoViewList = new ArrayList<>();
    private OnHJClickListener mListener;

    /**
     * The data stays empty and isMine stays false until setmList is called.
     */
    public MyCenterAdapter(Context context, int chat) {
        this.mContext = context;
        this.mChat = chat;
    }

    public void setmList(List<ArticleListMsgBean> list, boolean isMine) {
        // A null list becomes a new empty list; otherwise the caller's list is kept by reference,
        // so a later addList also grows the caller's list.
        this.mList = list == null ? new ArrayList<>() : list;
        this.isMine = isMine;
        // Players tracked for the old rows are dropped when the data is replaced.
        videoViewList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<ArticleListMsgBean> list) {
        // The insert starts at the old size; for example, 10 existing items plus 5 new ones
        // notifies positions 10 to 14. The argument must not be null, because there is no null
        // check here.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<JzvdStd> getVideoView() {
        return videoViewList;
    }

    @Override
    public int getItemViewType(int position) {
        // getType turns null into "", so an item with no type is shown as an article.
        return "video".equals(mList.get(position).getType()) ? VIDEO : ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIDEO) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_video_list, viewGroup, false));
        }
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_article_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        ArticleListMsgBean bean = mList.get(position);
        // The branch depends on which views the inflated layout has: a row with a player is
        // handled as video, otherwise a row with an image view as article.
        if (holder.videoview != null) {
            // With an empty video URL the player is neither set up nor tracked.
            if (!TextUtils.isEmpty(bean.getVideoUrl())) {
                // The player receives the URL returned by the application's proxy, not the raw
                // video URL.
                String proxyUrl = LYZXApplication.getProxy().getProxyUrl(bean.getVideoUrl());
                // SAVE_PROGRESS is static, so this setting applies to every player, not just this
                // row.
                Jzvd.SAVE_PROGRESS = false;
                holder.videoview.setUp(new JZDataSource(proxyUrl, ""), 0);
                ImageLoaderManager.getInstance().load(mContext, bean.getIcon(), holder.videoview.thumbImageView);
                holder.videoview.setOnStartClickListner(() -> {
                    if (mListener != null) {
                        mListener.onStartPlay(position, bean);
                    }
                });
                // Holders are recycled, so the contains check keeps the same player from being
                // added twice.
                if (!videoViewList.contains(holder.videoview)) {
                    videoViewList.add(holder.videoview);
                }
            }
        } else if (holder.iv_photo != null) {
            // Both branches set visibility because a recycled holder may carry the previous row's
            // state.
            if (TextUtils.isEmpty(bean.getIcon())) {
                holder.iv_photo.setVisibility(View.GONE);
            } else {
                holder.iv_photo.setVisibility(View.VISIBLE);
                ImageLoaderManager.getInstance().load(mContext, bean.getIcon(), holder.iv_photo);
            }
        }
        // Null-checked because a layout may lack a title view.
        if (holder.tv_title != null) {
            holder.tv_title.setText(bean.getTitle());
        }
        // "0"为已收藏
        boolean collected = "0".equals(bean.getCollectFlag());
        holder.tv_shouzang.setText(collected ? "已收藏" : "收藏");
        holder.img_shouzang.setImageResource(collected ? R.drawable.icon_hj_star_f : R.drawable.icon_hj_star_n);
        // An empty read count is shown as "0".
        holder.tv_look_count.setText(TextUtils.isEmpty(bean.getReadNum()) ? "0" : bean.getReadNum());
        // An empty or zero share count shows the plain label; otherwise the count follows in
        // parentheses, so 12 gives 分享(12).
        if (TextUtils.isEmpty(bean.getShareNum()) || bean.getShareNum().equals("0")) {
            holder.tv_share_count.setText("分享");
        } else {
            holder.tv_share_count.setText("分享(".concat(bean.getShareNum()).concat(")"));
        }
        // Owner-only controls are shown or hidden on every bind for the same recycling reason.
        if (isMine) {
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.tv_audit_status.setVisibility(View.VISIBLE);
            holder.tv_audit_status.setText(auditText(bean.getAuditStatus()));
        } else {
            holder.iv_more.setVisibility(View.GONE);
            holder.tv_audit_status.setVisibility(View.GONE);
        }
        holder.tv_audit_status.setOnClickListener(v -> {
            // Fires only for status "2"; a tap on any other status does nothing.
            if (mListener != null && "2".equals(bean.getAuditStatus())) {
                mListener.showAuditReason(position, bean);
            }
        });
        holder.iv_more.setOnClickListener(v -> {
            if (mListener != null) {
                // Passes the tapped view as well as the item.
                mListener.onMore(position, bean, v);
            }
        });
        holder.llt_shouzang.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShoucang(position, bean);
            }
        });
        holder.llt_share.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShare(position, bean);
            }
        });
        holder.llt_root.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            // When mChat is 2, tapping anywhere on the row shares instead of opening the detail.
            if (mChat == 2) {
                mListener.onShare(position, bean);
            } else {
                mListener.onDetail(position, bean);
            }
        });
    }

    /**
     * 审核状态："1"已通过，"2"未通过，其它为审核中
     */
    static String auditText(String status) {
        if ("1".equals(status)) {
            return "已通过";
        } else if ("2".equals(status)) {
            return "未通过";
        }
        // Empty, null and unknown codes all read as pending; ArticleListMsgBean's getter already
        // turns null into "".
        return "审核中";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, though setmList never stores null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * One holder for both layouts. A view missing from a layout stays null, and onBindViewHolder
     * null-checks only the player, image and title, so every other view must exist in both
     * layouts.
     */
    class Holder extends RecyclerView.ViewHolder {
        LinearLayout llt_root;
        JzvdStd videoview;
        ImageView iv_photo;
        TextView tv_title;
        TextView tv_look_count;
        LinearLayout llt_shouzang;
        ImageView img_shouzang;
        TextView tv_shouzang;
        LinearLayout llt_share;
        TextView tv_share_count;
        ImageView iv_more;
        TextView tv_audit_status;

        Holder(@NonNull View itemView) {
            super(itemView);
            llt_root = itemView.findViewById(R.id.llt_root);
            videoview = itemView.findViewById(R.id.videoview);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_look_count = itemView.findViewById(R.id.tv_look_count);
            llt_shouzang = itemView.findViewById(R.id.llt_shouzang);
            img_shouzang = itemView.findViewById(R.id.img_shouzang);
            tv_shouzang = itemView.findViewById(R.id.tv_shouzang);
            llt_share = itemView.findViewById(R.id.llt_share);
            tv_share_count = itemView.findViewById(R.id.tv_share_count);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_audit_status = itemView.findViewById(R.id.tv_audit_status);
        }
    }

    public void setOnHJClickListener(OnHJClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Every callback receives the bound position and the item from the time of binding.
     */
    public interface OnHJClickListener {
        void onShoucang(int position, ArticleListMsgBean bean);

        /**
         * 审核未通过时点审核状态查看原因
         */
        void showAuditReason(int position, ArticleListMsgBean bean);

        void onDelete(int position, ArticleListMsgBean bean);

        void onShare(int position, ArticleListMsgBean bean);

        void onEdit(int position, ArticleListMsgBean bean);

        void onMore(int position, ArticleListMsgBean bean, View view);

        void onStartPlay(int position, ArticleListMsgBean bean);

        void onDetail(int position, ArticleListMsgBean bean);
    }
}
