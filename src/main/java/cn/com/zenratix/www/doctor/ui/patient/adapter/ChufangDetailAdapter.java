/*
 * Binds a prescription detail list in which each ChufangDrugItemBean carries its own row kind: a
 * header with prescription number, patient data and diagnosis, a drug line, or a bottom row.
 * getItemViewType turns the bean's viewType into one of three private type codes, getItemLayoutId
 * picks the layout for a code, and bindData fills the row. Drug rows share one StringBuilder that
 * is cleared before each use and released by destroy.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.bean.ChufangDrugItemBean;

public class ChufangDetailAdapter extends BaseRecyclerAdapter<ChufangDrugItemBean> {

	/**
	 * Adapter-local view type codes. getItemViewType and getItemLayoutId must use the same values.
	 */
	private final int HEADER = 12;
	private final int DRUGER = 13;
	private final int BOTTOMER = 14;

	/**
	 * Reused for every drug row to build the name line. destroy sets it to null, so no row may be
	 * bound afterwards.
	 */
	private StringBuilder sb = new StringBuilder();

	public ChufangDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public void destroy() {
		super.destroy();
		deleteBuilder();
		sb = null;
	}

	@Override
	public int getItemViewType(int position) {
		// Bean viewType 0 is a drug, 1 a header and 2 a bottom row. A null item or any other value
		// falls back to a drug row.
		ChufangDrugItemBean item = getmItem(position);
		if(item!=null) {
			switch (item.getViewType()) {
				case 0:
					return DRUGER;
				case 1:
					return HEADER;
				case 2:
					return BOTTOMER;
			}
		}
		return DRUGER;
	}

	private void deleteBuilder() {
		if(sb!=null&&sb.length()>0){
			sb.delete(0,sb.length());
		}
	}

	@Override
	public void bindData(BaseRecyclerViewHolder holder, int position, ChufangDrugItemBean data) {
		final int viewType = getItemViewType(position);
		switch (viewType) {
			case HEADER:
				holder.getTextView(R.id.tv_chufang_num).setText("处方号：".concat(data.getPreNo()));
				holder.getTextView(R.id.tv_chufang_time).setText(data.getCreateTime());
				final View line1 = holder.getView(R.id.title_line1);
				// Stays true only when both the department/name pair and the age/sex pair are
				// hidden, and then decides the divider below.
				boolean shouldHide = true;
				TextView tv_keshi = holder.getTextView(R.id.tv_keshi);
				TextView tv_name = holder.getTextView(R.id.tv_name);
				final TextView tv_age = holder.getTextView(R.id.tv_age);
				TextView tv_sex = holder.getTextView(R.id.tv_sex);
				// Department and name are shown or hidden together. If either has a value, both
				// appear and the missing one shows "-"; for example, no department with a name
				// present gives 科室：- .
				if(!TextUtils.isEmpty(data.getKeshi())){
					shouldHide = false;
					tv_keshi.setVisibility(View.VISIBLE);
					tv_name.setVisibility(View.VISIBLE);
					tv_keshi.setText(Html.fromHtml("<font color='#999999'>科室：</font>".concat(data.getKeshi())));
					if(TextUtils.isEmpty(data.getUserName()))
						tv_name.setText(Html.fromHtml("<font color='#999999'>姓名：</font>-"));
					else
						tv_name.setText(Html.fromHtml("<font color='#999999'>姓名：</font>".concat(data.getUserName())));
				}else {
					if(TextUtils.isEmpty(data.getUserName())){
						tv_keshi.setVisibility(View.GONE);
						tv_name.setVisibility(View.GONE);
					}else {
						shouldHide = false;
						tv_keshi.setVisibility(View.VISIBLE);
						tv_name.setVisibility(View.VISIBLE);
						tv_keshi.setText(Html.fromHtml("<font color='#999999'>科室：</font>-"));
						tv_name.setText(Html.fromHtml("<font color='#999999'>姓名：</font>".concat(data.getUserName())));
					}
				}
				// Age and sex follow the same pair rule as department and name.
				if(!TextUtils.isEmpty(data.getPatientAge())){
					shouldHide = false;
					tv_age.setVisibility(View.VISIBLE);
					tv_sex.setVisibility(View.VISIBLE);
					tv_age.setText(Html.fromHtml("<font color='#999999'>年龄：</font>".concat(data.getPatientAge())));
					if(TextUtils.isEmpty(data.getPatientSex()))
						tv_sex.setText(Html.fromHtml("<font color='#999999'>性别：</font>-"));
					else
						tv_sex.setText(Html.fromHtml("<font color='#999999'>性别：</font>".concat(data.getPatientSex())));
				}else {
					if(TextUtils.isEmpty(data.getPatientSex())){
						tv_age.setVisibility(View.GONE);
						tv_sex.setVisibility(View.GONE);
					}else {
						shouldHide = false;
						tv_age.setVisibility(View.VISIBLE);
						tv_sex.setVisibility(View.VISIBLE);
						tv_age.setText(Html.fromHtml("<font color='#999999'>年龄：</font>-"));
						tv_sex.setText(Html.fromHtml("<font color='#999999'>性别：</font>".concat(data.getPatientSex())));
					}
				}
				final TextView tv_zhenduan = holder.getTextView(R.id.tv_zhenduan);
				String zhenduan = data.getZhenduan();
				// With no diagnosis, the divider is shown only if a patient pair is visible. With
				// a diagnosis it is always shown.
				if (TextUtils.isEmpty(zhenduan)){
					tv_zhenduan.setVisibility(View.GONE);
					if(shouldHide)
						line1.setVisibility(View.GONE);
					else
						line1.setVisibility(View.VISIBLE);
				}else{
					tv_zhenduan.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					tv_zhenduan.setText(Html.fromHtml("<font color='#999999'>临床诊断：</font>".concat(zhenduan)));
				}

				break;
			case DRUGER:
				String product_name = data.getProduct_name();
				String common_name = data.getCommon_name();
				String specification = data.getSpecification();
				deleteBuilder();
				// Empty parts are skipped, and each name part adds a trailing space. Product "A"
				// with no common name and spec "10mg" gives "A " then "A 10mg".
				if(!TextUtils.isEmpty(product_name)){
					sb.append(product_name).append(" ");
				}
				if(!TextUtils.isEmpty(common_name)){
					sb.append(common_name).append(" ");
				}
				if(!TextUtils.isEmpty(specification)){
					sb.append(specification);
				}
				holder.setText(R.id.title_drug_name,sb.toString());
				holder.setText(R.id.title_drug_num,"x"+data.getDrugNum());
				holder.setText(R.id.title_drug_useage,"用法用量："
						.concat(data.getUseage()).concat(" ").concat(data.getTakingMethod()));
				String remark = data.getRemark();
				TextView remarkView = holder.getTextView(R.id.title_drug_remark);
				if(TextUtils.isEmpty(remark)){
					remarkView.setVisibility(View.GONE);
				}else{
					remarkView.setText("备注：".concat(remark));
					remarkView.setVisibility(View.VISIBLE);
				}
				// The badge appears only on the last row of the list, and only when that row is a
				// drug whose recallStatus is "1". Every other drug row hides it, which also resets
				// recycled views.
				if(position == getItemCount()-1 && data.getRecallStatus().equals("1")){//已作废处方显示已作废文字圆角矩形
					holder.setVisibility(R.id.view_shixiao,View.VISIBLE);
				}else{
					holder.setVisibility(R.id.view_shixiao,View.GONE);
				}
				break;
			case BOTTOMER:
				// The bottom row always hides the doctor text.
				holder.getTextView(R.id.tv_doctor).setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public int getItemLayoutId(int type) {
		// Any code other than HEADER or BOTTOMER, including DRUGER, uses the drug layout.
		switch (type) {
			case HEADER:
				return R.layout.chufang_header;
			case BOTTOMER:
				return R.layout.chufang_bottom;

		}
		return R.layout.chufang_drug;
	}
}
