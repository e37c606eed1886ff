/* Stand-in for Baidu OCR's com.baidu.ocr.sdk.model.IDCardResult. */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private String imageStatus;
    private Word idNumber;
    private Word name;
    private Word address;
    private Word birthday;
    private Word ethnic;
    private Word gender;
    private Word expiryDate;
    private Word issueAuthority;
    private Word signDate;

    public String getImageStatus() {
        return imageStatus;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getAddress() {
        return address;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getGender() {
        return gender;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getSignDate() {
        return signDate;
    }
}
