package wa.android.salechance.data;

import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;

/**
 * 商机列表中的一组：组名与各行的数据
 */
public class SaleChanceListGroupData extends ObjectListGroupData {
}
