/*
 * Collects a new bank card for the person whose identity name and number arrive as intent extras.
 * The user photographs the card through the OCR camera screen, and recognition fills in the card
 * number, bank name and card type. The user then adds the branch name and reserved phone, and
 * everything is posted as one multipart form. The fields filePath, cardNum, mBankName and
 * mCardType are shared by the camera result, the OCR callbacks and the submit click. A card must
 * therefore be photographed before submit can pass validation.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.FileUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddCameraBankActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_bank_num, tv_bank_name, title_bank_phone, tv_bank_camer_msg, title_bank_zhiname, title_bank_name;
    private EditText et_input_bank_num, et_input_bank_name, et_input_bank_phone, et_input_bank_zhiname;
    private TextView tv_next;
    private ImageView img_bank;
    /**
     * filePath stays null until a camera result arrives. cardNum and mBankName are first filled by
     * OCR and then overwritten with the edited text on submit. mCardType is "1" or "2" from
     * recognition and stays null if no listener has run.
     */
    private String mIdCardName, mIdCardNum, mBankName, mCardType, filePath, cardNum ;
    private static final int REQUEST_CODE_BANKCARD = 111;

    /**
     * Turns an OCR error code into a toast: code 216631 gets the no-card-detected message and
     * every other code gets the unclear-image message. Created without a looper argument, it binds
     * to the looper of the thread that builds the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 216631) {
                toast("检测不到银行卡,请重新选择！");
            } else {
                toast("识别图片不清晰,请重新选择！");
            }
        }
    };

    /**
     * Static handle to the most recently initialized screen. It is set in initView, cleared in
     * recycle, and finished by the submit success path.
     */
    public static AddCameraBankActivity instance = null;

    @Override
    protected void recycle() {
        super.recycle();
        instance = null;
    }


    @Override
    protected void initView() {

        instance = this;

        setPublicTitleText(getString(R.string.add_bank_card));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        // getStringExtra gives null for an absent extra, and these values are shown and submitted
        // as they are.
        Intent intent = getIntent();
        mIdCardName = intent.getStringExtra("mIdCardName");
        mIdCardNum = intent.getStringExtra("mIdCardNum");

        tv_bank_name = findViewById(R.id.tv_bank_name);

        tv_bank_name.setText(mIdCardName);

        tv_bank_camer_msg = findViewById(R.id.tv_bank_camer_msg);
        img_bank = findViewById(R.id.img_bank);
        img_bank.setOnClickListener(this);


        title_bank_num = findViewById(R.id.title_bank_num);
        // Each required label is built from HTML so that the trailing asterisk renders in red. The
        // same pattern repeats for the bank name, branch name and reserved phone labels.
        String html = "银行卡号<font color='#FF4444'>*</font>：";
        Spanned sp = Html.fromHtml(html);
        title_bank_num.setText(sp);

        et_input_bank_num = findViewById(R.id.et_input_bank_num);

        title_bank_name = findViewById(R.id.title_bank_name);
        String nameHtml = "银行名称<font color='#FF4444'>*</font>：";
        Spanned nameSp = Html.fromHtml(nameHtml);
        title_bank_name.setText(nameSp);
        et_input_bank_name = findViewById(R.id.et_input_bank_name);

        title_bank_zhiname = findViewById(R.id.title_bank_zhiname);
        String zhinameHtml = "支行名称<font color='#FF4444'>*</font>：";
        Spanned zhinameSp = Html.fromHtml(zhinameHtml);
        title_bank_zhiname.setText(zhinameSp);
        et_input_bank_zhiname = findViewById(R.id.et_input_bank_zhiname);

        title_bank_phone = findViewById(R.id.title_bank_phone);
        String phoneHtml = "银行卡预留号码<font color='#FF4444'>*</font>：";
        Spanned phoneSp = Html.fromHtml(phoneHtml);
        title_bank_phone.setText(phoneSp);
        et_input_bank_phone = findViewById(R.id.et_input_bank_phone);

        tv_next = findViewById(R.id.tv_next);

        tv_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_bank:
                // The camera screen is told where to write the photo and which content type it
                // holds. The same "bankCard" key is used again in onActivityResult to rebuild the
                // path.
                Bundle bundle = new Bundle();
                bundle.putString("outputFilePath", FileUtil.getSaveFile(getApplication(), "bankCard").getAbsolutePath()); // 将关键字设置到Bundle中
                bundle.putString("contentType", "bankCard");
                CommonTools.getInstance().startActivityForResult(AddCameraBankActivity.this, CameraActivity.class, bundle, REQUEST_CODE_BANKCARD);
                break;
            case R.id.tv_next:
                // Checks run in a fixed order and stop at the first failure: image, card number,
                // bank name, branch name, phone. filePath is set only by a camera result, so
                // typing a number without photographing a card still fails here.
                if (TextUtils.isEmpty(filePath)) {
                    toast("银行卡图片为空");
                    return;
                }
                // Reading the fields back into cardNum and mBankName lets manual edits replace the
                // OCR values that sendAddCard sends.
                cardNum = et_input_bank_num.getText().toString().trim();
                if (TextUtils.isEmpty(cardNum)) {
                    toast("请输入或识别银行卡号");
                    return;
                }

                mBankName = et_input_bank_name.getText().toString().trim();
                if (TextUtils.isEmpty(mBankName)) {
                    toast("请输入或识别银行名称");
                    return;
                }

                String zhiName = et_input_bank_zhiname.getText().toString().trim();
                if(TextUtils.isEmpty(zhiName)){
                    toast(R.string.bankAddress_empty);
                    return;
                }

                String phone = et_input_bank_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入银行卡预留号码");
                    return;
                }


                sendAddCard(zhiName,phone);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回后识别银行卡
        if (resultCode != RESULT_OK) {
            // Cancelled or failed camera results are ignored, which leaves any earlier filePath
            // and field values untouched.
            return;
        }
        if (requestCode == REQUEST_CODE_BANKCARD) {
            BankCardParams param = new BankCardParams();
            String contentType = data.getStringExtra("contentType");
            // The path is resolved from the returned contentType with the same helper and key used
            // when the camera was launched.
            filePath = FileUtil.getSaveFile(getApplicationContext(), contentType).getAbsolutePath();
            param.setImageFile(new File(filePath));
            // Recognition runs asynchronously. The result listener fills the form, while the error
            // listener hands its message to handler.
            OCR.getInstance(this).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(BankCardResult result) {
                    LogUtil.d("onResult", "BankCarNumber=" + result.getBankCardNumber());
                    LogUtil.d("onResult", "BankName=" + result.getBankName());
                    LogUtil.d("onResult", "JsonRes=" + result.getJsonRes());
                    LogUtil.d("onResult", "CardType=" + result.getBankCardType().name());

                    // A missing number becomes an empty string, which clears any number shown
                    // before.
                    cardNum = TextUtils.isEmpty(result.getBankCardNumber())?"":result.getBankCardNumber();
                    et_input_bank_num.setText(cardNum);
                    // Card type decides mCardType: Debit gives "1" and Credit gives "2", and both
                    // fill the bank name, hide the camera hint and show the photo. Any other type
                    // still sets "1" and shows the photo, but keeps the previous bank name and
                    // hint and asks for a new picture.
                    if (result.getBankCardType().name().equals("Debit")) { //借记
                        mBankName = !TextUtils.isEmpty(result.getBankName()) ? result.getBankName() : "";
                        et_input_bank_name.setText(mBankName);
                        mCardType = "1";
                        tv_bank_camer_msg.setVisibility(View.GONE);
                        ImageLoaderManager.getInstance().loadNoCache2(LYZXApplication.getInstance(), filePath, img_bank, R.drawable.ease_default_image);
                    } else if (result.getBankCardType().name().equals("Credit")) {//信用卡
                        mBankName = !TextUtils.isEmpty(result.getBankName()) ? result.getBankName() : "";
                        et_input_bank_name.setText(mBankName);
                        mCardType = "2";
                        tv_bank_camer_msg.setVisibility(View.GONE);
                        ImageLoaderManager.getInstance().loadNoCache2(LYZXApplication.getInstance(), filePath, img_bank, R.drawable.ease_default_image);
                    } else {
                        mCardType = "1";
                        toast("识别失败,请重新选择！");
                        ImageLoaderManager.getInstance().loadNoCache2(LYZXApplication.getInstance(), filePath, img_bank, R.drawable.ease_default_image);
                    }
                }

                @Override
                public void onError(OCRError error) {
                    LogUtil.e(tag, "error====>" + error.getLocalizedMessage());
                    // The numeric error code becomes msg.what, which the handler maps to its toast
                    // text.
                    handler.sendEmptyMessage(error.getErrorCode());
                    // The card type falls back to "1" and the photo is still shown, while filePath
                    // keeps the value set before recognition.
                    mCardType = "1";
                    ImageLoaderManager.getInstance().loadNoCache2(LYZXApplication.getInstance(), filePath, img_bank, R.drawable.ease_default_image);
                }
            });
        }
    }

    /**
     * Posts the photo and all form fields as one multipart request, where bankAddress is the
     * branch name and photoNumber is the reserved phone. If the photo file no longer exists, it
     * returns without sending anything.
     */
    private void sendAddCard(String bankAddress,String photoNumber){

        File file = new File(filePath);
        if (!file.exists()) {
            toast("银行卡图片为空");
            return;
        }

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        requestBody.addFormDataPart("bank_card_file", file.getName(), requestFile);
        requestBody.addFormDataPart("task", "ADD_CARD_V2");
        requestBody.addFormDataPart("name",mIdCardName);
        requestBody.addFormDataPart("idcard",mIdCardNum);
        requestBody.addFormDataPart("account",cardNum);
        requestBody.addFormDataPart("bank",mBankName);
        // A null mCardType, meaning no recognition listener ran, is sent as "1".
        requestBody.addFormDataPart("cardType",mCardType == null ? "1" : mCardType);
        requestBody.addFormDataPart("bankaddr",bankAddress);
        requestBody.addFormDataPart("photoNumber",photoNumber);

        // Only the built parts are passed on, in the order they were added above.
        List<MultipartBody.Part> partList = requestBody.build().parts();

        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch views and start activities.
        mDataManager.getAddCard(partList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        // On success the result screen opens and this screen closes. The failure
                        // path only shows the error text and keeps the form for another try.
                        CommonTools.getInstance().startActivity(AddCameraBankActivity.this,AddCardSuccessActivity.class,null);
                        if(instance!=null){
                            instance.finish();
                        }
                        AddCameraBankActivity.this.finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // This line runs right after subscribing, before any response arrives.
        LogUtil.d(tag,"添加银行卡请求 已发送");
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_add_camera_bank;
    }
}
