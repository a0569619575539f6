package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

public class SimpleDeptInfo extends ContractBase {
	public DepartmentInfo Dept;
	public List<SimpleDeptInfo> LowerDeptInfos;
	public List<SimplePersonInfo> Persons;
}
