/*
 * Static lookup tables for nine mobile apps, each named by an upper-case id string. The ids key
 * the maps for short-name, introduction and full-name string resources, icon names, Android
 * package names and download addresses. AppIDMap is keyed differently, by package name, and is
 * built by reading AppPackageInfoMap. Finding an app's two-character code therefore takes two
 * lookups: id to package, then package to code.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage;

import com.galnovex.u8.ece.utu.base.R;

import java.util.HashMap;

public class MaAppList {
	public final static String APPID_APPROVE="APPROVE";
	public final static String APPID_REPORT="REPORT";
	public final static String APPID_CRM="CRM";
	public final static String APPID_SALE="SALE";
	public final static String APPID_U8SERVICE="U8SERVICE";
	public final static String APPID_ATTENDANCE="ATTENDANCE";
	public final static String APPID_EXPENSE="EXPENSE";
	public final static String APPID_SALARY="SALARY";
	public final static String APPID_U8OA="U8OA";
	
	/**
	 * Fixes one order for the nine ids; every map below has an entry for each id here, so
	 * iterating this array and looking up any map never misses.
	 */
	public final static String[] AppStoreList={
		APPID_APPROVE,
		APPID_REPORT,
		APPID_CRM,
		APPID_SALE,
		APPID_U8SERVICE,
		APPID_ATTENDANCE,
		APPID_EXPENSE,
		APPID_SALARY,
		APPID_U8OA
	};
	
	/**
	 * Each map is filled by an anonymous HashMap subclass's instance initializer, which runs once
	 * during class initialization; get on an id outside the nine returns null.
	 */
	public static final HashMap<String, Integer> AppShortNameMap = new HashMap<String, Integer>() {
		{
			put(APPID_APPROVE, R.string.approval);
			put(APPID_CRM, R.string.crm);
			put(APPID_ATTENDANCE, R.string.attendance);
			put(APPID_REPORT, R.string.reportForms);
			put(APPID_SALE, R.string.saleVoucher);
			put(APPID_U8SERVICE, R.string.service);
			put(APPID_SALARY, R.string.salary);
			put(APPID_U8OA, R.string.oa);
			put(APPID_EXPENSE, R.string.expense);
		}
	};
	/**
	 * R.string ids for each app's longer description, paired with the short label in
	 * AppShortNameMap.
	 */
	public static final HashMap<String, Integer> AppIntroduceMap = new HashMap<String, Integer>() {
		{
			put(APPID_APPROVE, R.string.approvalIntroduce);
			put(APPID_CRM, R.string.CRMIntroduce);
			put(APPID_ATTENDANCE, R.string.attendanceIntroduce);
			put(APPID_REPORT, R.string.reportFormsIntroduce);
			put(APPID_SALE, R.string.saleVoucherIntroduce);
			put(APPID_U8SERVICE, R.string.serviceIntroduce);
			put(APPID_SALARY, R.string.salaryIntroduce);
			put(APPID_U8OA, R.string.oaIntroduce);
			put(APPID_EXPENSE, R.string.expenseIntroduce);
		}
	};
	/**
	 * Holds drawable names as plain strings, not R ids, so a name with no matching resource is not
	 * caught by the compiler.
	 */
	public static final HashMap<String, String> AppPhotoMap = new HashMap<String, String>() {
		{
			put(APPID_APPROVE, "product_icon_approval");
			put(APPID_CRM, "product_icon_crm");
			put(APPID_ATTENDANCE, "product_icon_attendane");
			put(APPID_REPORT, "product_icon_report");
			put(APPID_SALE, "product_icon_sale");
			put(APPID_U8SERVICE, "product_icon_service");
			put(APPID_SALARY, "product_icon_salary");
			put(APPID_U8OA, "product_icon_oa");
			put(APPID_EXPENSE, "product_icon_expense");
		}
	};
	/**
	 * R.string ids for the full app name, as opposed to the short label in AppShortNameMap.
	 */
	public static final HashMap<String, Integer> AppNameMap = new HashMap<String, Integer>() {
		{
			put(APPID_APPROVE, R.string.U8Approval);
			put(APPID_CRM, R.string.U8CRM);
			put(APPID_ATTENDANCE, R.string.U8Attendance);
			put(APPID_REPORT, R.string.U8Report);
			put(APPID_SALE, R.string.U8Sale);
			put(APPID_U8SERVICE, R.string.U8Service);
			put(APPID_SALARY, R.string.U8Salary);
			put(APPID_U8OA, R.string.U8OA);
			put(APPID_EXPENSE, R.string.U8Expense);
		}
	};
	/**
	 * Maps each id to the Android package name of its separate app; AppIDMap takes its keys from
	 * these values.
	 */
	public static final HashMap<String,String> AppPackageInfoMap=new HashMap<String,String>(){
		{
			put(APPID_APPROVE, "wa.android.u8.mtr");
			put(APPID_CRM, "wa.u8.crm.mk");
			put(APPID_ATTENDANCE, "galnovex.u8.ma.hrattendance");
			put(APPID_REPORT, "com.galnovex.uap.ureport");
			put(APPID_SALE, "wa.android.u8.orderandproduct");
			put(APPID_U8SERVICE, "galnovex.u8.ma.mobileservice");
			put(APPID_SALARY, "wa.android.u8.salary");
			put(APPID_U8OA, "com.seeyon.mobile.android");
			put(APPID_EXPENSE, "com.brinemex.u8.expense");
		}
	};
	
	/**
	 * Static initializers run in source order, so this map must stay below AppPackageInfoMap;
	 * placed above it, that map would still be null and class initialization would fail on a
	 * NullPointerException. Example: AppIDMap.get(AppPackageInfoMap.get(APPID_CRM)) gives "3R",
	 * while AppIDMap.get(APPID_CRM) gives null.
	 */
	public static final HashMap<String,String> AppIDMap=new HashMap<String,String>(){
		{
			put(AppPackageInfoMap.get(APPID_APPROVE), "HW");
			put(AppPackageInfoMap.get(APPID_CRM), "3R");
			put(AppPackageInfoMap.get(APPID_ATTENDANCE), "K0");
			put(AppPackageInfoMap.get(APPID_REPORT), "K8");
			put(AppPackageInfoMap.get(APPID_SALE), "KK");
			put(AppPackageInfoMap.get(APPID_U8SERVICE), "1D");
			put(AppPackageInfoMap.get(APPID_SALARY), "KL");
			put(AppPackageInfoMap.get(APPID_U8OA), "UN");
			put(AppPackageInfoMap.get(APPID_EXPENSE), "YB");
		}
	};
	
	/**
	 * Download page address per id; the entries differ only in their appkey query value.
	 */
	public static final HashMap<String, String> AppIDDownLoadURLMap=new HashMap<String,String>(){
		{
			put(APPID_APPROVE, "http://apps.example/clientapi/u8app/dwlist?appkey=u8sp&dtype=20");
			put(APPID_CRM, "http://apps.example/clientapi/u8app/dwlist?appkey=u8yx&dtype=20");
			put(APPID_ATTENDANCE, "http://apps.example/clientapi/u8app/dwlist?appkey=u8kq&dtype=20");
			put(APPID_REPORT, "http://apps.example/clientapi/u8app/dwlist?appkey=u8bb&dtype=20");
			put(APPID_SALE, "http://apps.example/clientapi/u8app/dwlist?appkey=u8xs&dtype=20");
			put(APPID_U8SERVICE, "http://apps.example/clientapi/u8app/dwlist?appkey=u8fw&dtype=20");
			put(APPID_SALARY, "http://apps.example/clientapi/u8app/dwlist?appkey=u8xz&dtype=20");
			put(APPID_U8OA, "http://apps.example/clientapi/u8app/dwlist?appkey=u8oa&dtype=20");
			put(APPID_EXPENSE, "http://apps.example/clientapi/u8app/dwlist?appkey=u8bx&dtype=20");
		}
	};
}
