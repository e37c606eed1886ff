/*
 * Lists saved prescription combinations, each showing its diagnosis name and its drug names joined
 * by the Chinese enumeration comma. The isRecommend flag given at construction switches every
 * row's behaviour. In recommend mode the delete and QR buttons are hidden, and a tap opens the
 * recommend screen with a copy of the drug list. Otherwise a tap opens the detail screen for a
 * result, and the delete and QR taps go to the DelectClickLitener set through
 * setDelectClickLitener.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.ComposeDrugDetailActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendComposeDrugActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用处方：诊断名与所含药品。药房里点击查看详情（可编辑、分享），删除与二维码交给页面；
 * 推荐给患者时点击直接带着这组药品进入推荐处方
 */
public class ComposePharmacyAdapter extends BaseRecyclerAdapter<ComposePharmacyBean> {
    private Activity mActivity;
    private boolean mIsRecommend;
    private String mUserName;
    private DelectClickLitener mListener;

    /**
     * The fragment argument is ignored and this delegates to the activity constructor, so started
     * screens report back to the activity.
     */
    public ComposePharmacyAdapter(Activity activity, Fragment fragment, boolean isRecommend, String userName) {
        this(activity, isRecommend, userName);
    }

    public ComposePharmacyAdapter(Activity activity, boolean isRecommend, String userName) {
        super(activity);
        this.mActivity = activity;
        this.mIsRecommend = isRecommend;
        this.mUserName = userName;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_compose_pharmacy;
    }

    /**
     * 药品名用顿号连接
     */
    static String drugNames(List<DrugList> drugs) {
        // A null list gives an empty string and null entries are skipped; the separator goes only
        // between names, e.g. A and B give "A、B".
        StringBuilder sb = new StringBuilder();
        if (drugs != null) {
            for (DrugList drug : drugs) {
                if (drug == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(drug.getProductName());
            }
        }
        return sb.toString();
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, ComposePharmacyBean item) {
        holder.setText(R.id.tv_compose_name, item.getName());
        holder.setText(R.id.tv_compose_drugs, drugNames(item.getDrugs()));
        // The QR button needs both pharmacy mode and qrCodeStatus "1", while delete shows on every
        // pharmacy row.
        boolean showQr = !mIsRecommend && "1".equals(item.getQrCodeStatus());
        holder.setVisibility(R.id.tv_compose_qr, showQr ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_compose_delete, mIsRecommend ? View.GONE : View.VISIBLE);
        holder.setClickListener(R.id.tv_compose_qr, v -> {
            if (mListener != null) {
                mListener.onShowChufangQr(position, item.getName(), item.getQrCodeUrl());
            }
        });
        holder.setClickListener(R.id.tv_compose_delete, v -> {
            if (mListener != null) {
                // The id is converted with String.valueOf before it reaches the listener.
                mListener.delectCompose(position, String.valueOf(item.getId()));
            }
        });
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            if (mIsRecommend) {
                // A fresh ArrayList is built so the bundle holds a Serializable list even when
                // getDrugs returns null or another List type.
                bundle.putSerializable("data", (Serializable) new ArrayList<>(item.getDrugs() == null ? new ArrayList<DrugList>() : item.getDrugs()));
                bundle.putString("mDiagnoseName", item.getName());
                CommonTools.getInstance().startActivity(mActivity, RecommendComposeDrugActivity.class, bundle);
            } else {
                bundle.putSerializable("data", item);
                // Started for a result with NewMyPharmacyActivity.ADD_COMPOSE as the request code,
                // so the result reaches the activity under that code.
                CommonTools.getInstance().startActivityForResult(mActivity, ComposeDrugDetailActivity.class, bundle, NewMyPharmacyActivity.ADD_COMPOSE);
            }
        });
    }

    public void setDelectClickLitener(DelectClickLitener listener) {
        this.mListener = listener;
    }

    public interface DelectClickLitener {
        void delectCompose(int position, String id);

        void onShowChufangQr(int position, String name, String qrCodeUrl);
    }
}
