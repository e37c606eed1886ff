/* Stand-in for Baidu OCR's com.baidu.ocr.sdk.model.IDCardResult: the fields read from one side of an ID card. */
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {
    private final Map<String, String> words;

    /** The recognised words by getter name (see OCR); a side's missing fields stay null. */
    public IDCardResult(Map<String, String> words) {
        this.words = words;
    }

    private Word word(String key) {
        String w = words.get(key);
        return w == null || w.isEmpty() ? null : new Word(w);
    }

    public String getImageStatus() {
        String status = words.get("imageStatus");
        return status == null ? "normal" : status;
    }

    public Word getIdNumber() {
        return word("idNumber");
    }

    public Word getName() {
        return word("name");
    }

    public Word getAddress() {
        return word("address");
    }

    public Word getBirthday() {
        return word("birthday");
    }

    public Word getEthnic() {
        return word("ethnic");
    }

    public Word getGender() {
        return word("gender");
    }

    public Word getExpiryDate() {
        return word("expiryDate");
    }

    public Word getIssueAuthority() {
        return word("issueAuthority");
    }

    public Word getSignDate() {
        return word("signDate");
    }
}
