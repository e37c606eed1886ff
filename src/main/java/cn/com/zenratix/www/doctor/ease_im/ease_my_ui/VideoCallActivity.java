/*
 * Empty class with no fields or methods; it extends only Object.
 */
package cn.com.zenratix.www.doctor.ease_im.ease_my_ui;

public class VideoCallActivity {
}
