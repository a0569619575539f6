/*
 * Callback contract for reacting when a row, given as a RowVO, is clicked.
 */
package wa.android.customer.activity;

import nc.vo.wa.component.struct.RowVO;

interface SetOnClickRowListener{
	public void OnRowClick(RowVO rowVO);
}
