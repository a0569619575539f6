/*
 * Holds the app's permission state in one shared instance built by get: a comma-separated flag
 * string from the server is matched by position to the codes of getCodeArray, and two maps hold
 * Y/N mobile abilities and ability switches. Values given to get, or to the setters together with
 * an activity, are also written to preferences under their own keys. When get is called with null
 * and nothing is cached, the state is rebuilt from what was last saved. clear resets those
 * preferences and drops the instance, while forget only drops it. Dynamic object rights are saved
 * as parallel comma lists, but checks by class id and the static isPermissible ask the current
 * session user through hasAuthority.
 */
package wa.android.crm.constants;

import android.content.Context;
import android.text.TextUtils;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;

/**
 * The constructor is private, so the instance is reached only through get or getDyPersion.
 */
public class WAPermission { // 权限点

    /**
     * Preference key under which get saves the raw server string and clear blanks it.
     */
    private static final String SAVED_PERMISSION_STR = "SAVED_PERMISSION_STR";
    public static final String CB050601 = "CB050601";
    public static final String CB0401_17 = "CB0401_17";
    public static final String CB0101_04 = "CB0101_04";
    public static final String CB0201_04 = "CB0201_04";
    public static final String CB0901_04 = "CB0901_04";
    public static final String ST020107_01 = "ST020107_01";
    public static final String SA0322_01 = "SA0322_01";
    public static final String CB0301_04 = "CB0301_04";
    public static final String CB0401_03 = "CB0401_03";
    public static final String CB0502 = "CB0502";
    public static final String AS009Q = "AS009Q";
    public static final String QUOTATION_SALE_DETAIL = "SA03000101"; // 报价单明细
    public static final String QUOTATION_SALE_ADD = "SA03000102"; // 报价单新增
    /**
     * Same code as QUOTATION_SALE_ADD, so add and edit rights are one right; the order, dispatch
     * and return create and edit constants below pair up the same way.
     */
    public static final String QUOTATION_SALE_EDIT = "SA03000102"; // 报价单编辑
    public static final String QUOTATION_SALE_DELETE = "SA03000108"; // 报价单删除
    public static final String QUOTATION_SALE_AUDIT = "SA03000103"; // 报价单审核
    public static final String QUOTATION_SALE_ABANDON = "SA03000111"; // 报价单废弃
    public static final String CB08_03 = "CB08_03";
    /**
     * Both aliases carry the CB08_03 code, so checking either tests the same right.
     */
    public static final String WA_AU_ACTION = "CB08_03";
    public static final String WA_AU_ACTIONVIEW = "CB08_03";
    public static final String MK0201_04 = "MK0201_04";

    public static final String SA030105_01 = "SA030105_01";
    public static final String SA03010104 = "SA03010104"; // 订单明细
    public static final String SA03010201 = "SA03010201";
    public static final String WA_PER_CLUE_EDIT = "CB0101_01"; // 编辑线索
    public static final String WA_PER_CLUE_CREATE = "CB0101_10"; // 创建线索
    public static final String WA_PER_CLUE_DELETE = "CB0101_12"; // 删除线索
    public static final String WA_PER_CLUE_CHANGE = "CB0101_09"; // 转换商机


    public static final String WA_PER_CLUE_SUBMIT = "CB0101_20"; // 提交线索


    public static final String WA_PER_ACTION_EDIT = "CB08_01";
    public static final String WA_PER_ACTION_CREATE = "CB08_07";
    public static final String WA_PER_ACTION_DELETE = "CB08_08";
    public static final String WA_PER_CONTACT_EDIT = "CB0301_01"; // 联系人编辑
    public static final String WA_PER_CONTACT_DELETE = "CB0301_07"; // 联系人删除
    public static final String WA_PER_CONTACT_CREATE = "CB0301_06"; // 联系人创建
    public static final String WA_PER_CUSTOMER_EDIT = "CB0201_01"; // 客户编辑
    public static final String WA_PER_CUSTOMER_CREATE = "CB0201_09"; // 客户创建
    public static final String WA_PER_CUSTOMER_DELETE = "CB0201_10"; // 客户删除


