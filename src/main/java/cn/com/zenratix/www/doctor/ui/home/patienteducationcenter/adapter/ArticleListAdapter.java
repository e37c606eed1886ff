/*
 * Shows a mixed RecyclerView list of video and article entries, choosing a video or article row
 * layout from each item's type string. The host passes data through setmList along with a chat
 * mode. Mode 2 turns a tap on an article row or a video row into a share request instead of
 * opening the detail screen. Every player that gets a video source is gathered in videoViewList,
 * which the host reads through getVideoView. All row taps go through OnMyClickListener: collect
 * taps go to OnCollEctClickListener and share taps go to OnArticleShareListener, while a payload
 * rebind refreshes only the collect state and the view and share counts.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.os.Bundle;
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
import cn.com.zenratix.www.doctor.listener.OnArticleShareListener;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.ArticleMsgActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.videoplayer.JZDataSource;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any item that
     * is not a video uses ARTICLE.
     */
    private static final int VIDEO = 1;
    private static final int ARTICLE = 2;
    private List<ArticleListMsgBean> mList;
    private PatientEducationCenter mContext;
    private OnCollEctClickListener collEctClickListener;
    /**
     * Players that have been given a video source, added during binding; the list is emptied only
     * when setmList is called with isClear true.
     */
    private List<JzvdStd> videoViewList = new ArrayList<>();
    /**
     * Display mode set by setmList; the value 2 changes which views get click listeners and what a
     * row tap does.
     */
    private int mChat;
    /**
     * Patient passed into the detail screen's Bundle under "info" when a row is opened.
     */
    private PatientInfo mPatientInfo;

    public ArticleListAdapter(PatientEducationCenter context,PatientInfo patientInfo) {
        this.mContext = context;
        this.mPatientInfo = patientInfo;
    }

    /**
     * Stores the given list object itself, so later changes the caller makes to it show up on the
     * next bind. With isClear false, the players collected for earlier items stay in videoViewList
     * next to the new ones.
     */
    public void setmList(List<ArticleListMsgBean> list,boolean isClear,int chat) {
        this.mList = list;
        this.mChat = chat;
        if (isClear) {
            videoViewList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = ARTICLE;
        // The type must be non-null; only the exact string "video" gives VIDEO, and any other
        // value, including a different case, falls back to ARTICLE.
        if (mList.get(position).getType().equals("video")) {//判断是视频还是文章
            type = VIDEO;
        }
        return type;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType, so each row gets the layout that matches its
        // holder class.
        if (i == VIDEO) {
            return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_list, viewGroup, false));
        } else {
            return new ArticleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article_list, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Any payload, whatever its content, refreshes
        // only the collect label and icon, the view count and the share label, and leaves the
        // video source, image and listeners as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder,i);
        }else{
            ArticleListMsgBean msgBean = mList.get(i);
            if (viewHolder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder)viewHolder;
                // A collectFlag of "0" means collected (filled star, "已收藏"). Any other value shows
                // the uncollected state, and a null flag would throw.
                if(msgBean.getCollectFlag().equals("0")){
                    videoHolder.tv_shouzang.setText("已收藏");
                    videoHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_f);
                }else{
                    videoHolder.tv_shouzang.setText("收藏");
                    videoHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_n);
                }

                if(TextUtils.isEmpty(msgBean.getReadNum())){
                    videoHolder.tv_look_count.setText("0");
                }else{
                    videoHolder.tv_look_count.setText(msgBean.getReadNum());
                }

                // Empty or "0" gives the plain label "分享". For example, a shareNum of "12" gives
                // "分享(12)".
                if(TextUtils.isEmpty(msgBean.getShareNum())||msgBean.getShareNum().equals("0")){
                    videoHolder.tv_share_count.setText("分享");
                }else{
                    videoHolder.tv_share_count.setText("分享(".concat(msgBean.getShareNum()).concat(")"));
                }
            } else {//加载文章布局
                ArticleHolder articleHolder = (ArticleHolder) viewHolder;
                if (msgBean.getCollectFlag().equals("0")) {
                    articleHolder.tv_shouzang.setText("已收藏");
                    articleHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_f);
                } else {
                    articleHolder.tv_shouzang.setText("收藏");
                    articleHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_n);
                }

                //阅读量
                if (TextUtils.isEmpty(msgBean.getReadNum())) {
                    articleHolder.tv_look_count.setText("0");
                } else {
                    articleHolder.tv_look_count.setText(msgBean.getReadNum());
                }

                //分享量
                if (TextUtils.isEmpty(msgBean.getShareNum()) || msgBean.getShareNum().equals("0")) {
                    articleHolder.tv_share_count.setText("分享");
                } else {
                    articleHolder.tv_share_count.setText("分享(".concat(msgBean.getShareNum()).concat(")"));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ArticleListMsgBean msgBean = mList.get(i);
        if (viewHolder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) viewHolder;

            // The player is set up only when the item has a URL; with an empty URL the player is
            // neither set up nor added to videoViewList.
            if(!TextUtils.isEmpty(msgBean.getVideoUrl())){
                // The URL goes through the application's proxy, and the player is handed the proxy
                // address rather than the original URL.
                String proxyUrl = LYZXApplication.getProxy().getProxyUrl(msgBean.getVideoUrl());

                JZDataSource jzDataSource = new JZDataSource(proxyUrl, "");// String url  直接播放
                // SAVE_PROGRESS is a static field, so setting it here affects every player, not
                // just this row.
                Jzvd.SAVE_PROGRESS = false; //不保存播放进度
                videoHolder.videoview.setUp(jzDataSource, 0);
                ImageLoaderManager.getInstance().load(mContext,msgBean.getIcon(),videoHolder.videoview.thumbImageView);
                // The callback reads the item at the bound position when the start button is
                // clicked, so it depends on mList still holding that position.
                videoHolder.videoview.setOnStartClickListner(()->{
                    if(collEctClickListener!=null){
                        collEctClickListener.onStartPlay(mList.get(i).getId());
                    }
                });

                // The contains check stops a recycled holder from adding its player a second time
                // when it is bound to another item.
                if (!videoViewList.contains(videoHolder.videoview)) {
                    videoViewList.add(videoHolder.videoview);
                }
            }
            if(msgBean.getCollectFlag().equals("0")){
                videoHolder.tv_shouzang.setText("已收藏");
                videoHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_f);
            }else{
                videoHolder.tv_shouzang.setText("收藏");
                videoHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_n);
            }

            if(TextUtils.isEmpty(msgBean.getReadNum())){
                videoHolder.tv_look_count.setText("0");
            }else{
                videoHolder.tv_look_count.setText(msgBean.getReadNum());
            }

            if(TextUtils.isEmpty(msgBean.getShareNum())||msgBean.getShareNum().equals("0")){
                videoHolder.tv_share_count.setText("分享");
            }else{
                videoHolder.tv_share_count.setText("分享(".concat(msgBean.getShareNum()).concat(")"));
            }

            // Outside mode 2, the collect and share areas get listeners. In mode 2, only the root
            // gets one, and OnMyClickListener turns that root tap into a share.
            if(mChat!=2){
                videoHolder.llt_shouzang.setOnClickListener(new OnMyClickListener(i));
                videoHolder.llt_share.setOnClickListener(new OnMyClickListener(i));
            }else{
                videoHolder.llt_root.setOnClickListener(new OnMyClickListener(i));
            }
        } else {//加载文章布局
            ArticleHolder articleHolder = (ArticleHolder) viewHolder;
            // Rows without an icon hide the image so the title takes its place.
            if(!TextUtils.isEmpty(msgBean.getIcon())){
                articleHolder.iv_photo.setVisibility(View.VISIBLE);
                ImageLoaderManager.getInstance().load(mContext,msgBean.getIcon(),articleHolder.iv_photo);
            }else{
                articleHolder.iv_photo.setVisibility(View.GONE);
            }

            articleHolder.tv_title.setText(msgBean.getTitle());
            if(msgBean.getCollectFlag().equals("0")){
                articleHolder.tv_shouzang.setText("已收藏");
                articleHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_f);
            }else{
                articleHolder.tv_shouzang.setText("收藏");
                articleHolder.img_shouzang.setImageResource(R.drawable.icon_hj_star_n);
            }

            //阅读量
            if(TextUtils.isEmpty(msgBean.getReadNum())){
                articleHolder.tv_look_count.setText("0");
            }else{
                articleHolder.tv_look_count.setText(msgBean.getReadNum());
            }

            //分享量
            if(TextUtils.isEmpty(msgBean.getShareNum())||msgBean.getShareNum().equals("0")){
                articleHolder.tv_share_count.setText("分享");
            }else{
                articleHolder.tv_share_count.setText("分享(".concat(msgBean.getShareNum()).concat(")"));
            }
            // In mode 2 the collect and share areas get no listener here.
            if(mChat!=2){
                articleHolder.llt_shouzang.setOnClickListener(new OnMyClickListener(i));
                articleHolder.llt_share.setOnClickListener(new OnMyClickListener(i));
            }
            // The article root always gets a listener, which opens the detail screen or shares
            // depending on mChat.
            articleHolder.llt_root.setOnClickListener(new OnMyClickListener(i));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setmList is first
        // called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the collected-player list itself, not a copy.
     */
    public List<JzvdStd> getVideoView() {
        return videoViewList;
    }

    public List<ArticleListMsgBean> getmList(){
        return mList;
    }


    /**
     * Holds the views found in item_video_list; field names must match the ids in that layout.
     */
    public  class VideoHolder extends RecyclerView.ViewHolder {
        LinearLayout llt_root;
        JzvdStd videoview;
        TextView tv_look_count;//浏览次数
        LinearLayout llt_shouzang;
        ImageView img_shouzang;//收藏标识
        TextView tv_shouzang;//收藏
        LinearLayout llt_share;
        TextView tv_share_count;//分享数量

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            llt_root = itemView.findViewById(R.id.llt_root);
            videoview = itemView.findViewById(R.id.videoview);
            tv_look_count = itemView.findViewById(R.id.tv_look_count);
            llt_shouzang = itemView.findViewById(R.id.llt_shouzang);
            img_shouzang = itemView.findViewById(R.id.img_shouzang);
            tv_shouzang = itemView.findViewById(R.id.tv_shouzang);
            llt_share = itemView.findViewById(R.id.llt_share);
            tv_share_count = itemView.findViewById(R.id.tv_share_count);
        }
    }

    /**
     * Holds the views found in item_article_list; iv_photo's visibility is switched per item
     * during binding.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder {
        LinearLayout llt_root;
        ImageView iv_photo;
        TextView tv_title;//标题
        TextView tv_look_count;//浏览次数
        ImageView img_shouzang;//收藏标识
        TextView tv_shouzang;//收藏
        LinearLayout llt_shouzang;
        TextView tv_share_count;//分享数量
        LinearLayout llt_share;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            llt_root = itemView.findViewById(R.id.llt_root);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_look_count = itemView.findViewById(R.id.tv_look_count);
            img_shouzang = itemView.findViewById(R.id.img_shouzang);
            tv_shouzang = itemView.findViewById(R.id.tv_shouzang);
            llt_shouzang = itemView.findViewById(R.id.llt_shouzang);
            tv_share_count = itemView.findViewById(R.id.tv_share_count);
            llt_share = itemView.findViewById(R.id.llt_share);
        }
    }

    /**
     * 处理条目、收藏和分享的点击
     **/
    private class OnMyClickListener implements View.OnClickListener {
        /**
         * Position captured at bind time; every lookup in onClick uses it against the current
         * mList.
         */
        private int mPosition;

        public OnMyClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The same listener class serves the root, collect and share views, so the clicked
            // view's id decides the action.
            switch (v.getId()) {
                case R.id.llt_root:
                    // The Bundle carries the article id, audit status, title, chat mode, patient
                    // and click URL to ArticleMsgActivity.
                    if(mChat!=2){
                        Bundle bundle = new Bundle();
                        bundle.putString("articleId", mList.get(mPosition).getId());
                        bundle.putString("doctorId","");
                        bundle.putString("auditStatus",mList.get(mPosition).getAuditStatus());
                        bundle.putString("name",mList.get(mPosition).getTitle());
                        bundle.putInt("chat",mChat);
                        bundle.putParcelable("info",mPatientInfo);
                        bundle.putString("clickUrl",mList.get(mPosition).getClickUrl());
                        CommonTools.getInstance().startActivity(mContext, ArticleMsgActivity.class,bundle);
                    }else{//执行分享
                        if(articleShareListener!=null){
                            articleShareListener.OnShareClick(v,mPosition);
                        }
                    }

                    break;
                case R.id.llt_shouzang://收藏
                    // The callback's flag is the opposite of the current state: a collected item
                    // ("0") sends false to cancel, and any other value sends true to collect. The
                    // adapter never changes collectFlag itself, so the row changes only when the
                    // list is updated and rebound.
                    if(mList.get(mPosition).getCollectFlag().equals("0")){//true--->收藏、false--->取消收藏
                        if(collEctClickListener!=null){
                            collEctClickListener.onCollEctClick(false, mPosition,mList.get(mPosition).getId());
                        }
                    } else {
                        if(collEctClickListener!=null){
                            collEctClickListener.onCollEctClick(true,mPosition,mList.get(mPosition).getId());
                        }
                    }
                    break;
                case R.id.llt_share:
                    if(articleShareListener!=null){
                        articleShareListener.OnShareClick(v,mPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used both by the share area and by root taps in mode 2; taps do nothing while it is unset.
     */
    private OnArticleShareListener articleShareListener;
    public void setOnArticleShareListener(OnArticleShareListener listener) {
        this.articleShareListener = listener;
    }

    /**
     * 收藏回调接口
     */
    public interface OnCollEctClickListener {
        /**
         * Receives the id of the item whose player start button was clicked.
         */
        void onStartPlay(String id);
        void onCollEctClick(boolean isColl,int position,String contentId);//isColl为true--->收藏、false--->取消收藏
    }
    public void setOnCollEctClickListener(OnCollEctClickListener listener) {
        this.collEctClickListener = listener;
    }
}
