/*
 * Shows a dialog that reports an application or verification state, with an optional action text,
 * a dismiss text and a close icon, all built from one layout. The two constructors differ only in
 * the header: one shows the top image, and the other hides it and shows the given title text.
 * Callers then call setContentData, which fills in the texts, the image and the visibility of both
 * buttons, and then shows the dialog. Each button reports to the optional listener and then
 * dismisses the dialog.
 */
package cn.com.zenratix.www.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.AppRovePopListener;
import cn.com.zenratix.www.doctor.utils.LogUtil;

public class AppRovePopWindow extends Dialog {
    private TextView mTv_apply_state, mTv_fail_reason, mTv_verify, tv_title, mTv_yihou_closs;
    private ImageView mImg_apply_top_bg, mIv_approve_close;
    private AppRovePopListener mPopDismissListener;

    /**
     * This variant keeps the top image visible and never looks up the title view, so tv_title
     * stays null here.
     */
    public AppRovePopWindow(Context context) {
        super(context, R.style.alert_dialog);
        View view=LayoutInflater.from(context).inflate(R.layout.view_approve_pop,null);

        setContentView(view);
        mImg_apply_top_bg=view.findViewById(R.id.img_apply_top_bg);
        mImg_apply_top_bg.setVisibility(View.VISIBLE);
        mTv_apply_state=view.findViewById(R.id.tv_apply_state);
        mTv_fail_reason=view.findViewById(R.id.tv_fail_reason);
        mTv_verify=view.findViewById(R.id.tv_verify);
        mTv_yihou_closs=view.findViewById(R.id.tv_yihou_closs);
        mIv_approve_close=view.findViewById(R.id.iv_approve_close);
        // The click handlers are bound once at construction, so they read whatever listener is set
        // at the time of the click.
        initListener();

    }
    public AppRovePopWindow(Context context,String title) {
        super(context, R.style.alert_dialog);
        View view=LayoutInflater.from(context).inflate(R.layout.view_approve_pop,null);

        setContentView(view);
        mImg_apply_top_bg=view.findViewById(R.id.img_apply_top_bg);
        // The image is hidden in this variant, but setContentData still sets its resource, so only
        // the title text is seen.
        mImg_apply_top_bg.setVisibility(View.GONE);
        tv_title=view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        mTv_apply_state=view.findViewById(R.id.tv_apply_state);
        mTv_fail_reason=view.findViewById(R.id.tv_fail_reason);
        mTv_verify=view.findViewById(R.id.tv_verify);
        mTv_yihou_closs=view.findViewById(R.id.tv_yihou_closs);
        mIv_approve_close=view.findViewById(R.id.iv_approve_close);
        initListener();

    }
    /**
     * The verify text calls onGoRenzheng, while the dismiss text and the close icon both call
     * onDismiss. In each case the dialog dismisses itself even when no listener is set.
     */
    private void initListener() {
        mTv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopDismissListener!=null){
                    mPopDismissListener.onGoRenzheng();
                }
                dismiss();
            }
        });
        mTv_yihou_closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopDismissListener!=null){
                    mPopDismissListener.onDismiss();
                }
                dismiss();
            }
        });
        mIv_approve_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopDismissListener!=null){
                    mPopDismissListener.onDismiss();
                }
                dismiss();
            }
        });

    }

    /**
     * The verify text comes first and the state text second, and resId must be a drawable for the
     * top image. Each flag maps true to VISIBLE and false to GONE, so a hidden button also gives
     * up its space in the layout.
     */
    public void setContentData(String strVerify,String strApply, int resId, boolean isShowVerify, boolean isShowClose){
        mTv_apply_state.setText(strApply);
        mTv_verify.setText(strVerify);
        mImg_apply_top_bg.setImageResource(resId);
        if(isShowVerify){
            mTv_verify.setVisibility(View.VISIBLE);
        }else{
            mTv_verify.setVisibility(View.GONE);
        }
        if(isShowClose){
            mTv_yihou_closs.setVisibility(View.VISIBLE);
        }else{
            mTv_yihou_closs.setVisibility(View.GONE);
        }
        // Showing is skipped when the dialog is already visible, so repeated calls only refresh
        // its content. If showing fails, the error is logged instead of thrown.
        try {
            if(!isShowing()){
                show();
            }
        }catch (Exception e){
            LogUtil.e(e.getLocalizedMessage());
        }
    }

    public void setPopDismissListener(AppRovePopListener popDismissListener) {
        mPopDismissListener = popDismissListener;
    }
}
