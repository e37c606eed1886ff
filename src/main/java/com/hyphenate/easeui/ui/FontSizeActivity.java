/*
 * Lets the user pick a text scale on a FontSizeView slider, previews it on three sample TextViews
 * and saves it to preferences. On start the saved scale is read and turned back into a slider
 * position, and the preview is drawn at that scale. Each slider change sets fontSizeScale to 0.875
 * plus 0.125 per step and redraws. The save button stores the scale under the key 字体大小 and closes,
 * and the back image closes without saving.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.DensityUtils;
import com.hyphenate.easeui.utils.PreferenceUtils;
import com.hyphenate.easeui.utils.StatusBarUtil;
import com.hyphenate.easeui.widget.FontSizeView;

public class FontSizeActivity extends Activity {

    private TextView mTv_font_size1, mTv_font_size2, mTv_font_size3;

    //默认文字大小位置
    private int defaultPos;
    private float fontSizeScale;

    /**
     * Pixel sizes of the standard dimensions, loaded in initView; only dimension16 reaches the
     * preview.
     */
    private int dimension11;
    private int dimension12;
    private int dimension14;
    private int dimension15;
    private int dimension16;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_font_size);
        initView();

    }

    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        mTv_font_size1 = (TextView) this.findViewById(R.id.tv_font_size1);
        mTv_font_size2 = (TextView) this.findViewById(R.id.tv_font_size2);
        mTv_font_size3 = (TextView) this.findViewById(R.id.tv_font_size3);
        FontSizeView mFsv_font_size = (FontSizeView) this.findViewById(R.id.fsv_font_size);
        ((TextView) this.findViewById(R.id.tv_public_title)).setText("字体大小");
        mFsv_font_size.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int checkedPosition) {
                //设置缩放比例
                fontSizeScale = (float) (0.875 + checkedPosition * 0.125);
                // Position 0 gives 0.875, 1 gives 1.0 and 2 gives 1.125, and redrawing at once
                // shows the choice live.
                changeTextSize();
            }
        });

        //获取之前保存的字体缩放比例
      double m =   PreferenceUtils.getInstance(this).getPreferences("字体大小",0.0F);
        // A stored scale above 0.5 is turned back into a position, for example (1.125 - 0.875) /
        // 0.125 = 2. The 0.0 default used when nothing is saved falls to position 1, which is
        // scale 1.0.
        if (m>0.5){
            defaultPos = (int) ((m-0.875)/0.125);
        }else{
            defaultPos=1;
        }
        //添加默认位置
        mFsv_font_size.setDefaultPosition(defaultPos);

        findViewById(R.id.iv_public_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saves the scale the slider last produced, which is the loaded scale if the slider was
        // never moved.
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存 缩放比例
                PreferenceUtils.getInstance(FontSizeActivity.this).setPreferences("字体大小", fontSizeScale);
                toast("字体大小设置成功");
                finish();
            }
        });



        dimension11 = getResources().getDimensionPixelSize(R.dimen.sp_stander11);
        dimension12 = getResources().getDimensionPixelSize(R.dimen.sp_stander12);
        dimension14 = getResources().getDimensionPixelSize(R.dimen.sp_stander14);

        dimension15 = getResources().getDimensionPixelSize(R.dimen.sp_stander15);
        dimension16 = getResources().getDimensionPixelSize(R.dimen.sp_stander);

        Log.e("dimension","dimension11="+dimension11);
        Log.e("dimension","dimension12="+dimension12);
        Log.e("dimension","dimension14="+dimension14);
        Log.e("dimension","dimension15="+dimension15);
        Log.e("dimension","dimension16="+dimension16);

        //重置字体大小
        fontSizeScale = (float) (0.875 + defaultPos * 0.125);
        // The scale is set from defaultPos before the first draw, so both the first preview and a
        // save made without touching the slider use the loaded scale.
        changeTextSize();
    }


    /**
     * 重置字体大小
     */
    private void changeTextSize() {
        //获取指定控件需要字体大小
        int scaleTextSize1 = (int) (DensityUtils.px2dp(this,dimension11));
        int scaleTextSize2 = (int) (DensityUtils.px2dp(this,dimension12));
        int scaleTextSize3 = (int) (DensityUtils.px2dp(this,dimension14));
        int scaleTextSize4 = (int) (DensityUtils.px2dp(this,dimension15));
        // Only this value is applied: the standard size from DensityUtils.px2dp times the scale,
        // truncated to int. For example, a base of 15 at 1.125 gives 16.875, which is set as 16.
        int scaleTextSize5 = (int) (DensityUtils.px2dp(this,dimension16) * fontSizeScale);
        mTv_font_size1.setTextSize(scaleTextSize5);
        mTv_font_size2.setTextSize(scaleTextSize5);
        mTv_font_size3.setTextSize(scaleTextSize5);
    }

    /**
     * Shows msg as a short toast, substituting the text "null" for a null message and printing any
     * exception from building or showing it instead of throwing it.
     */
    private void toast(String msg) {
        if(msg==null){
            msg = "null";
        }
        try {
            Toast toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
            if(msg==null){
                msg = "null";
            }
            toast.setText(msg);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
