/*
 * Holds a list of DrugListForSpecial items along with two int values, total and existsRelation,
 * through plain getters and setters. Both ints stay 0 and the list stays null until they are set,
 * and the class travels only by Java serialization.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

public class DrugListDataForSpecial implements Serializable {

    private List<DrugListForSpecial> data;
    private int total;
    private int existsRelation;

    public List<DrugListForSpecial> getData() {
        return data;
    }

    public int getExistsRelation() {
        return existsRelation;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<DrugListForSpecial> data) {
        this.data = data;
    }

    public void setExistsRelation(int existsRelation) {
        this.existsRelation = existsRelation;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
