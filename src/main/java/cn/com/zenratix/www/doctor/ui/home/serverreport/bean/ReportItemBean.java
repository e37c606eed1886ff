/*
 * Serializable record for one report entry: its id, title, read flag, product name, product type,
 * report and download URLs, and a type code. Every getter maps null to an empty string, so callers
 * such as ServerReportsAdapter can use TextUtils.isEmpty or equals without null checks. Setters
 * store values as given, null included.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import java.io.Serializable;

public class ReportItemBean implements Serializable {

    private String downLoadUrl;
    private String id;
    /**
     * Read flag kept as a string; ServerReportsAdapter treats only "1" specially.
     */
    private String isRead;
    private String productName;
    private String productType;
    private String reportUrl;
    private String title;
    private String type;

    public String getDownLoadUrl() {
        return downLoadUrl  == null ? "" : downLoadUrl;
    }

    public String getId() {
        return id  == null ? "" : id;
    }

    public String getIsRead() {
        return isRead  == null ? "" : isRead;
    }

    public String getProductName() {
        return productName  == null ? "" : productName;
    }

    public String getProductType() {
        return productType  == null ? "" : productType;
    }

    public String getReportUrl() {
        return reportUrl  == null ? "" : reportUrl;
    }

    public String getTitle() {
        return title  == null ? "" : title;
    }

    public String getType() {
        return type  == null ? "" : type;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
