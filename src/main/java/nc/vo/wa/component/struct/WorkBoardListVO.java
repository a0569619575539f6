/*
 * Holds work-board items split into day, week and month lists, read and written as JSON under the
 * root name bordlist. Each list is null until set, and the accessors return the stored reference
 * directly.
 */
package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "bordlist")
public class WorkBoardListVO implements Serializable {
  @JsonProperty(value = "daylist")
  private List<WorkBoardItemVO> daylist;

  @JsonProperty(value = "weeklist")
  private List<WorkBoardItemVO> weekList;

  @JsonProperty(value = "monthlist")
  private List<WorkBoardItemVO> monthList;

  public List<WorkBoardItemVO> getDaylist() {
    return daylist;
  }

  public void setDaylist(List<WorkBoardItemVO> daylist) {
    this.daylist = daylist;
  }

  public List<WorkBoardItemVO> getWeekList() {
    return weekList;
  }

  public void setWeekList(List<WorkBoardItemVO> weekList) {
    this.weekList = weekList;
  }

  public List<WorkBoardItemVO> getMonthList() {
    return monthList;
  }

  public void setMonthList(List<WorkBoardItemVO> monthList) {
    this.monthList = monthList;
  }


}
