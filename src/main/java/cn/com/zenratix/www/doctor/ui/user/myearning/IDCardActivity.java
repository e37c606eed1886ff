/*
 * Lets the user photograph both sides of an identity card, reads each photo with the Baidu OCR
 * SDK, and uploads both images with the recognized fields as one multipart form. Tapping a side's
 * capture label stores that side in `type` and shows an instruction dialog. The dialog's OK button
 * launches the SDK camera with an output file path, and onActivityResult maps the returned
 * contentType back to that path and hands it to recIDCard. Recognition fills path lists and string
 * fields shared across the class, and whichever side finishes second calls setIDCardReqest, which
 * checks everything before uploading. On success it opens the bank-card screen and closes.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.FileUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 身份认证
 */
public class IDCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_front_del,img_front,img_front_look,img_bark,img_bark_del,img_bark_look;
    private TextView tv_front_camer_msg,tv_front_msg,tv_camer_bark_msg,tv_bark_msg;
    private CharSequence frontMsgText, barkMsgText;
    private ColorStateList frontMsgColors, barkMsgColors;


    /**
     * One request code serves both sides; the side is told apart by the contentType extra returned
     * with the result, not by the code.
     */
    private static final int REQUEST_CODE_CAMERA =102;

    /**
     * Each list is kept to one entry: it is cleared by the delete button and before each new
     * recognition, and only index 0 is read on upload. An empty list means that side has no
     * accepted image.
     */
    private List<String> frontPath = new ArrayList<>();
    private List<String> barkPath = new ArrayList<>();

    /**
     * Holds "front" or "back", set just before recognition starts; the OCR callback reads it to
     * decide which side its result belongs to.
     */
    private String idCardSide ="";

    //信息
    private String idCardNum = "";
    /**
     * Front-side values; idCardSex holds "1" when the OCR gender reads 男 and "2" for any other
     * recognized gender.
     */
    private String idCardName = "";
    private String idCardNation = "";
    private String idCardSex = "";
    private String idCardBirth = "";
    private String idCardAddress = "";
    /**
     * Back-side values, taken from the issuing authority, sign date and expiry date words of the
     * OCR result.
     */
    private String idCardSignOffice = "";
    private String idCardSignData = "";
    private String idCardUnvaildDate = "";

    /**
     * Full-screen viewer that is given one side's path list before each show.
     */
    private PicturePreviewDialog picturePreviewDialog;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_idcard;
    }

    @Override
    protected void initView() {
        setPublicTitleText("身份认证");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        img_front_del = (ImageView) findViewById(R.id.img_front_del);
        img_front = (ImageView) findViewById(R.id.img_front);
        tv_front_camer_msg = (TextView) findViewById(R.id.tv_front_camer_msg);
        img_front_look = (ImageView) findViewById(R.id.img_front_look);
        tv_front_msg = (TextView) findViewById(R.id.tv_front_msg);
        img_bark_del = (ImageView) findViewById(R.id.img_bark_del);
        img_bark = (ImageView) findViewById(R.id.img_bark);
        tv_camer_bark_msg = (TextView) findViewById(R.id.tv_camer_bark_msg);
        img_bark_look = (ImageView) findViewById(R.id.img_bark_look);
        tv_bark_msg = (TextView) findViewById(R.id.tv_bark_msg);
        // Keeps the layout's default label text and colors before anything changes them, so
        // recIDCard can restore them after a red rejection message.
        frontMsgText = tv_front_msg.getText();
        frontMsgColors = tv_front_msg.getTextColors();
        barkMsgText = tv_bark_msg.getText();
        barkMsgColors = tv_bark_msg.getTextColors();

        img_front_del.setOnClickListener(this);
        tv_front_camer_msg.setOnClickListener(this);
        img_front_look.setOnClickListener(this);
        img_bark_del.setOnClickListener(this);
        tv_camer_bark_msg.setOnClickListener(this);
        img_bark_look.setOnClickListener(this);

        // One instruction dialog serves both sides; its OK button is routed through onClick, which
        // reads type to pick the side. Touches outside do not dismiss it.
        dialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        View outerView = LayoutInflater.from(this).inflate(R.layout.view_idcard_dec, null);
        outerView.findViewById(R.id.tv_ok_msg).setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(outerView);

        picturePreviewDialog =new PicturePreviewDialog(this,2);

    }

    @Override
    protected void initData() {
        super.initData();

        // Each non-empty path is shown as already uploaded, with delete and preview controls, and
        // stored as that side's single path; no recognition runs here.
        String front_path=getIntent().getStringExtra("front_idcard");
        String reverse_path=getIntent().getStringExtra("reverse_idcard");

        if(!TextUtils.isEmpty(front_path))
        {
            frontPath.add(front_path);
            tv_front_msg.setText("上传成功！");
            tv_front_camer_msg.setVisibility(View.GONE);
            img_front_del.setVisibility(View.VISIBLE);
            tv_front_msg.setVisibility(View.VISIBLE);
            img_front_look.setVisibility(View.VISIBLE);

            ImageLoaderManager.getInstance().load(this,front_path,img_front);
        }
        if(!TextUtils.isEmpty(reverse_path))
        {
            barkPath.add(reverse_path);
            tv_bark_msg.setText("上传成功！");
            tv_camer_bark_msg.setVisibility(View.GONE);
            img_bark_del.setVisibility(View.VISIBLE);
            tv_bark_msg.setVisibility(View.VISIBLE);
            img_bark_look.setVisibility(View.VISIBLE);

            ImageLoaderManager.getInstance().load(this,reverse_path,img_bark);
        }
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();
    }

    private void setIDCardReqest()
    {
        // Both sides must hold a path and all ten values must be non-empty. They are filled only by OCR, so both sides must have
        // been recognized on this screen; paths passed in through the intent fill none of them.
        // Any empty value aborts with a toast and nothing is uploaded.
        if(frontPath.isEmpty()||barkPath.isEmpty()||
                TextUtils.isEmpty(idCardNum)||TextUtils.isEmpty(idCardName)||TextUtils.isEmpty(idCardNation)||
                TextUtils.isEmpty(idCardAddress)||TextUtils.isEmpty(idCardBirth)||TextUtils.isEmpty(idCardSex)||
                TextUtils.isEmpty(idCardSide)||TextUtils.isEmpty(idCardSignData)||TextUtils.isEmpty(idCardSignOffice)||
                TextUtils.isEmpty(idCardUnvaildDate)) {
            toast("证件图片不清晰，请重新上传图片");
            return;
        }

        // Both lists are non-empty at this point, so index 0 exists; the front file goes first,
        // then the back, both under the same part name id_card_file.
        List<File> filesPath = new ArrayList<>();
        filesPath.add(new File(frontPath.get(0)));
        filesPath.add(new File(barkPath.get(0)));

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : filesPath) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),
                    file);
            builder.addFormDataPart("id_card_file", file.getName(), requestBody);
        }
        // The recognized values follow the files as plain form fields in the same body; idCardSex
        // carries the "1" or "2" code set in recIDCard.
        builder.addFormDataPart("task","ADD_IDENTITY_CARD");
        builder.addFormDataPart("idCardName",idCardName);
        builder.addFormDataPart("idCardNation",idCardNation);
        builder.addFormDataPart("idCardSex",idCardSex);
        builder.addFormDataPart("idCardBirth",idCardBirth);
        builder.addFormDataPart("idCardAddress",idCardAddress);
        builder.addFormDataPart("idCardSignOffice",idCardSignOffice);
        builder.addFormDataPart("idCardSignData",idCardSignData);
        builder.addFormDataPart("idCardUnvaildDate",idCardUnvaildDate);
        builder.addFormDataPart("idCardNo",idCardNum);


        // Only the parts list is passed on; the request runs on the IO scheduler and its result
        // arrives on the main thread, so the observer can update the UI and start activities.
        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.addIDentytyCard(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object model) throws Exception {
                        // The next screen receives only the name and number, under mIdCardName and
                        // mIdCardNum; finishing this screen keeps it out of back navigation.
                        Bundle bundle = new Bundle();
                        bundle.putString("mIdCardName",idCardName);
                        bundle.putString("mIdCardNum",idCardNum);

                        CommonTools.getInstance().startActivity(IDCardActivity.this,AddCameraBankActivity.class,
                                bundle);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        // Nothing is reset on failure, so recognizing either side again reaches
                        // the upload check a second time with the other side's path still held.
                        LogUtil.d(tag,"requestTable()==>"+e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Deleting clears only this side's path and restores the placeholder; the recognized
            // values stay, so capturing just this side again can still complete the upload.
            case R.id.img_front_del:
                frontPath.clear();
                img_front_del.setVisibility(View.INVISIBLE);
                img_front_look.setVisibility(View.INVISIBLE);
                tv_front_camer_msg.setVisibility(View.VISIBLE);
                tv_front_msg.setVisibility(View.INVISIBLE);
                ImageLoaderManager.getInstance().load(this,R.drawable.icon_card_front,img_front);
                break;
            // The side is stored before the shared dialog opens, because its OK button is handled
            // in a later onClick call.
            case R.id.tv_front_camer_msg:
                type =IDCARD_TYPE_FONT;
                dialog.show();
                break;
            case R.id.img_front_look:
                picturePreviewDialog.setPicData(frontPath,0);
                picturePreviewDialog.show();
                break;
            case R.id.img_bark_del:
                barkPath.clear();
                img_bark_del.setVisibility(View.INVISIBLE);
                img_bark_look.setVisibility(View.INVISIBLE);
                tv_camer_bark_msg.setVisibility(View.VISIBLE);
                tv_bark_msg.setVisibility(View.INVISIBLE);
                ImageLoaderManager.getInstance().load(this,R.drawable.icon_card_bark,img_bark);
                break;
            case R.id.tv_camer_bark_msg:
                type =IDCARD_TYPE_BARK;
                dialog.show();
                break;
            case R.id.img_bark_look:
                picturePreviewDialog.setPicData(barkPath,0);
                picturePreviewDialog.show();
                break;
            // Starts the camera for the side chosen when the dialog opened; the string IDCardFront
            // or IDCardBack travels to the camera and comes back as contentType.
            case R.id.tv_ok_msg:
                switch (type)
                {
                    case IDCARD_TYPE_FONT:
                        toDoIDCard("IDCardFront",REQUEST_CODE_CAMERA);
                        break;
                    case IDCARD_TYPE_BARK:
                        toDoIDCard("IDCardBack",REQUEST_CODE_CAMERA);
                        break;
                }
                break;
        }
    }

    /**
     * Starts the SDK camera with an output file that FileUtil.getSaveFile derives from the side
     * name, and passes that name as contentType. onActivityResult calls getSaveFile again with the
     * returned name to find the same file, so both calls must use matching names.
     */
    private void toDoIDCard(String camer_from,int requsetCode) {
        Bundle postion = new Bundle();
        String filePath = FileUtil.getSaveFile(getApplication(),camer_from).getAbsolutePath();

        postion.putString("outputFilePath", filePath);
        postion.putString("contentType", camer_from);
        CommonTools.getInstance().startActivityForResult(this, CameraActivity.class,postion,requsetCode);

        dialog.dismiss();
    }

    /**
     * Read only when the dialog's OK is pressed: 0 selects the front, 1 the back, and the initial
     * -1 matches neither case.
     */
    private int type = -1;
    private final static int IDCARD_TYPE_FONT =0;
    private final static int IDCARD_TYPE_BARK =1;

    private Dialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here and leaves all paths, values and images as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(tag, "onActivityResult    resultCode != RESULT_OK");
            return;
        }

        if (requestCode ==REQUEST_CODE_CAMERA &&data!=null)
        {
            String contenType = data.getStringExtra("contentType");
            String filePath =FileUtil.getSaveFile(getApplicationContext(),contenType).getAbsolutePath();
            if (!TextUtils.isEmpty(contenType)) {
                if ("IDCardFront".equals(contenType)) {
                    // Clearing before recognition means a rejected or failed photo leaves this
                    // side without an accepted image, so no upload can happen until it is captured
                    // again.
                    frontPath.clear();
                    idCardSide ="front";
                    recIDCard(filePath);
                } else if ("IDCardBack".equals(contenType)) {
                    barkPath.clear();
                    idCardSide ="back";
                    recIDCard(filePath);
                }
            }
        }
    }

    /**
     * Recognizes one side while a progress popup is shown, with direction detection on; the
     * callback updates that side's values, label and preview, and calls setIDCardReqest once the
     * other side already holds a path.
     */
    private void recIDCard(String filePath)
    {
        connectingPopwindow.setTv_pop_message("正在识别");
        connectingPopwindow.showPopInScreenMiddle();
        IDCardParams idCardParams = new IDCardParams();
        idCardParams.setImageFile(new File(filePath));
        // 设置身份证正反面
        idCardParams.setIdCardSide(idCardSide);
        // 设置方向检测
        idCardParams.setDetectDirection(true);

        idCardParams.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                connectingPopwindow.dismissPop();
                if (result != null) {
                    // The side is read from idCardSide when the callback runs, not fixed when the
                    // request was sent.
                    if (idCardSide.equals("front")) {
                        // An image status of non_idcard rejects the photo: the label turns red and
                        // no path or value changes, though the photo is still shown as the preview
                        // below.
                        if (result.getImageStatus().equals("non_idcard"))
                        {
                            tv_front_msg.setText("请上传有效的身份证照片！");
                            tv_front_msg.setTextColor(ContextCompat.getColor(IDCardActivity.this,R.color.color_fe0100));
                        }
                        else {
                            frontPath.add(filePath);
                            tv_front_msg.setText(frontMsgText);
                            tv_front_msg.setTextColor(frontMsgColors);
                            // Only non-null OCR words overwrite a value, so a word missing from
                            // this result keeps what an earlier recognition stored, or stays empty
                            // and later stops the upload in setIDCardReqest.
                            if (result.getIdNumber()!=null) {
                                idCardNum = result.getIdNumber().toString();
                            }
                            if(result.getName()!=null) {
                                idCardName = result.getName().toString();
                            }
                            if (result.getAddress()!=null) {
                                idCardAddress = result.getAddress().toString();
                            }
                            if (result.getBirthday()!=null) {
                                idCardBirth = result.getBirthday().toString();
                            }
                            if (result.getEthnic()!=null) {
                                idCardNation = result.getEthnic().toString();
                            }
                            if (result.getGender()!=null) {
                                // 男 maps to "1", and any other non-null gender text maps to "2".
                                if (result.getGender().toString().equals("男"))
                                {
                                    idCardSex ="1";
                                } else {
                                    idCardSex ="2";
                                }
                            }
                        }

                        // These controls are shown whether the photo was accepted or rejected, and
                        // the image is loaded without the cache because the same file path is
                        // reused for every capture of this side.
                        tv_front_camer_msg.setVisibility(View.GONE);
                        img_front_del.setVisibility(View.VISIBLE);
                        tv_front_msg.setVisibility(View.VISIBLE);
                        img_front_look.setVisibility(View.VISIBLE);
                        ImageLoaderManager.getInstance().loadNoCache(IDCardActivity.this,filePath,img_front);

                        // The upload starts from whichever side completes second. This check also
                        // runs after a rejection, in which case setIDCardReqest finds this side's
                        // list empty and only shows its toast.
                        if (barkPath.size()!=0)
                        {
                            setIDCardReqest();
                        }
                    } else {
                        // A back photo with status non_idcard gets its own red message and changes
                        // no path or value.
                        if (result.getImageStatus().equals("non_idcard"))
                        {
                            tv_bark_msg.setText("请上传您的身份证国徽面！");
                            tv_bark_msg.setTextColor(ContextCompat.getColor(IDCardActivity.this,R.color.color_fe0100));

                        } else {
                            barkPath.add(filePath);
                            tv_bark_msg.setText(barkMsgText);
                            tv_bark_msg.setTextColor(barkMsgColors);
                            // As on the front, each back value is overwritten only when the OCR
                            // word is non-null.
                            if (result.getExpiryDate()!=null) {
                                idCardUnvaildDate = result.getExpiryDate().toString();
                            }
                            if (result.getIssueAuthority()!=null) {
                                idCardSignOffice = result.getIssueAuthority().toString();
                            }
                            if (result.getSignDate()!=null) {
                                idCardSignData = result.getSignDate().toString();
                            }
                        }

                        tv_camer_bark_msg.setVisibility(View.GONE);
                        img_bark_del.setVisibility(View.VISIBLE);
                        tv_bark_msg.setVisibility(View.VISIBLE);
                        img_bark_look.setVisibility(View.VISIBLE);
                        ImageLoaderManager.getInstance().loadNoCache(IDCardActivity.this,filePath,img_bark);

                        // Mirrors the front branch: the upload starts only when the front already
                        // holds an accepted path.
                        if (frontPath.size()!=0)
                        {
                            setIDCardReqest();
                        }
                    }
                }

            }

            @Override
            public void onError(OCRError error) {
                // On an OCR error only the popup closes; this side's list was already cleared in
                // onActivityResult, so it must be captured again.
                connectingPopwindow.dismissPop();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the OCR SDK's native camera helper before the activity is torn down.
        CameraNativeHelper.release();
        super.onDestroy();
    }
}
