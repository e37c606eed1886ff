/*
 * Renders a card-style chat message whose JSON payload is in the "card" attribute, with one layout
 * for received messages and another for sent ones. onFindViewById scales text sizes from the
 * stored font preference and looks up the patient-detail views only on the receive side.
 * onSetUpView then dispatches on direction. Sent cards show a title, content, bottom text and an
 * icon picked from the card type. Received cards either switch to a patient medical-record view or
 * show the generic title/content card with a type-specific icon.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DensityUtils;
import com.hyphenate.easeui.utils.PreferenceUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

//日程卡片
public class SchedeuledTable extends EaseChatRow {
    private final String LOG_TAG = "SchedeuledTable";
    private TextView tv_title, tv_content, tv_bottom;
    private ImageView iv, iv_small_icon;


    public SchedeuledTable(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }




    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?R.layout.schedeuled_table_left: R.layout.schedeuled_table, this);

    }
    /**
     * Receive-only views. They stay null for sent rows because onFindViewById looks them up only
     * for received messages, so setSendMsg must not touch them.
     */
    private View rlt_bu,llt_title_name;
    private TextView tv_time ,tv_name,tv_sex,tv_age,tv_birth,tv_zhengzhuang,more_to_recipel;
    @Override
    protected void onFindViewById() {
        // Uses the same stepped scale as the share row. The 0.0 default, or anything up to 0.5,
        // gives 1.0. Otherwise (pref - 0.875) / 0.125, truncated, picks the step, so 1.125 gives
        // step 2 and a scale of 1.125.
        double preferences = PreferenceUtils.getInstance(context).getPreferences("字体大小", 0.0f);
        float preferencesPxFloat = 0f;
        int num = 1;
        if (preferences > 0.5){
            num = (int)((preferences-0.875)/0.125);  //按0.125一档，确认一下选择了第几档
        }
        preferencesPxFloat = (float) (0.875+0.125*num);

        LogUtil.e(LOG_TAG,"fontSizeScale=====>"+preferencesPxFloat);
        int dp14 = getResources().getDimensionPixelSize(R.dimen.sp_stander14);
        // Each pixel dimension is converted to dp, scaled and truncated. The detail fields and the
        // button use sp_stander14, the title sp_stander12, the content sp_stander15 and the bottom
        // text sp_stander11.
        int dp12 = getResources().getDimensionPixelSize(R.dimen.sp_stander11);
        int dp14_12 = getResources().getDimensionPixelSize(R.dimen.sp_stander12);
        int dp15 = getResources().getDimensionPixelSize(R.dimen.sp_stander15);

        int dp12_scale = (int)(DensityUtils.px2dp(context, dp12)*preferencesPxFloat);
        int dp14_12_scale = (int)(DensityUtils.px2dp(context, dp14_12)*preferencesPxFloat);
        int dp14_scale = (int)(DensityUtils.px2dp(context, dp14)*preferencesPxFloat);
        int dp15_scale = (int)(DensityUtils.px2dp(context, dp15)*preferencesPxFloat);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            rlt_bu = findViewById(R.id.rlt_bu);
            tv_time = findViewById(R.id.tv_time);//就诊时间
            tv_name = findViewById(R.id.tv_name);//问诊名字
            tv_sex = findViewById(R.id.tv_sex);//性别
            tv_age = findViewById(R.id.tv_age);//年龄
            tv_birth = findViewById(R.id.tv_birth);//出生年月
            tv_zhengzhuang = findViewById(R.id.tv_zhengzhuang);//症状描述

            tv_time.setTextSize(dp14_scale);
            tv_name.setTextSize(dp14_scale);
            tv_sex.setTextSize(dp14_scale);
            tv_age.setTextSize(dp14_scale);
            tv_birth.setTextSize(dp14_scale);
            tv_zhengzhuang.setTextSize(dp14_scale);

        }
        // These views are looked up in both directions, after the receive-only detail fields.
        tv_title = (TextView) findViewById(R.id.tv_schedeuled_name);
        llt_title_name = findViewById(R.id.llt_title_name);
        iv = (ImageView) findViewById(R.id.ease_chat_item_share_img);
        tv_content = (TextView) findViewById(R.id.tv_title_name);
        tv_bottom = (TextView) findViewById(R.id.tv_card_con);
        iv_small_icon = findViewById(R.id.iv_small_icon);
        more_to_recipel = findViewById(R.id.more_to_recipel);

        tv_title.setTextSize(dp14_12_scale);
        tv_content.setTextSize(dp15_scale);
        tv_bottom.setTextSize(dp12_scale);
        more_to_recipel.setTextSize(dp14_scale);
    }

    /**
     * Any update refreshes the whole list through the shared adapter.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            //接收
            setReceiveMsg();
        } else {
            setSendMsg();
        }
    }

    /**
     * 设置发送的日程表
     */
    private void setSendMsg() {
        // A missing or empty JSON string, or one that fails to parse, stops setup after a log and
        // leaves the inflated layout unchanged.
        String json = message.getStringAttribute("card", null);
        LogUtil.d(LOG_TAG, json);
        if (TextUtils.isEmpty(json)) {
            LogUtil.d(LOG_TAG, "json = null");
            return;
        }
        MessageCardBean cardBean = null;
        try {
            cardBean = JsonMananger.jsonToBean(json, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardBean == null) {
            LogUtil.d(LOG_TAG, "cardBean = null");
            return;
        }
        String cardTit = cardBean.cardTit;
        tv_title.setText(cardTit);
        String cardCon = cardBean.cardCon;
        tv_content.setText(cardCon);
        String cardBot = cardBean.cardBot;
        // An empty bottom text keeps whatever the layout already shows instead of blanking it.
        if (!TextUtils.isEmpty(cardBot)) {
            tv_bottom.setText(cardBot);
        }
        String cardImg = cardBean.cardImg;
        // After the small icon is loaded, the card type picks the large image. Any type other than
        // the five listed leaves that image as inflated.
        ImageLoaderManager.getInstance().loadRound(
                context, "", iv_small_icon, R.mipmap.ic_launcher);
        //根据cardType渲染
        if (cardBean.cardType.equals("service")) {
            iv.setImageResource(R.drawable.end_talk);
        } else if (cardBean.cardType.equals("schedule")) {
            iv.setImageResource(R.drawable.doctor_work_table);
        } else if (cardBean.cardType.equals("inquiry")) {
            iv.setImageResource(R.drawable.doctor_scheduled1);
        }else if (cardBean.cardType.equals("report")) {
            iv.setImageResource(R.drawable.icon_pgbaogao);
        }else if (cardBean.cardType.equals("teachingArticle")) {
            iv.setImageResource(R.drawable.custom_service);
        }
    }


    /**
     * A medicalRecord card turns the row into a patient-detail view. Any other type, including a
     * null one, shows the generic card. Both branches set the visibility of the detail views and
     * of the generic views, so only one group is shown.
     */
    private final void setReceiveMsg() {
        String json = message.getStringAttribute("card", null);
        MessageCardBean cardBean = null;
        if (TextUtils.isEmpty(json)) {
            LogUtil.d(LOG_TAG, "json = null");
            return;
        }
        try {
            cardBean = JsonMananger.jsonToBean(json, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardBean == null) {
            LogUtil.d(LOG_TAG, "cardBean = null");
            return;
        }
        String cardType = cardBean.getCardType();
        if (cardType != null && cardType.equals("medicalRecord")) {///就诊记录
            // The detail views and more_to_recipel are shown, while the generic title, title bar,
            // bottom text and small icon are hidden. Each detail value is then set through
            // Html.fromHtml, with the label in the default colour and the value in a #999999 font
            // tag; the age has 岁 appended.
            rlt_bu.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.VISIBLE);
            tv_age.setVisibility(View.VISIBLE);
            tv_birth.setVisibility(View.VISIBLE);
            tv_zhengzhuang.setVisibility(View.VISIBLE);
            //隐藏
            tv_title.setVisibility(View.GONE);
            llt_title_name.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.GONE);
            iv_small_icon.setVisibility(View.GONE);
            more_to_recipel.setVisibility(View.VISIBLE);


            //赋值
            // 问诊时间
            tv_time.setText(Html.fromHtml( "问诊时间：" +  "<font color='#999999'>" + cardBean.getConsultationTime() + "</font>"));
            //姓名
            tv_name.setText(Html.fromHtml("姓名："+ "<font color='#999999'>" + cardBean.getName() + "</font>"));
            //性别
            tv_sex.setText(Html.fromHtml("性别："+ "<font color='#999999'>"+  cardBean.getSexString() + "</font>" ));
            //年龄
            tv_age.setText(Html.fromHtml("年龄："+ "<font color='#999999'>"+  cardBean.getAge() + "岁" + "</font>"));

            //出生年月
            tv_birth.setText(Html.fromHtml( "出生年月："+ "<font color='#999999'>" +  cardBean.getTimeBirth()+ "</font>"));

            // 症状描述
            tv_zhengzhuang.setText(Html.fromHtml("疾病症状描述："+"<font color='#999999'>"+  cardBean.getSymptomDesc() + "</font>"));

        } else {
            //恢复显示，隐藏
            rlt_bu.setVisibility(View.GONE);
            // Reverses the medical-record branch: the detail views and more_to_recipel are hidden,
            // and the title bar, bottom text and small icon are shown.
            tv_time.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            tv_sex.setVisibility(View.GONE);
            tv_age.setVisibility(View.GONE);
            tv_birth.setVisibility(View.GONE);
            tv_zhengzhuang.setVisibility(View.GONE);

            ///显示
            llt_title_name.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.VISIBLE);
            iv_small_icon.setVisibility(View.VISIBLE);
            more_to_recipel.setVisibility(View.GONE);

            //不是就诊记录，显示
            String cardTit = cardBean.cardTit; ////标题
            // Title and content are overwritten only when non-null. Bottom text is always set, so
            // a null cardBot leaves it empty.
            tv_title.setVisibility(View.VISIBLE);
            if (cardTit != null) {
                tv_title.setText(cardTit);
            }
            String cardCon = cardBean.cardCon;  ///内容
            if (cardCon != null) {
                tv_content.setText(cardCon);
            }
            String cardBot = cardBean.cardBot;  ///底部
            tv_bottom.setText(cardBot);

            String cardImg = cardBean.cardImg;
            ImageLoaderManager.getInstance().loadRound(context,"",iv_small_icon,R.mipmap.ic_launcher);
            //根据cardType渲染
            if (cardType == null) {
                // A null type and any unlisted type both fall back to the custom_service image.
                // schedule and scheduleRecord share one image, and so do medicine and drugDetail.
                iv.setImageResource(R.drawable.custom_service);
            } else {
                switch (cardType) {
                    //查看排班
                    case "schedule":
                    case "scheduleRecord":///查看排班的预约记录  和排班的图片样式相同
                        iv.setImageResource(R.drawable.doctor_work_table);
                        break;
                    case "medicine":
                    case "drugDetail":
                        iv.setImageResource(R.drawable.to_intent_drug);////跳转药品详情
                        break;
                    case "doctorArticle":////跳转文章
                        iv.setImageResource(R.drawable.custom_service);
                        break;
                    case "report":////上传报告
                        iv.setImageResource(R.drawable.icon_pgbaogao);
                        break;
                    case "endTalk":
                        iv.setImageResource(R.drawable.end_talk);
                        break;
                    default:
                        iv.setImageResource(R.drawable.custom_service);
                        break;
                }
            }
        }
    }
}