    public static final String WA_PER_PCUSTOMER_EDIT = "CB0901_01"; // 潜在客户编辑
    public static final String WA_PER_PCUSTOMER_CREATE = "CB0901_06"; // 潜在客户创建
    public static final String WA_PER_PCUSTOMER_DELETE = "CB0901_10"; // 潜在客户删除
    public static final String WA_PER_SALECHANCE_EDIT = "MK0201_01"; // 商机编辑
    public static final String WA_PER_SALECHANCE_CREATE = "MK0201_10"; // 商机创建
    public static final String WA_PER_SALECHANCE_DELETE = "MK0201_11"; // 商机删除
    public static final String WA_PER_SALECHANCE_SUBMIT = "MK0201_20"; // 商机提交

    public static final String WA_PER_ORDER_CREATE = "SA03010101"; // 订单创建
    public static final String WA_PER_ORDER_EDIT = "SA03010101"; // 订单编辑
    public static final String WA_PER_ORDER_DELETE = "SA03010116"; // 订单删除
    public static final String WA_PER_ORDER_DETAIL = "SA03010104"; // 订单明细
    public static final String WA_PER_ORDER_AUDIT = "SA03010103"; // 订单审核
    public static final String WA_PER_ORDER_ABANDON = "SA03010113"; // 订单废弃

    public static final String WA_CRM_ORDER_CREATE = "CB0401_14";
    public static final String WA_CRM_ORDER_EDIT = "CB0401_04";
    public static final String WA_CRM_ORDER_DELETE = "CB0401_12";
    public static final String WA_CRM_ORDER_AUDIT = "CB0401_06";
    public static final String WA_CRM_ORDER_ABANDON = "CB0401_10";

    public static final String AS011Q = "AS011Q";
    public static final String AS020Q = "AS020Q";

    public static final String WASA_DISPATCH = "WASADISPATCH"; // 货物发货单
    public static final String WA_SA_ORDER = "WASAORDER"; // 销售订单
    public static final String WA_SA_QUOTATION = "WASAQUOTATIONEDIT"; // 销售报价单
    public static final String WA_SA_DISPATCH_RETURN = "WASADISPATCHRETURN"; // 货物退货单
    public static final String WA_APPABILITY_SHOWCUSTOM = "showcustom"; // 客户查看
    public static final String WA_APPABILITY_SHOWLINKMAN = "showlinkman"; // 联系人查看
    public static final String WA_APPABILITY_SHOWSALECHANCE = "showsalechance"; // 商机查看
    public static final String WA_APPABILITY_SHOWCLUE = "showclue"; // 线索查看
    public static final String WA_APPABILITY_SHOWACTION = "showaction"; // 活动查看
    public static final String WA_APPABILITY_SHOWORDER = "showorder"; // 订单查看
    public static final String WA_APPABILITY_SHOWPRODUCT = "showproduct"; // 产品查看
    public static final String WA_APPABILITY_SHOWKNOWLEDGE = "showknowledge"; // 知识查看
    public static final String WA_APPABILITY_SHOWSHDEULE = "showshdeule"; // 日程查看
    public static final String WA_APPABILITY_EDITCUSTOM = "editcustom"; // 客户编辑
    public static final String WA_APPABILITY_EDITLINKMAN = "editlinkman"; // 联系人编辑
    public static final String WA_APPABILITY_EDITSALECHANCE = "editsalechance"; // 商机编辑
    public static final String WA_APPABILITY_EDITACTION = "editaction"; // 活动编辑
    public static final String WA_APPABILITY_EDITCLUE = "editclue"; // 线索编辑
    public static final String WA_APPABILITY_EDITORDER = "editorder"; // 订单编辑
    public static final String WA_APPABILITY_EDITPRODUCT = "editproduct"; // 产品编辑
    public static final String WA_APPABILITY_EDITKNOWLEDGE = "editknowledge"; // 知识编辑
    public static final String WA_APPABILITY_EDITSHDEULE = "editshdeule"; // 日程编辑
    public static final String WA_APPABILITY_SHORTMESSAGE = "shortmessage"; // 发短信
    public static final String WA_APPABILITY_EMAIL = "email"; // 发邮件
    public static final String WA_APPABILITY_TELEPHONE = "telephone"; // 打电话
    public static final String WA_APPABILITY_BLUETOOTH = "bluetooth"; // 蓝牙
    public static final String WA_APPABILITY_VIDEO = "video"; // 录像
    public static final String WA_APPABILITY_CAMERA = "camera"; // 照相
    public static final String WA_APPABILITY_RECORD = "record"; // 录音
    public static final String WA_APPABILITY_GPS = "gps"; // gps
    public static final String WA_APPABILITY_PRINT = "showprint";
    public static final String WA_PRINT_SHIPMENTS = "01";
    public static final String WA_PRINT_RETURN = "03";
    public static final String WA_PRINT_ORDER = "17";
    public static final String WA_APPABILITY_RETURN = "returnorder";
    public static final String WA_APPABILITY_DISPATCH = "dispatchorder";
    public static final String WA_APPABILITY_CHANGEPASSWORD = "changepassword"; // 修改密码
    public static final String WA_APPABILITY_HAVECRMCLASS = "crmclass"; // 是否有CRM群组
    public static final String WA_APPABILITY_HAVEFREETERM = "prosaleavafreeterm";
    public static final String WA_APPABLLITY_ORDERR_PAY = "MA0103"; // 付款 Permission Code
    public static final String WA_APPABLLITY_CUSTOMER_REL_STAFF = "CB0201_01";
    public static final String WA_APPABLLITY_COPY_SALECHANCE_FROM_PRODUCT = "SA03010101"; // copy
    // sale
    // chance
    // from
    // product
    public static final String WA_APPABLLITY_COPY_SALECHANCE_FROM_CRM = "CB0401_14"; // copy
    // sale
    // chance
    // from
    // customer
    public static final String WA_APPABLLITY_QUIT_ORDER = "SA03010112"; // 放弃订单
    public static final String WA_APPABLLITY_QUIT_SHIPMENT = "SA03020108"; // 放弃发货单
    public static final String WA_APPABLLITY_QUIT_RETURNS = "SA03020208";// 放弃退货单

