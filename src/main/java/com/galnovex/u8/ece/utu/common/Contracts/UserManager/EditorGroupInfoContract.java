package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A change of a user's contact group.
 */
public class EditorGroupInfoContract extends ContractBase {
}
