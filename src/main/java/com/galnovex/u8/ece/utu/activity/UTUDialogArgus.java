package com.galnovex.u8.ece.utu.activity;

import java.io.Serializable;

/**
 * What UTUDialog shows, passed under "UTUDialog_Argus": its message (HTML), title, the texts of its
 * buttons and how many it shows, whether the buttons carry pictures, and whether a touch outside
 * closes it.
 */
public class UTUDialogArgus implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg = "";
	public String title;
	public String leftBtnText;
	public String rightBtnText;
	public boolean showBtnPic;
	public int btnCount;
	public boolean isOutSideCancel;
}
