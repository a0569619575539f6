package nc.vo.wa.app;

/**
 * 应用端下的一个模块或小部件，登录结果的 usermodules 列出用户可用的这些项
 */
public class AppModuleVO {

    /**
     * 所属应用端 ID
     */
    private String appid;
    /**
     * 权限 ID
     */
    private String authid;
    private String imagekey;
    /**
     * "1" 为小部件（widget），其他为模块
     */
    private String type;
    /**
     * 模块在应用端内的键
     */
    private String key;
    private String name;
    private String loader; // 加载方式
    /**
     * 默认传参
     */
    private String defaultparams;
    /**
     * "1" 时需要授权码
     */
    private String permitrequired;

    public String getAppid() {
        return appid;
    }

    public String getAuthid() {
        return authid;
    }

    public String getImagekey() {
        return imagekey;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getLoader() {
        return loader;
    }

    public String getDefaultparams() {
        return defaultparams;
    }

    public String getPermitrequired() {
        return permitrequired;
    }
}
