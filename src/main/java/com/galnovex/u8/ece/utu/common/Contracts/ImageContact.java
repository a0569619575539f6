package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * The server's answer to a request for a chat picture or voice clip (query 112): its bytes.
 */
public class ImageContact extends ContractBase {

	public ImageContact() {
		super();
	}

	public byte[] Image;
}
