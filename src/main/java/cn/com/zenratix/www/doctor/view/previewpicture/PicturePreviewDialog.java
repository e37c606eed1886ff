/*
 * Full-screen black dialog that pages through image paths with a ViewPager, where each page is a
 * PhotoView filled by ImageLoaderManager and a tap on it closes the dialog. A counter at the top
 * follows the page and is shown only when there is more than one picture. setPicData replaces the
 * shared list, refreshes the adapter and jumps to the requested page. A long press opens a save
 * menu, with an extra forward item for TYPE_CHAT, only for types 3 and 4 and only when an
 * OnItemClick is set; the page index and the chosen action go to that callback.
 */
package cn.com.zenratix.www.doctor.view.previewpicture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.newphotoview.PhotoView;
import cn.com.zenratix.www.doctor.view.photoview.ViewPagerFixed;

/**
 * 全屏看大图：左右滑动切换、双指缩放、单击关闭，顶部显示 第几张/共几张。
 * 类型 3（聊天记录）长按可保存图片；类型 4（聊天）长按可保存或转发给患者，选择结果交给 OnItemClick。
 */
public class PicturePreviewDialog extends Dialog {
    // 类型 1 只看图，2 身份证照片
    /** 聊天记录里的图片：可保存 */
    public static final int TYPE_CHAT_RECORD = 3;
    /** 聊天里的图片：可保存、转发 */
    public static final int TYPE_CHAT = 4;

    /**
     * The type only decides whether, and with which items, the long-press menu appears.
     */
    private final int mType;
    /**
     * The adapter reads this list directly; setPicData refills it in place instead of replacing
     * the reference.
     */
    private final List<String> mPics = new ArrayList<>();
    private final ViewPager mPager;
    private final TextView mIndicator;
    private OnItemClick mOnItemClick;

    public PicturePreviewDialog(Context context, int type) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mType = type;
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        mPager = new ViewPagerFixed(context);
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // This converts 24 dp to pixels, for example 72 px at a density of 3.
        lp.topMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(mIndicator, lp);
        setContentView(root);
        mPager.setAdapter(new PicAdapter());
        // Swipes update the counter here; setPicData also calls updateIndicator directly, so a
        // jump to the already-current page is covered.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public PicturePreviewDialog(Context context, Activity activity, int type) {
        this(context, type);
        // The owner activity is set after the shared construction in the other constructor.
        setOwnerActivity(activity);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * @param pics     图片地址（网址或本地路径）
     * @param position 先显示第几张
     */
    public void setPicData(List<String> pics, int position) {
        mPics.clear();
        if (pics != null) {
            mPics.addAll(pics);
        }
        // The adapter is notified before setCurrentItem so that the pager already knows the new
        // page count.
        mPager.getAdapter().notifyDataSetChanged();
        // The position is clamped into the list: 5 with three pictures gives 2, a negative value
        // gives 0, and an empty list also gives 0.
        int current = Math.max(0, Math.min(position, mPics.size() - 1));
        mPager.setCurrentItem(current, false);
        updateIndicator(current);
    }

    /**
     * 只看一张
     */
    public void setPicData(String pic) {
        List<String> pics = new ArrayList<>();
        pics.add(pic);
        setPicData(pics, 0);
    }

    private void updateIndicator(int position) {
        // For example, page index 1 of five pictures shows "2/5".
        mIndicator.setVisibility(mPics.size() > 1 ? View.VISIBLE : View.GONE);
        mIndicator.setText((position + 1) + "/" + mPics.size());
    }

    private void showMenu(final int position) {
        // Without a callback or a saving type there is nothing to act on, so a long press does
        // nothing.
        if (mOnItemClick == null || (mType != TYPE_CHAT_RECORD && mType != TYPE_CHAT)) {
            return;
        }
        // Save is always item 0, so which == 0 means save and index 1, which only TYPE_CHAT has,
        // means forward.
        final String[] items = mType == TYPE_CHAT ? new String[]{"保存图片", "转发给患者"} : new String[]{"保存图片"};
        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> mOnItemClick.onClick(position,
                        which == 0 ? OnItemClick.SAVE_TO : OnItemClick.SHARE_TO_PATIENT))
                .show();
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.enable();
            // A tap on any page closes the whole dialog.
            photoView.setOnClickListener(v -> dismiss());
            // Returning true consumes the long press, so no click and no dismiss follow it.
            photoView.setOnLongClickListener(v -> {
                // The position is captured when the page is built; since every page is rebuilt
                // after a data change, it stays in step with mPics.
                showMenu(position);
                return true;
            });
            ImageLoaderManager.getInstance().load(getContext(), mPics.get(position), photoView);
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page after
            // notifyDataSetChanged, so no page keeps an image from the old list.
            return POSITION_NONE;
        }
    }
}
