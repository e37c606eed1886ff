/*
 * Shows a report passed in through the Intent as one flat RecyclerView list of editable rows and
 * saves an edited copy to the server. initData loads four option arrays from resources, then
 * getNotify turns the detail bean into rows in a fixed order: 0 header, 1–7 baby fields, 9–12
 * secondary-sex choices, 14–16 sleep, 18–43 indices, 44 photos. checkEditData later reads the rows
 * back by those same hard-coded indices. Adapter callbacks open lazily built pickers that write
 * straight into the row beans and refresh the edited row. Photo picks come back through camera or
 * album results, then compression, then an upload whose returned URL is inserted into the photo
 * row. On submit the rows are copied into a new detail bean, and if a baby or secondary-sex value
 * differs from the loaded one a confirmation dialog is shown before the request goes out.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.AllroundBaogaoEditAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.BabyInfo;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SecondarySex;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SleepQuality;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.TotalTarget;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.view.MedicationTimePickerView;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PhotoBitmapUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.hyphenate.easeui.utils.FileType;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One mutable row list, mData, is shared by the adapter, the picker callbacks, the upload callback
 * and checkEditData. The pickers and the upload edit the row beans in place, and submission reads
 * them back by position.
 */
public class AllRoundBaogaoEditActivity extends BaseActivity {
    private RecyclerView recycler;
    private AllroundBaogaoEditAdapter mAdapter;
    /**
     * Rows in display order. Their positions are fixed by getNotify and relied on by
     * checkEditData, so inserting or removing a row shifts every later index read there.
     */
    private ArrayList<AllRoundBaogaoBean> mData;
    /**
     * Replaced in initView by the "reportId" extra (null if that extra is absent) and passed as
     * the report id to putEditReport.
     */
    private String mReportId = "";
    /**
     * Report as loaded from the "data" extra. getNotify builds the rows from it, and checkEditData
     * compares edited baby and secondary-sex values against it and copies its metadata into the
     * request.
     */
    private AllRoundBaogaoDetailBean mDetail;
    /**
     * Photo row bean that the pending upload adds its URL to. It is set by onAddPhoto before the
     * picker opens and read in compressSuccess.
     */
    private AllRoundBaogaoBean photosBean;
    /**
     * Adapter position of that photo row, used to refresh it after a successful upload; it is 0
     * until onAddPhoto runs.
     */
    private int mIndex = 0;
    /**
     * Created on the first image tap and reused for later previews.
     */
    private PicturePreviewDialog picturePreviewDialog;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_allround_baogaoedit;
    }

    /**
     * Releases the adapter reference after the base class's own cleanup.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * Reads the Intent extras, wires the list and its adapter callbacks, and hooks up the submit
     * button. getNotify later calls mAdapter.setmData, so this has to run before initData fills
     * the rows.
     */
    @Override
    protected void initView() {
        setPublicTitleText("编辑数据详情");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        if (getIntent() != null) {
            // mReportId and mDetail come only from the extras, and getNotify dereferences mDetail
            // without a check, so the "data" extra has to be present.
            mReportId = getIntent().getStringExtra("reportId");
            mDetail = (AllRoundBaogaoDetailBean) getIntent().getSerializableExtra("data");
        } else {
            toast("数据错误");
            finish();
        }

        recycler = findViewById(R.id.recycler);
        // The adapter receives its rows from getNotify through setmData.
        mAdapter = new AllroundBaogaoEditAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(mAdapter);

        // Four callbacks: image preview, option rows, the bedtime row and the add-photo slot. Each
        // looks up its row in mData by the adapter position it receives, so positions reported by
        // the adapter have to match mData indices.
        mAdapter.setOnImageClickListener(new AllroundBaogaoEditAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(List<String> images, int position) {
                // Built once and reused; each tap passes that row's image list and the tapped
                // position before showing the dialog.
                if (picturePreviewDialog == null) {
                    picturePreviewDialog = new PicturePreviewDialog(AllRoundBaogaoEditActivity.this, 1);
                }
                picturePreviewDialog.setPicData(images, position);
                picturePreviewDialog.show();
            }

            // Every option picker gets the same title "请选择" plus the adapter position, so its
            // callback can refresh exactly that row.
            @Override
            public void onChoiceClick(int position) {
                AllRoundBaogaoBean allRoundBaogaoBean = mData.get(position);
                String name = allRoundBaogaoBean.getName();
                // Dispatch is by the row's display name, not its position. Only rows whose name
                // equals one of the four secondary-sex labels open a picker; any other name falls
                // through the switch and nothing happens.
                switch (name) {
                    case "乳房":
                        showRufangDialog(allRoundBaogaoBean, "请选择", position);
                        break;
                    case "阴毛":
                        showYinmaoDialog(allRoundBaogaoBean, "请选择", position);
                        break;
                    case "腋毛":
                        showYemaoDialog(allRoundBaogaoBean, "请选择", position);
                        break;
                    case "男性生殖器":
                        showNanxingDialog(allRoundBaogaoBean, "请选择", position);
                        break;
                }
            }

            // Opens the bedtime picker for the tapped row. getNotify builds just one
            // KEY_VALUE_CHOICE_TIME row, at index 14.
            @Override
            public void onChoiceTimeClick(int position) {
                AllRoundBaogaoBean allRoundBaogaoBean = mData.get(position);
                showTimeDialog(allRoundBaogaoBean, position);
            }

            // Remembers which row and position the upload belongs to before showing the picker.
            // The result comes back asynchronously through onActivityResult, doLuBanPic and
            // compressSuccess, and none of them receive the row.
            @Override
            public void onAddPhoto(AllRoundBaogaoBean dataBean, int position) {
                photosBean = dataBean;
                mIndex = position;
                selectPhotoPop.showPopWithSystemAlbum();
            }

        });

        // Submission goes through checkEditData, which either stops early with a toast for an
        // empty required field, shows the confirmation dialog, or posts directly.
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            checkEditData();
        });
    }

    /**
     * Builds the four option lists before getNotify, because getNotify indexes them (for example
     * rufangArray.get(0) through get(4)) to fill the labels of rows that already have a grade.
     * Calling getNotify first would throw on the still-null lists.
     */
    @Override
    protected void initData() {
        getIntent().getSerializableExtra("data");
        // Each list copies its string array element by element in resource order, so list index i
        // is option i+1. The pickers use the same offset when they turn a choice into choiceValue.
        rufangArray = new ArrayList<>();
        int size = getResources().getStringArray(R.array.rufangArray).length;
        for (int i = 0; i < size; i++) {
            rufangArray.add(getResources().getStringArray(R.array.rufangArray)[i]);
        }
        yinmaoArray = new ArrayList<>();
        int size2 = getResources().getStringArray(R.array.yinmaoArray).length;
        for (int i = 0; i < size2; i++) {
            yinmaoArray.add(getResources().getStringArray(R.array.yinmaoArray)[i]);
        }
        yemaoArray = new ArrayList<>();
        int size3 = getResources().getStringArray(R.array.yemaoArray).length;
        for (int i = 0; i < size3; i++) {
            yemaoArray.add(getResources().getStringArray(R.array.yemaoArray)[i]);
        }
        nanxingArray = new ArrayList<>();
        int size4 = getResources().getStringArray(R.array.nanxingArray).length;
        for (int i = 0; i < size4; i++) {
            nanxingArray.add(getResources().getStringArray(R.array.nanxingArray)[i]);
        }
        // Needs the four lists above and the mAdapter created in initView.
        getNotify();
    }

    /**
     * State for the breast picker. The target row and its position are rewritten on each open,
     * while the picker itself is built only once.
     */
    private AllRoundBaogaoBean rufangBean;
    private int rufangPositionIndex = 0;
    private OptionsPickerView rufangPickerView;
    private List<String> rufangArray;
    /**
     * Initial wheel selection, set by getNotify from the stored grade (grade "3" gives 2). It is
     * read only when the picker is built, so later picks don't update it.
     */
    private int rufangPickerIndex = 0;
    /**
     * Shows the single-column picker for the breast row. The lambda reads rufangBean and
     * rufangPositionIndex from fields rather than from the parameters, so the cached picker built
     * on the first call still writes into whichever row opened it most recently.
     */
    private void showRufangDialog(AllRoundBaogaoBean allRoundBaogaoBean, String s, int position) {
        rufangBean = allRoundBaogaoBean;
        rufangPositionIndex = position;
        //使用options显示
        if (rufangPickerView == null) {
            // options2 and options3 are ignored; only the first wheel is populated, through
            // setPicker below.
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = rufangArray.get(options1);
                // Choosing the "无" entry clears both the display value and the coded value, so
                // checkEditData submits an empty grade for this row.
                if (tx.equals("无")) {
                    rufangBean.setChoiceValue("");
                    rufangBean.setValue("");
                } else {
                    rufangBean.setValue(tx);
                    // Stores the 1-based position as the coded grade. Picking the third entry
                    // (options1 = 2) sets choiceValue "3", which getNotify maps back to label
                    // index 2 on the next load.
                    rufangBean.setChoiceValue(String.valueOf(options1 + 1));
                }
                // Only the edited row is rebound. rufangBean is the same object as
                // mData.get(position), so mData already holds the new values.
                mAdapter.notifyItemChanged(rufangPositionIndex);
            });
            // These options apply once, at build time: the title s and the initial selection are
            // fixed from the first call onward.
            builder.isDialog(false)
                    .setCancelColor(getColor(R.color.color_666666))
                    .setSubmitColor(getColor(R.color.color_zhu_460))
                    .setTitleText(s)
                    .setNeedResetBg(false)
                    .setSelectOptions(rufangPickerIndex);
            rufangPickerView = builder.build();
            // Loads the labels into the first wheel; options1 in the callback indexes this same
            // list.
            rufangPickerView.setPicker(rufangArray);
        }
        rufangPickerView.show();

    }


    /**
     * Pubic-hair picker state with the same lifecycle as the breast fields: the target row and
     * position change on each open, while the picker and its initial index are fixed at first
     * build.
     */
    private AllRoundBaogaoBean yinmaoBean;
    private int yinmaoPositionIndex = 0;
    private OptionsPickerView yinmaoPickerView;
    private List<String> yinmaoArray;
    private int yinmaoPickerIndex = 0;
    /**
     * Same flow as showRufangDialog over yinmaoArray. "无" clears the row; any other pick stores
     * the label and its 1-based index, then the row at yinmaoPositionIndex is refreshed.
     */
    private void showYinmaoDialog(AllRoundBaogaoBean allRoundBaogaoBean, String s, int position) {
        yinmaoBean = allRoundBaogaoBean;
        yinmaoPositionIndex = position;
        //使用options显示
        if (yinmaoPickerView == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = yinmaoArray.get(options1);
                if (tx.equals("无")) {
                    yinmaoBean.setChoiceValue("");
                    yinmaoBean.setValue("");
                } else {
                    yinmaoBean.setValue(tx);
                    // For example, options1 = 0 stores choiceValue "1", which getNotify maps back
                    // to yinmaoArray.get(0).
                    yinmaoBean.setChoiceValue(String.valueOf(options1 + 1));
                }
                mAdapter.notifyItemChanged(yinmaoPositionIndex);
            });
            builder.isDialog(false)
                    .setCancelColor(getColor(R.color.color_666666))
                    .setSubmitColor(getColor(R.color.color_zhu_460))
                    .setTitleText(s)
                    .setNeedResetBg(false)
                    .setSelectOptions(yinmaoPickerIndex);
            yinmaoPickerView = builder.build();
            yinmaoPickerView.setPicker(yinmaoArray);
        }
        yinmaoPickerView.show();
    }


    /**
     * Armpit-hair picker state, handled like the other three: the row and position are per open,
     * and the picker is built once.
     */
    private AllRoundBaogaoBean yemaoBean;
    private int yemaoPositionIndex = 0;
    private OptionsPickerView yemaoPickerView;
    private List<String> yemaoArray;
    private int yemaoPickerIndex = 0;
    /**
     * Same flow as showRufangDialog over yemaoArray, writing into yemaoBean and refreshing
     * yemaoPositionIndex.
     */
    private void showYemaoDialog(AllRoundBaogaoBean allRoundBaogaoBean, String s, int position) {
        yemaoBean = allRoundBaogaoBean;
        yemaoPositionIndex = position;
        //使用options显示
        if (yemaoPickerView == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = yemaoArray.get(options1);
                if (tx.equals("无")) {
                    yemaoBean.setChoiceValue("");
                    yemaoBean.setValue("");
                } else {
                    yemaoBean.setValue(tx);
                    // The coded grade is 1-based, so the fifth entry (options1 = 4) becomes "5".
                    yemaoBean.setChoiceValue(String.valueOf(options1 + 1));
                }
                mAdapter.notifyItemChanged(yemaoPositionIndex);
            });
            builder.isDialog(false)
                    .setCancelColor(getColor(R.color.color_666666))
                    .setSubmitColor(getColor(R.color.color_zhu_460))
                    .setTitleText(s)
                    .setNeedResetBg(false)
                    .setSelectOptions(yemaoPickerIndex);
            yemaoPickerView = builder.build();
            yemaoPickerView.setPicker(yemaoArray);
        }
        yemaoPickerView.show();
    }

    /**
     * Male-genital picker state, with the same per-open row and position and a single picker
     * instance.
     */
    private AllRoundBaogaoBean nanxingBean;
    private int nanxingPositionIndex = 0;
    private OptionsPickerView nanxingPickerView;
    private List<String> nanxingArray;
    private int nanxingPickerIndex = 0;

    /**
     * Same flow as showRufangDialog over nanxingArray, writing into nanxingBean and refreshing
     * nanxingPositionIndex.
     */
    private void showNanxingDialog(AllRoundBaogaoBean allRoundBaogaoBean, String s, int position) {
        nanxingBean = allRoundBaogaoBean;
        nanxingPositionIndex = position;
        //使用options显示
        if (nanxingPickerView == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                String tx = nanxingArray.get(options1);
                if (tx.equals("无")) {
                    nanxingBean.setChoiceValue("");
                    nanxingBean.setValue("");
                } else {
                    nanxingBean.setValue(tx);
                    // The 1-based choiceValue matches the "1"–"5" cases getNotify reads back from
                    // getMaleGenitalOrgan.
                    nanxingBean.setChoiceValue(String.valueOf(options1 + 1));
                }
                mAdapter.notifyItemChanged(nanxingPositionIndex);
            });
            builder.isDialog(false)
                    .setCancelColor(getColor(R.color.color_666666))
                    .setSubmitColor(getColor(R.color.color_zhu_460))
                    .setTitleText(s)
                    .setNeedResetBg(false)
                    .setSelectOptions(nanxingPickerIndex);
            nanxingPickerView = builder.build();
            nanxingPickerView.setPicker(nanxingArray);
        }
        nanxingPickerView.show();
    }

    /**
     * Turns mDetail into the full row list in the fixed order checkEditData reads back, then hands
     * it to the adapter. Each section adds the same number of rows whether its source object is
     * null or not, so the indices hold in both cases. The total is 45 rows: 1 header, 7 baby rows,
     * a title and 4 choices, a title and 3 sleep rows, a title and 26 indices, and the photo row.
     */
    private void getNotify() {
        mData = new ArrayList<>();
        BabyInfo babyInfo = mDetail.getBabyInfo();
        // When babyInfo is null the sex defaults to "", so the equals("1") tests on the
        // male-genital row still run.
        String xingbie = babyInfo != null ? babyInfo.getSex() : "";
        // Header row (index 0) holds only display fields and stays blank when babyInfo is null.
        AllRoundBaogaoBean allRoundBaogaoBean = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.HEADER);
        if (babyInfo != null) {
            allRoundBaogaoBean.setPatientName(babyInfo.getPatientName());
            allRoundBaogaoBean.setBabyName(babyInfo.getBabyName());
            allRoundBaogaoBean.setBabyAge(babyInfo.getBabyAge());
        }
        mData.add(allRoundBaogaoBean);

        // Baby rows 1–7, in the order checkEditData reads them: gestational age, birth weight,
        // father's height, mother's height, current height, current weight, bone age.
        if (babyInfo != null) {
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "孕周", babyInfo.getGestationalAge(), 200, 2, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体重（kg）", babyInfo.getBirthWeight(), 200,
                    InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "父亲身高（cm）", babyInfo.getFatherHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "母亲身高（cm）", babyInfo.getMotherHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前身高（cm）", babyInfo.getHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前体重（kg）", babyInfo.getWeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            // Bone age is the only baby row built with false as the sixth argument, where the
            // other six pass true. checkEditData also skips the empty check for it.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "骨龄（岁）", babyInfo.getBoneAge(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        } else {
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "孕周", "", 200, 2, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体重（kg）", "", 200,
                    InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "父亲身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "母亲身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前体重（kg）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "骨龄（岁）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        }

        // Title rows (indices 8, 13 and 17) carry no value and are never read by checkEditData.
        AllRoundBaogaoBean allRoundBaogaoBean2 = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "第二性征");
        mData.add(allRoundBaogaoBean2);
        SecondarySex secondarySex = mDetail.getSecondarySex();
        if (secondarySex != null) {
            String breast = secondarySex.getBreast();
            // A null grade is treated as "" so the switch can't throw. Stored grades "1"–"5"
            // select label index 0–4 and set the picker's initial index to match; for example,
            // breast "4" shows rufangArray.get(3) with coded value "4". The resource arrays need
            // at least five entries for these cases.
            switch (breast == null ? "" : breast) {
                case "1":
                    rufangPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray.get(0), "1", ""));
                    break;
                case "2":
                    rufangPickerIndex = 1;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray.get(1), "2", ""));
                    break;
                case "3":
                    rufangPickerIndex = 2;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray.get(2), "3", ""));
                    break;
                case "4":
                    rufangPickerIndex = 3;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray.get(3), "4", ""));
                    break;
                case "5":
                    rufangPickerIndex = 4;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray.get(4), "5", ""));
                    break;
                // Any other stored value, including "", gives an empty row and a wheel starting at
                // the first option.
                default:
                    rufangPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", "", "", ""));
                    break;
            }
            // Pubic hair uses the same "1"–"5" to index 0–4 mapping against yinmaoArray.
            String pubicHair = secondarySex.getPubicHair();
            switch (pubicHair == null ? "" : pubicHair) {
                case "1":
                    yinmaoPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray.get(0), "1", ""));
                    break;
                case "2":
                    yinmaoPickerIndex = 1;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray.get(1), "2", ""));
                    break;
                case "3":
                    yinmaoPickerIndex = 2;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray.get(2), "3", ""));
                    break;
                case "4":
                    yinmaoPickerIndex = 3;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray.get(3), "4", ""));
                    break;
                case "5":
                    yinmaoPickerIndex = 4;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray.get(4), "5", ""));
                    break;
                default:
                    yinmaoPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", "", "", ""));
                    break;
            }
            // Armpit hair uses the same mapping against yemaoArray.
            String armpitHair = secondarySex.getArmpitHair();
            switch (armpitHair == null ? "" : armpitHair) {
                case "1":
                    yemaoPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray.get(0), "1", ""));
                    break;
                case "2":
                    yemaoPickerIndex = 1;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray.get(1), "2", ""));
                    break;
                case "3":
                    yemaoPickerIndex = 2;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray.get(2), "3", ""));
                    break;
                case "4":
                    yemaoPickerIndex = 3;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray.get(3), "4", ""));
                    break;
                case "5":
                    yemaoPickerIndex = 4;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray.get(4), "5", ""));
                    break;
                default:
                    yemaoPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", "", "", ""));
                    break;
            }
            // Male genital organ uses the same mapping against nanxingArray.
            String nanxingshengzhiqi = secondarySex.getMaleGenitalOrgan();
            switch (nanxingshengzhiqi == null ? "" : nanxingshengzhiqi) {
                case "1":
                    nanxingPickerIndex = 0;
                    // This row also takes the boolean xingbie.equals("1"), which is passed to the
                    // adapter through the bean.
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", nanxingArray.get(0), "1", ""));
                    break;
                case "2":
                    nanxingPickerIndex = 1;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", nanxingArray.get(1), "2", ""));
                    break;
                case "3":
                    nanxingPickerIndex = 2;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", nanxingArray.get(2), "3", ""));
                    break;
                case "4":
                    nanxingPickerIndex = 3;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", nanxingArray.get(3), "4", ""));
                    break;
                case "5":
                    nanxingPickerIndex = 4;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", nanxingArray.get(4), "5", ""));
                    break;
                default:
                    nanxingPickerIndex = 0;
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", "", "", ""));
                    break;
            }
        } else {
            // Without a secondary-sex object the four rows are still built, blank, with the
            // shorter constructor, so indices 9–12 stay in place and every picker starts at the
            // first option.
            rufangPickerIndex = 0;
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", ""));
            yinmaoPickerIndex = 0;
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", ""));
            yemaoPickerIndex = 0;
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", ""));
            nanxingPickerIndex = 0;
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, xingbie.equals("1"), "男性生殖器", ""));
        }

        // Sleep title at index 13.
        AllRoundBaogaoBean allRoundBaogaoBean3 = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "睡眠情况");
        mData.add(allRoundBaogaoBean3);
        SleepQuality sleepQuality = mDetail.getSleepQuality();
        if (sleepQuality != null) {
            // Bedtime is a time-picker row (14) filled by showTimeDialog. The two duration rows
            // (15 and 16) use decimal-number input.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME, "入睡时间", sleepQuality.getFallAsleepTime()));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "夜间睡眠总时长（h）", sleepQuality.getNightSleepTime(), 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "午睡时长（h）", sleepQuality.getNoonSleepTime(), 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        } else {
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME, "入睡时间", ""));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "夜间睡眠总时长（h）", "", 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "午睡时长（h）", "", 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        }

        // Title for the index section, at 17.
        AllRoundBaogaoBean allRoundBaogaoBean4 = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "全面指标");
        mData.add(allRoundBaogaoBean4);
        TotalTarget totalTarget = mDetail.getTotalTarget();
        if (totalTarget != null) {
            // 26 index rows at 18–43, in exactly the order of the setters in checkEditData. Most
            // use plain text input; only the glycated haemoglobin row (33) uses decimal-number
            // input.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体脂含量", totalTarget.getBodyFat(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血常规-白细胞（10^9/L）", totalTarget.getHemameba(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血红蛋白（g/L）", totalTarget.getHemoglobin(),10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷丙转氨酶（U/L）", totalTarget.getAlt(),10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷草转氨酶（U/L）", totalTarget.getAst(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血碱性磷酸酶（U/L）", totalTarget.getAkp(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "葡萄糖（mmol/L）", totalTarget.getGlucose(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "总胆固醇（mmol/L）", totalTarget.getTc(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甘油三酯（mmol/L）", totalTarget.getTg(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "高密度脂蛋白（mmol/L）", totalTarget.getHdl(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "低密度脂蛋白（mmol/L）", totalTarget.getLdl(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血钾（mmol/L）", totalTarget.getSerumPotassium(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿素（mmol/L）", totalTarget.getBloodUrea(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血肌酐（umol/L）", totalTarget.getSerumCreatinine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿酸（umol/L）", totalTarget.getUa(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "糖化血红蛋白（%）", totalTarget.getGhb(), 10, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "三碘甲状腺原氨酸（ng/ml）", totalTarget.getTriiodothyronine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甲状腺素（ng/ml）", totalTarget.getThyroxine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "促甲状腺激素（uIU/ml）", totalTarget.getTsh(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离三碘甲状原氨酸（pmol/L）", totalTarget.getFt(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离甲状腺素（pmol/L）", totalTarget.getFreeThyroxine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素样生长因子（ng/ml）", totalTarget.getIgf(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "生长激素（ng/ml）", totalTarget.getGrowthHormone(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "C肽（ng/ml）", totalTarget.getPeptide(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素（uIU/mL）", totalTarget.getInsulin(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "25-羟基维生素D（ng/ml）", totalTarget.getHydroxyvitamin(), 10, InputType.TYPE_CLASS_TEXT, false, true));
        } else {
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体脂含量", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血常规-白细胞（10^9/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血红蛋白（g/L）", "",10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷丙转氨酶（U/L）", "",10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷草转氨酶（U/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血碱性磷酸酶（U/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "葡萄糖（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "总胆固醇（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甘油三酯（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "高密度脂蛋白（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "低密度脂蛋白（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血钾（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿素（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血肌酐（umol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿酸（umol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "糖化血红蛋白（%）", "", 10, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "三碘甲状腺原氨酸（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甲状腺素（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "促甲状腺激素（uIU/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离三碘甲状原氨酸（pmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离甲状腺素（pmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素样生长因子（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "生长激素（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "C肽（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素（uIU/mL）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "25-羟基维生素D（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
        }

        // A null picture list is replaced by an empty one so the placeholder logic below always
        // has a list.
        List<String> images = mDetail.getPictures();
        if (images == null) {
            images = new ArrayList<>();
        }
        //未满9张时追加一个空位作为添加按钮
        if (images.size() < 9) {
            // The trailing null is the add-photo slot: 3 pictures become [p1, p2, p3, null], and
            // with 9 or more no slot is added. compressSuccess inserts uploads before this null,
            // and checkEditData stops collecting at it.
            images.add(null);
        }
        // Photo row, last in the list at index 44.
        mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.PHOTO, "上传报告", images));

        // mData is handed to the adapter as is, and it is the list the callbacks and checkEditData
        // index.
        mAdapter.setmData(mData);
    }

    /**
     * Creates the photo-source picker with handlers that show the permission explanation popup for
     * camera or album access, each with its own request code.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "青禾健康需要开启您手机拍照的权限，用于上传照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "青禾健康需要开启您手机访问相册的权限，用于上传照片。", "开启", 710);
            }

            // Code 1 gets the camera wording; any other code gets the album wording with its own
            // request code.
            @Override
            public void requestPermissions(String[] perms, int code) {
                if (code == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "青禾健康需要开启您手机拍照的权限，用于上传照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "青禾健康需要开启您手机访问相册所有照片的权限，用于上传照片。", "开启", 110);
                }
            }
        });
        // Sets up the permission popup that the handlers above show when they are invoked.
        initPermissionRemarkPopwindow();
    }

    //数据的选择
    private MedicationTimePickerView timeTime;
    /**
     * Formats the picked time as 24-hour hours and minutes, so 9:05 PM becomes "21:05".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Opens the bedtime picker. It is built once, and the lambda keeps the bean and position from
     * that first call. getNotify builds only one time row, so later calls target the same row
     * anyway.
     */
    private void showTimeDialog(AllRoundBaogaoBean allRoundBaogaoBean, int position) {
        if (timeTime == null) {
            // Initial selection is today at 09:00, and the same Calendar is passed as both the
            // start date and both range ends.
            Calendar startDate = Calendar.getInstance();
            //正常设置为九点
            startDate.set(Calendar.HOUR_OF_DAY, 9);
            startDate.set(Calendar.MINUTE, 0);
            //时间选择器
            MedicationTimePickerView.Builder builder = new MedicationTimePickerView.Builder(this, (date1, view, option) -> {
                try {
                    // Only the formatted HH:mm string is stored as the row value. Any exception
                    // while formatting, storing or refreshing becomes a toast instead of
                    // propagating.
                    String time = sdf.format(date1);
                    LogUtil.e("date====>" + sdf.format(date1));
                    allRoundBaogaoBean.setValue(time);
                    mAdapter.notifyItemChanged(position);

                } catch (Exception e) {
                    toast("编辑时出错了！");
                }
            });

            // Only the fourth and fifth wheels are enabled, matching the HH:mm format above. The
            // empty labels hide the unit text.
            timeTime = builder.setType(new boolean[]{false, false, false, true, true, false})
                    .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_666666))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                    .setDividerColor(ContextCompat.getColor(this, R.color.color_aaaaaa))
                    .setDate(startDate)
                    .isCyclic(true)
                    .setRangDate(startDate, startDate)
                    .isDialog(false)
                    .setTitleText("请选择入睡时间")
                    .build();
            timeTime.goneForRgTime();
        }

        timeTime.show();
    }


    /**
     * Handles the two photo sources. Request 10001 reads the camera file the picker holds, and
     * request 10 resolves an album Uri to a file path. Both end in doLuBanPic, whose result
     * arrives in compressSuccess, and any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果没有成功就返回
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }

        if (requestCode == 10001) {
            //到指定路径获取图片
            File file = selectPhotoPop.getLoaclFile();
            // The camera result is read from selectPhotoPop's local file, not from the Intent
            // data.
            String filePath = file.getPath();//获取相机拍照图片路径
            // amendRotatePhoto returns the path used from here on; an empty result stops the flow
            // before compression.
            String path = PhotoBitmapUtils.getInstance().amendRotatePhoto(filePath, this, "photoImage");
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            file = new File(path);
            // The picker's local file is pointed at the returned path before compression. The
            // upload itself only starts in compressSuccess.
            selectPhotoPop.setLoaclFile(file);
            //进行压缩
            doLuBanPic(this, path, 200);
        }
        //相册回调
        if (requestCode == 10) {
            //判断data是否为空，防止选择图片崩溃
            if (data == null) {
                return;
            }
            // Resolves the picked Uri through MediaStore's DATA column. If there is no cursor, the
            // cursor is empty or the column is missing, no path is found and the handling ends
            // quietly.
            Uri pathSelecte = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualImageCursor = this.getContentResolver().query(pathSelecte, proj, null, null, null);
            String filePath = null;
            if (actualImageCursor != null) {
                // The finally block closes the cursor even if reading the column throws.
                try {
                    if (actualImageCursor.moveToFirst()) {
                        int actual_image_column_index = actualImageCursor.getColumnIndex(proj[0]);
                        // getColumnIndex returns -1 when the column is absent, so the index is
                        // checked before reading.
                        if (actual_image_column_index >= 0) {
                            filePath = actualImageCursor.getString(actual_image_column_index);
                        }
                    }
                } finally {
                    actualImageCursor.close();
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            //根据MIME_TYPE判断
            String mime = FileType.getMIMEType(new File(filePath));
            // Only files whose FileType MIME result equals "image" go on; anything else gets a
            // centred toast and is dropped.
            if (!mime.equals("image")) {
                Toast toast = Toast.makeText(this, "请选择图片上传", Toast.LENGTH_SHORT);
                toast.setText("请选择图片上传");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            LogUtil.d(tag, "onActivityResult  path ==>" + filePath);
            // Same rotation step as the camera path, with the same empty-path exit.
            String path = PhotoBitmapUtils.getInstance().amendRotatePhoto(filePath, this, "photoImage");
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            LogUtil.d(tag, "onActivityResult  path = 空");
            // As with the camera, the picker's local file is updated, then doLuBanPic compresses
            // the image and later calls compressSuccess.
            File file = new File(path);
            selectPhotoPop.setLoaclFile(file);
            //进行压缩
            doLuBanPic(this, path, 200);
        }

    }

    /**
     * Receives the compressed image, where null means compression failed. It builds a multipart
     * form with the file under "file" plus fixed "task" and "filetypes" fields and uploads it. On
     * success the returned URL goes into photosBean's list and the row at mIndex is refreshed.
     */
    @Override
    protected void compressSuccess(File file) {
        if (file == null) {
            toast("图片错误！");
        } else {
            LogUtil.e("sendDoctorImg===()" + file.getAbsolutePath());
            //发送请求
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), body);//  file 是服务器的参数名
            builder.addFormDataPart("task", "PHOTO_UPLOAD");
            builder.addFormDataPart("filetypes", "jpg");
            // Only the parts of the built form are passed to getUploadFileRequest.
            List<MultipartBody.Part> parts = builder.build().parts();
            // Network work runs on the io scheduler and callbacks on the main thread, so the list
            // edits and notifyItemChanged below happen on the UI thread.
            mDataManager.getUploadFileRequest(parts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadFileBean>(this, true) {
                        @Override
                        protected void onSuccees(UploadFileBean fileBean) throws Exception {
                            // A null bean or an empty uploadImageUrl counts as failure: it is
                            // logged, an error toast is shown, and the list is left untouched.
                            if (fileBean == null) {
                                LogUtil.d(tag, "AddCustomService    setImgUrl   fileBean = null");
                                toastErrorMessage();
                                return;
                            }
                            String url = fileBean.uploadImageUrl;
                            if (TextUtils.isEmpty(url)) {
                                LogUtil.d(tag, "AddCustomService    setImgUrl   url = 空");
                                toastErrorMessage();
                                return;
                            }
                            //获取当前的照片
                            List<String> images = photosBean.getImages();
                            // With fewer than nine entries the URL goes just before the trailing
                            // null, so [a, b, null] becomes [a, b, url, null]. With nine entries,
                            // such as eight photos plus the slot, index 8 is removed and the URL
                            // appended, giving nine photos and no slot.
                            if (images.size() >= 9) {
                                images.remove(8);
                                images.add(url);
                            } else {
                                images.add(images.size() - 1, url);
                            }
                            // Only the photo row is rebound, using the position saved by
                            // onAddPhoto.
                            mAdapter.notifyItemChanged(mIndex);
                        }

                        // Upload errors only show the error message; the row keeps its previous
                        // pictures.
                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "已发送上传图片请求");
            LogUtil.d(tag, "上传图片----->");
        }
    }

    /**
     * Built fresh by each checkEditData call and sent by postToSever, including when postToSever
     * runs later from the confirmation dialog.
     */
    private AllRoundBaogaoDetailBean postData;
    /**
     * Confirmation dialog, created the first time it is needed and reused afterwards.
     */
    private IosDialog mDialog;

    /**
     * Reads every row back by fixed index into a new detail bean. An empty required baby field
     * stops the submit with a toast before anything is sent. isChange is set only by baby rows 1–7
     * and secondary-sex rows 9–12 differing from mDetail. Sleep, index and photo rows are copied
     * without comparison, so edits limited to them go to postToSever without the confirmation
     * dialog.
     */
    private void checkEditData() {//判断整个数据的修改
        postData = new AllRoundBaogaoDetailBean();
        boolean isChange = false;
        //检验照片
        AllRoundBaogaoBean allRoundBaogaoBean = mData.get(44);
        List<String> images = new ArrayList<>();
        List<String> tempImages = allRoundBaogaoBean.getImages();
        for (int i = 0; i < tempImages.size(); i++) {
            String tempImage = tempImages.get(i);
            if (tempImage != null) {
                images.add(tempImage);
            } else {
                break;
            }
        }
        postData.setPictures(images);
        //检验BABY
        BabyInfo postBaby = new BabyInfo();
        //设置男女
        BabyInfo babyInfo = mDetail.getBabyInfo();
        // Missing baby info is replaced by an empty bean so the comparisons below have something
        // to compare against. Id and sex are carried over unchanged because no row edits them.
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
        }
        postBaby.setBabyId(babyInfo.getBabyId());
        postBaby.setSex(babyInfo.getSex());
        //孕周
        AllRoundBaogaoBean item1 = mData.get(1);
        // Values are trimmed before both the required check and the comparison, so "  " counts as
        // empty and " 120" matches a stored "120".
        String value1 = item1.getValue().trim();
        // isMust comes from the row bean, and the first empty required field found stops the whole
        // submit.
        if (item1.isMust() && TextUtils.isEmpty(value1)) {
            toast("孕期不能为空");
            return;
        }
        // TextUtils.equals treats two nulls as equal but null and "" as different. A field that
        // was null in mDetail and is left blank here therefore still sets isChange.
        if (!TextUtils.equals(babyInfo.getGestationalAge(), value1)) {
            isChange = true;
            LogUtil.e("gestationalAge==>" + babyInfo.getGestationalAge() + " value1==>" + value1);
        }
        postBaby.setGestationalAge(value1);

        //出生体重
        AllRoundBaogaoBean item2 = mData.get(2);
        String value2 = item2.getValue().trim();
        if (item2.isMust() && TextUtils.isEmpty(value2)) {
            toast("出生体重不能为空");
            return;
        }
        if (!TextUtils.equals(babyInfo.getBirthWeight(), value2)) {
            isChange = true;
            LogUtil.e("birthWeight==>" + babyInfo.getBirthWeight() + " value2==>" + value2);
        }
        postBaby.setBirthWeight(value2);

        //父亲身高
        AllRoundBaogaoBean item3 = mData.get(3);
        String value3 = item3.getValue().trim();
        if (item3.isMust() && TextUtils.isEmpty(value3)) {
            toast("父亲身高不能为空");
            return;
        }
        if (!TextUtils.equals(babyInfo.getFatherHeight(), value3)) {
            isChange = true;
            LogUtil.e("motherHeight==>" + babyInfo.getFatherHeight() + " value3==>" + value3);
        }
        postBaby.setFatherHeight(value3);

        //母亲身高
        AllRoundBaogaoBean item4 = mData.get(4);
        String value4 = item4.getValue().trim();
        if (item4.isMust() && TextUtils.isEmpty(value4)) {
            toast("母亲身高不能为空");
            return;
        }
        if (!TextUtils.equals(babyInfo.getMotherHeight(), value4)) {
            isChange = true;
            LogUtil.e("motherHeight==>" + babyInfo.getMotherHeight() + " value4==>" + value4);
        }
        postBaby.setMotherHeight(value4);

        //当前身高
        AllRoundBaogaoBean item5 = mData.get(5);
        String value5 = item5.getValue().trim();
        if (item5.isMust() && TextUtils.isEmpty(value5)) {
            toast("当前身高不能为空");
            return;
        }
        if (!TextUtils.equals(babyInfo.getHeight(), value5)) {
            isChange = true;
            LogUtil.e("height==>" + babyInfo.getHeight() + " value5==>" + value5);
        }
        postBaby.setHeight(value5);

        //当前体重
        AllRoundBaogaoBean item6 = mData.get(6);
        String value6 = item6.getValue().trim();
        if (item6.isMust() && TextUtils.isEmpty(value6)) {
            toast("当前体重不能为空");
            return;
        }
        if (!TextUtils.equals(babyInfo.getWeight(), value6)) {
            isChange = true;
            LogUtil.e("weight==>" + babyInfo.getWeight() + " value6==>" + value6);
        }
        postBaby.setWeight(value6);

        //骨龄
        AllRoundBaogaoBean item7 = mData.get(7);
        // Bone age gets no required check, only the change comparison.
        String value7 = item7.getValue().trim();
        if (!TextUtils.equals(babyInfo.getBoneAge(), value7)) {
            isChange = true;
            LogUtil.e("boneAge==>" + babyInfo.getBoneAge() + " value7==>" + value7);
        }
        postBaby.setBoneAge(value7);

        postData.setBabyInfo(postBaby);

        //第二性征
        //乳房
        SecondarySex postSecondarySex = new SecondarySex();
        // Same empty-bean fallback for the secondary-sex comparison.
        SecondarySex secondarySex = mDetail.getSecondarySex();
        if (secondarySex == null) {
            secondarySex = new SecondarySex();
        }

        AllRoundBaogaoBean item9 = mData.get(9);
        // The coded 1-based grade set by the picker is compared and sent, not the displayed label,
        // and it is not trimmed. Picking "无" sends "".
        String value9 = item9.getChoiceValue();
        if (!TextUtils.equals(secondarySex.getBreast(), value9)) {
            isChange = true;
            LogUtil.e("breast==>" + secondarySex.getBreast() + " value9==>" + value9);
        }
        postSecondarySex.setBreast(value9);
        //阴毛
        AllRoundBaogaoBean item10 = mData.get(10);
        String value10 = item10.getChoiceValue();
        if (!TextUtils.equals(secondarySex.getPubicHair(), value10)) {
            isChange = true;
            LogUtil.e("pubicHair==>" + secondarySex.getPubicHair() + " value10==>" + value10);
        }
        postSecondarySex.setPubicHair(value10);
        //腋毛
        AllRoundBaogaoBean item11 = mData.get(11);
        String value11 = item11.getChoiceValue();
        if (!TextUtils.equals(secondarySex.getArmpitHair(), value11)) {
            isChange = true;
            LogUtil.e("armpitHair==>" + secondarySex.getArmpitHair() + " value11==>" + value11);
        }
        postSecondarySex.setArmpitHair(value11);
        //男性生殖器
        AllRoundBaogaoBean item12 = mData.get(12);
        String value12 = item12.getChoiceValue();
        if (!TextUtils.equals(secondarySex.getMaleGenitalOrgan(), value12)) {
            isChange = true;
            LogUtil.e("maleGenitalOrgan==>" + secondarySex.getMaleGenitalOrgan() + " value12==>" + value12);
        }
        postSecondarySex.setMaleGenitalOrgan(value12);
        // Rows 9–12 are copied into postData whether or not they changed.
        postData.setSecondarySex(postSecondarySex);

        //睡眠情况
        SleepQuality postSleepQuality = new SleepQuality();
        //入睡时间
        postSleepQuality.setFallAsleepTime(mData.get(14).getValue());
        //夜间睡眠总时长
        postSleepQuality.setNightSleepTime(mData.get(15).getValue());
        //午睡时长
        postSleepQuality.setNoonSleepTime(mData.get(16).getValue());
        // Rows 14–16 above are copied as is, untrimmed and without required or change checks.
        postData.setSleepQuality(postSleepQuality);


        //全面指标
        TotalTarget postTotalTarget = new TotalTarget();
        //体脂含量
        postTotalTarget.setBodyFat(mData.get(18).getValue());
        //血常规-白细胞
        postTotalTarget.setHemameba(mData.get(19).getValue());
        //血红蛋白
        postTotalTarget.setHemoglobin(mData.get(20).getValue());
        //谷丙转氨酶
        postTotalTarget.setAlt(mData.get(21).getValue());
        //谷草转氨酶
        postTotalTarget.setAst(mData.get(22).getValue());
        //碱性磷酸酶
        postTotalTarget.setAkp(mData.get(23).getValue());
        //葡萄糖
        postTotalTarget.setGlucose(mData.get(24).getValue());
        //总胆固醇
        postTotalTarget.setTc(mData.get(25).getValue());
        //甘油三酯
        postTotalTarget.setTg(mData.get(26).getValue());
        //高密度脂蛋白
        postTotalTarget.setHdl(mData.get(27).getValue());
        //低密度脂蛋白
        postTotalTarget.setLdl(mData.get(28).getValue());
        //血钾
        postTotalTarget.setSerumPotassium(mData.get(29).getValue());
        //血尿素
        postTotalTarget.setBloodUrea(mData.get(30).getValue());
        //血肌酐
        postTotalTarget.setSerumCreatinine(mData.get(31).getValue());
        //血尿酸
        postTotalTarget.setUa(mData.get(32).getValue());
        //糖化血红蛋白
        postTotalTarget.setGhb(mData.get(33).getValue());
        //三碘甲状腺原氨酸
        postTotalTarget.setTriiodothyronine(mData.get(34).getValue());
        //甲状腺素
        postTotalTarget.setThyroxine(mData.get(35).getValue());
        //促甲状腺激素
        postTotalTarget.setTsh(mData.get(36).getValue());
        //游离三碘甲状原氨酸
        postTotalTarget.setFt(mData.get(37).getValue());
        //游离甲状腺素
        postTotalTarget.setFreeThyroxine(mData.get(38).getValue());
        //胰岛素样生长因子
        postTotalTarget.setIgf(mData.get(39).getValue());
        //生长激素
        postTotalTarget.setGrowthHormone(mData.get(40).getValue());
        //C肽
        postTotalTarget.setPeptide(mData.get(41).getValue());
        //胰岛素
        postTotalTarget.setInsulin(mData.get(42).getValue());
        //25-羟基维生素D
        postTotalTarget.setHydroxyvitamin(mData.get(43).getValue());
        // Rows 18–43 above are likewise copied raw, each setter reading the row getNotify built at
        // that index.
        postData.setTotalTarget(postTotalTarget);
        // Report metadata has no row here, so time, hospital, type and name are copied from
        // mDetail unchanged.
        postData.setTime(mDetail.getTime());
        postData.setHospitalId(mDetail.getHospitalId());
        postData.setHospital(mDetail.getHospital());
        postData.setReportType(mDetail.getReportType());
        postData.setReportName(mDetail.getReportName());

        // A changed baby or secondary-sex value needs confirmation first; otherwise the save goes
        // straight out.
        if (isChange) {
            showChangeDialog();
        } else {
            postToSever();
        }

    }

    /**
     * Warns that changing required or key fields overwrites the original report, and only the
     * dialog's click listener calls postToSever.
     */
    private void showChangeDialog() {
        if (mDialog == null) {
            mDialog = new IosDialog(this);
            mDialog.setTv_alert_message("修改必填/关键字段后将覆盖原报告,确认保存?", ContextCompat.getColor(this, R.color.color_666666));
            mDialog.setTvAlertTitle("修改提醒");
            mDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(this, R.color.color_666666));
            mDialog.setTv_sureback_popwindow_countermand("确定", ContextCompat.getColor(this, R.color.color_zhu_460));
            // The listener sends postData as it stands when clicked, which is the bean built by
            // the checkEditData call that opened the dialog.
            mDialog.setOnDialogClickListener(v -> {
                postToSever();
            });
        }
        mDialog.show();
    }

    /**
     * Sends mReportId and postData through putEditReport on the io scheduler. On success it shows
     * a toast and leaves through CommonTools.backForResult with null data. On failure it only
     * shows the error, leaving the screen open to try again.
     */
    private void postToSever() {
        mDataManager.putEditReport(mReportId, postData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast("保存成功！");
                        // The result data passed back is null.
                        CommonTools.getInstance().backForResult(AllRoundBaogaoEditActivity.this, null);
                    }

                    // The edited rows are kept, so a retry rebuilds postData from the same values.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());

                    }
                });
    }


}
