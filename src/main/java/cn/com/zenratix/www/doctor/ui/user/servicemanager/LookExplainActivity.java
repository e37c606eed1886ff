/*
 * Shows a read-only preview of the doctor's paid text-consultation offer. It is built from intent
 * extras plus the doctor's name and photo from DoctorInfoManager. initView binds the views and
 * creates the phone-service popup. initData then fills the views: it rounds the fee to two places,
 * turns the card-type label into a duration, and picks one of two wordings from the message count.
 * The network hooks are empty, so nothing is fetched here, and the popup made in initView is
 * destroyed in onDestroy.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import java.math.BigDecimal;

/**
 * 查看说明
 */
public class LookExplainActivity extends BaseActivity {
    private RoundedImageView iv_recycler_head_doctorHead;
    private TextView tv_look_name;
    private TextView tv_look_num;
    private TextView tv_look_price;
    private TextView tv_look_desc;
    private TextView tv_kefu;
    private TextView tv_bottom_desc1;
    private TextView tv_bottom_desc2;
    private TextView tv_bottom_desc3;
    private TextView tv_bottom_desc4;
    private TextView tv_bottom_desc5;
    private TextView tv_bottom_desc6;
    private TextView tv_bottom_desc7;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_look_explain;
    }

    /**
     * Created in initView and shown from the customer-service link. It is destroyed and nulled in
     * onDestroy, so it must not be used after that.
     */
    private PhoneServerPopwindow phoneServerPopwindow;

    @Override
    protected void initView() {
        iv_recycler_head_doctorHead = findViewById(R.id.iv_recycler_head_doctorHead);
        tv_look_name = findViewById(R.id.tv_look_name);
        tv_look_num = findViewById(R.id.tv_look_num);
        tv_look_price = findViewById(R.id.tv_look_price);
        tv_look_desc = findViewById(R.id.tv_look_desc);
        tv_kefu = findViewById(R.id.tv_kefu);
        tv_bottom_desc1 = findViewById(R.id.tv_bottom_desc1);
        tv_bottom_desc2 = findViewById(R.id.tv_bottom_desc2);
        tv_bottom_desc3 = findViewById(R.id.tv_bottom_desc3);
        tv_bottom_desc4 = findViewById(R.id.tv_bottom_desc4);
        tv_bottom_desc5 = findViewById(R.id.tv_bottom_desc5);
        tv_bottom_desc6 = findViewById(R.id.tv_bottom_desc6);
        tv_bottom_desc7 = findViewById(R.id.tv_bottom_desc7);
        phoneServerPopwindow = new PhoneServerPopwindow(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setPublicTitleText(getResources().getString(R.string.cost_consult));
        // The fee arrives as a float extra and is widened to double. A missing extra gives 0, so
        // the price then reads ¥0.0.
        double mChatFee = getIntent().getFloatExtra("mChatFee", 0);
        long mPayNum = getIntent().getLongExtra("mPayNum", 0);
        BigDecimal bigDecimal = new BigDecimal(mChatFee);
        // Rounds half-up to two decimals, but printing the double drops trailing zeros. A fee of
        // 9.999 becomes 10.00 and shows as ¥10.0, and 9.5 shows as ¥9.5.
        double priceDoubleScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String mServerTime = getIntent().getStringExtra("mServerTime");
        // Week, month and year card labels are rewritten as the matching duration phrase used in
        // the sentences below. Other labels pass through unchanged.
        switch (mServerTime) {
            case "周卡":
                mServerTime = "一周";
                break;
            case "月卡":
                mServerTime = "一个月";
                break;
            case "年卡":
                mServerTime = "一年";
                break;
        }
        String message = getIntent().getStringExtra("message");
        CommonTools.getInstance().setText(tv_look_name, DoctorInfoManager.getInstance().getDoctorName().concat("医生的图文咨询服务"));
        tv_look_price.setText("¥" + priceDoubleScale);
        // A count of zero or less is shown as no limit on messages, and the end-of-service note
        // then mentions only expiry. A positive count such as 20 is printed as 20条, and the note
        // adds that the service also ends when the messages are used up.
        if (mPayNum <= 0) {//不限数
            tv_look_num.setText(Html.fromHtml("可在<font color='#37c2bc'>" + mServerTime + "</font>内向医生发送<font color='#37c2bc'>不设限</font>条消息"));
            tv_bottom_desc1.setText(Html.fromHtml("1. 付费咨询有效期<font color='#37c2bc'>" + mServerTime + "</font>，付费咨询条数<font color='#37c2bc'>不设限</font>。"));
            tv_bottom_desc2.setText(Html.fromHtml("2. 付费咨询超出有效期，服务将自动终止。"));
        } else {
            tv_look_num.setText(Html.fromHtml("可在<font color='#37c2bc'>" + mServerTime + "</font>内向医生发送<font color='#37c2bc'>" + mPayNum + "条</font>消息"));
            tv_bottom_desc1.setText(Html.fromHtml("1. 付费咨询有效期<font color='#37c2bc'>" + mServerTime + "</font>，付费咨询条数<font color='#37c2bc'>" + mPayNum + "条" + "</font>。"));
            tv_bottom_desc2.setText(Html.fromHtml("2. 付费咨询超出有效期或咨询条数使用完，服务将自动终止。"));
        }
        // Only the first, second and sixth numbered notes are filled in code. The other bottom
        // views keep the text their layout gives them.
        tv_bottom_desc6.setText(Html.fromHtml("6. 购买即表示同意<font color='#37c2bc'>《康禾健康医生付费服务条款》</font>。"));
        // When opened from PayExplainActivity, this is the trimmed, possibly unsaved text from its
        // edit box, passed without any server round trip.
        tv_look_desc.setText(message);
        String imageHeadUrl = DoctorInfoManager.getInstance().getPhotoUrl();
        // With no photo URL the view keeps its layout image. loadCircle is given head_default as
        // the fallback drawable.
        if (!TextUtils.isEmpty(imageHeadUrl))
            ImageLoaderManager.getInstance().loadCircle(this, imageHeadUrl, iv_recycler_head_doctorHead, R.drawable.head_default);
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneserver();
            }
        });
    }

    @Override
    protected void netRequestFirst(int apiTag) {

    }

    @Override
    protected void onRequestSuccess(int apiTag, String data) {
    }

    @Override
    protected void onRequestFail(int apiTag, int resultCode, String message) {
    }

    /**
     * Shows the phone-service popup centred on screen; only the tv_kefu click calls this.
     */
    private void phoneserver() {
        phoneServerPopwindow.showPopInScreenMiddle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneServerPopwindow != null) {
            phoneServerPopwindow.destroy();
            phoneServerPopwindow = null;
        }
    }
}
