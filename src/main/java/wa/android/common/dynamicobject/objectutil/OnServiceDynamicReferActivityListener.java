package wa.android.common.dynamicobject.objectutil;

import android.content.Context;

import wa.android.common.struct.TWARowItemIndexPath;

/**
 * 通过点击参照,来启动参照框
 *
 */
public interface OnServiceDynamicReferActivityListener {

    /**
     * 通过点击参照来启动参照功能
     * @param context
     * @param displayType
     * @param formulaText
     * @param displayKey
     * @param formulaValue
     * @param key
     */
    void OnServiceDynamicReferActivity(Context context, String displayType, String formulaText, String displayKey, String formulaValue, String key,
                                       TWARowItemIndexPath indexPath, String flag);
}