    public static final String WA_APPABLLITY_QUIT_CLUE = "CB0101_21"; // 放弃线索
    public static final String WA_APPABLLITY_QUIT_SALECHANCE = "MK0201_21"; // 放弃商机
    public static final String WA_PER_SALECHANCE_CHANGE = "MK0201_40"; // 商机转移
    public static final String MOVE_UP = "MK0201_07";



    // dynamicobject option persions
    public static final int WA_DYNAMIC_ADD = 1;
    /**
     * Values 1 to 5, from WA_DYNAMIC_ADD through WA_DYNAMIC_REVIEW, are the permissionType cases
     * that getDyPersion turns into the ADD, DELETE, SUBMIT, EDIT and REVIEW verbs.
     */
    public static final int WA_DYNAMIC_DEl = 2;
    public static final int WA_DYNAMIC_SUB = 3;
    public static final int WA_DYNAMIC_EDIT = 4;
    public static final int WA_DYNAMIC_REVIEW = 5;


    /**
     * These full codes have the same CRMOBJECT.<type>.<verb> shape that getDyPersion builds from a
     * class id.
     */
    public static final String WA_PER_SALECHANCE_OPEN = "CRMOBJECT.Opportunity.ACTIVE";// 商机激活
    public static final String WA_PER_SALECHANCE_APPROVAL_EDIT = "CRMOBJECT.Opportunity.MODIFY";// 商机修改
    public static final String WA_PER_SALECHANCE_CLOSE = "CRMOBJECT.Opportunity.CLOSE";// 商机关闭
    public static final String WA_PER_CLUE_APPROVAL_EDIT = "CRMOBJECT.Lead.MODIFY";// 线索修改
    public static final String WA_APPABILITY_EDIT_OFFICIAL_CUSTOMER = "editofficialcustomer"; // 编辑正式客户
    public static final String WA_APPABILITY_TEMPLATE = "crmobjecttypetemplate"; // 是否启用模板的权限点
    public static final String WA_APPABILITY_APPROVAL_RELATE = "marketapprovalrelated";// 是否启用审批流功能的权限点

    public static final String WA_APPABILITY_CREATE_ORDER = "neworderfromsalechance";

