/*
 * Stand-in for Baidu OCR's com.baidu.ocr.sdk.OCR. The recognition service can't be had here: it "recognises"
 * the words that the run puts beside the picture, in a text file of the picture's name plus ".txt" (lines
 * "key=value", keys as the result's getters: name, idNumber, gender, ethnic, birthday, address, issueAuthority,
 * signDate, expiryDate, imageStatus; bankCardNumber, bankName, bankCardType Debit/Credit). Without that file
 * it reports OCRError.SERVICE_UNAVAILABLE. Results come on the main thread, as the service's do.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class OCR {
    private static OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        Map<String, String> words = words(params.getImageFile());
        deliver(listener, words == null ? null : new BankCardResult(words));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        Map<String, String> words = words(params.getImageFile());
        deliver(listener, words == null ? null : new IDCardResult(words));
    }

    /** The words beside the picture (picture file name + ".txt"), or null when there are none. */
    private static Map<String, String> words(File picture) {
        File text = picture == null ? null : new File(picture.getPath() + ".txt");
        if (text == null || !picture.exists() || !text.exists()) {
            return null;
        }
        try {
            Map<String, String> words = new HashMap<>();
            for (String line : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    words.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            return words;
        } catch (IOException e) {
            return null;
        }
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onError(new OCRError(OCRError.SERVICE_UNAVAILABLE, "识别服务不可用"));
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
