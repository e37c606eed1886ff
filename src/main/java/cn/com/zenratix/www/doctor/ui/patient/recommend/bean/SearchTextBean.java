/*
 * Holds search-page hot words as one comma-separated string plus a string-to-string map, and turns
 * that string into a list on demand.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面 的 热词
 */
public class SearchTextBean extends BaseResponse implements Serializable{


    /**
     * titleSearchDrug : ***,****,***
     * titleSearchKeyValue : {"key":"value"}
     */

    private String titleSearchDrug;
    private Map<String,String> titleSearchKeyValue;
    

    /**
     * Builds a fresh mutable list on each call: null or "" gives an empty list, and "a,b,c" gives
     * three items. split drops trailing empties, so "a,b," gives "a" and "b", while spaces stay,
     * so "a, b" gives "a" and " b".
     */
    public List<String> getDrugTextList() {
        List<String> list;
        if (!TextUtils.isEmpty(titleSearchDrug)){
            String[] arr = titleSearchDrug.split(",");
            list = new ArrayList<>(arr.length);
            Collections.addAll(list,arr);
        }else{
            list = new ArrayList<>();
        }


        return list;
    }

    public String getTitleSearchDrug() {
        return titleSearchDrug;
    }

    public Map<String, String> getTitleSearchKeyValue() {
        return titleSearchKeyValue;
    }

    public void setTitleSearchDrug(String titleSearchDrug) {
        this.titleSearchDrug = titleSearchDrug;
    }

    public void setTitleSearchKeyValue(Map<String, String> titleSearchKeyValue) {
        this.titleSearchKeyValue = titleSearchKeyValue;
    }
}
