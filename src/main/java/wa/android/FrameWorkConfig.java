/*
 * Holds shared key constants and global runtime flags, and answers configuration questions for the
 * framework. Most lookups load the class named by WAAPP_CONFIGCLASS by reflection, create a fresh
 * instance on each call, and query it through one of the nested interfaces. They return null or
 * false when that class is absent, cannot be created, or lacks the interface. Permission checks
 * instead ask the current session user for an authority string of the form
 * CRMOBJECT.<code>.<ACTION>. Until init runs, the flags keep their static defaults.
 */
package wa.android;

import com.brinemex.u8ma.core.App;

import wa.android.common.activity.WABaseActivity;

public class FrameWorkConfig {

    public static final String SERVICE_CODE = "SERVICE_CODE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String SESSION_ID_SP = "SESSION_ID_SP";
    public static final String SESSION_ID_HEADER = "SESSION_ID_HEADER";
    public static final String USER_NAME_LOGIN = "USER_NAME_LOGIN";

    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PASS = "USER_PASS";
    public static final String USER_ID = "USER_ID";
    public static final String OPERATOR_NAME = "OPERATOR_NAME";
    public static final String OPERATOR_ID = "OPERATOR_ID";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_CODE = "GROUP_CODE";
    /**
     * Consists of the characters <, >, &, ' and " each preceded by SPECIALCHARSPIT.
     */
    public static final String SPECIALCHAR = "S<S>S&S'S\"";
    public static final String SPECIALCHARSPIT = "S";
    public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
    /**
     * Fully qualified name loaded by every reflective lookup below. Moving or renaming AppConfig
     * without updating it makes all of them fall back to their defaults.
     */
    public static final String WAAPP_CONFIGCLASS = "wa.android.AppConfig";
    public static final String NAME_COMMON = "COMMON";
    /**
     * Defaults to true until init replaces it. WA_ISDEBUG_NETWORK copies its value at class
     * initialization and again at the end of init, but does not follow later direct writes.
     */
    public static boolean IS_DEBUG = true;
    public static boolean WA_ISDEBUG_NETWORK = IS_DEBUG;

    public static boolean WA_ISDEBUG_SIMULATOR = false;
    /**
     * Changed only by init, and only when the config implements ConfigInterface. The failure path
     * leaves it at its current value.
     */
    public static boolean WA_ISOPEN_LOG = true;
    public static final String LOCATION_CACHEFILE = "location.file";
    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

    /**
     * Copies the three switches from a new config instance. If loading, instantiating or querying
     * throws an Exception, debug and simulator are forced false and logging is left alone. If the
     * instance lacks ConfigInterface, only the network flag is touched. Example with AppConfig:
     * IS_DEBUG becomes false, WA_ISDEBUG_SIMULATOR false, WA_ISOPEN_LOG true, and
     * WA_ISDEBUG_NETWORK then false.
     */
    public static void init() {
        try {
            Class<?> cls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = cls.newInstance();
            if (inf instanceof ConfigInterface) {
                FrameWorkConfig.IS_DEBUG = ((ConfigInterface) inf).setIsDebug();
                FrameWorkConfig.WA_ISDEBUG_SIMULATOR = ((ConfigInterface) inf).setIsRunOnSimulator();
                FrameWorkConfig.WA_ISOPEN_LOG = ((ConfigInterface) inf).setIsOpenLog();
            }
        } catch (Exception e) {
            FrameWorkConfig.IS_DEBUG = false;
            FrameWorkConfig.WA_ISDEBUG_SIMULATOR = false;
        }
        // Runs after either branch, so the network flag ends up mirroring the final IS_DEBUG.
        FrameWorkConfig.WA_ISDEBUG_NETWORK = FrameWorkConfig.IS_DEBUG;

    }

