/*
 * Models a print block as a tree. Each block holds a list of PropertyVO entries under the key
 * property and a list of child blocks under the key block, nested to any depth.
 */
package nc.vo.wa.component.print;

import java.util.List;

import nc.vo.wa.component.common.PropertyVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("block")
public class BlockVO {

    @JsonProperty("property")
    private List<PropertyVO> propertyList;

    public List<PropertyVO> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<PropertyVO> propertyList) {
        this.propertyList = propertyList;
    }


    /**
     * Children have this same type, so nesting stops only at a block whose child list is null or
     * empty.
     */
    @JsonProperty("block")
    private List<BlockVO> blockList;

    public List getBlockList() {
        return blockList;
    }

    public void setBlockList(List<BlockVO> blockList) {
        this.blockList = blockList;
    }


    //property 一个list对象

    //block 一个list对象，实质上自己调用自己

}