    public static final String WA_APPABILITY_COMMENT = "crmcomment";// 是否启用意见功能的权限点
    public static final String WA_APPABLLITY_QUIT_CLUE_2 = "CRMOBJECT.Lead.UNCOMMIT";// 放弃线索
    public static final String WA_APPABLLITY_QUIT_SALECHANCE_2 = "CRMOBJECT.Opportunity.UNCOMMIT";// 放弃商机
    public static final String WA_POTENTIAL_TO_OFFICAL = "CB0901_09";// 潜在转正式客户
    public static final String WA_APPABILITY_DYNAMICOBJECT_SAVE_SUBMIT = "crmobjectsubmitworkflow";// 是否启用审核流功能的权限点
    public static final String WA_APPABILITY_GIVEUP_APPROVAL = "giveUpApproval"; // 放弃审批
    public static final String WA_APPABILITY_SALE_CHANGE_MOVE_UP = "stageUpdate"; // 阶段推进

    public static final String DISPATCH_LIST = "SA03020301";// 发货单--列表权限
    public static final String DISPATCH_DETAIL = "SA03020104";// 发货单--明细权限
    public static final String DISPATCH_ADD = "SA03020101";// 发货单--新增权限
    public static final String DISPATCH_EDIT = "SA03020101";// 发货单--修改权限
    public static final String DISPATCH_AUDIT = "SA03020102";// 发货单--提交审核权限
    public static final String DISPATCH_ABANDON = "SA03020103";// 发货单--放弃权限
    public static final String DISPATCH_SAVE = "SA03020107";// 发货单--修改保存权限

    public static final String RETURN_LIST = "SA03020301";// 退货单--列表权限
    public static final String RETURN_DETAIL = "SA03020204";// 退货单--明细权限
    public static final String RETURN_ADD = "SA03020201";// 退货单--新增权限
    public static final String RETURN_EDIT = "SA03020201";// 退货单--修改权限
    public static final String RETURN_AUDIT = "SA03020202";// 退货单--提交审核权限
    public static final String RETURN_ABANDON = "SA03020203";// 退货单--放弃权限
    public static final String RETURN_SAVE = "SA03020207";// 退货单--修改保存权限

    public static final String RECEIPT_LIST = "AR0601031";// 收款单--高级查询左侧菜单
    public static final String RECEIPT_DETAIL = "AR22101";// 收款单--列表详细权限

    public static final String QUOTATION_CRM_AUDIT = "MK0213_03"; // 商机报价单审核权限点
    public static final String QUOTATION_CRM_DETAIL = "MK0213_01"; // crm 报价单detail
    public static final String QUOTATION_CRM_EDIT = "MK0213_02";// crm 报价单Edit
    public static final String QUOTATION_CRM_ADD = "MK0213_15";// crm 报价单add
    public static final String QUOTATION_CRM_DELETE = "MK0213_08";// crm 报价单delete
    public static final String QUOTATION_CRM_ABANDON= "MK0213_12";// crm 报价单 Abandon
    public static final String DPMOD_93D68FF3 = "DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439012.VIEW";
    public static final String DISPATCH_PAY = "MA0103";// 付款 Permission Code

    // CB1701_01明细
    // CB1701_02编辑
    // CB1701_14删除
    // CB1701_04弃审
    // CB1701_05审核
    // CB1701_07提交
    public static final String PERSONNEL_SUMMARY_DETAIL = "CB1701_01";
    public static final String PERSONNEL_SUMMARY_EDIT = "CB1701_02";
    public static final String PERSONNEL_SUMMARY_DELETE = "CB1701_14";
    public static final String PERSONNEL_SUMMARY_REVOKE = "CB1701_14";
    public static final String PERSONNEL_SUMMARY_SUBMIT = "CB1701_07";
    public static final String PERSONNEL_SUMMARY_AUDIT = "CB1701_05";
    public static final String PERSONNEL_SUMMARY_ABANDON = "CB1701_04";
    public static final String PERSONNEL_SUMMARY_ADD = "CB1701_15";

    /**
     * Filled only by the constructor and keyed by the entries of getCodeArray; each value is that
     * position's field from the server string, or "N" when the string has too few fields.
     */
    private HashMap<String, String> permissionMap = null;
    /**
     * Shared instance returned by get; it is replaced whenever get receives a server string, and
     * clear and forget set it to null.
     */
    private static WAPermission instance = null;

    private boolean updated = false;

