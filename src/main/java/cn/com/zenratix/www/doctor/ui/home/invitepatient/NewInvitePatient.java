/*
 * A screen where a doctor shows QR codes that invite patients or other doctors, with a bottom
 * share popup that holds a printable card. initView sets up the two tabs and the banner at the
 * top. It then either fetches doctor details, and onRequestSuccess later refills the card and the
 * QR, or it shows the patient QR at once. initPopwindow builds the popup, its card views and the
 * share list, then fills the card through initPopViewData. Shared state drives every view update:
 * shareDoctor picks the personal or the department QR, labPos records the active tab, and both QR
 * URLs are cached from DoctorInfoManager.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.ShareAdapter;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.MobilePhoneContact;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.HtmlTagHandler;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class NewInvitePatient extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded with no disk or memory cache, so every visit fetches it again; the bundled
     * invite_free_card drawable covers the loading and failure cases.
     */
    private static final String FREE_CARD_URL = "https://assets.example/doctor/invite_free_card.png";

    /**
     * When true, the patient tab shows the doctor's personal QR and card; when false, it shows the
     * department QR and card. Only the qiehuan_scan2 click changes it.
     */
    private boolean shareDoctor;
    private TextView tv_invite_left_select;
    private TextView tv_invite_right_select;
    private TextView tv_remark2;
    private ImageView qrCode;
    private TextView qiehuan_scan2;
    private ImageView iv_qr_code_doctor;
    private ImageView iv_qr_code_patient;
    private LinearLayout car_eq_layout_to_patient;
    private TextView scanRemind;
    private TextView tv_title_new;
    private RelativeLayout car_layout;
    private ImageView img_head;
    private TextView tv_name;
    private TextView tv_hospital;
    private TextView tv_doctor_job;
    private TextView doctor_introduction;
    private View icon_doctor_code;
    private View car_eq_layout_to_patient_bg;
    private View car_eq_layout_to_doctor_bg;
    private LinearLayout car_introduction_layout;
    private TextView tv_geren_title;
    private BackgroundDarkPopupWindow sharePopWindow;
    private ShareAdapter shareAdapter;
    private String mDoctorQRCode;
    private String mDepartmentQRCode;
    private LinearLayout car_eq_layout_to_doctor;
    /**
     * Holds INVITE_PATIENT or INVITE_DOCTOR. It decides the share text, share URL and image type
     * in the popup, and the is_doctor flag sent to the contacts screen.
     */
    private int labPos;
    public static final int INVITE_PATIENT = 0;
    public static final int INVITE_DOCTOR = 1;
    /**
     * These pixel sizes are computed in initPopwindow and written into the size attribute of the
     * myfont tags in the HTML titles.
     */
    private int dip16;
    private int dip18;
    private int dip17;
    private int dip14;

    {
        // The screen starts on the personal QR rather than the department QR.
        shareDoctor = true;
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.new_invite_patient;
    }

    /**
     * Sets up the transparent status bar with dark text, then the tab listeners. The patient tab
     * is marked as selected at first.
     */
    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        RelativeLayout patient = findViewById(R.id.invite_patient);
        RelativeLayout doctor = findViewById(R.id.invite_doctor);
        patient.setOnClickListener(this);
        doctor.setOnClickListener(this);
        tv_invite_left_select = findViewById(R.id.tv_invite_left_select);
        tv_invite_right_select = findViewById(R.id.tv_invite_right_select);
        tv_invite_left_select.setVisibility(View.VISIBLE);
        tv_invite_right_select.setVisibility(View.GONE);

        // 在顶部加载免费卡图片
        ImageView ivFreeCard = findViewById(R.id.iv_free_card);
        // The banner starts unclickable and becomes clickable only once the remote image has
        // loaded.
        setupFreeCardImage(ivFreeCard);

        // 动态调整Banner Height
        Point outSize = new Point();
        // Scales a 750 by 220 design banner to the real screen width. For example, a 1080 px wide
        // screen gives a ratio of 1.44 and a height of 316.8, which is cut to 316 px.
        getWindowManager().getDefaultDisplay().getRealSize(outSize);
        float ratio = ((float) outSize.x) / 750f;
        float bannerHeight = ratio * 220f;
        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) ivFreeCard.getLayoutParams();
        llParam.height = (int) bannerHeight;
        // The extra bottom margin is added only above API 33 and only while a navigation bar is
        // visible. It is the bar's height plus 40 dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            if (isNavigationBarVisible(this)) {
                llParam.bottomMargin = DisplayUtil.getInstance().getBottomHeight(this) + DisplayUtil.dp2px(40);
            }
        }
        // The LayoutParams object was changed in place, so a new layout pass is needed for the new
        // height and margin to show.
        ivFreeCard.requestLayout();

        tv_title_new = findViewById(R.id.tv_title_new);
        scanRemind = findViewById(R.id.scan_remind);
        scanRemind.setOnClickListener(this);
        qiehuan_scan2 = findViewById(R.id.qiehuan_scan2);
        qiehuan_scan2.setOnClickListener(this);
        qrCode = findViewById(R.id.iv_qr_code);
        icon_doctor_code = findViewById(R.id.icon_doctor_code);

        setPublicTitleRightText("邀请手机联系人");
        // mDoctorQRCode is only filled by initPopViewData. When it is still empty, doctor info is
        // requested first, and onRequestSuccess loads the QR after the data arrives.
        if (TextUtils.isEmpty(mDoctorQRCode)) {
            getDoctorInfo(true);
        } else {
            loadInvitePatientQRCode();
        }
    }

    @Override
    protected void initPopwindow() {
        // The dip sizes are set before the popup is filled, because initPopViewData builds HTML
        // that uses them.
        super.initPopwindow();
        dip14 = DisplayUtil.getInstance().dip2px(14);
        dip16 = DisplayUtil.getInstance().dip2px(16);
        dip17 = DisplayUtil.getInstance().dip2px(17);
        dip18 = DisplayUtil.getInstance().dip2px(18);
        // Every card view below lives inside this popup layout, not in the activity layout. That
        // is why the lookups go through view.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share2_460, null);
        sharePopWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = view.findViewById(R.id.share_recycler);
        TextView mCancelBtn = view.findViewById(R.id.tv_cancel_share);

        car_layout = view.findViewById(R.id.car_layout);
        img_head = view.findViewById(R.id.img_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_hospital = view.findViewById(R.id.tv_hospital);
        tv_doctor_job = view.findViewById(R.id.tv_doctor_job);
        car_introduction_layout = view.findViewById(R.id.car_introduction_layout);
        tv_geren_title = view.findViewById(R.id.tv_geren_title);
        doctor_introduction = view.findViewById(R.id.doctor_introduction);

        car_eq_layout_to_patient_bg = view.findViewById(R.id.car_eq_layout_to_patient_bg);
        car_eq_layout_to_patient = view.findViewById(R.id.car_eq_layout_to_patient);
        iv_qr_code_patient = view.findViewById(R.id.iv_qr_code_patient);

        car_eq_layout_to_doctor = view.findViewById(R.id.car_eq_layout_to_doctor);
        car_eq_layout_to_doctor_bg = view.findViewById(R.id.car_eq_layout_to_doctor_bg);
        iv_qr_code_doctor = view.findViewById(R.id.iv_qr_code_doctor);
        tv_remark2 = view.findViewById(R.id.tv_remark2);

        // The share targets sit in one horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new ShareAdapter(this, 2);
        recyclerView.setAdapter(shareAdapter);

        mCancelBtn.setOnClickListener(v -> sharePopWindow.dismiss());
        // The card layout is handed to the adapter as the view it saves when the user stores or
        // shares the card as an image.
        shareAdapter.setSaveView(car_layout);
        // This runs when a save or share target needs storage or album access. It shows an
        // explanation popup before the permission is requested, and share types not listed here
        // show nothing.
        shareAdapter.setOnSaveToAblumClickListener((type, showAgain) -> {
            initPermissionRemarkPopwindow();
            openTakePhoto = false;
            // showAgain switches the request code from 10 to 1086. The code is passed to the
            // permission popup unchanged.
            int permissionCode = showAgain ? 1086 : 10;
            switch (type) {
                case ABLUM:
                    permissionRemarkPopwindow.setContentAndShow(true, "康源医护需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", permissionCode);
                    break;
                case QQ:
                    permissionRemarkPopwindow.setContentAndShow(true, "康源医护需要开启您手机访问存储设备的权限，用于分享到QQ。", "开启", permissionCode);
                    break;
                case QZONE:
                    permissionRemarkPopwindow.setContentAndShow(true, "康源医护需要开启您手机访问存储设备的权限，用于分享到QQ空间。", "开启", permissionCode);
                    break;
            }
        });

        initPopViewData();
    }

    /**
     * Always starts the card in patient mode, then overwrites its name, hospital, job and
     * introduction from DoctorInfoManager. A null or empty field leaves that view as it was.
     */
    private void initPopViewData() {
        show2PatientOrDoctor(true);
        // 用户头像
        String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();
        // A null URL skips the image, but an empty one still reaches setDoctorImg, which then
        // falls back to the default head image.
        if (photoUrl != null) {
            setDoctorImg(img_head, photoUrl, false);
        }
        String name = DoctorInfoManager.getInstance().getDoctorName();
        if (name != null && !TextUtils.isEmpty(name) && tv_name != null) {
            CommonTools.getInstance().setText(tv_name, name);
        }
        String hospitalName = DoctorInfoManager.getInstance().getHospitalName();
        if (hospitalName != null && !TextUtils.isEmpty(hospitalName) && tv_hospital != null) {
            CommonTools.getInstance().setText(tv_hospital, hospitalName);
        }
        String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
        String doctorTitle = DoctorInfoManager.getInstance().getDoctorTitle();
        if (departmentName != null && doctorTitle != null && !TextUtils.isEmpty(departmentName) && !TextUtils.isEmpty(doctorTitle) && tv_doctor_job != null) {
            CommonTools.getInstance().setText(tv_doctor_job, departmentName.concat(" - ".concat(doctorTitle)));
        }
        // With no description, the heading turns INVISIBLE and keeps its space, while the text is
        // cleared and turned GONE.
        String doctorDescription = DoctorInfoManager.getInstance().getDoctorDescription();
        if (doctorDescription != null && !TextUtils.isEmpty(doctorDescription) && doctor_introduction != null) {
            tv_geren_title.setVisibility(View.VISIBLE);
            CommonTools.getInstance().setText(doctor_introduction, doctorDescription);
            doctor_introduction.setVisibility(View.VISIBLE);
        } else {
            tv_geren_title.setVisibility(View.INVISIBLE);
            CommonTools.getInstance().setText(doctor_introduction, "");
            doctor_introduction.setVisibility(View.GONE);
        }
        // The QR URLs are cached here. Both the later calls to loadInvitePatientQRCode and the QR
        // toggle read these fields.
        mDoctorQRCode = DoctorInfoManager.getInstance().getDoctorQRCode();
        mDepartmentQRCode = DoctorInfoManager.getInstance().getDepartmentQRCode();
        ImageLoaderManager.getInstance().load(this, mDoctorQRCode, iv_qr_code_patient);
        String doctorShareQRCode = DoctorInfoManager.getInstance().getDoctorShareQRCode();
        ImageLoaderManager.getInstance().load(this, doctorShareQRCode, iv_qr_code_doctor);
        String registerPeriod = DoctorInfoManager.getInstance().getRegisterPeriod();
        // registerPeriod is put straight into the text as a count of months, with grey 14 dp text
        // around larger dark 17 dp text.
        String htmlStr = "<p><myfont color='#666666' size='"+dip14+"px'>开通康源医护工作室已经" +
                registerPeriod +
                "个月了，</myfont><myfont color='#333333' size='"+dip17+"px'>这里有医生助手和经纪人为我管理工作室，" +
                "</myfont><br><myfont color='#666666' size='"+dip14+"px'>服务更多本地患者。</myfont></p>";

        LogUtil.e("text=====>"+htmlStr);
        // myfont stands in for a font tag so that color and size can be set together.
        // HtmlTagHandler is built with that tag name to handle it.
        tv_remark2.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
    }

    @Override
    protected void onRequestSuccess(int requestCode, String response) {
        // Only the doctor-info request is handled. The card must be refilled first, because that
        // is where mDoctorQRCode gets its value, and loadInvitePatientQRCode reads it next.
        if (requestCode == GET_DOCTOR_INFO) {
            LogUtil.d(tag, "获取医生详情信息成功");
            initPopViewData();
            loadInvitePatientQRCode();
        }
    }

    /**
     * 判断是否为邀请患者  false 邀请医生
     *
     * @param isShow
     */
    private void show2PatientOrDoctor(boolean isShow) {
        // true shows the patient-invite card in either the personal or the department style,
        // chosen by shareDoctor. false shows the doctor-invite card, which always uses personal
        // details. Every path then logs an analytics event.
        if (isShow) {
            car_eq_layout_to_patient.setVisibility(View.VISIBLE);
            car_eq_layout_to_patient_bg.setVisibility(View.VISIBLE);

            car_eq_layout_to_doctor_bg.setVisibility(View.GONE);
            car_eq_layout_to_doctor.setVisibility(View.GONE);

            // Personal card: introduction visible, the doctor's name and photo, and "department -
            // title" in the job line.
            if (shareDoctor) {
                car_introduction_layout.setVisibility(View.VISIBLE);
                // 医生头像
                String name = DoctorInfoManager.getInstance().getDoctorName();
                if (name != null && !TextUtils.isEmpty(name) && tv_name != null) {
                    CommonTools.getInstance().setText(tv_name, name);
                }
                String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();
                if (photoUrl != null) {
                    setDoctorImg(img_head, photoUrl, false);
                }
                String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
                String doctorTitle = DoctorInfoManager.getInstance().getDoctorTitle();
                // tv_doctor_job is shared by all three styles, so its size and color are reset on
                // every switch. Without this, the 14 dp grey address style would carry over.
                tv_doctor_job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv_doctor_job.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                // If either part is empty, the job line keeps whatever text it had before.
                if (TextUtils.isEmpty(departmentName) || TextUtils.isEmpty(doctorTitle)) {
                } else if (tv_doctor_job != null) {
                    CommonTools.getInstance().setText(tv_doctor_job, departmentName.concat(" - ".concat(doctorTitle)));
                }
            } else {
                // Department card: no introduction, the department name in the name line, and the
                // department logo loaded without the circle crop.
                car_introduction_layout.setVisibility(View.GONE);
                // 科室
                String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
                if (departmentName != null && !TextUtils.isEmpty(departmentName) && tv_name != null) {
                    CommonTools.getInstance().setText(tv_name, departmentName);
                }
                // 科室图标
                String imageUrl = DoctorInfoManager.getInstance().getDoctorInfo().getDepartmentLogo();
                if (imageUrl != null) {
                    setDoctorImg(img_head, imageUrl, true);
                }
                tv_doctor_job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_doctor_job.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                // 科室地址
                String provinceText = DoctorInfoManager.getInstance().getDoctorInfo().getProvince();
                String cityText = DoctorInfoManager.getInstance().getDoctorInfo().getCity();
                String regionText = DoctorInfoManager.getInstance().getDoctorInfo().getRegion();
                String detailedAddress = DoctorInfoManager.getInstance().getDoctorInfo().getDetailedAddress();
                if (tv_doctor_job != null) {
                    // The address is province, city and region run together, then a line break,
                    // then the detailed address. For example, "A", "B", "C" and "D" give "ABC\nD".
                    CommonTools.getInstance().setText(tv_doctor_job, provinceText.concat(cityText).concat(regionText).concat("\n").concat(detailedAddress));
                }
            }
            MobclickAgent.onEvent(this, "doctor004");
        } else {
            //获取医生名称
            String name = DoctorInfoManager.getInstance().getDoctorName();
            if (name != null && !TextUtils.isEmpty(name) && tv_name != null) {
                CommonTools.getInstance().setText(tv_name, name);
            }
            // 用户头像
            String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();
            if (photoUrl != null) {
                setDoctorImg(img_head, photoUrl, false);
            }
            // The doctor card uses the same personal name, photo and job style as the personal
            // patient card, but it hides the introduction.
            tv_doctor_job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv_doctor_job.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
            String doctorTitle = DoctorInfoManager.getInstance().getDoctorTitle();
            if (departmentName != null && doctorTitle != null && !TextUtils.isEmpty(departmentName) && !TextUtils.isEmpty(doctorTitle) && tv_doctor_job != null) {
                CommonTools.getInstance().setText(tv_doctor_job, departmentName.concat(" - ".concat(doctorTitle)));
            }

            // Only the doctor QR section stays visible, so the saved card holds the doctor-share
            // QR.
            car_introduction_layout.setVisibility(View.GONE);
            car_eq_layout_to_patient.setVisibility(View.GONE);
            car_eq_layout_to_patient_bg.setVisibility(View.GONE);

            car_eq_layout_to_doctor_bg.setVisibility(View.VISIBLE);
            car_eq_layout_to_doctor.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this, "doctor006");
        }
    }

    private void loadInvitePatientQRCode() {
        // Resets the tab to patient. shareDoctor is left alone, so coming back to this tab keeps
        // the last personal or department choice.
        labPos = INVITE_PATIENT;
        tv_invite_left_select.setVisibility(View.VISIBLE);
        tv_invite_right_select.setVisibility(View.GONE);
        icon_doctor_code.setVisibility(View.GONE);
        // The QR toggle appears only when this flag is the string "1". Otherwise only the personal
        // QR can be shown.
        String isOpenDoctorDepartment = DoctorInfoManager.getInstance().getDoctorInfo().getIsOpenDoctorDepartment();
        if (isOpenDoctorDepartment.equals("1")) {
            qiehuan_scan2.setVisibility(View.VISIBLE);
        } else {
            qiehuan_scan2.setVisibility(View.GONE);
        }
        // The title and toggle label match the QR shown. The qiehuan_scan2 click repeats these two
        // branches after it flips shareDoctor.
        if (shareDoctor) {
            ImageLoaderManager.getInstance().load(this, mDoctorQRCode, qrCode);
            String doctorName = DoctorInfoManager.getInstance().getDoctorName();
            String htmlStr="添加<myfont color='#37C2BC' size='"+dip18+"px'>"+(!TextUtils.isEmpty(doctorName)?doctorName:"")+"</myfont>"+"医生";
            LogUtil.e("text=====>"+htmlStr);
            tv_title_new.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
            qiehuan_scan2.setText("切换科室二维码");
        } else {
            ImageLoaderManager.getInstance().load(this, mDepartmentQRCode, qrCode);
            String hospitalName = DoctorInfoManager.getInstance().getHospitalName();
            String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
            String htmlStr="添加"+"<myfont color='#333333' size='"+dip16+"px'>"+(!TextUtils.isEmpty(hospitalName)?hospitalName:"")+"</myfont>"+
                    "<myfont color='#37C2BC' size='"+dip18+"px'>"+(!TextUtils.isEmpty(departmentName)?departmentName:"")+"</myfont>";
            LogUtil.e("text=====>"+htmlStr);
            tv_title_new.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
            qiehuan_scan2.setText("切换个人二维码");
        }
    }

    private void loadInviteDoctorQRCode() {
        // Marks the doctor tab as selected and shows the doctor-share QR with its marker icon. The
        // patient tab hides that icon again.
        labPos = INVITE_DOCTOR;
        tv_invite_left_select.setVisibility(View.GONE);
        tv_invite_right_select.setVisibility(View.VISIBLE);
        String doctorName = DoctorInfoManager.getInstance().getDoctorName();
        // The doctor's name is drawn in 18 dp accent color, followed by the 16 dp grey invitation
        // text. An empty name leaves an empty span.
        String htmlStr="<font></font>"+"<myfont color='#37C2BC' size='" + dip18 + "px'>"+(!TextUtils.isEmpty(doctorName)?doctorName:"")+"</myfont>"+
                "<myfont color='#666666' size='" + dip16 + "px'>医生邀请你开通个人诊室</myfont>";
        LogUtil.e("text=====>"+htmlStr);
        tv_title_new.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
        String doctorShareQRCode = DoctorInfoManager.getInstance().getDoctorShareQRCode();
        ImageLoaderManager.getInstance().load(this, doctorShareQRCode, qrCode);
        icon_doctor_code.setVisibility(View.VISIBLE);
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        // Without contacts permission, an explanation popup with request code 15 is shown. With
        // it, the contacts screen opens and is told whether the doctor tab is active.
        if (PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.READ_CONTACTS)) {
            initPermissionRemarkPopwindow();
            permissionRemarkPopwindow.setContentAndShow(true, "康源医护需要开启您手机通讯录的权限，用于分享康源医护给您身边的人。", "开启", 15);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_doctor", labPos == INVITE_DOCTOR);
            CommonTools.getInstance().startActivity(this, MobilePhoneContact.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish share flows that went through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_patient: // 邀请患者  扫一扫
                loadInvitePatientQRCode();
                show2PatientOrDoctor(true);
                break;
            // loadInviteDoctorQRCode does not touch the toggle, so it is hidden here; otherwise
            // the patient tab's toggle would stay visible.
            case R.id.invite_doctor: // 邀请医生
                loadInviteDoctorQRCode();
                show2PatientOrDoctor(false);
                qiehuan_scan2.setVisibility(View.GONE);
                break;
            case R.id.qiehuan_scan2:
                // Flips between the personal and department QR. The toggle is only visible on the
                // patient tab, so the card is redrawn in patient mode.
                shareDoctor = !shareDoctor;
                if (shareDoctor) {
                    ImageLoaderManager.getInstance().load(this, mDoctorQRCode, qrCode);
                    String doctorName = DoctorInfoManager.getInstance().getDoctorName();
                    String htmlStr="添加<myfont color='#37C2BC' size='"+dip18+"px'>"+(!TextUtils.isEmpty(doctorName)?doctorName:"")+"</myfont>"+"医生";
                    LogUtil.e("text=====>"+htmlStr);
                    tv_title_new.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
                    qiehuan_scan2.setText("切换科室二维码");
                } else {
                    ImageLoaderManager.getInstance().load(this, mDepartmentQRCode, qrCode);
                    String hospitalName = DoctorInfoManager.getInstance().getHospitalName();
                    String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
                    String htmlStr="添加"+"<myfont color='#333333' size='"+dip16+"px'>"+(!TextUtils.isEmpty(hospitalName)?hospitalName:"")+"</myfont>"+
                            "<myfont color='#37C2BC' size='"+dip18+"px'>"+(!TextUtils.isEmpty(departmentName)?departmentName:"")+"</myfont>";
                    LogUtil.e("text=====>"+htmlStr);
                    tv_title_new.setText(Html.fromHtml(htmlStr, null, new HtmlTagHandler("myfont")));
                    qiehuan_scan2.setText("切换个人二维码");
                }
                show2PatientOrDoctor(true);
                break;

            case R.id.scan_remind: // 二维码提醒患者扫一扫，保存在相册，快去给你的老患者发送发送
                // labPos == 1 means INVITE_DOCTOR. It picks the doctor variant of the share text
                // and URL, and tells the adapter which image type to save.
                shareAdapter.setLabPos("康源医护邀请函", CommonTools.getInstance().getShareText(labPos == 1), CommonTools.getInstance().getShareUrl(labPos == 1), "", sharePopWindow);
                sharePopWindow.setDarkStyle(1);
                sharePopWindow.setDarkColor(ContextCompat.getColor(NewInvitePatient.this, R.color.color_66000000));
                sharePopWindow.resetDarkPosition();
                sharePopWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
                shareAdapter.setShowImageType(labPos);
                sharePopWindow.showAtLocation(scanRemind, Gravity.BOTTOM, 0, 0);
                if (labPos == 1) {
                    MobclickAgent.onEvent(this, "doctor007");
                } else {
                    // initPopViewData always puts the personal QR on the patient card. This swaps
                    // in the department QR first when that mode is active, so the saved image
                    // matches the screen.
                    if (shareDoctor) {
                        ImageLoaderManager.getInstance().load(this, mDoctorQRCode, iv_qr_code_patient);
                    } else {
                        ImageLoaderManager.getInstance().load(this, mDepartmentQRCode, iv_qr_code_patient);
                    }
                    MobclickAgent.onEvent(this, "doctor005");
                }
                break;
        }
    }

    /**
     * 地址 ：DoctorInfoManager 内的                   医生头像
     *
     * @param img       ImageView
     * @param photoUrl  图片地址
     * @param deparment true 科室  ；  false 非科室
     */
    public void setDoctorImg(ImageView img, String photoUrl, boolean deparment) {
        // The deparment flag picks a square department logo with the launcher icon as its resource
        // argument, or a circular personal head image.
        LogUtil.d("setDoctorImg", "photoUrl : " + photoUrl);
        // With an empty URL, department mode passes an empty path, while personal mode loads the
        // manager's default head image.
        if (TextUtils.isEmpty(photoUrl)) {
            if (img != null) {
                if (deparment) {
                    ImageLoaderManager.getInstance().loadNoAnim(this, "", img, R.mipmap.ic_launcher);
                } else {
                    ImageLoaderManager.getInstance().loadLocalCircle2(this, DoctorInfoManager.getInstance().getDefaultHeadImg(), img, R.drawable.default_woman);
                }
            }
        } else {
            if (deparment) {
                ImageLoaderManager.getInstance().loadNoAnim(this, photoUrl, img, R.mipmap.ic_launcher);
            } else {
                // For a personal photo, sex "1" picks default_man as the resource argument, and
                // any other value picks default_woman.
                String sex = DoctorInfoManager.getInstance().getDoctorSex();
                if (sex.equals("1")) {
                    ImageLoaderManager.getInstance().loadCircle2(this, photoUrl, img, R.drawable.default_man);
                } else {
                    ImageLoaderManager.getInstance().loadCircle2(this, photoUrl, img, R.drawable.default_woman);
                }
            }
        }
    }

    /**
     * 使用默认配置，忽略系统字体缩放
     */
    @Override
    public Resources getResources() {
        // Runs on every getResources call, so each lookup gets a freshly reset default
        // configuration. This changes the Resources object returned by super in place.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 加载顶部的免费卡图片
     */
    private void setupFreeCardImage(ImageView ivFreeCard) {
        // The banner stays disabled until Glide reports success, so a tap never opens the preview
        // before an image is there.
        setFreeCardClickable(ivFreeCard, false);
        Glide.with(this)
                .load(FREE_CARD_URL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.invite_free_card)
                .error(R.drawable.invite_free_card)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the bundled drawable is set again and the banner stays
                        // disabled. Returning false lets Glide still apply its error drawable.
                        setFreeCardClickable(ivFreeCard, false);
                        ivFreeCard.setImageResource(R.drawable.invite_free_card);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only a successful remote load enables the tap that opens the preview.
                        // Returning false lets Glide put the image into the view as usual.
                        setFreeCardClickable(ivFreeCard, true);
                        return false;
                    }
                })
                .into(ivFreeCard);
    }

    /**
     * 处理预览操作
     *
     * @param ivFreeCard
     * @param isEnable
     */
    private void setFreeCardClickable(ImageView ivFreeCard, boolean isEnable) {
        // Both flags move together, so a disabled banner ignores taps and shows no pressed state.
        ivFreeCard.setClickable(isEnable);
        ivFreeCard.setEnabled(isEnable);
        if (isEnable) {
            // The preview screen is opened with no extras. Clearing the listener in the else
            // branch removes any earlier click handler.
            ivFreeCard.setOnClickListener(v -> CommonTools.getInstance().startActivity(NewInvitePatient.this, FreeCardPreviewActivtiy.class, null));
        } else {
            ivFreeCard.setOnClickListener(null);
        }
    }
}
