/*
 * Renders a chat row for a shared prescription or medication-plan message, using one layout for
 * received messages and another for sent ones. onInflateView and onFindViewById decide which views
 * exist: received rows get only the title, the button and a drug list, while sent rows get two
 * title/specification pairs whose text sizes follow the stored font preference. onSetUpView then
 * reads the message's string attributes: an "apptype" of "medicationPlan" selects the plan JSON,
 * and anything else selects the "medicine" JSON. When a payload is missing or cannot be parsed,
 * the code logs it and leaves the views as they were inflated.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.MedicalMessage;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MethodsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.RecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.GsonUtil;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DensityUtils;
import com.hyphenate.easeui.utils.PreferenceUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

//改版的分享推荐处方
public class NewEaseChatRowShare extends EaseChatRow {
    private final String LOG_TAG = "EaseChatRowShare";
    private final String SPACE = " ";
    /**
     * Drug list for received rows only; it stays null in sent rows because onFindViewById looks it
     * up only for received messages.
     */
    private RecyclerView mPush_recipel_recycler;
    private TextView tv_title;
    /**
     * Sent-row views. They are null in received rows, so any use of them must sit behind a check
     * on the message direction.
     */
    TextView tv_recommmend_title1, tv_recommmend_specification1, tv_recommmend_title2, tv_recommmend_specification2, to_check_chufang;


    public NewEaseChatRowShare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    /**
     * The layout chosen here must match the direction check in onFindViewById, because each branch
     * there looks up IDs that exist only in the matching layout.
     */
    @Override
    protected void onInflateView() {
        //根据发送方来判断渲染哪一个布局
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.schedeuled_table_left : R.layout.recipel_table, this);

    }

    /**
     * Both directions look up the title and the button. The remaining lookups, and the text
     * scaling, depend on which layout was inflated.
     */
    @Override
    protected void onFindViewById() {
        tv_title = findViewById(R.id.tv_schedeuled_name);
        to_check_chufang = findViewById(R.id.to_check_chufang);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mPush_recipel_recycler = findViewById(R.id.push_recipel_recycler);
        } else {
            tv_recommmend_title1 = findViewById(R.id.tv_recommmend_title1);
            tv_recommmend_specification1 = findViewById(R.id.tv_recommmend_specification1);
            tv_recommmend_title2 = findViewById(R.id.tv_recommmend_title2);
            tv_recommmend_specification2 = findViewById(R.id.tv_recommmend_specification2);

            // The stored value is snapped down to a 0.125 step. The 0.0 default, or anything up to
            // 0.5, keeps num at 1, giving a scale of 1.0. A value of 1.25 gives num = (1.25 -
            // 0.875) / 0.125 = 3 and a scale of 1.25. A value of 1.2 gives 2.6, truncated to 2,
            // and so a scale of 1.125.
            double preferences = PreferenceUtils.getInstance(context).getPreferences("字体大小", 0.0f);
            float preferencesPxFloat = 0f;
            int num = 1;
            if (preferences > 0.5){
                num = (int)((preferences-0.875)/0.125);  //按0.125一档，确认一下选择了第几档
            }
            preferencesPxFloat = (float) (0.875+0.125*num);

            LogUtil.e(LOG_TAG,"fontSizeScale=====>"+preferencesPxFloat);
            // Dimensions come back in pixels. Each is converted to dp, multiplied by the scale and
            // truncated to int, and setTextSize reads the number as sp.
            int dp14 = getResources().getDimensionPixelSize(R.dimen.sp_stander14);
            int dp11 = getResources().getDimensionPixelSize(R.dimen.sp_stander);
            int dp14_scale = (int)(DensityUtils.px2dp(context, dp14)*preferencesPxFloat);
            int dp11_scale = (int)(DensityUtils.px2dp(context, dp11)*preferencesPxFloat);

            // The title, the specification lines and the button share the sp_stander14 size, while
            // the two drug title lines use the smaller sp_stander size.
            tv_title.setTextSize(dp14_scale);
            tv_recommmend_title1.setTextSize(dp11_scale);
            tv_recommmend_specification1.setTextSize(dp14_scale);

            tv_recommmend_title2.setTextSize(dp11_scale);
            tv_recommmend_specification2.setTextSize(dp14_scale);

            to_check_chufang.setTextSize(dp14_scale);

        }
    }


    /**
     * Any update to this message refreshes the whole list through the shared adapter, not just
     * this row.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
        adapter.notifyDataSetChanged();
    }

    /**
     * A plan shows only its first medication. A sent medicine card shows at most the first two
     * drugs, while its title reports the full count.
     */
    @Override
    protected void onSetUpView() {
        EMMessage messageEx = this.message;
        messageEx.ext();
        // 是否为用药方案
        boolean isPlanMessage = messageEx.getStringAttribute("apptype", "").equals("medicationPlan");
        if (isPlanMessage) {
            // A null bean from GsonUtil falls through to the log line at the bottom of this nested
            // chain, and nothing is displayed.
            String planString = message.getStringAttribute("medicationPlan", null);
            AddMedicationSuccessBean bean = (AddMedicationSuccessBean) GsonUtil.getObject(planString, AddMedicationSuccessBean.class);
            int i = 0;
            if (bean != null) {
                MedicationTypeItemBean medicationPlan = bean.getMedicationPlan();
                if (medicationPlan != null) {
                    List<MedicationsItemBean> listMedication = medicationPlan.getMedications();
                    if (listMedication != null && listMedication.size() > 0) {
                        MedicationsItemBean medicationsItemBean = listMedication.get(0);
                        // Fallback text for the specification line when the first medication has
                        // no dosing methods.
                        String trueWayString = "";
                        List<MethodsItemBean> methods = medicationsItemBean.getMethods();
                        tv_title.setText("用药方案如下：");
                        // Received rows have no title/specification views to fill.
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            return;
                        }
                        // With an end time, the first line reads "start至end", then a newline and
                        // "drugName frequency". Without an end time, only the start time comes
                        // before the newline.
                        if (!TextUtils.isEmpty(medicationPlan.getEndTime())) {
                            // 处方开始时间-结束时间
                            tv_recommmend_title1.setText(medicationPlan.getStartTime().concat("至")
                                    .concat(medicationPlan.getEndTime()).concat("\n")
                                    .concat(medicationsItemBean.getDrugName()).concat(SPACE)
                                    .concat(medicationsItemBean.getFrequency()));
                        } else {
                            tv_recommmend_title1.setText(medicationPlan.getStartTime().concat("\n")
                                    .concat(medicationsItemBean.getDrugName()).concat(SPACE)
                                    .concat(medicationsItemBean.getFrequency()));
                        }
                        // Each dosing method becomes one clause. The first four get an ordinal
                        // prefix, and a fifth or later gets none. Times 08:00 and 20:00 with
                        // dosage 1 and unit 片 give "第一次：08:00 剂量：1片一次，第二次：20:00 剂量：1片一次", with the
                        // comma only between clauses.
                        if (methods != null && methods.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (; i < methods.size(); i++) {
                                MethodsItemBean methodsItemBean = methods.get(i);
                                switch (i) {
                                    case 0:
                                        builder.append("第一次：");
                                        break;
                                    case 1:
                                        builder.append("第二次：");
                                        break;
                                    case 2:
                                        builder.append("第三次：");
                                        break;
                                    case 3:
                                        builder.append("第四次：");
                                        break;
                                }
                                builder.append(methodsItemBean.getTime())
                                        .append(" 剂量：")
                                        .append(methodsItemBean.getDosage())
                                        .append(methodsItemBean.getDosageUnit())
                                        .append("一次");
                                if (i < methods.size() - 1) {
                                    builder.append("，");
                                }
                            }
                            tv_recommmend_specification1.setText(builder.toString());
                        } else {
                            tv_recommmend_specification1.setText(trueWayString);
                        }
                        // 第二个视图隐藏
                        tv_recommmend_title2.setVisibility(View.GONE);
                        tv_recommmend_specification2.setVisibility(View.GONE);
                        to_check_chufang.setText("查看用药方案");
                    } else {
                        LogUtil.d(LOG_TAG, "List<MedicationsItemBean> medications = null");
                    }
                } else {
                    LogUtil.d(LOG_TAG, "MedicationTypeItemBean medicationPlan = null");
                }
            } else {
                LogUtil.d(LOG_TAG, "AddMedicationSuccessBean bean = null");
            }
        } else {
            // Parse exceptions are caught and printed, so a bad payload leaves the bean null and
            // is only logged.
            String json_medicine = message.getStringAttribute("medicine", null);
            LogUtil.d(LOG_TAG, "medicine : " + json_medicine);
            if (!TextUtils.isEmpty(json_medicine)) {
                MedicalMessage messageMedinice_bean = null;
                try {
                    messageMedinice_bean = JsonMananger.jsonToBean(json_medicine, MedicalMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (messageMedinice_bean != null) {
                    List<DrugList> drugLists = messageMedinice_bean.getMedicineData();
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        // A new adapter and a vertical layout manager are attached on every setup.
                        // Freezing the layout stops the nested list from scrolling by itself
                        // inside the chat list.
                        RecommendDrugAdapter RecommendDrugAdapter = new RecommendDrugAdapter(context);
                        mPush_recipel_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        mPush_recipel_recycler.setAdapter(RecommendDrugAdapter);
                        mPush_recipel_recycler.setLayoutFrozen(true);
                        RecommendDrugAdapter.setmData(drugLists);
                        tv_title.setText("处方详情如下"+" 共"+drugLists.size()+"种：");
                        //发送方
                    } else {
                        LogUtil.e("medicineData","medicineData.size()===>"+drugLists.size());
                        LogUtil.d(LOG_TAG, "medicalMessage.cardType = " + messageMedinice_bean.cardType);
                        // With two or more drugs, both slots are filled from the first two entries
                        // and the second slot is made visible. With one drug, the second slot is
                        // hidden. A list of five still shows two entries, while the title says
                        // 共5种.
                        if (drugLists.size() > 1) {
                            //多个药
                            DrugList drugList = drugLists.get(0);
                            setViewText(drugList,tv_recommmend_title1,tv_recommmend_specification1);

                            tv_recommmend_title2.setVisibility(View.VISIBLE);
                            tv_recommmend_specification2.setVisibility(View.VISIBLE);
                            DrugList drugList2 = drugLists.get(1);
                            setViewText(drugList2,tv_recommmend_title2,tv_recommmend_specification2);
                        } else {
                            //单个药
                            DrugList drugList = drugLists.get(0);
                            tv_recommmend_title2.setVisibility(View.GONE);
                            tv_recommmend_specification2.setVisibility(View.GONE);

                            setViewText(drugList,tv_recommmend_title1,tv_recommmend_specification1);
                        }
                        to_check_chufang.setText("查看处方");
                        tv_title.setText("处方详情如下"+" 共"+drugLists.size()+"种：");
                    }
                } else {
                    LogUtil.d(LOG_TAG, "messageMedinice_bean = null");
                }
            } else {
                LogUtil.d(LOG_TAG, "medicine = null");
            }
        }
    }


    /**
     * Builds the drug line as "productName commonName spec". It prefers the camelCase getters,
     * falls back to the underscore variants, and uses packing when spec is null. Product "A",
     * common name "B" and spec "10mg" give "A B 10mg".
     */
    private void setViewText(DrugList drugList,TextView tv_recommmend_title,TextView tv_recommmend_specification) {
        String product_name = drugList.getProductName();
        String common_name = drugList.getCommonName();
        String specification = drugList.getSpecification();
        String packing = drugList.getPacking();
        String usage = drugList.getUseage();
        String takingMethod = drugList.getTakingMethod();
        String product_name1 = drugList.getProduct_name();
        String common_name1 = drugList.getCommon_name();

        StringBuilder str_title = new StringBuilder();
        if (!TextUtils.isEmpty(product_name)) {
            str_title.append(product_name).append(" ");
        } else if (!TextUtils.isEmpty(product_name1)) {
            str_title.append(product_name1).append(" ");
        }
        if (!TextUtils.isEmpty(common_name)) {
            str_title.append(common_name);
        } else if (!TextUtils.isEmpty(common_name1)) {
            str_title.append(common_name1);
        }
        String title = str_title.toString();
        if (title != null) {
            if (specification != null) {
                tv_recommmend_title.setText(title.concat(" ".concat(specification)));
            } else {
                tv_recommmend_title.setText(title.concat(" ".concat(packing)));
            }
        }
        Log.e("newEaseChatRowShare", "设置药名==>" + title + " " + specification);

        Log.e("newEaseChatRowShare", "用法用量=usege=>" + usage + "==takingmethod==" + takingMethod);
        // When both usage and taking method exist, they are joined with "|", e.g. "用法用量：口服|饭后".
        // With only one, it is shown alone, and with neither the line is hidden. Every branch sets
        // visibility explicitly, so the line's state always matches this drug.
        if (!TextUtils.isEmpty(usage)) {
            tv_recommmend_specification.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(takingMethod)) {
                tv_recommmend_specification.setText("用法用量："+usage.concat("|").concat(takingMethod));
            }else {
                tv_recommmend_specification.setText("用法用量："+usage);
            }
        } else if (!TextUtils.isEmpty(takingMethod)) {
            tv_recommmend_specification.setVisibility(View.VISIBLE);
            tv_recommmend_specification.setText("用法用量："+takingMethod);
        } else {
            tv_recommmend_specification.setVisibility(View.GONE);
        }
    }
}
