/*
 * Lets an implementer expose and replace the WARowItemParseVO it holds.
 */
package wa.android.common.framework;

public interface GetDetailRowItemVoListener {

	public WARowItemParseVO getDetailRowItemVo();

	public void setDetailRowItemVo(WARowItemParseVO waRowItemParseVO);

}
