package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
	 * appearance. Without a document (no stream, or content that is no XML) the built-in look
	 * stays.
	 *
	 * @return false when the stream cannot be read
	 */
	public boolean readFromXml(InputStream stream) {
		if (stream == null)
			return true;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element root = builder.parse(stream).getDocumentElement();
			name = root.getAttribute("Name");
		} catch (SAXException e) {
			// no appearance document: the built-in look stays
		} catch (IOException | ParserConfigurationException e) {
			return false;
		}
		return true;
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
