/*
 * Callbacks that each receive a Controller, one for showing and one for removal.
 */
package cn.com.zenratix.www.doctor.view.guide.listener;

import cn.com.zenratix.www.doctor.view.guide.core.Controller;

public interface OnGuideChangedListener {

	void onShowed(Controller controller);

	void onRemoved(Controller controller);
}
