/*
 * Fluent builder for a guide. It stores the activity, the label under which the shown flag is
 * kept, whether to ignore that flag, and the pages in the order they were added; show() creates a
 * Controller from these fields and starts it.
 */
package cn.com.zenratix.www.doctor.view.guide.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;

/**
 * 组装引导：label（记录是否显示过）、是否每次都显示、各页
 */
public class Builder {
    final Activity activity;
    /**
     * Builders that never set a label share this single stored flag.
     */
    String label = "default";
    boolean alwaysShow;
    final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * The returned controller holds this builder's page list itself, so pages added after show()
     * are seen by it.
     */
    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
