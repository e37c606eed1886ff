/*
 * Builds two desk-card previews of the signed-in doctor's details (hospital, name, department and
 * title, and a QR image) and shows them as pages of a view pager with two indicator dots. Page
 * selection writes mCurrentIndex, which getCardBitmap and getFileName both read, so the saved
 * picture and its file name follow the page on screen. Saving draws the current card into a bitmap
 * on the main thread, then a background thread writes it through CommonTools and posts a toast
 * with the result. Below API 33 the save first checks write-storage permission and shows an
 * explanation popup if it is missing.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient;

import android.Manifest;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.OnMyPageChangeListener;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.AutoHeightViewPager;

import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class FreeCardPreviewActivtiy extends BaseActivity implements View.OnClickListener {

    /**
     * Pager that is handed each page view through setViewForPosition and the selected index
     * through resetHeight.
     */
    private AutoHeightViewPager viewpager;
    /**
     * Holds the two inflated page views in page order, so the list index is the pager position
     * used by SplashAdapter.
     */
    private List<View> dotViewsList = new ArrayList<>();
    /**
     * Indicator images for page 0 and page 1, swapped between the selected and unselected icons on
     * each page change.
     */
    private ImageView select_point1,select_point2;
    /**
     * Index of the page on screen, starting at 0; read when a save is tapped to choose both the
     * card to capture and the file name.
     */
    private int mCurrentIndex = 0;
    /**
     * Inner card layouts of each page; these, not whole pages, are drawn into the saved bitmap. If
     * a layout has no such id, the field stays null and saving reports failure.
     */
    private View preview0_layout,preview1_layout;
    private String mDoctorQRCode;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.actvity_free_card_preview;
    }

    @Override
    protected void initView() {
        setPublicTitleText("桌卡名片预览");
        StatusBarUtil.setStatusTextColor(true,FreeCardPreviewActivtiy.this, R.color.white);

        
        viewpager = findViewById(R.id.viewpager);
        select_point1 = findViewById(R.id.select_point1);
        select_point2 = findViewById(R.id.select_point2);
        findViewById(R.id.tv_save_pic).setOnClickListener(this);
        findViewById(R.id.tv_free_card).setOnClickListener(this);

        // Must be read before initViewPager, which loads this value into both QR image views.
        mDoctorQRCode = DoctorInfoManager.getInstance().getDoctorQRCode();

        initViewPager();

        viewpager.addOnPageChangeListener(new OnMyPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;

                // Passes the new index so the pager can size itself for the selected page.
                viewpager.resetHeight(mCurrentIndex);
                // With only two pages, any index other than 0 means the second dot is lit.
                if (mCurrentIndex == 0){
                    select_point1.setImageResource(R.drawable.icon_banner_select);
                    select_point2.setImageResource(R.drawable.icon_banner_unselect);
                }else {
                    select_point1.setImageResource(R.drawable.icon_banner_unselect);
                    select_point2.setImageResource(R.drawable.icon_banner_select);
                }
            }
        });

        // The page listener is not called for the page shown at start, so the first sizing is
        // requested here.
        viewpager.resetHeight(mCurrentIndex);
    }

    private void initViewPager() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the page only joins the view tree when the adapter adds it
        // to the pager.
        View view0 = mInflater.inflate(R.layout.free_card_preview0, null);
        preview0_layout = view0.findViewById(R.id.preview0_layout);

        TextView tv_hospital0 = view0.findViewById(R.id.tv_hospital);
        TextView tv_name0 = view0.findViewById(R.id.tv_name);
        TextView tv_keshi0 = view0.findViewById(R.id.tv_keshi);
        ImageView iv_qr_code0 = view0.findViewById(R.id.iv_qr_code);
        // Registered under position 0, which matches its index in dotViewsList.
        viewpager.setViewForPosition(view0,0);


        View view1 = mInflater.inflate(R.layout.free_card_preview1, null);
        preview1_layout = view1.findViewById(R.id.preview1_layout);
        TextView tv_hospital1 = view1.findViewById(R.id.tv_hospital);
        TextView tv_name1 = view1.findViewById(R.id.tv_name);
        TextView tv_keshi1 = view1.findViewById(R.id.tv_keshi);
        ImageView iv_qr_code1 = view1.findViewById(R.id.iv_qr_code);
        viewpager.setViewForPosition(view1,1);

        String hospitalName = DoctorInfoManager.getInstance().getHospitalName();
        if (!TextUtils.isEmpty(hospitalName)){
            StringBuffer stringBuffer = new StringBuffer(hospitalName);
            // Only the first card wraps long names, at the midpoint: a 14-character name breaks
            // after 7 characters, and an 11-character name breaks after 5. The second card always
            // gets the unbroken name. An empty or null name leaves both views as the layout set
            // them.
            if (stringBuffer.length() > 10){
                stringBuffer.insert(stringBuffer.length() / 2,"\n");
                tv_hospital0.setText(stringBuffer.toString());
            }else {
                tv_hospital0.setText(stringBuffer.toString());
            }
            tv_hospital1.setText(hospitalName);
        }

        String  doctorName = DoctorInfoManager.getInstance().getDoctorName();
        if (!TextUtils.isEmpty(doctorName)){
            tv_name0.setText(doctorName);
            tv_name1.setText(doctorName);
        }

        String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
        String doctorTitle = DoctorInfoManager.getInstance().getDoctorTitle();

        // Both values give "Department | Title", for example "Cardiology | Chief"; either one
        // alone is shown by itself; with neither, both text views keep their layout text.
        if (!TextUtils.isEmpty(departmentName)){
            if (!TextUtils.isEmpty(doctorTitle)){
                tv_keshi0.setText(departmentName.concat(" | ".concat(doctorTitle)));
                tv_keshi1.setText(departmentName.concat(" | ".concat(doctorTitle)));
            }else {
                tv_keshi0.setText(departmentName);
                tv_keshi1.setText(departmentName);
            }
        }else {
            if (!TextUtils.isEmpty(doctorTitle)){
                tv_keshi0.setText(doctorTitle);
                tv_keshi1.setText(doctorTitle);
            }
        }

        // The same QR source is loaded into both cards, so either page saves the same code.
        ImageLoaderManager.getInstance().load(this,mDoctorQRCode,iv_qr_code0);
        ImageLoaderManager.getInstance().load(this,mDoctorQRCode,iv_qr_code1);

        // Order sets the page positions: view0 is page 0 and view1 is page 1.
        dotViewsList.add(view0);
        dotViewsList.add(view1);

        // Set after the list is filled, so getCount reports 2 from the first layout.
        viewpager.setAdapter(new SplashAdapter());

    }

    /**
     * Serves the prebuilt views instead of creating pages. Each view is its own key, so
     * isViewFromObject is a plain identity check. destroyItem only detaches a view, and the same
     * instance is added again when the page comes back.
     */
    public class SplashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dotViewsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(dotViewsList.get(position));

            return dotViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(dotViewsList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save_pic:
                // On API 33 and above, the save runs with no storage permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // Captures the card of the page currently shown, on the main thread. A null
                    // layout goes straight to the failure toast.
                    final Bitmap card = getCardBitmap();
                    // The file write runs off the main thread. An exception thrown here is only
                    // printed, so in that case no toast appears.
                    new Thread(() -> {
                        try {
                            if (card != null) {
                                // The toasts are posted back to the main thread.
                                String fileName = getFileName();
                                boolean res = CommonTools.getInstance().saveBitmap(FreeCardPreviewActivtiy.this, card, fileName);
                                runOnUiThread(() -> {
                                    if (res) {
                                        ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum));
                                    } else {
                                        ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum_failed));
                                    }
                                });
                            } else {
                                runOnUiThread(() -> ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum_failed)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();

                }else {
                    String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    // With permission missing, only the explanation popup is shown, with request
                    // code 10; no save starts in this branch.
                    if (PermissionsManager.getInstance().lacksPermission(FreeCardPreviewActivtiy.this,WRITE_EXTERNAL_STORAGE)){
                        //未授权
                        initPermissionRemarkPopwindow();
                        permissionRemarkPopwindow.setContentAndShow(true,"康桥健康需要开启访问手机存储的权限，用于保存桌面名片图片。","开启",10);

                    } else {
                        //已授权
                        final Bitmap card = getCardBitmap();
                        new Thread(() -> {
                            try {
                                if (card != null) {
                                    String fileName = getFileName();
                                    boolean res = CommonTools.getInstance().saveBitmap(FreeCardPreviewActivtiy.this, card, fileName);
                                    runOnUiThread(() -> {
                                        if (res) {
                                            ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum));
                                        } else {
                                            ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum_failed));
                                        }
                                    });
                                } else {
                                    runOnUiThread(() -> ToastUtils.getInstance().centreTextToastShort(FreeCardPreviewActivtiy.this, getString(R.string.saved_to_photoalbum_failed)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
                break;
            case R.id.tv_free_card:
                // Opens FreeCard with no extras.
                CommonTools.getInstance().startActivity(this,FreeCard.class,null);
                break;
        }
    }

    /**
     * The name is built from the page shown and the doctor id; for example, page 1 with id 123
     * gives "preview1_view123.jpg". Saving one page again reuses the same name.
     */
    private String getFileName(){
        String fileName = mCurrentIndex == 0 ?"preview0_view":"preview1_view";
        fileName += DoctorInfoManager.getInstance().getDoctorId() + ".jpg";
        return fileName;
    }

    private Bitmap getCardBitmap() {
        // Picks the card of the page on screen. Any exception while drawing, such as a card that
        // has not been laid out and has zero width, makes createBitmap throw, and the method
        // returns null so the caller shows the failure toast.
        View card = mCurrentIndex == 0 ? preview0_layout : preview1_layout;
        try {
            return card != null ? getBitmapFromView(card) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap matches the view's current width and height and uses RGB_565, so it has no alpha
     * channel and each pixel takes two bytes; transparent areas become the fill drawn below.
     */
    public Bitmap getBitmapFromView(View view) {
        //定义一个空的Bitmap对象，并将与View相同的宽度和高度
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        //创建一个Canvas对象，将空的Bitmap对象作为Canvas的背景
        Canvas canvas = new Canvas(returnedBitmap);
        //设置View的四个点的位置.参数就是左、上、右、下
        view.layout(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        // When a background exists it is drawn here, and view.draw also draws the background as
        // part of its own pass.
        final Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) //如果该View有背景，将背景绘制到空的Bitmap对象上
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE); //如果View没有背景则以白色为背景
        view.draw(canvas); //将View的内容画到canvas上
        return returnedBitmap;
    }

    @Override
    public Resources getResources() {//重写getResources()方法，禁止app字体大小跟随系统字体大小调节
        // Runs on every resource lookup: a fresh default Configuration is applied to the shared
        // Resources each time, which keeps the font scale at its default whatever the system
        // setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }
}
