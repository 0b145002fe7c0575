/*
 * Stand-in for the ID-card reader SDK's card data (the SDK can't be had): what one read gives.
 */
package com.kaer.sdk;

import android.graphics.Bitmap;

public class IDCardItem {

	public int retCode;
	public String partyName;
	public String gender;
	public String nation;
	public String bornDay;
	public String certAddress;
	public String certNumber;
	public String certOrg;
	public String effDate;
	public String expDate;
	public String uuid;
	public String dn;
	public String timeTag;
	public String nfcSignature;
	public Bitmap picBitmap;
}
