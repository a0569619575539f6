/*
 * Registers a board module under a component code and class through the Module base; onBoard only
 * prints a trace line to standard output.
 */
package wa.android.expenses;

import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.expense.common.Module;
import wa.android.expense.common.activity.MainBoardActivity;

public class ExpensesMoudule extends Module {

	public ExpensesMoudule(String componentCode, Class cLass) {
		super(componentCode, cLass);
	}
	
	@Override
	public void onBoard(MainBoardActivity.GridItemView gridItemView, WAComponentInstancesVO cVO) {
		System.out.println(" - this is expenses module - onBoard()");
	}

}