    /**
     * Pairs the i-th code with the i-th comma field. Example: "Y,N,Y" gives CB050601=Y,
     * CB0401_17=N, CB0101_04=Y and "N" for every later code. A string without a comma, even a lone
     * "Y", leaves the map empty. Codes that share a value, such as the order create and edit
     * codes, collapse into one key, and the field at the later position is the one kept.
     */
    private WAPermission(String permissionStr) {
        String[] codeArray = getCodeArray();
        permissionMap = new HashMap<String, String>(codeArray.length);
        if (permissionStr.contains(",")) {
            // String.split drops trailing empty fields, so "Y,N," yields two fields and the third
            // code falls back to "N".
            String[] splitArr = permissionStr.split(",");

            int inc = 0;
            for (String str : codeArray) {
                permissionMap.put(str, inc < splitArr.length ? splitArr[inc]
                        : "N");
                inc++;
            }
        }
    }

    /**
     * Values for the names in getAbilityArray, created lazily by setAilityMap. An instance built
     * from a server string keeps it null until a setter runs, and until then isHaveAbility answers
     * false.
     */
    private HashMap<String, String> abilityMap = null;
    /**
     * Values for the names in getAbilityFlagArray, created lazily by setAilityFlagMap under the
     * same rules as abilityMap.
     */
    private HashMap<String, String> abilityFlagMap = null;

    /**
     * A non-null value goes into the map, and into the activity's preferences when an activity is
     * given. A null value leaves the key out of the map, so isHaveAbility answers false, and saves
     * "N" only when an activity is given. A null key does nothing beyond creating the map. get
     * passes no activity, so restoring from preferences never writes them back.
     */
    public void setAilityMap(String key, String value, BaseActivity activity) {
        if (abilityMap == null) {
            String[] codeArray = getAbilityArray();
            abilityMap = new HashMap<String, String>(codeArray.length);
        }
        if (key != null && value != null) {
            abilityMap.put(key, value);
            if (activity != null) {
                activity.writePreference(key, value);
            }
        } else if (key != null && value == null) {
            if (activity != null) {
                activity.writePreference(key, "N");
            }
        }
    }

