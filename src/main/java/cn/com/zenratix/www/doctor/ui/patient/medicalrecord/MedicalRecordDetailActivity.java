/*
 * Shows the patient details of one medical record, identified by medicalRecordId and
 * chatMsgRecordId extras passed from MedicalRecordActivity. initData validates and normalises both
 * ids, then sends a MEDICAL_RECORD_INFO request. On success, resetInfo fills the text fields, and
 * if image URLs are present, initImageGridView builds a three-column image grid whose taps open
 * DragPhotoActivity. recordAdapter is created only when images exist, so recycle checks it for
 * null before destroying it.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.CurrentPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DragPhotoActivity;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.adapter.MedicalRecordDetailAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 病历详情
 */
public class MedicalRecordDetailActivity extends BaseActivity {

    /**
     * Bound to layout ids content1 to content6 in initView, which must run before resetInfo writes
     * to them.
     */
    private TextView tv_guanxi, tv_name, tv_shenfenzheng;
    private EditText  et_tizhong;
    private TextView  bingremarks;
    private TextView  other_miaoshu;
    private String medicalRecordId;
    private String chatMsgRecordId;
    private RecyclerView               rv_add_pic;
    private MedicalRecordDetailAdapter recordAdapter;

    @Override
    protected void recycle() {
        super.recycle();
        if (recordAdapter != null){
            // The adapter is destroyed and released only if images were shown.
            recordAdapter.destroy();
            recordAdapter = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_current_patient;
    }

    @Override
    protected void initView() {
        setPublicTitleText("就诊人信息");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        tv_guanxi = (TextView) findViewById(R.id.content1);
        tv_name = (TextView) findViewById(R.id.content2);
        tv_shenfenzheng = (TextView) findViewById(R.id.content3);
        et_tizhong = (EditText) findViewById(R.id.content4);
        bingremarks = (TextView) findViewById(R.id.content5);
        other_miaoshu = (TextView) findViewById(R.id.content6);
    }

    @Override
    protected void initData() {
        if (getIntent() != null ){
            medicalRecordId = getIntent().getStringExtra("medicalRecordId");
            chatMsgRecordId = getIntent().getStringExtra("chatMsgRecordId");
            // medicalRecordId is required: without it the screen closes and returns before any
            // request is sent.
            if(TextUtils.isEmpty(medicalRecordId)){
                toast("患者数据错误");
                finish();
                return;
            }
            // Strips a trailing ".0" from an id, so "15.0" becomes "15". lastIndexOf must be above
            // 0, so a string starting with ".0" is left as is.
            if(medicalRecordId.lastIndexOf(".0") > 0){
                medicalRecordId = medicalRecordId.replace(".0","");
            }
            
            // A missing chat id becomes "", so the lastIndexOf call below cannot throw and the
            // request sends an empty value.
            if(TextUtils.isEmpty(chatMsgRecordId)){
                chatMsgRecordId = "";
            }
            if(chatMsgRecordId.lastIndexOf(".0") > 0){
                chatMsgRecordId = chatMsgRecordId.replace(".0","");
            }
        }else{
            toast("患者数据错误");
            finish();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MEDICAL_RECORD_INFO");
        map.put("medicalRecordId", medicalRecordId);
        map.put("chatMsgRecordId",  chatMsgRecordId);
        mDataManager.getMedicalRecordInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CurrentPatientBean>(this, true) {
                    @Override
                    protected void onSuccees(CurrentPatientBean baseBean) throws Exception {
                        // A null body only shows a toast and leaves the fields blank.
                        if (baseBean != null) {
                            resetInfo(baseBean);
                        } else {
                            toast("患者数据为空！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean elseError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    private void resetInfo(CurrentPatientBean baseBean) {

        tv_guanxi.setText(baseBean.getRelation());
        tv_name.setText(baseBean.getPatientName());
        tv_shenfenzheng.setText(baseBean.getIdCardNo());
        et_tizhong.setText(baseBean.getWeight());

        // 初始化疾病描述
        if (baseBean.getDiseaseDesc() != null && baseBean.getDiseaseDesc().size() > 0) {
            // Joins the entries with "、". The separator follows every entry but the last, even an
            // empty one, so ["a", "", "b"] gives "a、、b". A null or empty list leaves the remarks
            // field untouched.
            List<String> stringList = baseBean.getDiseaseDesc();
            StringBuilder builder = new StringBuilder();
            int siz = stringList.size();
            for (int i = 0; i < siz; i++) {
                if (!TextUtils.isEmpty(stringList.get(i)))
                    builder.append(stringList.get(i));
                if (i + 1 < siz) {
                    builder.append("、");
                }
            }
            bingremarks.setText(builder.length() > 0 ? builder.toString() : "");
        }
        // The other-description field is set whether or not any disease entries exist.
        other_miaoshu.setText(baseBean.getDiseaseOtherDesc());
        // 初始化图片列表
        if (baseBean.getRecordUrl() != null && baseBean.getRecordUrl().size() > 0) {
            // The grid is built only when there is at least one image URL.
            initImageGridView(baseBean.getRecordUrl());
        }

    }

    private void initImageGridView(final List<String> stringList) {
        rv_add_pic = findViewById(R.id.rv_add_pic);
        // 禁止网格自身滚动
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_add_pic.setLayoutManager(mLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_add_pic.getItemAnimator();
        // Turns off change animations so that updating an item does not cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        recordAdapter = new MedicalRecordDetailAdapter(this);
        // Passes the tapped thumbnail's on-screen position and size, the whole photo list and the
        // tapped index, with editing off. The cast requires photoList to be an ArrayList at
        // runtime. overridePendingTransition(0, 0) suppresses the default window animation.
        recordAdapter.setPc((photoList, pager, position, v) -> {
            Bundle bundle = new Bundle();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            bundle.putInt("left", location[0]);
            bundle.putInt("top", location[1]);
            bundle.putInt("height", v.getHeight());
            bundle.putInt("width", v.getWidth());
            bundle.putStringArrayList("list", (ArrayList<String>) photoList);
            bundle.putInt("position", position);
            bundle.putBoolean("isEdit", false);
            CommonTools.getInstance().startActivity(MedicalRecordDetailActivity.this, DragPhotoActivity.class, bundle);
            overridePendingTransition(0, 0);
        });
        // The adapter is attached to the grid only when there is data to show.
        if (stringList != null && stringList.size() > 0) {
            recordAdapter.setmData(stringList);
            rv_add_pic.setAdapter(recordAdapter);
        }
    }
}
