/*
 * Holds one drug line of a prescription as strings, serializable so it can travel with its parent
 * bean. Each getter returns "" in place of null, which is what lets callers concatenate the fields
 * directly.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription.bean;

import java.io.Serializable;

public class DrugList implements Serializable {
   private String commonName;
   private String num;
   private  String productName;
    private  String specification;


    public String getCommonName() {
        // The getters below all apply the same rule, so an unset field yields "" and never null.
        return commonName== null?"":commonName;
    }

    public String getNum() {
        return num== null?"":num;
    }

    public String getProductName() {
        return productName== null?"":productName;
    }

    public String getSpecification() {
        return specification== null?"":specification;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
