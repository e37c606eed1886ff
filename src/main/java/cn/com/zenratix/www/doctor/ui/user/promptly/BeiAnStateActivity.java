/*
 * Shows a doctor's internet hospital filing progress as a row of steps, or a success panel, using
 * three status codes read once from the DoctorInfoManager singleton when the view is built.
 * initView first binds every view, then switches on the audit status: "0" (under review) colours
 * the earlier steps according to the electronic and HanNan statuses, "1" swaps in the success
 * panel, and "2" marks the final step as failed with the stored reason. The one action button
 * opens Promptly2Activity to edit or resubmit the filing, with its label chosen by the branch
 * taken.
 */
package cn.com.zenratix.www.doctor.ui.user.promptly;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

public class BeiAnStateActivity extends BaseActivity {


    private RelativeLayout beian_status_layout;
    private ImageView beian_status1;
    private TextView tv_status1;
    private TextView tv_remark1;
    private ImageView beian_status2_electronic;
    private TextView tv_status2_electronic;
    private ImageView beian_status2;
    private TextView tv_status2;
    private ImageView beian_status3;
    private TextView tv_status3;
    private TextView tv_remark3;
    TextView tv_beian_again;
    LinearLayout beian_success_layout;
    /**
     * These hold string codes such as "0", "1" and "2". They are filled only in initView, so the
     * screen shows the values held at creation time and does not refresh them later.
     */
    private String mInternetAuitStatus;
    private String mHanNanInternetStatus;
    private String mElectronicStatus;


    @Override
    protected int getMainViewResourceId() {
        // The layout must contain every id looked up in initView, including tv_beian_success,
        // which is only looked up in the success branch.
        return R.layout.activity_bei_an_state;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("互联网医院备案");

        beian_status_layout = findViewById(R.id.beian_status_layout);
        beian_status1 = findViewById(R.id.beian_status1);
        tv_status1 = findViewById(R.id.tv_status1);
        tv_remark1 = findViewById(R.id.tv_remark1);

        beian_status2_electronic = findViewById(R.id.beian_status2_electronic);
        tv_status2_electronic = findViewById(R.id.tv_status2_electronic);

        beian_status2 = findViewById(R.id.beian_status2);
        tv_status2 = findViewById(R.id.tv_status2);
        beian_status3 = findViewById(R.id.beian_status3);
        tv_status3 = findViewById(R.id.tv_status3);
        tv_remark3 = findViewById(R.id.tv_remark3);
        tv_beian_again = findViewById(R.id.tv_beian_again);
        beian_success_layout = findViewById(R.id.beian_success_layout);

        // All three values are dereferenced below, by the switch and by equals, so they must be
        // non-null when this screen opens.
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();

        mHanNanInternetStatus = DoctorInfoManager.getInstance().getHanNanInternetStatus();

        mElectronicStatus = DoctorInfoManager.getInstance().getElectronicStatus();

        LogUtil.d("mInternetAuitStatus=====>" + mInternetAuitStatus);
        LogUtil.d("mHanNanInternetStatus====>" + mHanNanInternetStatus);

        // A code other than "0", "1" or "2" matches no case, so the views keep their inflated
        // state, yet the button below still gets its click handler.
        switch (mInternetAuitStatus){
            // Under review: the final step is greyed and its remark hidden, while the earlier
            // steps show how far the filing has progressed.
            case "0"://审核中
                beian_status_layout.setVisibility(View.VISIBLE);
                beian_success_layout.setVisibility(View.GONE);
                beian_status3.setImageResource(R.drawable.point_beian_status_dcdcdc);
                tv_status3.setText("审核成功");
                tv_status3.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
                tv_remark3.setVisibility(View.GONE);
                // Electronic status "1" means step one is finished (dark dot). The HanNan status
                // then decides whether the electronic step or step two carries the check mark.
                if (mElectronicStatus.equals("1")){
                    beian_status1.setImageResource(R.drawable.point_beian_status_666666);
                    tv_status1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    tv_remark1.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    // HanNan "0" puts the check on the electronic step, greys step two and keeps
                    // the edit button. Any other value moves the check to step two and hides the
                    // button.
                    if (mHanNanInternetStatus.equals("0")){
                        tv_beian_again.setVisibility(View.VISIBLE);
                        tv_beian_again.setText("修改备案信息");
                        beian_status2_electronic.setImageResource(R.drawable.icon_certify_gou);
                        tv_status2_electronic.setTextColor(ContextCompat.getColor(this, R.color.color_zhu_460));
                        beian_status2.setImageResource(R.drawable.point_beian_status_dcdcdc);
                        tv_status2.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
                    }else {
                        tv_beian_again.setVisibility(View.GONE);
                        beian_status2_electronic.setImageResource(R.drawable.point_beian_status_666666);
                        tv_status2_electronic.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                        beian_status2.setImageResource(R.drawable.icon_certify_gou);
                        tv_status2.setTextColor(ContextCompat.getColor(this, R.color.color_zhu_460));
                    }
                }else {
                    // Electronic status not "1", for example "0": only step one shows the check,
                    // both later steps are greyed, and the edit option stays available.
                    tv_beian_again.setVisibility(View.VISIBLE);
                    tv_beian_again.setText("修改备案信息");
                    beian_status1.setImageResource(R.drawable.icon_certify_gou);
                    tv_status1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    tv_remark1.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    beian_status2_electronic.setImageResource(R.drawable.point_beian_status_dcdcdc);
                    tv_status2_electronic.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
                    beian_status2.setImageResource(R.drawable.point_beian_status_dcdcdc);
                    tv_status2.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
                }
                break;
            case "1"://审核成功
                // Success hides the step list and the action button. The confirm view's handler
                // only closes this screen.
                beian_status_layout.setVisibility(View.GONE);
                tv_beian_again.setVisibility(View.GONE);
                beian_success_layout.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_beian_success).setOnClickListener(view -> finish());
                break;
            case "2"://审核失败
                // Failure draws every earlier step as a dark dot and marks step three with a red
                // close icon and red text. The button is relabelled "file again".
                beian_status_layout.setVisibility(View.VISIBLE);
                tv_beian_again.setVisibility(View.VISIBLE);
                beian_success_layout.setVisibility(View.GONE);
                beian_status1.setImageResource(R.drawable.point_beian_status_666666);
                tv_status1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                tv_remark1.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                beian_status2_electronic.setImageResource(R.drawable.point_beian_status_666666);
                tv_status2_electronic.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                beian_status2.setImageResource(R.drawable.point_beian_status_666666);
                tv_status2.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

                beian_status3.setImageResource(R.drawable.icon_red_close);
                tv_status3.setText("审核失败");
                tv_status3.setTextColor(ContextCompat.getColor(this, R.color.color_FF4444));
                // The reason is joined to a fixed apology prefix. If the remark is null, string
                // concatenation prints the text "null".
                String internetAuitRemark = DoctorInfoManager.getInstance().getInternetAuitRemark();
                tv_remark3.setVisibility(View.VISIBLE);
                tv_remark3.setText("抱歉，您的互联网医院备案审核未通过，原因是：" + internetAuitRemark);
                tv_beian_again.setText("再次备案");
                break;
        }

        // The handler is set after the switch for every code, but the button can only be tapped in
        // the branches that leave it visible. It opens Promptly2Activity with a null extra.
        tv_beian_again.setOnClickListener(view -> CommonTools.getInstance().startActivity(this, Promptly2Activity.class, null));
    }
}
