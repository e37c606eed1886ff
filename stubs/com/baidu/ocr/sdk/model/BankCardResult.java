/* Stand-in for Baidu OCR's com.baidu.ocr.sdk.model.BankCardResult: the fields read from a bank card. */
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class BankCardResult {
    public enum BankCardType {
        Unknown, Debit, Credit
    }

    private final Map<String, String> words;

    /** The recognised words by getter name (see OCR). */
    public BankCardResult(Map<String, String> words) {
        this.words = words;
    }

    public String getBankCardNumber() {
        return words.get("bankCardNumber");
    }

    public String getBankName() {
        return words.get("bankName");
    }

    public BankCardType getBankCardType() {
        try {
            return BankCardType.valueOf(words.get("bankCardType"));
        } catch (RuntimeException e) {
            return BankCardType.Unknown;
        }
    }

    public String getJsonRes() {
        return words.toString();
    }
}
