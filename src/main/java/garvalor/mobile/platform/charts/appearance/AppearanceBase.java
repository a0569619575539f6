/*
 * Base for appearance descriptors that fill themselves from an XML element.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

public abstract class AppearanceBase {
    public static int loadStatus;
    public abstract void readFromXML(Element element);
}
