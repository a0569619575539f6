package nc.vo.wa.component.taskcenter;

import java.util.List;

import nc.vo.wa.component.struct.DataVO;
import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonAddLevel;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办单据详情VO
 */
@JsonRootName(value = "taskbill")
public class TaskBillVO {
    /**
     * A String flag with no described values; this class stores whatever it is given.
     */
    private String iscountsigning;
    
    // 行数
    private String rowcnt;
    
    private String title;
    
    /**
     * The rows go out under the extra "taskheader" level this annotation adds; renaming it moves
     * them for every client.
     */
    @JsonAddLevel("taskheader")
    private List<RowVO> listrow;
    
    // 模板
    private String style;
    
    // 附件数量
    private String attachmentnum;
    
    // 详情数据
    private DataVO data;

    /**
     * @return 返回 attachmentnum
     */
    public String getAttachmentnum() {
        // Counts such as this one and rowcnt are Strings; nothing here parses them or ties rowcnt
        // to the size of listrow.
        return attachmentnum;
    }

    /**
     * @param 对 iscountsigning 进行赋值
     */
    public void setIscountsigning(String iscountsigning) {
        this.iscountsigning = iscountsigning;
    }

    /**
     * @return 返回 iscountsigning
     */
    public String getIscountsigning() {
        return iscountsigning;
    }


    /**
     * @参数 设置 attachmentnum
     */
    public void setAttachmentnum(String attachmentnum) {
        this.attachmentnum = attachmentnum;
    }

    /**
     * @return 返回 style
     */
    public String getStyle() {
        return style;
    }

    /**
     * @参数 设置 style
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * @return 返回 rowcnt
     */
    public String getRowcnt() {
        return rowcnt;
    }

    /**
     * @参数 设置 rowcnt
     */
    public void setRowcnt(String rowcnt) {
        this.rowcnt = rowcnt;
    }

    /**
     * @return 返回 title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @参数 设置 title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return 返回 listrow
     */
    public List<RowVO> getListrow() {
        return listrow;
    }

    /**
     * @参数 设置 listrow
     */
    public void setListrow(List<RowVO> listrow) {
        this.listrow = listrow;
    }

    /**
     * @return 返回 data
     */
    public DataVO getData() {
        return data;
    }

    /**
     * @参数 设置 data
     */
    public void setData(DataVO data) {
        this.data = data;
    }
}