    /**
     * Same rules as setAilityMap, applied to the switch map and the names of getAbilityFlagArray.
     */
    public void setAilityFlagMap(String key, String value, BaseActivity activity) {
        if (abilityFlagMap == null) {
            String[] codeArray = getAbilityFlagArray();
            abilityFlagMap = new HashMap<String, String>(codeArray.length);
        }
        if (key != null && value != null) {
            abilityFlagMap.put(key, value);
            if (activity != null) {
                activity.writePreference(key, value);
            }
        } else if (key != null && value == null) {
            if (activity != null) {
                activity.writePreference(key, "N");
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so changes made by callers show up in
     * isHaveFlagAbility; it is null before the first setAilityFlagMap call.
     */
    public HashMap<String, String> getAilituFlagMap() {
        return abilityFlagMap;
    }

    /**
     * The order here is the contract with the server string: the constructor matches entries to
     * comma fields by position, so inserting, removing or reordering an entry shifts every later
     * code onto a different field.
     */
    public static String[] getCodeArray() {
        String[] codeArray = {CB050601, CB0401_17, CB0101_04, CB0201_04,
                CB0901_04, ST020107_01, CB0301_04, CB0502, CB08_03, MK0201_04,// 10
                CB0401_03, WA_PER_CUSTOMER_CREATE, WA_PER_CUSTOMER_EDIT,
                WA_PER_CUSTOMER_DELETE, WA_PER_PCUSTOMER_CREATE, WA_PER_PCUSTOMER_EDIT, WA_PER_PCUSTOMER_DELETE, WA_PER_CONTACT_CREATE,
                WA_PER_CONTACT_EDIT, WA_PER_CONTACT_DELETE, WA_PER_SALECHANCE_CREATE, WA_PER_SALECHANCE_EDIT, WA_PER_SALECHANCE_DELETE,
                WA_PER_ORDER_CREATE, WA_PER_ORDER_EDIT, WA_PER_ORDER_DELETE, WA_PER_CLUE_CREATE, WA_PER_CLUE_EDIT,
                WA_PER_CLUE_DELETE, WA_PER_ACTION_CREATE, WA_PER_ACTION_EDIT, WA_PER_ACTION_DELETE,
                DISPATCH_ADD, DISPATCH_EDIT, DISPATCH_SAVE, DISPATCH_LIST, DISPATCH_DETAIL,
                RETURN_ADD, RETURN_EDIT, RETURN_SAVE, RETURN_LIST,
                RETURN_DETAIL, RECEIPT_LIST, RECEIPT_DETAIL, MOVE_UP};
        return codeArray;
    }

    /**
     * Each ability name is also its own preference key; get restores them and clear resets each to
     * "N". Values are stored by name, so this order only sets the order of those loops.
     */
    public static String[] getAbilityArray() {
        String[] abilityArray = {WA_APPABILITY_GPS, WA_APPABILITY_RECORD,
                WA_APPABILITY_CAMERA, WA_APPABILITY_VIDEO,
                WA_APPABILITY_BLUETOOTH, WA_APPABILITY_TELEPHONE,
                WA_APPABILITY_SHORTMESSAGE, WA_APPABILITY_EMAIL,
                WA_APPABILITY_SHOWCUSTOM, WA_APPABILITY_SHOWLINKMAN,
                WA_APPABILITY_SHOWSALECHANCE, WA_APPABILITY_SHOWACTION,
                WA_APPABILITY_SHOWCLUE, WA_APPABILITY_SHOWORDER,
                WA_APPABILITY_SHOWPRODUCT, WA_APPABILITY_SHOWKNOWLEDGE,
                WA_APPABILITY_SHOWSHDEULE, WA_APPABILITY_EDITCUSTOM,
                WA_APPABILITY_EDITLINKMAN, WA_APPABILITY_EDITSALECHANCE,
                WA_APPABILITY_EDITACTION, WA_APPABILITY_EDITCLUE,
                WA_APPABILITY_EDITORDER, WA_APPABILITY_EDITPRODUCT,
                WA_APPABILITY_EDITKNOWLEDGE, WA_APPABILITY_EDITSHDEULE,
                WA_APPABILITY_HAVEFREETERM};
        return abilityArray;
    }

    /**
     * Switch names for abilityFlagMap; as in getAbilityArray, each name is also used as its own
     * preference key.
     */
    public static String[] getAbilityFlagArray() {
        String[] abilityArray = { WA_APPABILITY_CHANGEPASSWORD, WA_APPABILITY_HAVECRMCLASS, WA_APPABILITY_DISPATCH, WA_APPABILITY_RETURN,
                WA_APPABILITY_DYNAMICOBJECT_SAVE_SUBMIT, WA_APPABILITY_EDIT_OFFICIAL_CUSTOMER, WA_APPABILITY_PRINT, WA_APPABILITY_SALE_CHANGE_MOVE_UP,
                WA_APPABILITY_TEMPLATE, WA_APPABILITY_APPROVAL_RELATE, WA_APPABILITY_COMMENT, WA_APPABILITY_CREATE_ORDER, WA_APPABILITY_GIVEUP_APPROVAL};
        return abilityArray;
    }

    /**
     * True only for an exact, case-sensitive "Y"; a null map, a missing key or any other value
     * such as "y" gives false.
     */
    public boolean isHaveAbility(String key) {
        if (abilityMap != null && abilityMap.get(key) != null && abilityMap.get(key).equals("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isHaveAbility, made on the switch map.
     */
    public boolean isHaveFlagAbility(String key) {
        if (abilityFlagMap != null && abilityFlagMap.get(key) != null && abilityFlagMap.get(key).equals("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Static and independent of the cached maps: the answer comes from hasAuthority on the user of
     * the current session, reached through App.context().
     */
    public static boolean isPermissible(String permissionCode) {
        return App.context().getSession().getUser().hasAuthority(permissionCode);
    }

    /***************************************************************
     * 读取权限信息 谨慎不要添加setXX(String code,Boolean bool）方法
     ***************************************************************/
    public static WAPermission get(Context context, String returnedByServer) {
        // A server string always wins: a fresh instance replaces the cached one and the string is
        // saved for later restores. The new instance starts with null ability maps, because only
        // the restore branch below refills them. The context must be a WABaseActivity, otherwise
        // the casts throw ClassCastException.
        if (returnedByServer != null) {
            instance = new WAPermission(returnedByServer);

            // 存储本地变量
            ((WABaseActivity) context).writePreference(SAVED_PERMISSION_STR, returnedByServer);

        }
        // 为空时 读取上次权限
        else if (instance == null) {

            // Runs only when no server string is given and nothing is cached; an existing instance
            // is returned as it is, without reading preferences again.
            String tempReturnedByServer = ((WABaseActivity) context).readPreference(SAVED_PERMISSION_STR);
            instance = new WAPermission(tempReturnedByServer);

            // 读取本地存储的新移动能力
            String[] abilityArray = getAbilityArray();
            // setAilityMap gets no activity here, so restored values are not written back, and a
            // null from readPreference just leaves that key out of the map.
            for (int i = 0; i < abilityArray.length; i++) {
                String ablility = abilityArray[i];
                String value = ((WABaseActivity) context).readPreference(ablility);
                instance.setAilityMap(ablility, value, null);
            }
            //读取能力开关

            String[] abilityFlagArray=getAbilityFlagArray();
            // Switches are restored in the same way, each from its own preference key.
            for(int i=0;i<abilityFlagArray.length;i++){
                String ability=abilityFlagArray[i];
                String value=((WABaseActivity) context).readPreference(ability);
                instance.setAilityFlagMap(ability, value, null);
            }

        }
        // This is either the instance cached earlier or the one just built.
        return instance;
    }

    /** Drops the cached instance: the next get reads the abilities that a new login saved. */
    public static void forget() {
        instance = null;
    }

    /***************************************************************
     * 清除已缓存的所有权限
     ***************************************************************/
    public void clear(Context context) {
        ((WABaseActivity) context).writePreference(SAVED_PERMISSION_STR, "");
        // 初始化新移动能力
        String[] abilityArray = getAbilityArray();
        // The loops work on the shared instance rather than on this, so the shared instance must
        // be non-null when clear is called; each ability is set to "N" in memory and in
        // preferences.
        for (int i = 0; i < abilityArray.length; i++) {
            String ablility = abilityArray[i];
            instance.setAilityMap(ablility, "N", null);
            ((WABaseActivity) context).writePreference(ablility, "N");
        }
        String[] abilityFlagArray=getAbilityFlagArray();
        for(int i=0;i<abilityFlagArray.length;i++){
            String ability=abilityFlagArray[i];
            instance.setAilityFlagMap(ability,"N",null);
            ((WABaseActivity) context).writePreference(ability, "N");
        }
        // Because the instance is dropped after the resets, the next get without a server string
        // rebuilds it from the values just written.
        instance = null;

        // 初始化 普通动态对象权限字段
        ((WABaseActivity) context).writePreference(SAVE_CLASSID_STR, "");
        ((WABaseActivity) context).writePreference(SAVE_ADD_STR, "");
        ((WABaseActivity) context).writePreference(SAVE_DEL_STR, "");
        ((WABaseActivity) context).writePreference(SAVE_SUB_STR, "");
        ((WABaseActivity) context).writePreference(SAVE_EDIT_STR, "");
    }

    // 动态对象权限信息
    private static final String SAVE_CLASSID_STR = "persion_class";
    /**
     * Preference keys for the comma lists that setDyPersion saves; each list holds one field per
     * class id, in the order of the class id list.
     */
    private static final String SAVE_ADD_STR = "persion_add";
    private static final String SAVE_DEL_STR = "persion_delete";
    private static final String SAVE_SUB_STR = "persion_submit";
    private static final String SAVE_EDIT_STR = "persion_edit";
    private static final String SAVE_REVIEW_STR = "persion_review";

    // 普通动态对象权限
    private ArrayList<dynamicPersion> dyPersions;

    /**
     * Rights of one class id, built by setDynamicArray; a flag stays false when its list has no
     * field at that position.
     */
    public class dynamicPersion {
        String classid = "";
        boolean isCanAdd = false;
        boolean isCanDelete = false;
        boolean isCanSubmit = false;
        boolean isCanEdit = false;
        boolean isCanReview = false;
    }

    /**
     * Returns the shared instance just as get(context, null) does: the cached one, or one rebuilt
     * from preferences.
     */
    public static WAPermission getDyPersion(Context context) {
        return WAPermission.get(context, null);
    }

    /**
     * classid, add, delete, submit and edit must all be non-null, since instanceof is false for
     * null; if any is null, nothing is written and false is returned. review is not checked and
     * may be null. The lists are saved first, then the in-memory list is created or emptied and
     * rebuilt, so each call replaces all earlier entries rather than merging with them.
     */
    public boolean setDyPersion(WABaseActivity activity, String classid, String add, String delete, String submit, String edit, String review) {
        if (classid instanceof String
                && add instanceof String
                && delete instanceof String
                && submit instanceof String
                && edit instanceof String) {
            activity.writePreference(SAVE_CLASSID_STR, classid);
            activity.writePreference(SAVE_ADD_STR, add);
            activity.writePreference(SAVE_DEL_STR, delete);
            activity.writePreference(SAVE_SUB_STR, submit);
            activity.writePreference(SAVE_EDIT_STR, edit);
            activity.writePreference(SAVE_REVIEW_STR, review);
            if (dyPersions == null) {
                dyPersions = new ArrayList<dynamicPersion>();

            } else {
                dyPersions.clear();
            }
            setDynamicArray(classid, add, delete, submit, edit, review);
            return true;
        }

        return false;
    }

    /**
     * Walks the class id list and reads each rights list at the same index, so the lists must line
     * up by position. Example: classid "A,B", add "Y", delete "n,y" gives A add=true, delete=false
     * and B add=false (no field), delete=true, since matching ignores case. As in the constructor,
     * split drops trailing empty fields.
     */
    private void setDynamicArray(String classid, String add, String delete, String submit, String edit, String review) {
        String[] mclassid = classid.split(",");
        String[] mgetadd = add.split(",");
        String[] mgetdelete = delete.split(",");
        String[] mgetsubmit = submit.split(",");
        String[] mgetedit = edit.split(",");
        // 审核权限可能未返回，此时视为全部无权限
        String[] mgetreview = review != null ? review.split(",") : new String[0];
        for (int i = 0; i < mclassid.length; i++) {
            dynamicPersion dp = new dynamicPersion();
            // 如果返回字段为空 会出现数组越界统一让其 false
            dp.classid = mclassid[i];
            if (mgetadd.length - 1 >= i) {
                dp.isCanAdd = mgetadd[i].equalsIgnoreCase("Y");
            }
            if (mgetdelete.length - 1 >= i) {
                dp.isCanDelete = mgetdelete[i].equalsIgnoreCase("Y");
            }
            if (mgetsubmit.length - 1 >= i) {
                dp.isCanSubmit = mgetsubmit[i].equalsIgnoreCase("Y");
            }
            if (mgetedit.length - 1 >= i) {
                dp.isCanEdit = mgetedit[i].equalsIgnoreCase("Y");
            }
            if (mgetreview.length - 1 >= i) {
                dp.isCanReview = mgetreview[i].equalsIgnoreCase("Y");
            }
            dyPersions.add(dp);

        }
    }

    /**
     * Answers from the session authorities only: the type picks a verb, which is joined with the
     * class id into a code. Example: classid "Lead" with WA_DYNAMIC_EDIT (4) asks
     * isPermissible("CRMOBJECT.Lead.EDIT"). A null classid returns false. The saved lists and
     * dyPersions are not consulted.
     */
    public boolean getDyPersion(WABaseActivity activity, String classid, int permissionType) {
        String permissionCode = null;
        boolean ret = false;
        if (classid instanceof String) {
            switch (permissionType) {
                case WAPermission.WA_DYNAMIC_ADD:
                    permissionCode = "ADD";
                    break;
                case WAPermission.WA_DYNAMIC_DEl:
                    permissionCode = "DELETE";
                    break;
                case WAPermission.WA_DYNAMIC_SUB:
                    permissionCode = "SUBMIT";
                    break;
                case WAPermission.WA_DYNAMIC_EDIT:
                    permissionCode = "EDIT";
                    break;
                case WAPermission.WA_DYNAMIC_REVIEW:
                    permissionCode = "REVIEW";
            }
            // A type outside 1 to 5 matches no case and leaves permissionCode null, so false is
            // returned without a check.
            if (!TextUtils.isEmpty(permissionCode)) {
                ret = WAPermission.isPermissible(String.format("CRMOBJECT.%s.%s", classid, permissionCode));
            }
        }
        return ret;
    }
}
