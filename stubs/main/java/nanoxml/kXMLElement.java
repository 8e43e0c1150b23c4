package nanoxml;

import java.util.Hashtable;

/**
 * Stand-in for the kXMLElement class of the NanoXML J2ME port, which no registry serves: a thin
 * adapter over nanoxml.XMLElement of be.cyberelf.nanoxml:lite 2.2.3, with the members the XML beans
 * call.
 */
public class kXMLElement extends XMLElement
{
	public kXMLElement(Hashtable entities, boolean skipLeadingWhitespace, boolean ignoreCase)
	{
		super(entities, skipLeadingWhitespace, ignoreCase);
	}

	/**
	 * Children made while parsing are kXMLElements too, since the beans cast them.
	 */
	protected XMLElement createAnotherElement()
	{
		return new kXMLElement(new Hashtable(), false, false);
	}

	/**
	 * An element without text, or with only child elements, has no contents: null, as in the J2ME
	 * port.
	 */
	public String getContents()
	{
		String contents = super.getContents();
		return contents == null || contents.length() == 0 ? null : contents;
	}

	public void parseString(String string)
	{
		try
		{
			super.parseString(string);
		} catch (XMLParseException e)
		{
			throw new kXMLParseException(e.getMessage());
		}
	}

	/**
	 * The whole element on one line, line breaks in text written as character references, then
	 * one line break: a reader that rebuilds the text line by line gets it back unchanged.
	 */
	public String toString()
	{
		return super.toString() + "\n";
	}
}
