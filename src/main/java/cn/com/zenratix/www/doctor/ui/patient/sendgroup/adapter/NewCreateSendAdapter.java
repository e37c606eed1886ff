/*
 * Binds each past group-send record to a row showing the send time, the recipient count and the
 * group info. Below these sits one of five preview layouts, chosen by attachType, plus a resend
 * button. Each recognized type sets visibility on all five containers, so at most one preview
 * shows; this matters because holders are reused across rows. A resend tap passes the record's
 * fields to the OnSendAgainClick listener registered through setOnSendAgainClick.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.AttachInfoBean;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.CardBean;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.SendGroupBean;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.List;

public class NewCreateSendAdapter extends BaseRecyclerAdapter<SendGroupBean> {

    /**
     * Optional; the resend tap does nothing while this is null.
     */
    private OnSendAgainClick onSendAgainClick;

    public NewCreateSendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, SendGroupBean data) {
        holder.setText(R.id.tv_send_hitstory_date, data.getSendTime());
        // The count gets the fixed suffix 位收信人：, so a count of 3 is shown as 3位收信人：.
        holder.setText(R.id.tv_send_hitstory_allcount, data.getPatientCount().concat("位收信人："));
        holder.setText(R.id.tv_send_hitstory_groud, data.getUserGroupInfo());
        String attachType = data.getAttachType();
        // attachType must be non-null, because switching on a null String throws
        // NullPointerException. A value outside the five cases changes no visibility, so the row
        // keeps whatever layout state its previous item left.
        switch (attachType) {
            case "photo": {//图片
                holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                holder.setVisibility(R.id.rlt_send_hitstory_pic, View.VISIBLE);
                holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_state, View.GONE);
                holder.setText(R.id.tv_send_hitstory_img_title, data.getContent());
                ImageView imageView = holder.getImageView(R.id.img_send_hitstory_pic);
                // For photos, attachInfo is used directly as the image source and is loaded
                // without caching.
                ImageLoaderManager.getInstance().loadNoCache(mContext, data.getAttachInfo(), imageView);
            }
            break;
            // An empty type means plain text, and the content goes into the text view.
            case "": {
                holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                holder.setVisibility(R.id.img_send_hitstory_txt, View.VISIBLE);
                holder.setVisibility(R.id.llt_send_hitstory_state, View.GONE);
                holder.setText(R.id.img_send_hitstory_txt, data.getContent());
            }
            break;
            case "teachingArticle": {//患教中心
                try {
                    // For articles, attachInfo is JSON whose card field is itself a JSON string,
                    // so it is parsed twice.
                    AttachInfoBean attachInfoBean = JsonMananger.jsonToBean(data.getAttachInfo(), AttachInfoBean.class);
                    String card = attachInfoBean.getCard();
                    CardBean cardBean = JsonMananger.jsonToBean(card, CardBean.class);
                    String cardUrl = cardBean.getCardUrl();
                    // A card URL containing toVideo selects the video layout with the card's own
                    // image; any other URL uses the article layout with the fixed huanjiao icon.
                    if(cardUrl.contains("toVideo")){
                        holder.setVisibility(R.id.rlt_send_hitstory_patient, View.VISIBLE);
                        holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                        holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                        holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                        holder.setVisibility(R.id.llt_send_hitstory_state, View.GONE);
                        holder.setText(R.id.tv_send_hitstory_patient, cardBean.getCardTit());
                        holder.setText(R.id.tv_send_hitstory_patient_title, data.getContent());
                        ImageView imageView = holder.getImageView(R.id.img_send_hitstory_patient);
                        ImageLoaderManager.getInstance().loadNoAnim(mContext, cardBean.getCardImg(), imageView);
                    }else {
                        holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                        holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.VISIBLE);
                        holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                        holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                        holder.setVisibility(R.id.llt_send_hitstory_state, View.GONE);
                        holder.setText(R.id.tv_send_hitstory_patient_wen_title, data.getContent());
                        holder.setText(R.id.tv_send_hitstory_patient_wen_state, cardBean.getCardTit());
                        ImageView imageView = holder.getImageView(R.id.img_send_hitstory_patient_wen_state);
                        ImageLoaderManager.getInstance().load(mContext, R.drawable.huanjiao, imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                    holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                    holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                    holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                    holder.setVisibility(R.id.llt_send_hitstory_state, View.GONE);
                }
            }
            break;
            // Schedule and inquiry share the state container and differ only in their label and
            // icon.
            case "schedule": {//排班表
                holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_state, View.VISIBLE);
                holder.setText(R.id.tv_send_hitstory_state_title, data.getContent());
                ImageView imageView = holder.getImageView(R.id.img_send_hitstory_state);
                holder.setText(R.id.tv_send_hitstory_state, "排班表");
                ImageLoaderManager.getInstance().load(mContext, R.drawable.doctor_scheduled, imageView);
            }
            break;
            case "inquiry": {//问诊表
                holder.setVisibility(R.id.rlt_send_hitstory_patient, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_patient_wen, View.GONE);
                holder.setVisibility(R.id.rlt_send_hitstory_pic, View.GONE);
                holder.setVisibility(R.id.img_send_hitstory_txt, View.GONE);
                holder.setVisibility(R.id.llt_send_hitstory_state, View.VISIBLE);
                holder.setText(R.id.tv_send_hitstory_state_title, data.getContent());
                ImageView imageView = holder.getImageView(R.id.img_send_hitstory_state);
                holder.setText(R.id.tv_send_hitstory_state, "问诊表");
                ImageLoaderManager.getInstance().load(mContext, R.drawable.inquiry_table, imageView);

            }
            break;
        }
        // position and data are captured at bind time, and the listener receives the group info,
        // mass id, count and image URLs of this record.
        holder.setClickListener(R.id.tv_send_again, v -> {
            if (onSendAgainClick != null)
                onSendAgainClick.onSendAgain(position, data.getUserGroupInfo(), data.getMassId(), data.getPatientCount(), data.getUserImageUrl());
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_newcreate_send;
    }

    public void setOnSendAgainClick(OnSendAgainClick onSendAgainClick) {
        this.onSendAgainClick = onSendAgainClick;
    }

    public interface OnSendAgainClick {
        void onSendAgain(int position, String info, String massId, String count, List<String> userImageUrl);
    }

}
