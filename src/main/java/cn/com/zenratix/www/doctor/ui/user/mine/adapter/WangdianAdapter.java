/*
 * Binds hospital rows, showing the hospital name, split over two lines when long, and the
 * department name.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.model.HospitalItemBean;

public class WangdianAdapter extends BaseRecyclerAdapter<HospitalItemBean> {
    public WangdianAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final HospitalItemBean item) {
        StringBuffer buffer=new StringBuffer(item.getHospitalName());
        String fuck="";
        // Long hospital names are split over two lines
        if (buffer.length()>=13){
            // The break goes at the midpoint, e.g. a 14-character name gets it after 7 characters,
            // and a 13-character name after 6, leaving 7 on the second line.
            buffer.insert(buffer.length()/2,"\n");
            fuck = buffer.toString();
        }else{
            fuck = buffer.toString();
        }

        holder.setText(R.id.edit_doctor_hospital,fuck);
        holder.setText(R.id.edit_doctor_department,item.getDepartmentName());
    }



    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_wangdian;
    }
}
