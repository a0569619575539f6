/*
 * Serializable value holder for one item's id, value text, cell name, group index and a refresh
 * flag; every field starts as an empty string, false or zero, so a fresh instance never returns
 * null from its getters.
 */
package wa.android.common.conponets.item;

import java.io.Serializable;

public class ItemResultVO implements Serializable{
    /**
     * Fixed serial version lets serialized instances read back while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 3715879765320140619L;
    private String waiItemIdStr = "";
    private String waiItemValueStr = "";
    private boolean waiIsNeedFresh = false;
    private String waiCellName = "";
    private int  groupIndex = 0;

    /**
     * Resets the same defaults as the field initializers, so both paths give identical starting
     * state.
     */
    public ItemResultVO(){
        waiItemIdStr = "";
        waiItemValueStr = "";
        waiCellName = "";
        waiIsNeedFresh = false;
        groupIndex = 0;
    }

    public String getWaiItemIdStr() {
        return waiItemIdStr;
    }

    public void setWaiItemIdStr(String waiItemIdStr) {
        this.waiItemIdStr = waiItemIdStr;
    }

    public String getWaiItemValueStr() {
        return waiItemValueStr;
    }

    public void setWaiItemValueStr(String waiItemValueStr) {
        this.waiItemValueStr = waiItemValueStr;
    }

    public boolean isWaiIsNeedFresh() {
        return waiIsNeedFresh;
    }

    public void setWaiIsNeedFresh(boolean waiIsNeedFresh) {
        this.waiIsNeedFresh = waiIsNeedFresh;
    }

    public String getWaiCellName() {
        return waiCellName;
    }

    public void setWaiCellName(String waiCellName) {
        this.waiCellName = waiCellName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
