/*
 * Fills the inherited address, phone, fax, email and web fields with fixed contact details, then
 * calls createPanel only after every field is set.
 */
package com.cymeren.framework.widgets;

public class LMAddressPanel extends AddressPanel 
{
	public LMAddressPanel()
	{
		companyName = "Example Vendor Ltd";
		addressLine1 = "1 Example Road";
		addressLine2 = "Sampletown";
		addressLine3 = "Exampleshire";
		addressLine4 = "Exampleland";
		postcode = "AA1 1AA";
		
		phoneNumber = "+00 (0000) 000000";
		faxNumber = "+00 (0000) 000001";
		email = "licensing@vendor.example";
		www = "www.vendor.example";
		
		createPanel();
	}
}
