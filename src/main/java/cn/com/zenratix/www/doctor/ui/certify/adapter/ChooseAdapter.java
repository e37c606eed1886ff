/*
 * Flattens province, city or hospital lists into MessageBean rows for one RecyclerView, so a
 * single adapter serves every level of the picker, and a tap hands the row and its position to the
 * ChooseClick listener. setData rebuilds all rows on each call, and only hospital rows keep their
 * source bean.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.certify.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.MessageBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院的省/市/区/医院列表: 每一级的数据都转成 MessageBean 显示, 点击交给 ChooseClick
 */
public class ChooseAdapter extends BaseRecyclerAdapter<MessageBean> {

    /**
     * Stays null until setClick is called, and taps are ignored while it is null.
     */
    private ChooseClick mClick;

    public ChooseAdapter(Context context) {
        super(context);
    }

    public void setClick(ChooseClick click) {
        mClick = click;
    }

    /**
     * 接收 ProvinceBean、CityBean 或 HospitalBean 的列表; null 显示为空列表
     */
    public void setData(List<?> list) {
        // A fresh list on every call drops the previous level's rows; items of any other type are
        // skipped, so three provinces plus one unknown object give three rows.
        List<MessageBean> data = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof ProvinceBean) {
                    ProvinceBean province = (ProvinceBean) item;
                    data.add(new MessageBean(province.provinceName, province.provinceId, null));
                } else if (item instanceof CityBean) {
                    CityBean city = (CityBean) item;
                    data.add(new MessageBean(city.cityName, city.cityId, null));
                } else if (item instanceof HospitalBean) {
                    HospitalBean hospital = (HospitalBean) item;
                    data.add(new MessageBean(hospital.hospitalName, hospital.hospitalId, hospital));
                }
            }
        }
        setmData(data);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MessageBean item) {
        // A null row shows blank text but still gets a click listener that passes null on.
        holder.getTextView(R.id.tv_certify_choose).setText(item == null ? "" : item.getMessage());
        holder.itemView.setOnClickListener(v -> {
            if (mClick != null) {
                mClick.click(item, position);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_certify_choose;
    }

    public interface ChooseClick {
        void click(MessageBean bean, int position);
    }
}
