package wa.android.reportform.view;

/**
 * 备份库存子项数据实体类<br>
 * 
 * <br>
 */
public class InvItemData {
	public String fileid;
	public String filename;
	/**
	 * Every field, size included, is a string; numeric use requires parsing.
	 */
	public String filesize; // 文件大小
	public String filetype;
	public String downflag;
	public String productcode; // 货物编码
	public String productname; // 货物名称
	public String productid; // 货物ID
	public String productspec; // 货物规格
	public String productunit; // 货物单位
}
