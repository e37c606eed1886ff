/*
 * Single callback that delivers one image path string to the implementer.
 */
package cn.com.zenratix.www.doctor.listener;

public interface SendImageUrl {
    void imageUrl(String path);
}
