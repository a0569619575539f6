/*
 * Maps each module flag to a background colour key from "1" to "13", which are the keys that
 * DynamicImageLoader caches. Lookups match the flag exactly, including case.
 */
package com.brinemex.u8ma.resource;

import java.util.HashMap;
import java.util.Map;

public class ModuleBackgroundColor {
  /**
   * Filled by the instance initializer of an anonymous HashMap subclass. The map is public and can
   * be changed. Keys that differ only by case are separate entries, so "Product" and "product"
   * each give "6".
   */
  public static Map<String, String> colorMap = new HashMap<String, String>() {{
    put("cwcicon", "6");
    put("punchcard", "8");
    put("record", "10");
    put("qingjia", "7");
    put("xiaojia", "9");
    put("vacation", "5");
    put("chuchai", "1");
    put("qianka", "11");
    put("kaoqin_approval", "2");
    put("locationchange", "9");
    put("report_single", "6");
    put("expense", "7");
    put("Salary", "4");
    put("action", "5");
    put("repository", "1");
    put("AuditWorkFlow", "10");
    put("approval", "8");
    put("finaluser_icon", "1");
    put("workordersearch", "4");
    put("fittingsapply", "3");
    put("Product", "6");
    put("fittingsconsume", "4");
    put("servicesettlement", "7");
    put("scancard", "3");
    put("companyinfo", "10");
    put("message", "2");
    put("receipts", "3");
    put("Contact", "8");
    put("salesleads", "2");
    put("order", "3");
    put("clue", "12");
    put("schedule", "5");
    put("invoice", "7");
    put("returnform", "10");
    put("customer", "5");
    put("saletarget", "9");
    put("KPI", "7");
    put("WorkBoard", "11");
    put("product", "6");
    put("quotation", "8");
    put("report", "3");
    put("dudu_icon", "12");
    put("salaryplus" , "13"); //电子工资条

    // Two-digit numeric flags "01" to "12" map to their own number, for example "07" gives "7".
    put("01","1");
    put("02","2");
    put("03","3");
    put("04","4");
    put("05","5");
    put("06","6");
    put("07","7");
    put("08","8");
    put("09","9");
    put("10","10");
    put("11","11");
    put("12","12");

    // From "13" on, the keys wrap back to 1, so flag n gets n minus 12: "13" gives "1" and "21"
    // gives "9".
    put("13","1");
    put("14","2");
    put("15","3");
    put("16","4");
    put("17","5");
    put("18","6");
    put("19","7");
    put("20","8");
    put("21","9");
    put("overtime","5"); //加班单
  }};
}
