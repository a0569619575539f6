/*
 * Opens a module in BrowserActivity, using the module's name as the title and its key as the
 * module key, with no default parameters.
 */
package com.brinemex.u8ma.browser;

import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.entity.Module;

/**
 * 局部模块加载器
 *
 */

public class PortalLoader implements ModuleLoader {
    @Override
    public void load(Module module, FragmentActivity activity) {
        BrowserActivity.start(activity, module.getName(), module.getKey(),null);
    }
}