    /**
     * Returns null when loading fails or when the config does not implement
     * ReferenceWorkSheetCreateInterface, as is the case for AppConfig. Exceptions are swallowed.
     */
    public static Class<?> getgetWorkSheetClass() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            if (inf instanceof ReferenceWorkSheetCreateInterface) {
                cls = ((ReferenceWorkSheetCreateInterface) inf).setWorkSheetClass();
            }
        } catch (Exception e) {

        }
        return cls;
    }

    /**
     * Each call loads and instantiates the config anew, so nothing is cached. A null result means
     * the class could not be loaded or created, lacks ConfigInterface, or itself returned null.
     */
    public static Class<?> getScheduleClass() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            if (inf instanceof ConfigInterface) {
                cls = ((ConfigInterface) inf).setScheduleClass();
            }
        } catch (Exception e) {

        }
        return cls;
    }

    public static Class<?> getCustomerCreateClass() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            // Despite the method name, this asks ReferenceContactCreateInterface for the contact
            // creation class, which AppConfig answers with ContactCreateActivity.
            if (inf instanceof ReferenceContactCreateInterface) {
                cls = ((ReferenceContactCreateInterface) inf)
                        .setContactCreateClass();
            }
        } catch (Exception e) {

        }
        return cls;
    }

    public static Class<?> getCrmObjectCreateClass() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            if (inf instanceof ReferenceCrmObjectCreateInterface) {
                cls = ((ReferenceCrmObjectCreateInterface) inf)
                        .setCrmObjectCreateClass();
            }
        } catch (Exception e) {

        }
        return cls;
    }

    public static Class<?> getCustomerRefer() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            if (inf instanceof ConfigInterface) {
                cls = ((ConfigInterface) inf)
                        .setCustomerRefer();
            }
        } catch (Exception e) {

        }
        return cls;
    }

    /**
     * Performs the same lookup as getCustomerRefer, through setCustomerRefer.
     */
    public static Class<?> getCustomerMainReferSelActivity() {
        Class<?> cls = null;
        try {
            Class<?> configCls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = configCls.newInstance();
            if (inf instanceof ConfigInterface) {
                cls = ((ConfigInterface) inf)
                        .setCustomerRefer();
            }
        } catch (Exception e) {

        }
        return cls;
    }


    /**
     * Asks the current session user, not the config class, for an authority built from the element
     * code. For elementCode Customer the key is CRMOBJECT.Customer.EDIT. These checks assume
     * App.context() holds a session with a user.
     */
    public static boolean getDyObjectEditPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".EDIT");
    }

    public static boolean getDyObjectModifyPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".Modify");
    }

    public static boolean getDyObjectRevokePerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".UNCOMMIT");
    }

    public static boolean getDyObjectReviewPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".REVIEW");
    }

    public static boolean getDyObjectAddPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".ADD");
    }

    public static boolean getDyObjectDelPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".DELETE");
    }

    public static boolean getDyObjectSubmitPerssion(WABaseActivity activity, String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".SUBMIT");
    }

    /**
     * Takes only the element code but builds its key the same way; for Order it checks
     * CRMOBJECT.Order.APPROVE.
     */
    public static boolean getDyObjectApprovePerssion(String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".APPROVE");
    }

    public static boolean getDyObjectRemovePerssion(String elementCode) {
        return App.context().getSession().getUser().hasAuthority("CRMOBJECT." + elementCode + ".REMOVE");
    }

    /**
     * Returns false if the config cannot be loaded or lacks ConfigInterface. With AppConfig the
     * answer is also false.
     */
    public static boolean getIsDyobAddContactHaveAdd(WABaseActivity activity) {
        boolean ret = false;
        try {
            Class<?> cls = Class.forName(FrameWorkConfig.WAAPP_CONFIGCLASS);
            Object inf = cls.newInstance();
            if (inf instanceof ConfigInterface)
                ret = ((ConfigInterface) inf).setIsDyobAddContactHaveAdd();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Grants review if the user holds either tcs0101_04 or CRMOBJECT.Service.REVIEW. The latter is
     * the key that getDyObjectReviewPerssion would build for element code Service.
     */
    public static boolean getServiceRequestReviewPerssion() {
        return App.context().getSession().getUser().hasAuthority("tcs0101_04")
                || App.context().getSession().getUser().hasAuthority("CRMOBJECT.Service.REVIEW");
    }

    /**
     * Implemented by the class named in WAAPP_CONFIGCLASS. Despite the set prefix, init and the
     * getters above call these methods only to read values from the config.
     */
    public interface ConfigInterface {
        Class<?> setScheduleClass();

        Class<?> setCustomerRefer();

        boolean setIsRunOnSimulator();

        boolean setIsDebug();

        boolean setIsOpenLog();

        boolean setIsDyobAddContactHaveAdd();
    }

    public interface ReferenceContactCreateInterface {
        Class<?> setContactCreateClass();
    }

    public interface ReferenceWorkSheetCreateInterface {
        Class<?> setWorkSheetClass();
    }

    public interface ReferenceCrmObjectCreateInterface {
        Class<?> setCrmObjectCreateClass();
    }

    /**
     * The static get...Perssion methods above check the session user directly rather than going
     * through this interface.
     */
    public interface PermissionInterface {
        boolean setDyObjectEditPerssion(WABaseActivity activity, String elementCode);

        boolean setDyObjectAddPerssion(WABaseActivity activity, String elementCode);

        boolean setDyObjectDelPerssion(WABaseActivity activity, String elementCode);

        boolean setDyObjectReviewPerssion(WABaseActivity activity, String elementCode);

    }



}
