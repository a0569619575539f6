package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The complete look of a chart, one part per chart element and series type. The parts start with
 * the built-in light look: white chart and legend, gray grid, gradient pie and funnel fills, solid
 * bars and areas.
 */
public class MainAppearance {
	private String name;
	private final ChartAppearance chartAppearance = new ChartAppearance();
	private final ChartTitleAppearance titleAppearance = new ChartTitleAppearance();
	private final XYPlotAppearance xyPlotAppearance = new XYPlotAppearance();
	private final RadarPlotAppearance radarPlotAppearance = new RadarPlotAppearance();
	private final BarTypeAppearance barTypeAppearance = new BarTypeAppearance();
	private final AreaTypeAppearance areaTypeAppearance = new AreaTypeAppearance();
	private final PointTypeAppearance pointTypeAppearance = new PointTypeAppearance();
	private final PieTypeAppearance pieTypeAppearance = new PieTypeAppearance();
	private final FunnelTypeAppearance funnelTypeAppearance = new FunnelTypeAppearance();

	public MainAppearance() {
		barTypeAppearance.getFillStyle().setFillMode(FillMode.Solid);
		areaTypeAppearance.getFillStyle().setFillMode(FillMode.Solid);
	}

	/**
	 * Reads the appearance document in stream, an XML element whose Name attribute names the
	 * appearance. Without a document the built-in look stays.
	 *
	 * @return false when the stream holds no readable document
	 */
	public boolean readFromXml(InputStream stream) {
		if (stream == null)
			return true;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
					.getDocumentElement();
			name = root.getAttribute("Name");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public AreaTypeAppearance areaTypeAppearance() {
		return areaTypeAppearance;
	}

	public BarTypeAppearance barTypeAppearance() {
		return barTypeAppearance;
	}

	public ChartAppearance chartAppearance() {
		return chartAppearance;
	}

	public FunnelTypeAppearance funnelTypeApperance() {
		return funnelTypeAppearance;
	}

	public PieTypeAppearance pieTypeApperance() {
		return pieTypeAppearance;
	}

	public PointTypeAppearance pointTypeAppearance() {
		return pointTypeAppearance;
	}

	public RadarPlotAppearance radarPlotAppearance() {
		return radarPlotAppearance;
	}

	public TitleBaseAppearance titleAppearance() {
		return titleAppearance;
	}

	public XYPlotAppearance xyPlotAppearance() {
		return xyPlotAppearance;
	}
}
