/*
 * Shows the quality-tool entries as a list, loading each item's icon into its row and handling
 * taps. A tap on an item with status 0 only shows the item's message. Any other tap opens
 * HomeWebViewActivity with the item's click URL, with the current access token and doctor id
 * added, and the item's title. Taps on a few known titles also record an analytics event.
 */
package cn.com.zenratix.www.doctor.ui.home.repository.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.HomeWebViewActivity;
import cn.com.zenratix.www.doctor.ui.home.repository.bean.QualityBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.umeng.analytics.MobclickAgent;

public class RepositoryAdapter extends BaseRecyclerAdapter<QualityBean.DataBean> {

    public RepositoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_repository;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, QualityBean.DataBean item) {
        ImageLoaderManager.getInstance().load(mContext,item.getIconUrl(),holder.getImageView(R.id.item_img_repository));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 marks an item that cannot be opened; its message is shown as a short
                // centred toast and nothing is launched.
                if(item.getStatus() == 0){
                    ToastUtils.getInstance().centreTextToastShort(mContext,item.getMsg());
                }else {
                    Bundle bundle = new Bundle();
                    String url = item.getClickUrl().concat("?token=".concat(UserCenterUtils.getInstance().getAccessToken())
                            .concat("&doctorId=").concat(DoctorInfoManager.getInstance().getDoctorId()));
                    String title = item.getTitle();
                    // the full url carries the access token, so only the base url is logged
                    LogUtil.d("bundle",item.getClickUrl());
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    // The page is launched before the analytics event is sent, so a title with no
                    // matching event still opens normally.
                    CommonTools.getInstance().startActivity(mContext, HomeWebViewActivity.class, bundle);
                    // Each of the four fixed titles maps to its own event id, compared by exact
                    // string equality; any other title, or an empty one, sends no event.
                    if(!TextUtils.isEmpty(title)){
                        if(title.equals("临床指南")){
                            MobclickAgent.onEvent(mContext,"doctor010");
                        }else if(title.equals("文献检索")){
                            MobclickAgent.onEvent(mContext,"doctor011");
                        }else if(title.equals("药品指南")){
                            MobclickAgent.onEvent(mContext,"doctor012");
                        }else if(title.equals("医学计算器")){
                            MobclickAgent.onEvent(mContext,"doctor013");
                        }
                    }

                }

            }
        });
    }
}
