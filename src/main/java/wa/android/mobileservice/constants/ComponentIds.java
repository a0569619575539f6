/*
 * Holds component id strings, adding to those inherited from WABaseComponentIds. Every field is
 * final, so callers copy the value at compile time and need recompiling to see a changed value.
 */
package wa.android.mobileservice.constants;

import wa.android.constants.WABaseComponentIds;

public class ComponentIds extends WABaseComponentIds {

    public static final String WAMOBILESERVICE = "WACRMSERVICEQUERY";//产品、客户、动态表
    public static final String WA_CREATEEDIT_WACRMREF = "WACRMREF";//参照列表
    public static final String WA_CREATEEDIT_WAASARCHIVEREF = "WAASARCHIVEREF";
    /**
     * WACRMSERVICE and WACRMServiceEdit both hold WACRMSERVICEEDIT.
     */
    public static final String WACRMSERVICE = "WACRMSERVICEEDIT";//活动、填写反馈
    public static final String WACRMServiceEdit = "WACRMSERVICEEDIT";
    public static final String WA_SALSECHANCE_CREATEEDIT ="WACRMSALECHANCE";
    
    public static final String WACRMCOMMENT = "WACRMCOMMENT";//评论
    

    
    //动态表查询表
    public static final String WA_DYNAMICOBJECT = "WACRMOBJECT";

    //活动
    public static final String WA_ACTION = "WACRMACTION";
    /**
     * Holds WAASARCHIVEREF, the same value as WA_CREATEEDIT_WAASARCHIVEREF. It does not hold
     * WACRMACTION, which WA_ACTION and the three fields below all share.
     */
    public static final String WA_ACTION_STRING = "WAASARCHIVEREF";
    public static final String WA_ACTION_CREATEADD = "WACRMACTION";//销售机会下，联系人下，客户下，添加活动，销售机会下，联系人下，客户下，回复活动详情
    public static final String WA_ACTION_EDIT = "WACRMACTION";//销售机会下，联系人下，客户下，修改活动
    public static final String WA_ACTION_EDITSUBMIT = "WACRMACTION";//销售机会下，联系人下，客户下，回复页面提交
    
    public static final String WA_MODULE = "WAMODULE"; //常用模块
    public static final String WA00002 = "WA00002";//联系人
    public static final String WA00003 = "WA00003";//销售机会
    
    public static final String WA00013 = "WA00013";//线索
    public static final String WA00015 = "WA00015";//行动
    public static final String WA00025 = "WA00025";//客户阶段动作定义
    public static final String WA00026 = "WA00026";//最终用户
}
