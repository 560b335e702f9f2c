/*
 * Plain holder for one purchase record, storing product id, date and receipt strings exactly as
 * passed, with no checks and no defaults beyond null.
 */
package com.prirolia.asobaby.common.purchase;

public class WKakinBean {
	private String _productId;
	private String _date;
	private String _receipt;

	public String getProductId() {
		return _productId;
	}

	public void setProductId(String productid) {
		_productId = productid;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String purchaseTime) {
		_date = purchaseTime;
	}

	public String getReceipt() {
		return _receipt;
	}

	public void setReceipt(String receipt) {
		_receipt = receipt;
	}

}
