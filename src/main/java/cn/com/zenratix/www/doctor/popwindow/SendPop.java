/*
 * Shows a centered popup with a round avatar, a shortened name and a message, using a fade
 * animation set in the constructor. Cancel dismisses. The sure button forwards action 10022 and
 * then dismisses. Tapping the message forwards action 10025 and leaves the popup open.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class SendPop extends BasePopwindow {

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_content;

    public SendPop(Activity activity) {
        super(activity);
        // Sets the animation on ppw right after super(activity), so the base constructor must
        // already have created it.
        ppw.setAnimationStyle(R.style.PopupDownAnimationAlpha);
    }

    @Override
    public void destroy() {
        super.destroy();
        iv_head = null;
        tv_name = null;
        tv_content = null;
    }

    @Override
    protected void initPopwindowView() {
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_person_name);
        tv_content = findViewById(R.id.tv_send_content);
        View tv_button_sure = findViewById(R.id.tv_button_sure);
        View tv_button_cancel = findViewById(R.id.tv_button_cancel);
        // The message text is itself a click target, separate from the two buttons.
        addClickListener(tv_content);
        addClickListener(tv_button_sure);
        addClickListener(tv_button_cancel);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_button_cancel:
                dismissPop();
                break;
            case R.id.tv_button_sure:
                transportAction(10022, null);
                dismissPop();
                break;
            case R.id.tv_send_content:
                // Unlike the buttons, this leaves the popup showing.
                transportAction(10025, null);
                break;
        }
    }


    /**
     * Needs the views from initPopwindowView. The name is cut by maxLength to 10, and the avatar
     * load is given the default image resource.
     */
    public void setContentAndShow(String s_iv_head, String s_tv_name, String s_tv_content) {
        ImageLoaderManager.getInstance().loadCircle(context, s_iv_head, iv_head, R.drawable.ease_default_image);
        tv_name.setText(CommonTools.getInstance().maxLength(s_tv_name, 10));
        tv_content.setText(s_tv_content);
        showPopInScreenMiddle();
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.send_pop;
    }
}
