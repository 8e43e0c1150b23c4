package nanoxml;

/**
 * Stand-in for the kXMLParseException class of the NanoXML J2ME port, which no registry serves:
 * the unchecked error of kXMLElement.parseString.
 */
public class kXMLParseException extends RuntimeException
{
	public kXMLParseException(String message)
	{
		super(message);
	}
}
