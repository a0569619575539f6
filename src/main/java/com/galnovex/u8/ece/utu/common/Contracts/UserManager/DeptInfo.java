package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

public class DeptInfo extends ContractBase {
	public DepartmentInfo Dept;
	public List<DeptInfo> LowerDeptInfos = new java.util.ArrayList<DeptInfo>();
	public List<PersonInfo> Persons = new java.util.ArrayList<PersonInfo>();
}
