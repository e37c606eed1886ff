/*
 * Callbacks for adding a picture at a position, previewing from a path list, and size changes.
 */
package cn.com.zenratix.www.doctor.listener;

import android.widget.ImageView;

import java.util.List;

public interface PhotoClick {
    void addPic(int po);
    void preview(List<String> pics, String path, int num, ImageView view);
    void numChanged(int size);
}
