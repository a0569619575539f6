package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

public class DeptInfo extends ContractBase {
}
