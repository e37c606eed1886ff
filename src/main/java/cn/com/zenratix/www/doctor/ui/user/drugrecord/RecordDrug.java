/*
 * Collects the drug-record filters (a period tab, a month for the custom tab and a drug keyword)
 * and opens DrugRecordList in search mode with them. The custom-month tab must have a valid month
 * entered before anything opens.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

/**
 * 用药记录筛选：统计周期 tab（"0" 全部，"1" 近 7 天，"2" 近 30 天，"3" 指定月份 time=yyyy-MM）
 * 和药品关键字，按条件打开搜索模式的 DrugRecordList。搜索结果里删过记录时回 RESULT_OK，
 * 原列表据此重新加载。
 */
public class RecordDrug extends BaseActivity {

    private static final int REQUEST_LIST = 1;
    private RadioGroup rg_record_drug_tab;
    private EditText et_record_drug_time, et_record_drug_key;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_record_drug;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_record_drug));
        rg_record_drug_tab = findViewById(R.id.rg_record_drug_tab);
        et_record_drug_time = findViewById(R.id.et_record_drug_time);
        et_record_drug_key = findViewById(R.id.et_record_drug_key);
        findViewById(R.id.tv_record_drug_search).setOnClickListener(v -> search());
    }

    private void search() {
        int checked = rg_record_drug_tab.getCheckedRadioButtonId();
        String tab;
        if (checked == R.id.rb_record_drug_week) {
            tab = "1";
        } else if (checked == R.id.rb_record_drug_month) {
            tab = "2";
        } else if (checked == R.id.rb_record_drug_time) {
            tab = "3";
        } else {
            // When no tab is checked, or the all tab is checked, the period falls through to "0".
            tab = "0";
        }
        String time = et_record_drug_time.getText().toString().trim();
        // This check runs only for tab "3". The pattern needs four digits, a hyphen and exactly
        // two digits, so a one-digit month with no leading zero is rejected.
        if ("3".equals(tab) && !time.matches("\\d{4}-\\d{2}")) {
            toast(R.string.mine_record_drug_time_hint);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        // Other tabs send an empty time, even if the field holds text.
        bundle.putString("time", "3".equals(tab) ? time : "");
        String key = et_record_drug_key.getText().toString().trim();
        bundle.putString("drug_key_name", TextUtils.isEmpty(key) ? "" : key);
        // This flag makes DrugRecordList open as a search result rather than the plain list.
        bundle.putBoolean("isSearch", true);
        CommonTools.getInstance().startActivityForResult(this, DrugRecordList.class, bundle, REQUEST_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LIST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
