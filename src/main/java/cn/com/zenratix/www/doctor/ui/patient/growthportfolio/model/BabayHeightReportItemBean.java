/*
 * Holds one height report entry as strings: its id, creation time, bone age, height, weight and a
 * download link. Every getter returns an empty string for a null field, so a missing value reads
 * as blank text instead of causing a null dereference.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class BabayHeightReportItemBean implements Serializable {

    private String id;
    private String created;
    private String boneAge;
    private String height;
    private String weight;
    private String downloadUrl;

    public String getId() {
        return id == null ?"":id;
    }

    public String getCreated() {
        return created == null ?"":created;
    }

    public String getBoneAge() {
        return boneAge == null ?"":boneAge;
    }

    /**
     * Parsing an empty result with Float.parseFloat throws NumberFormatException, so check isEmpty
     * first.
     */
    public String getHeight() {
        return height == null ?"":height;
    }

    public String getWeight() {
        return weight == null ?"":weight;
    }

    public String getDownloadUrl() {
        return downloadUrl == null ?"":downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setBoneAge(String boneAge) {
        this.boneAge = boneAge;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
