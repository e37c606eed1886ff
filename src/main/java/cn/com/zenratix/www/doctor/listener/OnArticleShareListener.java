/*
 * Single click callback that passes the clicked view and its position.
 */
package cn.com.zenratix.www.doctor.listener;

import android.view.View;

public interface OnArticleShareListener {
    void OnShareClick(View view, int position);
}
