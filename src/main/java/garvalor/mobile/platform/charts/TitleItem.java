/*
 * Title that adds a text string to TitleBase; assign copies the text along with the base state,
 * and setText stores it without the reset2 and onAssigned bracket.
 */
package garvalor.mobile.platform.charts;

public abstract class TitleItem extends TitleBase
{
	private String text;

	protected TitleItem(ChartElement owner)
	{
		super(owner);
	}

	protected TitleItem(ChartElement owner, String text)
	{
		super(owner);
		this.text = text;
	}

	@Override
	public void assign(ChartElement obj)
	{
		super.assign(obj);
		if(obj instanceof TitleItem)
			this.text = ((TitleItem)obj).getText();
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
