/*
 * Carries the key for opening a drug's detail page, together with the drug id, policy id and
 * stock. All four values are read-only strings.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 药品详情页的访问密钥及药品库存
 */
public class ObtainSecretKeyBean implements Serializable {
    private String secretKey;
    private String drugId;
    private String policyId;
    /**
     * Stock is a string here, unlike the int stockNum in AnalyzeDrugBean, so callers must parse it
     * before comparing numbers.
     */
    private String stockNum;

    public String getSecretKey() {
        return secretKey;
    }

    public String getDrugId() {
        return drugId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getStockNum() {
        return stockNum;
    }
}
