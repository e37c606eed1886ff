/*
 * Shows one visiting patient's details from a CurrentPatientBean passed in the intent under
 * "currentPatientData". initView fills the text fields and joins the disease descriptions into one
 * line. When record image URLs exist, initImageGridView lays them out in a non-scrolling
 * three-column grid whose items open a full-screen photo viewer.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.CurrentPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DragPhotoActivity;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.adapter.MedicalRecordDetailAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentPatientActivity extends BaseActivity {
    private TextView tv_guanxi;
    private TextView tv_name;
    private TextView tv_shenfenzheng;
    private EditText et_tizhong;
    private TextView bingremarks;
    private TextView other_miaoshu;
    private RecyclerView rv_add_pic;
    private CurrentPatientBean mCurrentPatient;
    private MedicalRecordDetailAdapter recordAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_current_patient;
    }

    /**
     * Destroys the image adapter if one was created; it stays null when the patient has no record
     * images.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if(recordAdapter != null){
            recordAdapter.destroy();
            recordAdapter = null;
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText("就诊人信息");
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(tag, "initView  intent = null");
            toastErrorMessage();
            finish();
            return;
        }

        // A failed cast of the extra is caught and closes the activity the same way as a missing
        // intent.
        try {
            mCurrentPatient= (CurrentPatientBean) getIntent().getSerializableExtra("currentPatientData");
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.d(tag, "initView  intent = null");
            toastErrorMessage();
            finish();
            return;
         }

        tv_guanxi= (TextView) findViewById(R.id.content1);
        tv_name= (TextView) findViewById(R.id.content2);
        tv_shenfenzheng= (TextView) findViewById(R.id.content3);
        et_tizhong= (EditText) findViewById(R.id.content4);
        bingremarks= (TextView) findViewById(R.id.content5);
        other_miaoshu= (TextView) findViewById(R.id.content6);
        tv_guanxi.setText(mCurrentPatient.getRelation());
        tv_name.setText(mCurrentPatient.getPatientName());
        tv_shenfenzheng.setText(mCurrentPatient.getIdCardNo());
        et_tizhong.setText(mCurrentPatient.getWeight());
        // Descriptions are joined with "、"; empty entries are skipped but still get a separator,
        // so ["a", "", "b"] becomes "a、、b". When the list is null or empty the field keeps its
        // layout text.
        if(mCurrentPatient.getDiseaseDesc()!=null&&mCurrentPatient.getDiseaseDesc().size()>0) {
            List<String> diaDesc = mCurrentPatient.getDiseaseDesc();
            int size=diaDesc.size();
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<size;i++){
                if(!TextUtils.isEmpty(diaDesc.get(i)))
                sb.append(diaDesc.get(i));
                if(i+1<size)
                sb.append("、");
            }
            bingremarks.setText(sb.length()>0?sb.toString():"");
        }
        other_miaoshu.setText(mCurrentPatient.getDiseaseOtherDesc());
        if(mCurrentPatient.getRecordUrl()!=null&&mCurrentPatient.getRecordUrl().size()>0) {
            initImageGridView(mCurrentPatient.getRecordUrl());
        }
    }

    //展现就诊人图片
    private void initImageGridView(List<String> fileUrl) {
        rv_add_pic = (RecyclerView) findViewById(R.id.rv_add_pic);
        // Scrolling is turned off in both directions so the grid shows all its rows inside the
        // page instead of scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_add_pic.setLayoutManager(layoutManager);
        // Change animations are disabled so updated items are redrawn without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_add_pic.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recordAdapter = new MedicalRecordDetailAdapter(this);
        // A tap passes the tapped view's screen position and size, the full URL list and the index
        // to DragPhotoActivity with editing off; overridePendingTransition(0, 0) removes the
        // default window animation.
        recordAdapter.setPc(((urls, path, position, viewView) -> {
            Bundle bundle = new Bundle();
            int[] locationView = new int[2];
            viewView.getLocationOnScreen(locationView);
            bundle.putInt("left", locationView[0]);
            bundle.putInt("top", locationView[1]);
            bundle.putInt("height", viewView.getHeight());
            bundle.putInt("width", viewView.getWidth());
            bundle.putStringArrayList("list", (ArrayList<String>) urls);
            bundle.putInt("position", position);
            bundle.putBoolean("isEdit", false);
            CommonTools.getInstance().startActivity(this, DragPhotoActivity.class, bundle);
            overridePendingTransition(0, 0);
        }));
        // The adapter is attached only when there are URLs to show.
        if (fileUrl != null && fileUrl.size() > 0) {
            recordAdapter.setmData(fileUrl);
            rv_add_pic.setAdapter(recordAdapter);
        }
    }
}
