package wa.android.VCardScan;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

/**
 * A business card as the card recognition answers it (JSON): each field a list of entries with
 * their item. VOString keeps the JSON that it was read from, which the create screens receive.
 */
public class VCardVO {

	public String VOString;

	public List<TextBean> formatted_name;
	public List<TextBean> title;
	public List<TextBean> email;
	public List<TextBean> url;
	public List<AddressBean> address;
	public List<OrganizationBean> organization;
	public List<TelephoneBean> telephone;

	public static VCardVO jsonToVcard(String json) {
		VCardVO vo = new Gson().fromJson(json, VCardVO.class);
		if (vo == null)
			vo = new VCardVO();
		vo.VOString = json;
		return vo;
	}

	public static class TextBean {
		public String item;
	}

	public static class AddressBean {
		public Address item;

		public static class Address {
			public String country;
			public String locality;
			public String street;
			public String postal_code;
		}
	}

	public static class OrganizationBean {
		private Organization item;

		public Organization getItem() {
			return item;
		}

		public static class Organization {
			public String name;
		}
	}

	public static class TelephoneBean {
		private Telephone item;

		public Telephone getItem() {
			return item;
		}

		public static class Telephone {
			public String number;
			private List<String> type;

			/** An entry the card gives no type has an empty list. */
			public List<String> getType() {
				return type == null ? Collections.<String>emptyList() : type;
			}
		}
	}
}
