package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Final step of adding a bank card: card number, bank and ID details arrive as intent extras, the
 * user types the branch address, and a multipart request uploads the card image with all fields.
 * The submit button is enabled only while the address field has text, and typed spaces are
 * filtered out. On success it opens the success screen, finishes the AddCameraBankActivity
 * instance if there is one, and finishes itself; on failure it logs and toasts the error.
 */
public class AddBankCard extends BaseActivity implements View.OnClickListener {
    private View add_card;
    private String cardNum;
    private String bankName;
    private TextView etCardNum;
    private TextView tvBankName;
    private EditText et_bank_address;
    private String mIdCardName;
    private String mIdCardNum;
    private String mCardType;
    private String mBankName;
    /**
     * Path of the card image taken from the "file" extra; sendAddCard builds a File from it, and
     * new File(null) throws, so the extra must be present.
     */
    private String file;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.add_bank_card;
    }

    @Override
    protected void recycle() {
        // Drops view references once the base class has finished its own cleanup.
        super.recycle();
        etCardNum = null;
        tvBankName = null;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this,R.color.white);
        setPublicTitleText(getString(R.string.add_bank_card));

        setText();
        Intent intent = getIntent();
        cardNum = intent.getStringExtra("cardNum");
        bankName = intent.getStringExtra("bankName");
        mBankName = intent.getStringExtra("mBankName");
        mIdCardName = intent.getStringExtra("mIdCardName");
        mIdCardNum = intent.getStringExtra("mIdCardNum");
        mCardType = intent.getStringExtra("mCardType");
        file = intent.getStringExtra("file");

        add_card = findViewById(R.id.tv_add_card);
        // Stays disabled until the address watcher sees at least one character.
        add_card.setEnabled(false);

        add_card.setOnClickListener(this);
        etCardNum = (TextView) findViewById(R.id.et_card_num);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        et_bank_address = (EditText) findViewById(R.id.et_bank_address);
        et_bank_address.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Runs on every edit, so clearing the field disables the button again.
                if (s.length() == 0) {
                    add_card.setEnabled(false);
                }else{
                    add_card.setEnabled(true);
                }
            }
        });

        // setFilters replaces any filters the EditText already had with this one filter.
        setEditTextInhibitInputSpace(et_bank_address);
        // Shown after the views are found; a missing extra shows empty text.
        etCardNum.setText(cardNum);
        tvBankName.setText(bankName);
    }

    private void setText() {

        TextView tvBankCard = (TextView) findViewById(R.id.tv_bank_card);
        setColorText(tvBankCard, getString(R.string.choose_bank));

        TextView tvBankAddress = (TextView) findViewById(R.id.tv_bank_address);
        setColorText(tvBankAddress, getString(R.string.bank_address));

        TextView tvBankCardNum = (TextView) findViewById(R.id.tv_bank_card_num);
        setColorText(tvBankCardNum, getString(R.string.bank_card));
    }

    private void setColorText(TextView tv, String key) {
        tv.setText(key);
    }



    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener.
        if (v.getId() == R.id.tv_add_card)
            addCard();
    }

    private void addCard() {

        String bankAddress = et_bank_address.getText().toString().trim();
        // Trimmed before the check, so text made only of whitespace the filter lets through, such
        // as a newline, still triggers the toast.
        if (TextUtils.isEmpty(bankAddress)) {
            toast(R.string.bankAddress_empty);
            return;
        }
        sendAddCard(bankAddress);

    }

    private void sendAddCard(String bankAddress) {

        File file =new File(this.file);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("bank_card_file",file.getName(),requestBody);
        // The task field picks the server operation; the other parts come from the intent extras
        // and the typed address.
        builder.addFormDataPart("task","ADD_CARD_V2");
        builder.addFormDataPart("name",mIdCardName);
        builder.addFormDataPart("bank",mBankName);
        builder.addFormDataPart("idcard",mIdCardNum);

        builder.addFormDataPart("bankaddr",bankAddress);
        builder.addFormDataPart("account",cardNum);
        builder.addFormDataPart("cardType",mCardType);

        // The builder is used only to make the part list that getAddCard takes.
        List<MultipartBody.Part> parts = builder.build().parts();

        mDataManager.getAddCard(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                                        CommonTools.getInstance().startActivity(AddBankCard.this,AddCardSuccessActivity.class,null);
                    // AddCameraBankActivity is reached through its static instance and closed only
                    // if it is not null.
                    if (AddCameraBankActivity.instance!=null)
                    {
                        AddCameraBankActivity.instance.finish();
                    }
                    AddBankCard.this.finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(AddBankCard.this.tag, "requestTable()==>" + e.getLocalizedMessage());
                        AddBankCard.this.toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribe returns, before the request finishes, since the work runs
        // on the io scheduler.
        LogUtil.d(tag, "添加银行卡请求 已发送");
    }

    public void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space is dropped; a longer pasted string
                // containing spaces is kept, and null keeps the input unchanged.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

}
