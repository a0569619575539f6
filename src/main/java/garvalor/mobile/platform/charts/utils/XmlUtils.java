/*
 * Reads chart settings from a DOM tree: finding the first descendant element by tag, reading its
 * text, parsing colours, and handing sub-elements to BorderStyle and FillStyle readers. readColor
 * passes element text into parseColor, which tries a four-part numeric form, then three
 * case-insensitive names from decodedStrings, and finally Android's colour parser.
 */
package garvalor.mobile.platform.charts.utils;

import android.graphics.Color;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public final class XmlUtils
{
	private static DrawColor parseColor(String colorString)
	{
		// Null or empty text yields null, meaning no colour was given.
		if ((colorString == null) || (colorString.length() == 0))
			return null;
		String[] values = colorString.split("");
		if (values.length == 4)
		{
			int a = Integer.parseInt(values[0].trim());
			int r = Integer.parseInt(values[1].trim());
			int g = Integer.parseInt(values[2].trim());
			int b = Integer.parseInt(values[3].trim());
			return DrawColor.colorFromARGB(a, r, g, b);
		}
		else if (colorString.compareToIgnoreCase(decodedStrings[2]) == 0)
			return DrawColor.BLACK;
		else if (colorString.compareToIgnoreCase(decodedStrings[1]) == 0)
			return DrawColor.WHITE;
		else if (colorString.compareToIgnoreCase(decodedStrings[0]) == 0)
			return DrawColor.EMPTY;
		else
			return parseColorValue(colorString);
	}

	private static DrawColor parseColorValue(String colorString)
	{
		int color;
		if (!colorString.startsWith(""))
			color = Color.parseColor("" + colorString);
		else
			color = Color.parseColor(colorString);
		return DrawColor.colorFromARGB(color);
	}

	public static Element firstElementWithName(Element element, String elementName)
	{
		// getElementsByTagName searches all descendants in document order, so the match may be
		// nested deeper than a direct child.
		NodeList nodeList = element.getElementsByTagName(elementName);
		if ((nodeList == null) || (nodeList.getLength() == 0))
			return null;
		return (Element) nodeList.item(0);
	}

	public static void readBorderStyle(Element element, String elementName, BorderStyle borderStyle)
	{
		Element e = firstElementWithName(element, elementName);
		if ((e != null) && (borderStyle != null))
			borderStyle.readFromXml(e);
	}

	public static DrawColor readColor(Element element, String colorName)
	{
		return parseColor(readElementString(element, colorName));
	}

	public static String readElementString(Element element, String elementName)
	{
		// Returns null when the element is absent, an empty string when it has no children, else
		// the first child's node value, which DOM gives as null if that child is itself an
		// element.
		NodeList nodeList = element.getElementsByTagName(elementName);
		if ((nodeList == null) || (nodeList.getLength() == 0))
			return null;

		NodeList childList = nodeList.item(0).getChildNodes();
		if ((childList == null) || (childList.getLength() == 0))
			return "";
		Node childItem = childList.item(0);
		return childItem.getNodeValue();
	}

	public static void readFillStyle(Element element, String elementName, FillStyle fillStyle)
	{
		Element e = firstElementWithName(element, elementName);
		if ((e != null) && (fillStyle != null))
			fillStyle.readFromXml(e);
	}

	private static final String[] decodedStrings;
	static
	{
		// The decoded table is built once at class load; parseColor compares against its entries
		// by index.
		String[] encodedStrings = { "", "", "" };
		String[] decodedStringsTemp = new String[3];
		for (int n = 0; n < encodedStrings.length; n++)
		{
			char[] chars = encodedStrings[n].toCharArray();
			int index = 0;
			// XOR each character with a mask chosen by its position
			while (index < chars.length)
			{
				int mask;
				// The mask cycles with period five, so position 7 uses 7 % 5 = 2, mask 127.
				switch (index % 5)
				{
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 80;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			decodedStringsTemp[n] = new String(chars).intern();
		}
		decodedStrings = decodedStringsTemp;
	}
	
}
