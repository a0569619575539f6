/*
 * Bundles a user's common and mobile chat settings; both fields start null until set.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

public class UserConfigContract extends ContractBase {
    public UserConfigCommonContract CommonConfig;

    public UserConfigMobileContract MobileConfig;

}
