/* Stand-in for Baidu OCR's com.baidu.ocr.ui.camera.CameraNativeHelper: no native camera quality check here. */
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {
    public static void release() {
    }
}
