/*
 * Holds a response's int flag, a description, a ResDataVO and a ServiceCodesRes.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "resresult")
public class ResResultVO {
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		// Null becomes the empty string here, but desc stays null until this setter runs.
		this.desc = desc==null?"":desc;
	}
	
	@JsonProperty("resdata")
	private ResDataVO resData ;
	
	public ResDataVO getResponseData() {
		return this.resData;
	}
	public void setResData(ResDataVO resData) {
		this.resData=resData ;
	}
	
	@JsonProperty("servicecodesres")
	private ServiceCodesRes servcieCodesRes;
	public ServiceCodesRes getServcieCodesRes() {
		return servcieCodesRes;
	}
	public void setServcieCodesRes(ServiceCodesRes servcieCodesRes) {
		this.servcieCodesRes = servcieCodesRes;
	}
    private int flag;
	private String desc;
	
	/*
	 * 获取第一个的结果
	 */
	public Object getResultObject(){
		// Follows ServiceCodesRes, its first scres entry, that entry's ResDataVO and its list; any
		// exception along the way, such as a null link or an empty list, gives null.
		try {
			return this.getServcieCodesRes().getScres().get(0).getResdata().getList().get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
