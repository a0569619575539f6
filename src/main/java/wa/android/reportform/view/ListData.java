package wa.android.reportform.view;

/**
 * 通过层次列表Activity主要用来封装列表数据<br>
 * <br>
 */
public class ListData {

	// 图片的资源ID
	public String iconID;

	// 左侧标签名字
	public String name;

	// 主页面点击列表项后跳转到新页面的标题
	public String title;
	
	// 标示列表项的描述
	public String description;
	
	// 标示列表项的描述标题
	public String descriptionHeadline;
	
	// 当前节点相应的数据ID
	public String ID;
	
	// 根据列表项跳转界面时候携带过去的数据
	public String nameDes;
	
	
}
