/*
 * Hosts a customer-service chat screen: it sets a fixed title, reads the target IM number from the
 * launching intent and adds a CustomChatFragment under the tag chatFragment. The left header image
 * closes the screen and the right one shows a phone-service popup window. A static field exposes
 * the live activity, and recycle destroys the popup.
 */
package cn.com.zenratix.www.doctor.ui.patient.kefuchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

public class KfChatActivity extends BaseActivity implements View.OnClickListener {

    String toChatUsername;
    private PhoneServerPopwindow phoneServerPopwindow;
    private ChatFragment chatFragment;
    /**
     * Static reference to the most recently shown instance, set in initView and cleared in onDestroy.
     */
    public static KfChatActivity instance;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.hd_activity_chat;
    }

    @Override
    protected void initView() {
        instance = this;
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        TextView tvTitle = (TextView) findViewById(R.id.tv_public_title);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_public_left_image);
        ImageView ivRight = (ImageView) findViewById(R.id.iv_public_right_image);

        tvTitle.setText("医生助手");
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            toChatUsername = bundle.getString("extra_service_im_number");
        }

        // Looking the fragment up by tag first lets a recreated activity reuse the fragment
        // restored by the FragmentManager instead of stacking a second one.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chatFragment");
        if (chatFragment == null) {
            chatFragment = new CustomChatFragment();
            // The fragment receives the full extras bundle, so it sees the same service number
            // read above.
            chatFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment, "chatFragment")
                    .commit();
        }

        // The popup is created once per activity and released in recycle.
        phoneServerPopwindow = new PhoneServerPopwindow(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_left_image:
                finish();
                break;
            case R.id.iv_public_right_image:
                phoneServerPopwindow.showPopInScreenMiddle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check stops this instance from clearing a newer one created before this one
        // is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void recycle() {

        super.recycle();
        if (phoneServerPopwindow != null) {
            phoneServerPopwindow.destroy();
            phoneServerPopwindow = null;
        }
    }


}
