package com.cymeren.framework.widgets;

/**
 * This panel presents the company's address details.
 */

public class CymeRenAddressPanel extends AddressPanel 
{

	/**
	 * Construct the panel and set up all the default fields.
	 */
	public CymeRenAddressPanel() 
	{
		super();

		companyName = "Sample Company";
		addressLine1 = "1 Example Road";
		addressLine2 = "Sampleton";
		addressLine3 = "Exampleshire";
		addressLine4 = "Examplia";
		postcode = "ZZ1 1ZZ";
		phoneNumber = "+00 (00000) 000001";
		faxNumber = "+00 (00000) 000002";
		email = "contact@sample-company.example";
		www = "www.sample-company.example";

		createPanel();
	}

}
