/*
 * Shows one saved diagnosis record (symptom text, diagnosis date and photo grid) for a patient and
 * lets the doctor edit or delete it. The patient and record arrive as Intent extras in initView,
 * which fills the views read-only. rightTextListening first switches the screen into edit mode
 * and, when tapped again, opens the delete confirmation. Photos come back from the album or camera
 * via onActivityResult, are compressed, and are added to the grid in compressSuccess. Saving sends
 * a multipart update (remote URLs joined into one field, local files as file parts), and deleting
 * sends a map request; either success returns to the caller through backForResult.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.listener.PhotoClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.AnimationListenerAdapter;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.event.DelDiagnosisRecordEvent;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter.DiagnosisRecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean.DiagnosisRecordBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.newphotoview.PhotoView;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

import com.donkingliang.imageselector.entry.PhotoBean;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdataDiagnosisRecord extends BaseActivity implements View.OnClickListener {
    /**
     * Returned by the input filter to reject typed text, and used to clear the symptom field.
     */
    private final String EMPTY = "";
    /**
     * Character cap for the symptom text, enforced by mInputFilter and shown in the "n/1000"
     * counter.
     */
    private final int mMax = 1000;
    /**
     * Photo cap passed to the adapter and shown in the "n/20" photo counter.
     */
    private final int IMG_MAX = 20;
    /**
     * 每一行有4张图片缩略图
     */
    private final int GV_NUM = 4;
    /**
     * Separator between the current and maximum counts in the counter strings.
     */
    private final String DIVIDE = "/";
    private RecyclerView rv_add_pic;
    private EditText et_patient_symptom;
    private TextView tv_input_num, tv_diagnosis_time, tv_photo_count_show;
    private PatientInfo info;
    private DiagnosisRecordAdapter recordAdapter;
    /**
     * Shared buffer reused by getInputNum and getSelectPhoto; each call clears it first, so the
     * returned String must be taken before the next call.
     */
    private final StringBuilder sb = new StringBuilder(10);
    /**
     * Format written into tv_diagnosis_time when a date is picked, e.g. "2015/03/07".
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private TimePickerView pvTime;
    private CustomHandler handler = new CustomHandler(this);
    private PhotoView pv_photoview;
    private AlphaAnimation in = new AlphaAnimation(0, 1);
    private AlphaAnimation out = new AlphaAnimation(1, 0);
    private View fl_img_bg;
    private DiagnosisRecordBean recordBean;
    private IosDialog mIosDialog;
    private String mThrepayID;
    /**
     * False while the record is read-only; the first right-title tap sets it to true, after which
     * that tap opens the delete dialog instead.
     */
    private boolean isEdit = false;
    private View save;
    private ImageView mImg_to_do;
    private View mDiagnosisTime;
    /**
     * True for album picks and false for camera shots; compressSuccess uses it to decide whether
     * to clear mList before adding.
     */
    private boolean isSelectPic = false;
    /**
     * Holds the photo beans handed to the adapter after compression; replaced on every album or
     * camera result.
     */
    private ArrayList<PhotoBean> mList;

    /**
     * Set in initView and cleared in recycle, so it refers to this screen only while it is alive.
     */
    public static UpdataDiagnosisRecord sUpdataDiagnosisRecord;

    @Override
    protected void recycle() {
        super.recycle();
        // Drops references to the picker, animations, filter, adapter and handler when the screen
        // is recycled; pending handler messages are removed first so none run afterwards.
        pvTime = null;
        in = null;
        out = null;
        mInputFilter = null;
        if (recordAdapter != null) {
            recordAdapter.destroy();
            recordAdapter = null;
        }
        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }
        sUpdataDiagnosisRecord = null;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText, hides the soft keyboard and drops focus
        // from the field.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // Clearing focusable removes the focus; re-enabling focusable-in-touch-mode
                    // lets the next tap focus the field again.
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is still dispatched normally, so the tapped view receives it as well.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.updata_diagnosis_record;
    }

    @Override
    protected void leftImageListening() {
        // Returns to the caller without result data and hides the keyboard.
        CommonTools.getInstance().backForResult(this, null);
        hideInput();
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void onRequestSuccess(int requestCode, String result) {

    }

    @Override
    protected void onRequestFail(int requestCode, int errorCode, String message) {

    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Builds the photo source dialog; when camera or album permission is missing it shows an
        // explanation popup with the matching request code.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照的权限，用于上传您的诊疗照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机访问相册的权限，用于上传您的诊疗照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // Request code 1 is treated as the camera request; any other code shows the album
                // wording.
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照的权限，用于上传您的诊疗照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机访问相册所有照片的权限，用于上传您的诊疗照片。", "开启", 110);
                }
            }
        });
        initPermissionRemarkPopwindow();
        // Confirmation dialog for deletion; its confirm button deletes using mThrepayID, which
        // rightTextListening sets.
        mIosDialog = new IosDialog(this);
        mIosDialog.setTv_alert_message("确认删除诊疗记录？");
        mIosDialog.setTvSurebackPopwindowBack("取消", getResources().getColor(R.color.color_4C97FF));
        mIosDialog.setTv_sureback_popwindow_countermand("确认");
        mIosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                deleteRecord(mThrepayID);
                mIosDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread and removes the photo at the event's position from the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelDiagnosisRecordEvent event) {
        int position = event.getPosition();
        recordAdapter.deleteItem(position);
    }

    @Override
    protected void initView() {
        // Expects the "value" extra (patient) and the "extras" extra (record); if either is
        // missing, the screen shows an error and closes before any view is set up.
        sUpdataDiagnosisRecord = this;
        setPublicTitleText(getString(R.string.diagnosis_record));
        setPublicTitleRightTextColor(R.color.color_333333);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(tag, "intent = null");
            toastErrorMessage();
            finish();
            return;
        }
        info = intent.getParcelableExtra("value");
        recordBean = intent.getParcelableExtra("extras");
        save = findViewById(R.id.tv_save);
        mImg_to_do = findViewById(R.id.img_to_do);
        if (info == null || recordBean == null) {
            LogUtil.d(tag, "info = null 或 recordBean = null");
            toastErrorMessage();
            finish();
            return;
        }

        mDiagnosisTime = findViewById(R.id.ll_diagnosis_time);
        mDiagnosisTime.setOnClickListener(this);
        tv_input_num = findViewById(R.id.tv_input_num);
        et_patient_symptom = findViewById(R.id.et_patient_symptom);
        // Updates the "n/1000" counter after each change; the max-length toast appears only in
        // edit mode, once the text reaches 1000 characters (length > 999).
        et_patient_symptom.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                int inputNum = s.length();
                if (inputNum > mMax - 1 && isEdit) {
                    toast(getString(R.string.input_max_char_num));
                }
                tv_input_num.setText(getInputNum(inputNum));
            }
        });
        // The filter caps input at mMax characters before the watcher above sees the text.
        et_patient_symptom.setFilters(new InputFilter[]{mInputFilter});
        String tvSymptom = recordBean.getSymptom();
        if (tvSymptom != null && !TextUtils.isEmpty(tvSymptom)) {
            // The stored symptom is HTML, so it is parsed before display and the cursor is placed
            // at the end of the parsed text.
            et_patient_symptom.setText(Html.fromHtml(tvSymptom));
            et_patient_symptom.setSelection(Html.fromHtml(tvSymptom).length());
        } else {
            et_patient_symptom.setText(EMPTY);
        }
        tv_photo_count_show = findViewById(R.id.tv_photo_count_show);
        pv_photoview = findViewById(R.id.pv_photoview);
        pv_photoview.enable();
        // Tapping the enlarged photo fades the overlay out; the out animation's listener then
        // hides it.
        pv_photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_img_bg.startAnimation(out);
            }
        });
        tv_diagnosis_time = findViewById(R.id.tv_diagnosis_time);
        String threpayTime = recordBean.getThrepayTime();
        tv_diagnosis_time.setText(threpayTime);
        fl_img_bg = findViewById(R.id.fl_img_bg);
        // The photo counter starts at 0/20; the adapter's numChanged callback keeps it current.
        tv_photo_count_show.setText(getSelectPhoto(0));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDiagnosisRecord();
                hideInput();
            }
        });

        // Records whose source is "user" stay read-only: no right title action and no save button.
        // Any other source shows the "修改" action, and all fields stay disabled until that action
        // is tapped.
        if (recordBean.getSource().equals("user")) {
            setPublicTitleRightText("");
            tv_public_right.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            tv_photo_count_show.setVisibility(View.VISIBLE);
            et_patient_symptom.setEnabled(false);
            mDiagnosisTime.setEnabled(false);
        } else {
            setPublicTitleRightText("修改");
            save.setVisibility(View.GONE);
            et_patient_symptom.setEnabled(false);
            tv_photo_count_show.setVisibility(View.GONE);
            mDiagnosisTime.setEnabled(false);
        }
        // The picker and grid are built only after the record checks pass, since the grid is
        // filled from recordBean.
        initPickerView();
        initImageGridView();
    }


    private void initImageGridView() {
        // Both fade animations last 300 ms; when the fade-out ends, the photo overlay is set to
        // GONE.
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fl_img_bg.setVisibility(View.GONE);
            }
        });
        rv_add_pic = findViewById(R.id.rv_add_pic);
        // Four columns with scrolling disabled in both directions, so the grid does not scroll on
        // its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, GV_NUM) {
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
        ((SimpleItemAnimator) rv_add_pic.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter gets the photo cap and the record source.
        recordAdapter = new DiagnosisRecordAdapter(this, IMG_MAX, recordBean.getSource());
        recordAdapter.setPc(new PhotoClick() {
            @Override
            public void preview(List<String> list, String path, int position, ImageView iv) {
                Bundle bundle = new Bundle();
                int[] location = new int[2];
                iv.getLocationOnScreen(location);

                bundle.putInt("left", location[0]);
                bundle.putInt("top", location[1]);
                bundle.putInt("height", iv.getHeight());
                bundle.putInt("width", iv.getWidth());
                bundle.putStringArrayList("list", (ArrayList<String>) list);
                bundle.putInt("position", position);
                bundle.putBoolean("isEdit", isEdit);
                CommonTools.getInstance().startActivity(UpdataDiagnosisRecord.this, DragPhotoActivity.class, bundle);
                overridePendingTransition(0, 0);
            }

            @Override
            public void addPic(int position) {
                // The photo dialog is told which grid slot asked for a picture.
                selectPhotoPop.show(position);
            }

            @Override
            public void numChanged(int num) {
                tv_photo_count_show.setText(getSelectPhoto(num));
            }
        });
        // Only non-empty paths from the saved record are loaded into the grid.
        List<String> picList = recordBean.getPicList();
        if (picList != null && !picList.isEmpty()) {
            ArrayList<PhotoBean> list = new ArrayList<>();
            String path;
            for (int i = 0; i < picList.size(); i++) {
                path = picList.get(i);
                if (!TextUtils.isEmpty(path)) {
                    list.add(new PhotoBean(picList.get(i)));
                }
            }
            recordAdapter.add(list);
        }
        rv_add_pic.setAdapter(recordAdapter);
    }

    private void initPickerView() {
        // The picker opens on today and allows dates from startDate up to today; the chosen date
        // is written to tv_diagnosis_time in sdf format.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, Calendar.JANUARY, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2016, Calendar.DECEMBER, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String s = sdf.format(date);
                tv_diagnosis_time.setText(s);
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY).setContentSize(17).setDate(selectedDate).setRangDate(startDate, selectedDate)
                .setBackgroundId(0x00000000).setOutSideCancelable(true).isDialog(false)
                .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_333333))
                .setSubCalSize(16).build();
    }

    /**
     * Builds the symptom counter text, e.g. 37 characters gives "37/1000".
     */
    private String getInputNum(int num) {
        int length = sb.length();
        if (length > 0) {
            sb.delete(0, length);
        }
        sb.append(num).append(DIVIDE).append(mMax);
        return sb.toString();
    }

    /**
     * Builds the photo counter text, e.g. 3 photos gives "3/20".
     */
    private String getSelectPhoto(int num) {
        int length = sb.length();
        if (length > 0) {
            sb.delete(0, length);
        }
        sb.append(num).append(DIVIDE).append(IMG_MAX);
        return sb.toString();
    }

    @Override
    protected void rightTextListening() {
        // In edit mode this shows the delete dialog and stores the record ID that its confirm
        // button uses.
        if (isEdit) {
            mIosDialog.show();
            if (recordBean == null) {
                toastErrorMessage();
                return;
            }
            mThrepayID = recordBean.getThrepayID();
        } else {
            // First tap: relabels the action as delete, shows save, enables the text and date
            // fields, the counters and the adapter's edit mode, then sets isEdit.
            setPublicTitleRightText("删除");
            save.setVisibility(View.VISIBLE);
            et_patient_symptom.setEnabled(true);
            mDiagnosisTime.setEnabled(true);
            mImg_to_do.setVisibility(View.VISIBLE);
            tv_input_num.setVisibility(View.VISIBLE);
            isEdit = !isEdit;
            recordAdapter.setEdit(isEdit);
            tv_photo_count_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存
     */
    private void saveDiagnosisRecord() {
        // Both the date and the symptom text must be non-empty before anything is sent; otherwise
        // a toast names the missing field.
        String tvDiagnosisTime = tv_diagnosis_time.getText().toString();
        if (TextUtils.isEmpty(tvDiagnosisTime)) {
            toast(getString(R.string.choose_diagnosis_time));
            return;
        }
        String etPatientSymptom = et_patient_symptom.getText().toString();
        if (TextUtils.isEmpty(etPatientSymptom)) {
            toast(getString(R.string.diagnosis_record_is_empty));
            return;
        }

        sendDiagnosisRecord(tvDiagnosisTime, etPatientSymptom);
    }

    @Override
    public void onClick(View v) {
        // Tapping the date row opens the picker and hides the keyboard.
        if (v.getId() == R.id.ll_diagnosis_time) {
            showTimePicker();
            hideInput();
        }
    }

    private void showTimePicker() {
        pvTime.show();
    }

    /**
     * Caps the symptom at mMax characters. num is the space left after removing the replaced
     * range, e.g. dest of 995 chars with no selection gives num = 5. Pasting 8 chars then keeps
     * only the first 5.
     */
    private InputFilter mInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int num = mMax - (dest.length() - (dend - dstart));
            // No space left: the insertion is rejected with a toast.
            if (num <= 0) {
                toast(getString(R.string.input_max_char_num));
                return EMPTY;
            }

            // Returning null accepts the whole insertion unchanged.
            if (num >= end - start) {
                return null;
            }

            // Do not cut a surrogate pair in half
            int selEndIndex = num + start;
            // If the cut would end just after a high surrogate, one char fewer is kept; if that
            // leaves nothing, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(selEndIndex - 1))) {
                --selEndIndex;
                if (selEndIndex == start) {
                    return EMPTY;
                }
            }
            return source.subSequence(start, selEndIndex);
        }
    };

    @Override
    public void onBackPressed() {
        // While the enlarged photo overlay is visible, back fades it out instead of leaving the
        // screen.
        if (fl_img_bg.getVisibility() == View.VISIBLE) {
            fl_img_bg.startAnimation(out);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult    resultCode != RESULT_OK");
            return;
        }
        // Album result: collects the chosen photo paths and starts their compression with the
        // progress popup shown; isSelectPic marks this source for compressSuccess.
        if (requestCode == 10) {//相册
            if (data == null) return;
            connectingPopwindow.showPopInScreenMiddle();
            mList = data.getParcelableArrayListExtra("select_result");
            List<String> list = new ArrayList<>();
            for (int j = 0; j < mList.size(); j++) {
                list.add(mList.get(j).getPhotoPath());
            }
            isSelectPic = true;
            doLuBanPic(this, list, 500);
        } else if (requestCode == 10001) {//照相
            LogUtil.d(tag, "照相的回调");
            String path = selectPhotoPop.getLoaclFile().getAbsolutePath();
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            connectingPopwindow.showPopInScreenMiddle();
            mList = new ArrayList<>(1);
            path = selectPhotoPop.getLoaclFile().getAbsolutePath();
            isSelectPic = false;
            doLuBanPic(this, path, 500);
        }
    }

    private void sendDiagnosisRecord(String diagnosisTime, String etPatientSymptom) {
        // Sends the update as a multipart form. Grid photos whose path starts with "http" are
        // joined into the "urls" field, e.g. two such paths a and b give "a;b;". Every other photo
        // is attached as its own "feedBackImage" file part.
        String patientId = info.patient_id;
        String tvTherapyID = recordBean.getThrepayID();

        List<PhotoBean> list = recordAdapter.getmList();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        StringBuilder sb = new StringBuilder();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PhotoBean bean = list.get(i);
                // Null entries in the adapter list are skipped.
                if (bean == null) {
                    continue;
                }
                String path = bean.getPhotoPath();
                LogUtil.d(tag, "path : " + path);
                if (path.startsWith("http")) {
                    sb.append(path).append(";");
                } else {
                    File file = bean.getFile();
                    Long length = file.length();
                    LogUtil.d(tag, "文件大小为 : " + length);
                    builder.addFormDataPart("feedBackImage", file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
        } else {
            // With no photos at all, only an empty form field is added here.
            builder.addFormDataPart("", "");
        }
        String url = null;
        if (sb.length() > 0) {
            url = sb.toString();
        }
        LogUtil.d(tag, "id : " + tvTherapyID);
        LogUtil.d(tag, "urls : " + url);

        builder.addFormDataPart("task", "UPDATE_THREPAY_RECORD");
        builder.addFormDataPart("patientid", patientId);
        builder.addFormDataPart("sympotm", etPatientSymptom);
        builder.addFormDataPart("threpaytime", diagnosisTime);
        // The record ID and the URL list are added only when present.
        if (tvTherapyID != null) {
            builder.addFormDataPart("threpayid", tvTherapyID);
        }
        if (url != null) {
            builder.addFormDataPart("urls", url);
        }

        // The request runs on the IO scheduler and its result is handled on the main thread; on
        // success the screen returns to the caller.
        mDataManager.getUpdateThrepayRecord(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        toast("诊疗记录修改成功");
                        CommonTools.getInstance().backForResult(UpdataDiagnosisRecord.this,null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors show the server's message; any other failure shows a
                        // generic save-failed text.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast(R.string.diagnosis_record_save_failed);
                        }
                    }
                });
        LogUtil.d(tag, "保存诊疗记录已发送");
    }

    /**
     * Deletes the record by ID; on success it returns to the caller, and on failure it shows the
     * error's message.
     */
    private void deleteRecord(String therapyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DELETE_DOCTOR_CASE");
        map.put("id", therapyId);

        mDataManager.deleteDiagnosisRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        toast(R.string.delete_diagnosis_record_succeed);
                        CommonTools.getInstance().backForResult(UpdataDiagnosisRecord.this,null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

        quickLog("删除诊疗记录请求已发送");
        quickLog("诊疗记录id : " + therapyId);
    }

    @Override
    protected void compressSuccess(File file) {
        // For album picks mList is cleared first, so each compressed file goes to the adapter as a
        // one-item list. For camera shots the fresh list from onActivityResult is used.
        if (isSelectPic) {
            mList.clear();
        }
        PhotoBean bean = new PhotoBean();
        // A file with an empty absolute path is only logged; it is not added to the grid, and the
        // progress popup stays open.
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            LogUtil.d(tag, file.length() + EMPTY);
            bean.setFile(file);
            bean.setPhotoPath(path);
            mList.add(bean);
            recordAdapter.add(mList);
            connectingPopwindow.dismissPop();
        } else {
            LogUtil.d(tag, "onActivityResult  path = 空");
        }
    }
}
