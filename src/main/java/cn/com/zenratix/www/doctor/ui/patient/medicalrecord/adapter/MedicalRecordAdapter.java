/*
 * Binds each medical record list entry to a row that shows name, sex, age, birth date and symptom
 * as a black label followed by a grey value built with HTML font markup, and passes taps on the
 * row's content area to an optional listener along with the row position and entry. The
 * constructor also works out a card size from the screen width once, when the adapter is created.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean.MedicalRecordListBean;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;

public class MedicalRecordAdapter extends BaseRecyclerAdapter<MedicalRecordListBean> {

    private Context mContext;

    private LinearLayout.LayoutParams layoutParams_content;
    private OnRecordClickListener mListener;

    public MedicalRecordAdapter(Context context) {
        super(context);

        mContext = context;

        //根据图片比例得到宽度
        int vesselLeftPadding = DisplayUtil.getInstance().dip2px(16);
        int vesselCardDiff = DisplayUtil.getInstance().dip2px(60);

        int width = DisplayUtil.getInstance().getScreenWidthctx(context) - vesselLeftPadding * 2;
        int height= Math.round(width * 209 / 343.0f);

        layoutParams_content = new LinearLayout.LayoutParams(width, height + vesselCardDiff);

    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicalRecordListBean model) {
        // The bean getters turn null into "", so a missing value shows as an empty grey span
        // instead of the word null.
        holder.setText(R.id.tv_name, Html.fromHtml("姓名：<font color='#999999'>" + model.getPatientName() + "</font>"));
        holder.setText(R.id.tv_sex, Html.fromHtml("性别：<font color='#999999'>"+ model.getSex() + "</font>"));
        holder.setText(R.id.tv_age, Html.fromHtml("年龄：<font color='#999999'>"+ model.getAge() + "</font>"));
        holder.setText(R.id.tv_brithday, Html.fromHtml("出生年月：<font color='#999999'>"+ model.getBirthday() + "</font>"));
        holder.setText(R.id.tv_zhengzhuang, Html.fromHtml("疾病症状描述：<font color='#999999'>"+ model.getSymptom() + "</font>"));

        // The listener field is read when the tap happens, not when the row is bound, so a
        // listener set after binding still gets the taps; position is the value captured at bind
        // time.
        holder.setClickListener(R.id.rl_content, v -> {
            if (null != mListener){
                mListener.openDetailClick(position ,model);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_medica_record;
    }

    public void setOnRecordClickListener(OnRecordClickListener mListener) {
        this.mListener = mListener;
    }

    //view的点击回调
    public interface OnRecordClickListener {
        /**
         * Gets the bound position and the same bean instance the row was built from.
         */
        void openDetailClick(int position, MedicalRecordListBean model);
    }
}
