/*
 * Callback that receives an inflated View along with a Controller.
 */
package cn.com.zenratix.www.doctor.view.guide.listener;

import android.view.View;

import cn.com.zenratix.www.doctor.view.guide.core.Controller;

public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller controller);
}
