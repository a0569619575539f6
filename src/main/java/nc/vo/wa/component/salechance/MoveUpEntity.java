/*
 * Carries a key, a display name and a selection flag for one choice; the flag starts false unless
 * the three-argument constructor sets it.
 */
package nc.vo.wa.component.salechance;

public class MoveUpEntity {
		/** Parameter definition*/
		private String moveUpKey;
		private String moveUpName;
		private boolean isSelect = false;
		/** Constructor definition */
		public MoveUpEntity() 	{
		}
		public MoveUpEntity(String moveUpKey, String moveUpName, boolean isSelect) 	{
			this.moveUpKey = moveUpKey;
			this.moveUpName = moveUpName;
			this.isSelect = isSelect;
		}
		/** Setter and Getter definition  */
		public String getMoveUpName() { return moveUpName; }
		public void setMoveUpName(String moveUpName) { this.moveUpName = moveUpName; }
		/**
		 * The bean property is select, read through isSelect rather than a get method.
		 */
		public boolean isSelect() { return isSelect; }
		public void setSelect(boolean isSelect) { this.isSelect = isSelect; }
		public String getMoveUpKey() { return moveUpKey; }
		public void setMoveUpKey(String moveUpKey) { this.moveUpKey = moveUpKey; }
}
