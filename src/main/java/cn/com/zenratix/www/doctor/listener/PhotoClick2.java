/*
 * Single preview callback taking a path list, the chosen path, a number and an ImageView.
 */
package cn.com.zenratix.www.doctor.listener;

import android.widget.ImageView;

import java.util.List;

public interface PhotoClick2 {
    void preview(List<String> pics, String path, int num, ImageView view);
}
