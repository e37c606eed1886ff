/*
 * initView reads the PatientInfo and defaults the visit date to today. It also sets up the
 * character counter, the photo grid and a date picker limited to the start of 2013 through today.
 * Photos from the album or camera arrive in onActivityResult, are compressed by doLuBanPic and
 * reach the grid in compressSuccess, with isSelectPic and mList carrying the pending state between
 * those steps. A DelDiagnosisRecordEvent removes a photo, and save validates the inputs, posts
 * everything as one multipart form and closes through backForResult on success.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.listener.PhotoClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.event.DelDiagnosisRecordEvent;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter.DiagnosisRecordAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

import com.donkingliang.imageselector.entry.PhotoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增诊疗记录（extra value 为 PatientInfo）：就诊日期、症状与照片，保存后 RESULT_OK。
 * 与修改页共用 UPDATE_THREPAY_RECORD，不带 threpayid 即新增。
 */
public class DiagnosisRecord extends BaseActivity implements View.OnClickListener {
    /**
     * Limit shown by the counter, so 12 typed characters display as 12 of 1000.
     */
    private static final int MAX_INPUT = 1000;
    /**
     * Largest number of photos, handed to the grid adapter.
     */
    private static final int IMG_MAX = 20;
    /**
     * Number of columns in the photo grid.
     */
    private static final int GV_NUM = 4;
    /**
     * Request codes matched in onActivityResult: the album result must carry a "select_result"
     * list, while the camera result is read from the picker dialog's local file.
     */
    private static final int REQUEST_ALBUM = 10;
    private static final int REQUEST_CAMERA = 10001;

