/*
 * Singleton of UI texts and JSON key names chosen by the language in AppSettings. Each text getter
 * returns the en text only when the language is en, ignoring case, and the zh text otherwise; for
 * example, fr falls back to zh.
 */
package hk.talrolor;

public class Strings
{
	private static Strings instance = null;
	
	public String zhErrorText = "\u8acb\u6aa2\u67e5\u7db2\u7d61\u9023\u7dda";
	public String enErrorText = "Please check connection";
	
	public String txtPrefix = "txt_";
	public String linkPrefix = "link_";
	public String descPrefix = "desc_";
	
	public String zhTitle = "\u8a2d\u5b9a";
	public String enTitle = "SETTING";
	
	public String zhLabel = "\u8a9e\u8a00";
	public String enLabel = "LANGUAGE";
	
	/**
	 * Holds the AppSettings instance from construction, whose language is read on every call.
	 */
	AppSettings settings = AppSettings.getInstance();
	
	public Strings(){}
	
	public static Strings getInstance()
	{
		if (instance == null)
		{
			instance = new Strings();
		}
		return instance;
	}
	
	public String getErrorMessage()
	{
		String message = zhErrorText;

		if (settings.language.equalsIgnoreCase("zh"))
		{
			message = zhErrorText;
		}
		else if (settings.language.equalsIgnoreCase("en"))
		{
			message = enErrorText;
		}
		
		return message;
	}
	
	/**
	 * Appends the language as stored, keeping its case; for example, en gives txt_en.
	 */
	public String getTextKey()
	{
		return txtPrefix + settings.language;
	}
	
	public String getLinkKey()
	{
		return linkPrefix + settings.language;
	}
	
	public String getDescKey()
	{
		return descPrefix + settings.language;
	}
	
	public String getSettingTitle()
	{
		String title = zhTitle;
		
		if (settings.language.equalsIgnoreCase("zh"))
		{
			title = zhTitle;
		}
		else if (settings.language.equalsIgnoreCase("en"))
		{
			title = enTitle;
		}
		
		return title;
	}
	
	public String getLanguageLabel()
	{
		String label = zhLabel;
		
		if (settings.language.equalsIgnoreCase("zh"))
		{
			label = zhLabel;
		}
		else if (settings.language.equalsIgnoreCase("en"))
		{
			label = enLabel;
		}
		
		return label;
	}
	
}
