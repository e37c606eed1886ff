/*
 * Adds nothing to the cn.jzvd JZDataSource; the url and title pass straight to its constructor.
 */
package cn.com.zenratix.www.doctor.view.videoplayer;

/**
 * 播放源（地址 + 标题）：交给饺子播放器的 JZDataSource
 */
public class JZDataSource extends cn.jzvd.JZDataSource {

    public JZDataSource(String url, String title) {
        super(url, title);
    }
}
