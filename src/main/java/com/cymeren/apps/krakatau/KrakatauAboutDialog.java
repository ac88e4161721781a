package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.widgets.AboutDialog;

/*****************************************************************************************************
 * This class is the about dialog for krakatau it provides info on the
 * application that the user is using
 *****************************************************************************************************/
public class KrakatauAboutDialog extends com.cymeren.framework.widgets.AboutDialog 
{
	/*************************************************************************************************
	 * Container Constructor
	 *************************************************************************************************/
    public KrakatauAboutDialog() 
	{
		super(	null, PUtilities.findImage(ApplicationInformation.ICON_IMAGE_NAME),
				KrakatauInformation.getApplicationName(),
				ApplicationInformation.getVersion(),
				"");
    }
}
