/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at a clamped position, and
 * grows the pager out of the thumbnail's on-screen rectangle when it opens. initView reads the
 * extras, wires the delete and share buttons, installs the adapter and posts the enter animation
 * so it runs after layout has given the pager a size. Tapping an image or deleting closes the page
 * with no window animation. Delete reports the current index over EventBus, and share sends the
 * current URL as plain text.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.event.DelDiagnosisRecordEvent;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图浏览。extras：left top width height（缩略图在屏幕上的位置和大小，图片从那里展开）、list、position、
 * isEdit（可删除当前图片，删除通过 DelDiagnosisRecordEvent 告知上一页）、isShowShare（可分享图片地址）。
 * 调用方以 overridePendingTransition(0, 0) 关掉窗口动画，展开动画由本页完成。
 */
public class DragPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Length in milliseconds shared by the scale, move and fade of the enter animation.
     */
    private static final long ANIM_DURATION = 250;

    private ViewPager vp_photo;
    private TextView tv_photo_index;
    private ArrayList<String> mList;
    /**
     * Thumbnail rectangle in pixels from the caller. Missing extras read as 0, which makes
     * playEnterAnimation skip.
     */
    private int mLeft, mTop, mWidth, mHeight;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_drag_photo;
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        // With no extras or an empty list the page closes at once, because the adapter, the index
        // label and both buttons assume at least one URL.
        if (extras == null) {
            finish();
            return;
        }
        mList = extras.getStringArrayList("list");
        if (mList == null || mList.isEmpty()) {
            finish();
            return;
        }
        mLeft = extras.getInt("left");
        mTop = extras.getInt("top");
        mWidth = extras.getInt("width");
        mHeight = extras.getInt("height");
        // Clamps the start page into range: position 7 with 5 URLs becomes 4, and -2 becomes 0.
        int position = Math.max(0, Math.min(extras.getInt("position"), mList.size() - 1));

        vp_photo = findViewById(R.id.vp_photo);
        tv_photo_index = findViewById(R.id.tv_photo_index);
        View tv_delete_photo = findViewById(R.id.tv_delete_photo);
        View tv_share_photo = findViewById(R.id.tv_share_photo);
        // Absent boolean extras read as false, so both buttons stay hidden unless the caller asks
        // for them.
        tv_delete_photo.setVisibility(extras.getBoolean("isEdit") ? View.VISIBLE : View.GONE);
        tv_share_photo.setVisibility(extras.getBoolean("isShowShare") ? View.VISIBLE : View.GONE);
        tv_delete_photo.setOnClickListener(this);
        tv_share_photo.setOnClickListener(this);

        vp_photo.setAdapter(new PhotoPagerAdapter());
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        // Jumps without smooth scrolling. The label is also set directly on the next line so it
        // shows the start page without relying on the page-change callback.
        vp_photo.setCurrentItem(position, false);
        showIndex(position);
        // Posting waits until the pager has been laid out; before that getWidth and getHeight
        // return 0.
        vp_photo.post(this::playEnterAnimation);
    }

    private void showIndex(int index) {
        // Label is one-based, e.g. index 0 of 3 URLs shows "1/3".
        tv_photo_index.setText((index + 1) + "/" + mList.size());
    }

    /**
     * 从缩略图的位置和大小放大到全屏
     */
    private void playEnterAnimation() {
        int targetWidth = vp_photo.getWidth();
        int targetHeight = vp_photo.getHeight();
        // Skips the animation rather than dividing by zero or scaling from a zero-size thumbnail.
        if (targetWidth == 0 || targetHeight == 0 || mWidth == 0 || mHeight == 0) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // Starts at the thumbnail-to-pager size ratio, e.g. a 270 px thumbnail in a 1080 px pager
        // starts at 0.25; this constructor scales around the view's top-left corner.
        set.addAnimation(new ScaleAnimation((float) mWidth / targetWidth, 1f, (float) mHeight / targetHeight, 1f));
        // Moves from the thumbnail's left and top, as an offset from the pager's own top-left,
        // back to its resting place.
        set.addAnimation(new TranslateAnimation(mLeft, 0, mTop, 0));
        set.addAnimation(new AlphaAnimation(0.3f, 1f));
        set.setDuration(ANIM_DURATION);
        vp_photo.startAnimation(set);
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on the page currently showing.
        int index = vp_photo.getCurrentItem();
        if (v.getId() == R.id.tv_delete_photo) {
            // Only the index is sent; the receiver of DelDiagnosisRecordEvent removes the item,
            // and this page closes without updating its own list.
            EventBus.getDefault().post(new DelDiagnosisRecordEvent(index));
            finish();
        } else if (v.getId() == R.id.tv_share_photo) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, mList.get(index));
            startActivity(Intent.createChooser(share, getString(R.string.share_photo)));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the close has no window animation, matching the
        // animation-free opening.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds one ImageView per URL. The view itself is the key object returned from
     * instantiateItem, so isViewFromObject is an identity check and destroyItem removes that same
     * view.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any image closes the viewer.
            imageView.setOnClickListener(v -> finish());
            // Loads the URL for this page into the view, passing a default drawable resource along
            // with it.
            ImageLoaderManager.getInstance().loadNoAnim(DragPhotoActivity.this, mList.get(position), imageView, R.drawable.ease_default_image);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
