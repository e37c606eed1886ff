/*
 * Lists the drug names the caller passes in and returns the tapped name with the row index it was
 * given, then closes. The index is only echoed back in the result so the caller can tell which row
 * the name belongs to; this screen does not otherwise use it.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter.ChooseDrugAdapter;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 为用药方案的一行选药（extras druglsit 药名字典、drugIndex 行号），选中后以 RESULT_OK 带回 drugName drugIndex。
 */
public class ChooseDrugActivity extends BaseActivity {

    private ChooseDrugAdapter adapter;
    private int drugIndex;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_choose_drug;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.choose_drug_title));
        ArrayList<String> drugs = getIntent().getStringArrayListExtra("druglsit");
        // Defaults to 0 when the extra is absent, and that 0 is then carried back in the result.
        drugIndex = getIntent().getIntExtra("drugIndex", 0);
        // A missing or empty list only shows a warning; the screen still opens with an empty list,
        // so the user can leave with back.
        if (drugs == null || drugs.isEmpty()) {
            toast(getString(R.string.choose_drug_empty));
        }
        RecyclerView rv_drug = findViewById(R.id.rv_drug);
        rv_drug.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ChooseDrugAdapter(this);
        // Captures drugIndex from the field, so the result always carries the index read in
        // initView.
        adapter.setClick((drugName, position) -> {
            Intent data = new Intent();
            data.putExtra("drugName", drugName);
            data.putExtra("drugIndex", drugIndex);
            setResult(RESULT_OK, data);
            finish();
        });
        // A null list is replaced by an empty one, so the adapter never receives null.
        adapter.setmData(drugs == null ? new ArrayList<>() : drugs);
        rv_drug.setAdapter(adapter);
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Releases the adapter and drops the reference; the null check makes a repeated call a
        // no-op.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
