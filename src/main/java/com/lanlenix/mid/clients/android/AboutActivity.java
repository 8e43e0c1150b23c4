package com.lanlenix.mid.clients.android;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BaseActivity 
{
	private static final String TITLE = "Title";
	private static final String DETAILS = "Details";
	private static final String BUILD_DATE = "Unknown build date";
	private static final String BUILD_NUMBER = "Unknown build number";
	private static final String BUILD_VERSION = "Unknown version";
	private static final String COPYRIGHT_YEAR = "2019";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView tv = (TextView) findViewById(R.id.about_textview);

		StringBuilder aboutMessage = new StringBuilder();
		
		// Adding the version number to the about screen.
		aboutMessage.append(getString(R.string.about_item_version)).append("\n");
		aboutMessage.append(getVersionNumberFromAPK()).append("\n\n");
		
		// Adding the copyright information to the about screen.
		aboutMessage.append("Copyright ").append(getString(R.string.copyright_symbol));
		aboutMessage.append(" ").append(COPYRIGHT_YEAR).append("\n");
		aboutMessage.append(getString(R.string.company_name)).append("\n");

		tv.setText(aboutMessage.toString());
	}

	/**
	 * Asks the package manager for this app's own package info with no flags; any exception is
	 * caught and leaves the empty string, so the about text then shows a blank version line.
	 */
	private String getVersionNumberFromAPK()
	{
		String version = "";
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (Exception e)
		{
			// Do nothing
		}
		return version;
	}

}
