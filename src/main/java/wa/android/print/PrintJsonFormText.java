/*
 * Turns a JSON print layout into calls on the Pos printer library and sends them as soon as the
 * object is built or setStrJson is called, each time followed by three feed lines. analyzeJson
 * walks the tree recursively: a "block" holds one object or an array of objects, and each may
 * carry nested blocks and a "property" object or array of key/value pairs. Properties fill the
 * shared printParam settings and the text accumulator, and a "line" type or a "dividerchar" makes
 * ExePrint emit what has been gathered so far. printParam and text persist across recursive calls,
 * so one block's output can depend on what earlier blocks left behind.
 */
package wa.android.print;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lvrenyang.pos.Pos;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJsonFormText {
	
	
	/**
	 * Stays null in the no-argument constructor, so that path prints only the three feed lines.
	 */
	private String strDataJson = null;
	/**
	 * Holds every print setting as a string; initHashMap must fill all keys before ExePrint runs,
	 * because ExePrint parses each one with Integer.valueOf.
	 */
	HashMap<String, String> printParam = new HashMap<String, String>() ;
	private static int nTextAlign = 0;// 打印的页面对齐方式。0 为左对齐， 1 为居中， 2 为右对齐。
	private static int nRightSpace = 0;// 打印的字体之间的间距
	private static int nLineHeight = 32;// 打印字符下部空间，nFeedLine 可指定打印字符之上的空间。
	private static int nScaleTimesWidth = 0;// 打印字符宽度倍数，0 值表示正常字符宽度
	private static int nScaleTimesHeight = 0;// 打印字符高度倍数，0 值表示正常的字符高度
	private static int nFontSize = 0;// 打印的字号
    	private static int nFontStyle = 0;// 打印字体格式
    	/**
    	 * Accumulates value, divider and spacing text across properties and recursive calls; it is
    	 * cleared only after a divider, a line print or a QR code.
    	 */
    	String text = "";
    	
    	public PrintJsonFormText(){
    		initHashMap();
		analyzeJson(strDataJson);
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
    	};
    	
    	public PrintJsonFormText(String strJson){
    		try {
    			// Expects {"resdata":{"struct":[{...}]}} and keeps the first struct element; any
    			// JSONException leaves strDataJson null, and then only the feeds are printed.
    			JSONObject joo = new JSONObject(strJson);
    			JSONObject resdata = joo.getJSONObject("resdata");
    			JSONArray struct = resdata.getJSONArray("struct");
    			JSONObject jo = struct.getJSONObject(0);
    			strDataJson = jo.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        	
    		initHashMap();
		analyzeJson(strDataJson);
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
    	};
    	
    	public String getStrJson() {
		return strDataJson;
	}
	public void setStrJson(String strDataJson) {
		this.strDataJson = strDataJson;
		
		// Printing happens here, so each call sends the layout again; text is not reset between
		// calls.
		initHashMap();
		analyzeJson(this.strDataJson);
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
		Pos.POS_FeedLine();
	}
	
	
	
	/**
     * 打印解析
     * 
     * @param contentText
     */
    private void analyzeJson(String contentText) {
    	if (contentText == null) {
    		return;
    	}
    	try {
            JSONObject objJson = new JSONObject(contentText);
            // Each recursion level resets the printer before it handles its block.
            Pos.POS_Reset();
            int printFlag = 0;
          if (objJson.opt("block") instanceof JSONObject){
        	  JSONObject  block = objJson.getJSONObject("block");
        	  // Recurses on objJson's own block: for {"block":{"block":{...}}} the inner call sees
        	  // {"block":{...}} and handles that level.
        	  if (block.has("block")) {
        		  analyzeJson(objJson.opt("block").toString());
        	  }
        	  
        	  if (block.has("property")) {
        		  if (block.opt("property") instanceof JSONObject) {
        			  
        			  JSONObject pro = block.getJSONObject("property");
        			  Log.v("jsonP", pro.toString());
        			  // A lone property object holds only one key, so a type=line property prints
        			  // with whatever text and defaults printParam already has; after initHashMap
        			  // that text is empty, ExePrint skips, and only a blank line is fed.
        			  if (pro.getString("key").equals("type") && pro.getString("value").equals("line")) {
        				  printFlag = 1;
        			  }
        			  if (pro.getString("key").equals("text-align") && pro.getString("value").equals("center")) {
        				  printParam.put("nTextAlign", "1");
        			  }
        			  if (pro.getString("key").equals("font-size") && pro.getString("value").equals("20")) {
        				  printParam.put("nScaleTimesWidth", "1");
        				  printParam.put("nScaleTimesHeight", "1");
        			  }
        			  if (printFlag == 1) {
        				  ExePrint(printParam);
        				  Pos.POS_FeedLine();
        			  }
        			  // Settings return to defaults after each single property, so an alignment or
        			  // size given on its own never reaches a print.
        			  initHashMap();
        		  } else if (block.opt("property") instanceof JSONArray){
        			  
        			  JSONArray propA = block.getJSONArray("property");
        			  boolean printDiv = false;
        			  boolean printQR = false;
        			  // Gathers one row: value keys append their text, dividerchar appends its
        			  // value 31 times ("-" gives 31 dashes), and text-align center or font-size
        			  // 20 change the settings used by the print below.
        			  for (int i = 0; i < propA.length(); i++) {
        				  JSONObject pro = propA.getJSONObject(i);
        				  Log.v("jsonPA + i", i+"--"+pro.toString());
        				  if (pro.getString("key").equals("type")) {
        					  if (pro.getString("value").equals("line")) {
        						  printFlag = 1;
						}
						if (pro.getString("value").equals("qrcode")) {
							printQR = true;
						}
					}
					if (pro.getString("key").equals("value")) {
						text += pro.getString("value");
					}
					if (pro.getString("key").equals("dividerchar")) {
						for (int j = 0; j < 31; j++) {
							text += pro.getString("value");
						}
						printDiv = true;
						
						
					}
					if (pro.getString("key").equals("text-align") && pro.getString("value").equals("center")) {
						printParam.put("nTextAlign", "1");
					}
					if (pro.getString("key").equals("font-size") && pro.getString("value").equals("20")) {
						
						printParam.put("nScaleTimesWidth", "1");
						printParam.put("nScaleTimesHeight", "1");
					}
				}
        			  // A qrcode block discards the gathered text, so nothing textual is printed
        			  // for it.
        			  if (printQR) {
        				  text = "";
        			  }
        			  printParam.put("text", text);
        			  // A divider prints at once and empties both text and printParam's text, so a
        			  // line print in the same block finds empty text, ExePrint skips, and only
        			  // the extra feed is sent.
        			  if (printDiv) {
        				  Pos.POS_Reset();
        				  ExePrint(printParam);
        				  printParam.put("text", "");
        				  Pos.POS_FeedLine();
        				  text = "";
        			  }
        			  // Without a line type, the text and settings carry over to the next block
        			  // and print with it.
        			  if (printFlag == 1) {
        				  Pos.POS_Reset();
    					  ExePrint(printParam);
    					  Pos.POS_FeedLine();
    					  initHashMap();
    					  text = "";
    				  }
        		  }
        	  }
          } else if (objJson.opt("block") instanceof JSONArray){
    	  JSONArray jsonArray = objJson.getJSONArray("block");
	        	  
	        for (int j = 0; j < jsonArray.length(); j++) {
	            JSONObject objectAtIndex = jsonArray.getJSONObject(j);
	            // each block decides on its own whether to print a line
	            printFlag = 0;
	            
	            if (objectAtIndex.has("block")) {
	            	// The element itself is passed, so the recursive call treats its "block" key
	            	// as the next level down.
	            	analyzeJson(objectAtIndex.toString());
	            }
	            if (objectAtIndex.has("property")) {
	            	
	            	
	            	if (objectAtIndex.opt("property") instanceof JSONObject) {
	        			  
	        			  JSONObject pro = objectAtIndex.getJSONObject("property");
	        			  Log.v("jsonP", pro.toString());
	        			  
	        			  if (pro.getString("key").equals("type") && pro.getString("value").equals("line")) {
	        				  printFlag = 1;
	        			  }
	        			  if (pro.getString("key").equals("text-align") && pro.getString("value").equals("center")) {
	        				  printParam.put("nTextAlign", "1");
	        			  }
	        			  if (pro.getString("key").equals("font-size") && pro.getString("value").equals("20")) {
	        				  printParam.put("nScaleTimesWidth", "1");
	        				  printParam.put("nScaleTimesHeight", "1");
	        			  }
	        			  if (printFlag == 1) {
	        				  ExePrint(printParam);
	        				  Pos.POS_FeedLine();
	        				  printFlag = 0;
	        			  }
	        			  // Defaults return after every single property, whether it printed or
	        			  // not.
	        			  initHashMap();
	        		  } else if (objectAtIndex.opt("property") instanceof JSONArray){
	        			  

	        			  JSONArray propA = objectAtIndex.getJSONArray("property");
	        			  int printDiv = 0;
                		  // flagQR starts true and turns false on a qrcode type, the reverse of
                		  // printQR above.
                		  boolean flagQR = true;
	        			  for (int i = 0; i < propA.length(); i++) {
	        				  JSONObject pro = propA.getJSONObject(i);
	        				  Log.v("objectAtIndex + j", i+"--"+pro.toString());
	        				  
	        				  if (pro.getString("key").equals("type")) {
	        					  if (pro.getString("value").equals("line")) {
	        						  printFlag = 1;
								}
	        					  if (pro.getString("value").equals("qrcode")) {
	        						  flagQR = false;
								}
							}
							// Each width key adds two spaces as a column gap: value A, width,
							// value B gives "A  B".
							if (pro.getString("key").equals("width")) {
								
								text += "  ";
							}
							if (pro.getString("key").equals("value")) {
								text += pro.getString("value");
								
							}
							
							if (pro.getString("key").equals("dividerchar")) {
								for (int j2 = 0; j2 < 31; j2++) {
									text += pro.getString("value");
								}
								printDiv = 1;
							}
							if (pro.getString("key").equals("text-align") && pro.getString("value").equals("center")) {
								printParam.put("nTextAlign", "1");
							}
							// In this branch the font-size value 4, not 20, selects scale 1 in
							// both directions.
							if (pro.getString("key").equals("font-size") && pro.getString("value").equals("4")) {
								
								printParam.put("nScaleTimesWidth", "1");
								printParam.put("nScaleTimesHeight", "1");
							}
						}
	        			  
	        			  if (!flagQR) {
	        				  text = "";
	        			  }
	        				  // Trimming drops gaps that width keys left at the ends, e.g. "A  "
	        				  // becomes "A".
	        				  text=text.trim();
	        				  printParam.put("text", text);
	        			  if (printDiv != 0) {
	        				  Pos.POS_Reset();
	        				  ExePrint(printParam);
	        				  printParam.put("text", "");
	        				  Pos.POS_FeedLine();
	        				  text = "";
	        			  }
	        			  if (printFlag == 1) {
	        				  Pos.POS_Reset();
    						  ExePrint(printParam);
    						  Pos.POS_FeedLine();
    						  initHashMap();
    						  text = "";
    					  }
	            
	            
            }
            	  }
            	  }
          }
      } catch (JSONException e1) {
		// A JSONException, such as one from a property without "key", ends this level's walk;
		// anything already sent to the printer stays printed.
		e1.printStackTrace();
	}
    }
    
    @SuppressLint("NewApi")
    private void ExePrint(HashMap<String, String> printParam) {

        // Every setting is parsed before the text is checked, and an empty text returns without
        // any Pos call.
        String encoding = printParam.get("encoding");
        int charsetnameindex = Integer.valueOf(printParam.get("charset"));
        int codepageindex = Integer.valueOf(printParam.get("codepage"));
        int alignformat = Integer.valueOf(printParam.get("nTextAlign"));
        int spacingformat = Integer.valueOf(printParam.get("nRightSpace"));
        int lineheightformat = Integer.valueOf(printParam.get("nLineHeight"));

        String txt = printParam.get("text");
        int worldsToBeEnlargedTimesWidth = Integer.valueOf(printParam.get("nScaleTimesWidth"));
        int worldsToBeEnlargedTimesHeight = Integer.valueOf(printParam.get("nScaleTimesHeight"));
        int leftmargin = Integer.valueOf(printParam.get("nOrgX"));
        int nfontsize = Integer.valueOf(printParam.get("nFontSize"));
        int nFontStyle = Integer.valueOf(printParam.get("nFontStyle"));

        if (txt.isEmpty()) {
            return;
        }
        // Resets the printer, then applies alignment, character set and code page, spacing and
        // line height before it sends the text with the encoding, left margin, scale factors, size
        // and style.
        Pos.POS_Reset();
        Pos.POS_S_Align(alignformat);
        Pos.POS_SetCharSetAndCodePage(charsetnameindex, codepageindex);
        Pos.POS_SetRightSpacing(spacingformat);
        Pos.POS_SetLineHeight(lineheightformat);
        
        // 根据参数打印字符串
        Pos.POS_S_TextOut(txt, encoding, leftmargin, worldsToBeEnlargedTimesWidth, worldsToBeEnlargedTimesHeight,
                nfontsize, nFontStyle);
    }
    
    /**
     * Restores defaults that match the static fields' initial values and clears the text setting;
     * it runs before any print and after each line print.
     */
    private void initHashMap() {
        printParam.put("charset", "15");
        printParam.put("codepage", "255");
        printParam.put("encoding", "GBK");// 字符串的编码，默认以 GBK 格式打印

        printParam.put("nTextAlign", "0");// 打印的页面对齐方式。0为左对齐，1为居中，2为右对齐。
        printParam.put("nRightSpace", "0");// 打印的字体之间的间距
        printParam.put("nLineHeight", "32");// 打印字符下部空间，nFeedLine
                                                                     // 可指定打印字符之上的空间。
        printParam.put("nScaleTimesWidth", "0");// 打印字符宽度倍数，0
                                                                     // 值表示正常字符宽度
        printParam.put("nScaleTimesHeight", "0");// 打印字符高度倍数，0
                                                                      // 值表示正常的字符高度
        printParam.put("nOrgX", "0");// 打印的左侧边距
        printParam.put("nFontSize", "0");// 打印的字号
        printParam.put("nFontStyle", "0");// 打印字体格式
        printParam.put("text", "");
    }
}
