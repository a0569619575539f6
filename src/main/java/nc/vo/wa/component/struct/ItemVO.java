package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.dynamic.FilterActionList;
import nc.vo.wa.component.dynamic.RelatedActionList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * One cell of a row: its id, name and value list, how it is edited (mode, refer, rule) and what
 * it filters or updates when chosen. The keys are the ones WARowItemManager writes and reads back.
 * A single value in the JSON reads as a one-element list.
 */
@JsonRootName(value = "item")
public class ItemVO implements Serializable {
	@JsonProperty("id")
	private String id;
	@JsonProperty("name")
	public String name;
	@JsonProperty("value")
	private List<String> value;
	@JsonProperty("hint")
	private String hint;
	/** 编辑方式，如 refer */
	@JsonProperty("mode")
	private String mode;
	/** 校验规则，如 nonnull */
	@JsonProperty("rule")
	private String rule;
	@JsonProperty("ruletext")
	private String ruletxt;
	@JsonProperty("referid")
	private String referid;
	@JsonProperty("refertype")
	private String refertype;
	@JsonProperty("refermark")
	private String referMark;
	@JsonProperty("checkstatus")
	private String checkstatus;
	@JsonProperty("cellcheck")
	private String cellCheck;
	/** 最大长度，0 为不限 */
	@JsonProperty("length")
	private int length;
	/** 数字的小数位数 */
	@JsonProperty("pointbit")
	private String pointbit;
	@JsonProperty("related")
	private RelatedActionList related;
	@JsonProperty("filters")
	private FilterActionList filters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getValue() {
		return value;
	}

	public void setValue(List<String> value) {
		this.value = value;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRuletxt() {
		return ruletxt;
	}

	public void setRuletxt(String ruletxt) {
		this.ruletxt = ruletxt;
	}

	public String getReferid() {
		return referid;
	}

	public void setReferid(String referid) {
		this.referid = referid;
	}

	public String getRefertype() {
		return refertype;
	}

	public void setRefertype(String refertype) {
		this.refertype = refertype;
	}

	public String getReferMark() {
		return referMark;
	}

	public void setReferMark(String referMark) {
		this.referMark = referMark;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getCellCheck() {
		return cellCheck;
	}

	public int getLength() {
		return length;
	}

	public String getPointbit() {
		return pointbit;
	}

	public RelatedActionList getRelated() {
		return related;
	}

	public void setRelated(RelatedActionList related) {
		this.related = related;
	}

	public FilterActionList getFilters() {
		return filters;
	}

	public void setFilters(FilterActionList filters) {
		this.filters = filters;
	}
}
