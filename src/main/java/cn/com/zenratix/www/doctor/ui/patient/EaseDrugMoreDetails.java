/*
 * Shows the drugs carried by a chat message, parsing the JSON passed in the medicine extra into a
 * list and a title. The type extra chooses the parser: "card" builds a single drug from a card,
 * and any other value, including none, reads a multi-drug message. All parsing happens in
 * initView, so the list is filled before the screen appears, and a tap on a drug hands the item to
 * the shared drug-detail opener.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.MedicalMessage;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.ui.patient.adapter.DrugAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天里推荐药品的详情。extras：type "medicine"（medicine 为多药推荐 json）或 "card"（medicine 为单个药品名片 json）。
 * 点药品打开药品详情。
 */
public class EaseDrugMoreDetails extends BaseActivity {

    private DrugAdapter adapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_ease_drug_more_details;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.drug_more_details_title));
        TextView tv_drug_title = findViewById(R.id.tv_drug_title);
        RecyclerView rv_drugs = findViewById(R.id.rv_drugs);
        rv_drugs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DrugAdapter(this);
        adapter.setOnclickListener((position, item) ->
                CommonTools.getInstance().getDrugDetailsUrl(EaseDrugMoreDetails.this, item, false, false));
        rv_drugs.setAdapter(adapter);

        String type = getIntent().getStringExtra("type");
        String json = getIntent().getStringExtra("medicine");
        // Starts empty so that any parse failure leaves a list that triggers the error toast
        // below.
        List<DrugList> drugs = new ArrayList<>();
        String title = null;
        try {
            if ("card".equals(type)) {
                MessageCardBean card = JsonMananger.jsonToBean(json, MessageCardBean.class);
                if (card != null) {
                    title = card.cardTit;
                    // Card fields map to drug fields: cardDrugId to drugstock_id, cardCon to the
                    // name and cardImg to the image.
                    DrugList drug = new DrugList();
                    drug.drugstock_id = card.cardDrugId;
                    drug.drugstock_name = card.cardCon;
                    drug.drug_url = card.cardImg;
                    // A card stands for one drug, so its recommended count is fixed at 1.
                    drug.recommandCount = 1;
                    drugs.add(drug);
                }
            } else {
                MedicalMessage medicine = JsonMananger.jsonToBean(json, MedicalMessage.class);
                if (medicine != null) {
                    title = medicine.medicineTit;
                    // The drug list may be missing from the JSON, so it is added only when
                    // present.
                    if (medicine.getMedicineData() != null) {
                        drugs.addAll(medicine.getMedicineData());
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and not rethrown; the screen still opens with whatever was
            // collected.
            LogUtil.e(tag, "药品数据错误：" + e.getLocalizedMessage());
        }
        if (drugs.isEmpty()) {
            toast(getString(R.string.drug_data_error));
        }
        tv_drug_title.setText(TextUtils.isEmpty(title) ? "" : title);
        adapter.setList(drugs);
    }
}
