// Stand-in for the business-card recognition service that the card scan screen uploads its picture to
// (POST .../BCRService/BCR_VCF2?PIN=...&user=...&pass=...&lang=15&size=BYTES&json=1, the picture as the
// body): no such service can be had. It reads the card's QR code (zxing), a vCard as business cards
// carry it, and answers its fields in the service's JSON form (formatted_name, title, email, url,
// telephone with their types, organization, address). A picture whose size is not the one the
// request names, or that holds no readable vCard, is refused (400).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

class CardReader {

	/** The card's fields as the service answers them, or null when the picture is refused. */
	static JsonObject read(byte[] picture, String query) {
		if (!("&" + query).contains("&size=" + picture.length + "&"))
			return null;
		String vcard;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
			vcard = new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
		if (!vcard.startsWith("BEGIN:VCARD"))
			return null;
		JsonObject card = new JsonObject();
		for (String line : vcard.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			String[] key = line.substring(0, colon).split(";");
			String value = line.substring(colon + 1);
			JsonObject entry = new JsonObject();
			switch (key[0].toUpperCase(Locale.ROOT)) {
			case "FN":
				add(card, "formatted_name", text(value));
				break;
			case "TITLE":
				add(card, "title", text(value));
				break;
			case "EMAIL":
				add(card, "email", text(value));
				break;
			case "URL":
				add(card, "url", text(value));
				break;
			case "TEL":
				JsonObject tel = new JsonObject();
				tel.addProperty("number", value);
				JsonArray types = new JsonArray();
				for (int i = 1; i < key.length; i++)
					for (String type : key[i].replaceFirst("(?i)^TYPE=", "").split(","))
						types.add(type.toLowerCase(Locale.ROOT).replace("cell", "cellular").replace("fax", "facsimile"));
				tel.add("type", types);
				entry.add("item", tel);
				add(card, "telephone", entry);
				break;
			case "ORG":
				JsonObject org = new JsonObject();
				String[] parts = value.split(";");
				org.addProperty("name", parts[0]);
				org.addProperty("unit", parts.length > 1 ? parts[1] : "");
				entry.add("item", org);
				add(card, "organization", entry);
				break;
			case "ADR": // PO box;extended;street;locality;region;postal code;country
				String[] adr = (value + ";;;;;;").split(";", -1);
				JsonObject address = new JsonObject();
				address.addProperty("street", adr[2]);
				address.addProperty("locality", adr[3]);
				address.addProperty("postal_code", adr[5]);
				address.addProperty("country", adr[6]);
				entry.add("item", address);
				add(card, "address", entry);
				break;
			default:
			}
		}
		return card;
	}

	private static JsonObject text(String value) {
		JsonObject entry = new JsonObject();
		entry.addProperty("item", value);
		return entry;
	}

	private static void add(JsonObject card, String field, JsonObject entry) {
		if (!card.has(field))
			card.add(field, new JsonArray());
		card.getAsJsonArray(field).add(entry);
	}
}
