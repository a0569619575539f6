/*
 * Holds an ItemVO list in a package-private field with no accessors.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "child")
public class ChildEntityVO {

	ArrayList<ItemVO> ivs;
	
}
