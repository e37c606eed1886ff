/*
 * Renders diagnosis record rows in a list. Each row shows the record time cut down to a day, a
 * doctor and department line, the hospital, the symptom as HTML, and up to three photo thumbnails.
 * The thumbnail layout depends on the photo count: one to three photos fill that many slots, and
 * more than three show the first three with a "+N" overlay on the third. Clicks on the row and on
 * each thumbnail go to the OnRecordClickListener set through setOnRecordClickListener. destory
 * calls the base version and then drops that listener.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean.DiagnosisRecordBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class RecordAdapter extends ListViewBaseAdapter<DiagnosisRecordBean> {

    private final String EMPTY = "";

    /**
     * Label placed before the department name in the doctor line.
     */
    private final String DEPARTMENT = "科室:";

    /**
     * Label that opens the doctor line.
     */
    private final String DOCTOR = "医生:";

    /**
     * sdf parses the stored record time in full-timestamp form and sdf2 prints only year, month
     * and day with slashes; input that does not match sdf raises ParseException and leaves the
     * time blank.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * May be null; every click handler checks it before calling.
     */
    OnRecordClickListener onRecordClickListener;

    public RecordAdapter(Activity context) {
        super(context);
    }

    public interface ItemClick{
        public void click(int position, DiagnosisRecordBean bean, View v);
    }

    @Override
    public void destory() {
        super.destory();
        onRecordClickListener = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        int viewType = getItemViewType(position);
        int id = getItemViewId(viewType);
        // A fresh row is inflated on every call and convertView is ignored, so each bind starts
        // from the layout's defaults rather than from an earlier row's state.
        view = LayoutInflater.from(context).inflate(id, null);
        BaseViewHolder holder = new BaseViewHolder(view, context);
        view.setTag(holder);
        bindData(position, viewType, holder, list.get(position));
        return view;
    }

    @Override
    protected void bindData(int position, int viewType, BaseViewHolder holder, final DiagnosisRecordBean diagnosisRecordBean) {
        // A null record leaves the freshly inflated row as it is and only logs.
        if(diagnosisRecordBean == null){
            LogUtil.d(tag,"diagnosisRecordBean = null");
            return;
        }
        String recordTime = diagnosisRecordBean.getRecordTime();
        if (!TextUtils.isEmpty(recordTime)) {
            try {
                Date date = sdf.parse(recordTime);
                holder.setText(R.id.tv_record_time, sdf2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.setText(R.id.tv_record_time, "");
            }
        } else {
            // An empty time gives a blank field, the same as a parse failure.
            holder.setText(R.id.tv_record_time, "");
        }

        String threpayOffice = diagnosisRecordBean.getThrepayOffice();
        // Builds the line as DOCTOR, the doctor name, a slash, DEPARTMENT, then the office.
        holder.setText(R.id.tv_threpay_Office, DOCTOR + diagnosisRecordBean.getThrepayDoctor().concat("/".concat(DEPARTMENT + threpayOffice)));
        holder.setText(R.id.tv_threpay_hospital, diagnosisRecordBean.getThrepayHospital());

        String symptom = diagnosisRecordBean.getSymptom();
        TextView tvSymptom = holder.getTextView(R.id.tv_symptom);
        // The symptom is parsed as HTML so its markup renders; an empty symptom leaves the
        // layout's own text.
        if (!TextUtils.isEmpty(symptom)) {
            tvSymptom.setText(Html.fromHtml(symptom));
        }
        // A tap anywhere on the row reports its position and record through detailClick.
        holder.setClickListener(R.id.llt_root, view -> {
            if (onRecordClickListener != null) {
                onRecordClickListener.detailClick(position, diagnosisRecordBean);
            }
        });

        // Declared final so each thumbnail lambda can pass the whole list to onImageClick.
        final List<String> picList = diagnosisRecordBean.getPicList();

        // A record with no photos hides the whole photo area.
        if (picList != null && !picList.isEmpty() && picList.size() != 0) {
            holder.setVisibility(R.id.rl_photos, View.VISIBLE);
            // More than three photos: the first three fill the slots and the overlay on the third
            // counts the rest.
            if (picList.size() > 3) {
                ImageView pic1 = holder.getImageView(R.id.item_pic1);
                final String pic1Url = picList.get(0);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic1Url, pic1, R.drawable.ease_default_image);
                pic1.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic1Url, 0, pic1);
                    }
                });

                ImageView pic2 = holder.getImageView(R.id.item_pic2);
                pic2.setVisibility(View.VISIBLE);
                final String pic2Url = picList.get(1);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic2Url, pic2, R.drawable.ease_default_image);
                pic2.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic2Url, 1, pic2);
                    }
                });

                holder.setVisibility(R.id.item_bg_rlt, View.VISIBLE);
                holder.setVisibility(R.id.item_bg_tv, View.VISIBLE);
                // Example: 5 photos give 5 - 3 = 2, shown as "+2".
                holder.setText(R.id.item_bg_tv, "+".concat(picList.size() - 3 + ""));

                ImageView pic3 = holder.getImageView(R.id.item_pic3);
                final String pic3Url = picList.get(2);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic3Url, pic3, R.drawable.ease_default_image);
                pic3.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic3Url, 2, pic3);
                    }
                });
            } else if (picList.size() == 3) {
                ImageView pic1 = holder.getImageView(R.id.item_pic1);
                final String pic1Url = picList.get(0);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic1Url, pic1, R.drawable.ease_default_image);
                pic1.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic1Url, 0, pic1);
                    }
                });

                ImageView pic2 = holder.getImageView(R.id.item_pic2);
                pic2.setVisibility(View.VISIBLE);
                final String pic2Url = picList.get(1);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic2Url, pic2, R.drawable.ease_default_image);
                pic2.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic2Url, 1, pic2);
                    }
                });

                holder.setVisibility(R.id.item_bg_rlt, View.VISIBLE);
                holder.setVisibility(R.id.item_bg_tv, View.GONE);

                ImageView pic3 = holder.getImageView(R.id.item_pic3);
                final String pic3Url = picList.get(2);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic3Url, pic3, R.drawable.ease_default_image);
                pic3.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic3Url, 2, pic3);
                    }
                });
            } else if (picList.size() == 2) {
                ImageView pic1 = holder.getImageView(R.id.item_pic1);
                final String pic1Url = picList.get(0);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic1Url, pic1, R.drawable.ease_default_image);
                pic1.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic1Url, 0, pic1);
                    }
                });

                ImageView pic2 = holder.getImageView(R.id.item_pic2);
                pic2.setVisibility(View.VISIBLE);
                final String pic2Url = picList.get(1);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, pic2Url, pic2, R.drawable.ease_default_image);
                pic2.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onImageClick(picList, pic2Url, 1, pic2);
                    }
                });
                holder.setVisibility(R.id.item_bg_rlt, View.INVISIBLE);
                holder.getImageView(R.id.item_pic3).setOnClickListener(null);
            } else if (picList.size() == 1) {
                // 第一张图片
                ImageView pic1 = holder.getImageView(R.id.item_pic1);
                final String pic1Url = picList.get(0);
                ImageLoaderManager.getInstance().loadImgNoAnim(context, picList.get(0), pic1, R.drawable.ease_default_image);
                pic1.setOnClickListener(v -> {
                    if (onRecordClickListener != null) {
                        // 点击第一张
                        onRecordClickListener.onImageClick(picList, pic1Url, 0, pic1);
                    }
                });

                // 第二张图片
                ImageView pic2 = holder.getImageView(R.id.item_pic2);
                pic2.setVisibility(View.INVISIBLE);
                pic2.setOnClickListener(null);

                // 第三张图片
                holder.setVisibility(R.id.item_bg_rlt, View.INVISIBLE);
                holder.getImageView(R.id.item_pic3).setOnClickListener(null);
            }
        } else {
            holder.setVisibility(R.id.rl_photos, View.GONE);
        }
    }

    @Override
    protected int getItemViewId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.record_item_nine_pic;
    }

    /**
     * Callbacks from a row; onImageClick receives the full photo list, the tapped URL, its index
     * and the tapped view.
     */
    public interface OnRecordClickListener {

        /**
         * 查看图片详情
         */
        public void onImageClick(List<String> photoList, String currPath, int position, ImageView imageView);

        /**
         * Fired by a tap on the row with its list position and record.
         */
        public void detailClick(int position, DiagnosisRecordBean diagnosisRecordBean);
    }

    public void setOnRecordClickListener(OnRecordClickListener onRecordClickListener) {
        this.onRecordClickListener = onRecordClickListener;
    }
}