    private PatientInfo info;
    private TextView tv_diagnosis_time;
    private TextView tv_input_num;
    private EditText et_patient_symptom;
    private DiagnosisRecordAdapter recordAdapter;
    private TimePickerView pvTime;
    /**
     * Formats both the default date and picked dates as zero-padded year/month/day with slashes,
     * and the same text is sent as threpaytime.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * True when the pending compression came from the album and false for the camera;
     * compressSuccess uses it to decide whether to clear mList first.
     */
    private boolean isSelectPic;
    /**
     * Holds the latest album or camera result and is reassigned on each one.
     */
    private ArrayList<PhotoBean> mList;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_diagnosis_record;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, getString(R.string.permission_camera_diagnosis), getString(R.string.permission_open), 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, getString(R.string.permission_album_diagnosis), getString(R.string.permission_open), 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // The popup text depends on requestCode: 1 selects the camera text and its request
                // code, and any other value selects the album text.
                permissionRemarkPopwindow.setContentAndShow(true, getString(requestCode == 1
                        ? R.string.permission_camera_diagnosis : R.string.permission_album_diagnosis), getString(R.string.permission_open), requestCode == 1 ? 711 : 110);
            }
        });
        initPermissionRemarkPopwindow();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.diagnosis_record));
        info = getIntent().getParcelableExtra("value");
        // Without a patient there is nothing to save against, so the screen reports an error and
        // closes, and the rest of initView is skipped, leaving the views and adapter unset.
        if (info == null) {
            LogUtil.d(tag, "info = null");
            toastErrorMessage();
            finish();
            return;
        }
        tv_diagnosis_time = findViewById(R.id.tv_diagnosis_time);
        tv_diagnosis_time.setText(sdf.format(new Date()));
        findViewById(R.id.ll_diagnosis_time).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_input_num = findViewById(R.id.tv_input_num);
        // Starts at 0 of MAX_INPUT and is refreshed with the text's length after every edit.
        tv_input_num.setText(getString(R.string.input_num_format, 0, MAX_INPUT));
        et_patient_symptom = findViewById(R.id.et_patient_symptom);
        et_patient_symptom.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                tv_input_num.setText(getString(R.string.input_num_format, s.length(), MAX_INPUT));
            }
        });

        RecyclerView rv_add_pic = findViewById(R.id.rv_add_pic);
        rv_add_pic.setLayoutManager(new GridLayoutManager(this, GV_NUM));
        recordAdapter = new DiagnosisRecordAdapter(this, IMG_MAX, "doctor");
        recordAdapter.setEdit(true);
        // preview opens DragPhotoActivity with all photo paths, the tapped index and the
        // thumbnail's on-screen position and size, with the default transition turned off; addPic
        // opens the photo picker dialog for that slot.
        recordAdapter.setPc(new PhotoClick() {
            @Override
            public void preview(List<String> list, String path, int position, ImageView iv) {
                int[] location = new int[2];
                iv.getLocationOnScreen(location);
                Bundle bundle = new Bundle();
                bundle.putInt("left", location[0]);
                bundle.putInt("top", location[1]);
                bundle.putInt("height", iv.getHeight());
                bundle.putInt("width", iv.getWidth());
                // Copied into a new ArrayList because Bundle.putStringArrayList requires an
                // ArrayList.
                bundle.putStringArrayList("list", new ArrayList<>(list));
                bundle.putInt("position", position);
                bundle.putBoolean("isEdit", true);
                CommonTools.getInstance().startActivity(DiagnosisRecord.this, DragPhotoActivity.class, bundle);
                overridePendingTransition(0, 0);
            }

            @Override
            public void addPic(int position) {
                selectPhotoPop.show(position);
            }

            @Override
            public void numChanged(int num) {
            }
        });
        rv_add_pic.setAdapter(recordAdapter);

        // The picker's range runs from the start of 2013 to the current moment, so future dates
        // cannot be chosen; only the year, month and day columns are shown, and their labels are
        // blank.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, Calendar.JANUARY, 1);
        // Each confirmed pick replaces the date text through the same sdf, so the text always
        // keeps the format save sends.
        pvTime = new TimePickerView.Builder(this, (date, v) -> tv_diagnosis_time.setText(sdf.format(date)))
                .setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY).setContentSize(17).setDate(Calendar.getInstance())
                .setRangDate(startDate, Calendar.getInstance())
                .setBackgroundId(0x00000000).setOutSideCancelable(true).isDialog(false)
                .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_333333))
                .setSubCalSize(16).build();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_diagnosis_time) {
            // The soft keyboard is hidden before the picker opens or a save starts.
            hideInput();
            pvTime.show();
        } else if (v.getId() == R.id.tv_save) {
            hideInput();
            save();
        }
    }

    /**
     * 大图页删除照片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelDiagnosisRecordEvent event) {
        // Removes the photo at the adapter index carried by the event.
        recordAdapter.deleteItem(event.getPosition());
    }

    /**
     * Checks the date and then the symptom, stopping with a hint at the first empty one; a symptom
     * of only spaces passes, because only emptiness is tested.
     */
    private void save() {
        String time = tv_diagnosis_time.getText().toString();
        if (TextUtils.isEmpty(time)) {
            toast(getString(R.string.choose_diagnosis_time));
            return;
        }
        String symptom = et_patient_symptom.getText().toString();
        if (TextUtils.isEmpty(symptom)) {
            toast(getString(R.string.diagnosis_record_is_empty));
            return;
        }
        // One form carries the task name, the patient id, the symptom text, the date string and
        // one image part per photo, all photos under the same part name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "UPDATE_THREPAY_RECORD");
        // Uses patient_id, the patient-API field of PatientInfo, not the doctor-API patientId.
        builder.addFormDataPart("patientid", info.patient_id);
        builder.addFormDataPart("sympotm", symptom);
        builder.addFormDataPart("threpaytime", time);
        for (PhotoBean bean : recordAdapter.getmList()) {
            // Entries without a compressed file are skipped; photos added by compressSuccess
            // always have one set.
            if (bean == null || bean.getFile() == null) {
                continue;
            }
            File file = bean.getFile();
            builder.addFormDataPart("feedBackImage", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // The request runs on the io scheduler with callbacks on the main thread, so the toasts
        // and backForResult run on the UI thread.
        mDataManager.getUpdateThrepayRecord(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        toast(getString(R.string.diagnosis_record_add_succeed));
                        CommonTools.getInstance().backForResult(DiagnosisRecord.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors show their own message; every other error, network
                        // failures included, shows the fixed save-failed text regardless of
                        // isNetWorkError.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast(R.string.diagnosis_record_save_failed);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results are ignored for both sources.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            if (data == null) {
                return;
            }
            // A missing or empty selection returns before the loading popup is shown.
            mList = data.getParcelableArrayListExtra("select_result");
            if (mList == null || mList.isEmpty()) {
                return;
            }
            // compressSuccess dismisses this loading popup.
            connectingPopwindow.showPopInScreenMiddle();
            List<String> paths = new ArrayList<>();
            for (PhotoBean bean : mList) {
                paths.add(bean.getPhotoPath());
            }
            // Set before compression starts, so compressSuccess knows mList still holds the album
            // selection.
            isSelectPic = true;
            doLuBanPic(this, paths, 500);
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera photo is read from the picker dialog's own file rather than from data, so
            // a null data intent does not matter here.
            File file = selectPhotoPop.getLoaclFile();
            if (file == null) {
                return;
            }
            connectingPopwindow.showPopInScreenMiddle();
            // Fresh empty list; with isSelectPic false, compressSuccess appends to it without
            // clearing.
            mList = new ArrayList<>(1);
            isSelectPic = false;
            doLuBanPic(this, file.getAbsolutePath(), 500);
        }
    }

    @Override
    protected void compressSuccess(File file) {
        // For album picks mList still holds the selected PhotoBeans, so it is cleared and each
        // call hands the adapter only the newly compressed photo. For the camera the list starts
        // empty and holds just this one photo after the first call.
        if (isSelectPic) {
            mList.clear();
        }
        PhotoBean bean = new PhotoBean();
        bean.setFile(file);
        bean.setPhotoPath(file.getAbsolutePath());
        mList.add(bean);
        recordAdapter.add(mList);
        connectingPopwindow.dismissPop();
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Drops the picker and releases the adapter; the null check covers a screen that finished
        // in initView before the adapter was created.
        pvTime = null;
        if (recordAdapter != null) {
            recordAdapter.destroy();
            recordAdapter = null;
        }
    }
}
