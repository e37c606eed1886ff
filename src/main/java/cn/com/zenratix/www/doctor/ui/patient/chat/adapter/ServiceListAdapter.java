/*
 * Lists a doctor's custom services followed by one trailing "add" cell, which is represented by a
 * null entry in mData. setmData always appends that null, getItemViewType maps null to
 * ADD_SERVICE, and bindData wires the add cell to addSevice. Real service rows display title,
 * price and description and report taps through OnServiceClickListener: the recommend button calls
 * sendService and the row calls seviceDetail.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;

import java.util.List;

public class ServiceListAdapter extends BaseRecyclerAdapter<CustomService> {
    /**
     * Service titles are cut to 7 characters before display.
     */
    private final int MAX_TITLE_LENGTH = 7;

    /**
     * View types: a null entry is the add cell and anything else is a service.
     */
    private final int ADD_SERVICE = 1;
    private final int ITEM_SERVICE = 2;
    private OnServiceClickListener onServiceClickListener;

    public ServiceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        CustomService service = mData.get(position);
        return service == null ? ADD_SERVICE : ITEM_SERVICE;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int type, CustomService model) {
        if (model == null) {
            // A null model is the add cell, so only the click is wired and no text is set.
            holder.setClickListener(R.id.llt_root, view -> {
                if (onServiceClickListener != null) {
                    onServiceClickListener.addSevice();
                }
            });
        } else {
            String title = model.servicetitle;
            holder.setText(R.id.tv_service_name, CommonTools.getInstance().maxLength(title, MAX_TITLE_LENGTH));

            // The price text comes from DoubleUtils.replace applied to serviceprice.
            holder.setText(R.id.tv_service_price, DoubleUtils.replace(model.serviceprice));

            holder.setText(R.id.tv_service_desc, model.description);

            holder.setClickListener(R.id.tv_recommend, view -> {
                if (onServiceClickListener != null) {
                    onServiceClickListener.sendService(model);
                }
            });

            holder.setClickListener(R.id.ll_service, view -> {
                if (onServiceClickListener != null) {
                    onServiceClickListener.seviceDetail(model);
                }
            });
        }


    }

    @Override
    public void setmData(List<CustomService> mData) {
        // A non-empty list is adopted as is and the add marker is appended to that same list
        // object, so the caller's list also gains the trailing null.
        if (mData != null && mData.size() != 0) {
            this.mData = mData;
            this.mData.add(null);
            notifyDataSetChanged();
        } else {
            // For a null or empty input the current list is cleared and only the add cell remains.
            this.mData.clear();
            this.mData.add(null);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Anything not ADD_SERVICE gets the service layout.
        if (viewType == ADD_SERVICE) {
            return R.layout.add_new_custom_service;
        } else {
            return R.layout.custom_service;
        }
    }

    public void setOnServiceClickListener(OnServiceClickListener onServiceClickListener) {
        this.onServiceClickListener = onServiceClickListener;
    }

    public interface OnServiceClickListener {
        void addSevice();

        void sendService(CustomService service);

        void seviceDetail(CustomService service);
    }
}
