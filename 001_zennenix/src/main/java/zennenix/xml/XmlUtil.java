package zennenix.xml;

import java.awt.Rectangle;
import java.util.StringTokenizer;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.text.NumberFormatter;

/** 
 * helpers to read XML files */
public final class XmlUtil
{
  private static Logger log = LoggerFactory.getLogger("XMLUtil");

  /**
   * reat an int attribute.
   * @return the integer corresponding to the attribute value,
   * or zero if the attribute does not exist */
  public static int getInt(Element e, String attr)
  {
    // A missing or empty attribute yields 0 and never throws.
    return getRequiredInt(e,attr,null);
  }

  /**
   * read a required integer attribute
   * @return the integer corresponding to the attribute value,
   * or zero (or throw an Exception) if the attribute is missing 
   */
  public static int getRequiredInt(Element e, String attr,String missing)
  {
    String v = e.getAttributeValue(attr);
    if ( v == null || v.length() == 0)
    {
      if (missing == null || missing.length()==0)
        return 0;
      throw new IllegalArgumentException(e.getName()+":"+missing); 
    }
    return NumberFormatter.parseInt(v);
  }

  /**
   * Read an integer array from an XML entry
   * @param e the element having an attribute "attr"
   * @param attr the name of the atribute that needs to be read
   * @param err an error message that should explain
   * that no valid data is present, if the attribute is not defined
   * @return an int[] array if the attribute data are correct
   * @throws IllegalArgumentException if "err" is not empty and the attribute does not exist
   */
  public static int[] getIntArray(Element e, String attr,String err)
  {
    String v = e.getAttributeValue(attr);
    if ( v == null || v.length() == 0)
    {
      // err must not be null here, unlike getRequiredInt. A null err with a missing attribute
      // throws NullPointerException.
      if (err.length() == 0)
        return null;
      throw new IllegalArgumentException(e.getName()+":"+err); 
    }

    // Values are split on ';'. "1; x;3" gives {1,0,3} with a warning. A trailing ';' is dropped,
    // so "1;2;" gives {1,2}.
    String [] vv = v.split(";");
    int i[] = new int[vv.length];
    for(int n=0; n<vv.length; n++)
    {	  
      try
      {
        i[n] = (Integer.parseInt(vv[n].trim()));
      }
      catch (NumberFormatException ee)
      {
        log.warn("not an int?? ("+vv[n]+")");
        i[n] = 0;
      }
    }
    return i;
  }

  /**
   * same as getInt, but for a "long"
   */
  public static long getLong(Element e, String attr, String err)
  {
    String v = e.getAttributeValue(attr);
    if ( v == null || v.length() == 0)
    {
      // Same null rule for err as getIntArray.
      if (err.length() == 0)
        return 0;
      throw new IllegalArgumentException(e.getName()+":"+err); 
    }

    return NumberFormatter.parseLong(v);
  }

  /** 
   * get a String attribute.
   * @return the attribute value, or null if it does not exist */
  public static String getString(Element e, String attr)
  {
    return getStringChecked(e,attr,null);
  }

  /**
   * Get a String attribute.
   * @param e the element
   * @param attr the attribute name
   * @param req error string
   * @return the attribute value
   * @throw IllegalArgumentException if the attributed does not exist and "req" is not null and is not empty
   */
  public static String getStringChecked(Element e, String attr, String req)
  {
    String v = e.getAttributeValue(attr);
    // With a null or empty req, a missing value is returned as null without any check.
    if (req != null && req.length() > 0)
    {
      if (v == null || v.length() == 0)
      {
        throw new IllegalArgumentException(e.getName()+":"+req);
      }
    }
    return v;	  
  }

  /**
   * Get a boolean attribute.
   * @param e the element
   * @param attr the attribute name. "true" or "True" or "TRUE" is considered as true.
   * @param req error string
   * @return the attribute value
   * @throw IllegalArgumentException if the attributed does not exist and "req" is not null and is not empty
   */
  public static boolean getBoolean(Element e, String attr, String req)
  {
    String v = e.getAttributeValue(attr);
    if (req != null && req.length() > 0)
    {
      if (v == null || v.length() == 0)
      {
        throw new IllegalArgumentException(e.getName()+":"+req);
      }
    }
    // Anything but a case-insensitive "true", including null, gives false.
    return "true".equalsIgnoreCase(v);	  
  }
  /** Return false if attribute not found	  
   */
  public static boolean getBooleanOrFalse(Element e, String attr)
  {
    // req is null, so a missing attribute never throws.
    return getBoolean(e,attr,null);
  }

  public static double getDouble(Element e, String attr, String err)
  {
    String v = e.getAttributeValue(attr);
    // Unlike getInt, a missing attribute always throws, even when err is empty.
    if ( v != null && v.length()!= 0)
    {		
      try
      {
        // A comma counts as the decimal mark only when no dot is present. "3,5" gives 3.5, while
        // "1,000.5" fails to parse and throws.
        if (v.contains(",") && !v.contains("."))
          v = v.replace(',','.');
        return Double.parseDouble(v);
      }
      catch (Exception ee)
      {
	throw new IllegalArgumentException(e.getName()+":"+err+"/"+ee.getMessage());	    
      }	    
    }
    else
      throw new IllegalArgumentException(e.getName()+":"+err);	  
  }

  public static double[] getDoubleArray(Element e, String attr, String err)
  {
    String v = e.getAttributeValue(attr);
    if ( v == null || v.length()== 0)
      throw new IllegalArgumentException(e.getName()+":"+err);

    // Here every comma becomes a dot, even when dots are present. "1,5;2" gives {1.5, 2.0}, and
    // "1.000,5" gives 0 with a warning.
    if ( v.indexOf(",") >= 0)
      v = v.replace(',','.');
    String [] vv = v.split(";");
    double i[] = new double[vv.length];
    for(int n=0; n<vv.length; n++)
    {	  
      try
      {
        i[n] = (Double.parseDouble(vv[n].trim()));
      }
      catch (NumberFormatException ee)
      {
        log.warn("not an double?? ("+vv[n]+")");
        i[n] = 0;
      }
    }
    return i;
  }


  public static Rectangle getRectangle(Element e,String attr)
  {
    Rectangle r = null;
    String v = e.getAttributeValue(attr);
    // "1,2,3,4" is the shortest valid form at 7 characters. Non-numeric tokens throw
    // NumberFormatException.
    if (v == null || v.length()< 7)
      return null;
    // ';' and ',' may be mixed, so "0;0,10,20" is accepted.
    StringTokenizer st = new StringTokenizer(v,";,");
    if (st.countTokens() != 4)
      return null;
    int x = Integer.parseInt(st.nextToken());
    int y = Integer.parseInt(st.nextToken());
    int w = Integer.parseInt(st.nextToken());
    int h = Integer.parseInt(st.nextToken());

    r = new Rectangle(x,y,w,h);
    return (r == null) ? null : r; 
  }

  /**
   * The inverse of parsePlayer. Any number other than 1 or -1 maps to "none".
   */
  public static String playerName(int pl)
  {
    switch(pl)
    {
    case 1:
      return "red";
    case -1:
      return "green";
    default:
      return "none";
    }
  }

  public static int parsePlayer(String pl)
  {
    if (pl.equalsIgnoreCase("red"))
      return 1;
    if (pl.equalsIgnoreCase("green"))
      return -1;
    // An empty string means none. A null pl throws NullPointerException.
    if (pl.equalsIgnoreCase("none")||pl.length()==0)
      return 0;
    throw new IllegalArgumentException("player not recognized:"+pl);
  }

  /** Read a player: 1 = red, -1 = green, 0 = none */
  public static int getPlayer(Element diceAndMove, String err)
  {
    // Always reads the attribute "value". Any other nonempty text counts as red, whereas
    // parsePlayer throws.
    String val = diceAndMove.getAttributeValue("value");
    if ( val != null && val.length() != 0 ) 
    {
      if ("none".equalsIgnoreCase(val))
        return 0;
      return ("green".equalsIgnoreCase(val)) ? -1 : 1;
    }
    throw new IllegalArgumentException(diceAndMove.getName()+":"+err); 
  }

  /**
   * Read a green/red pair of integers
   * 
   *  <e green="-2" red="4"/>
   * @return IntPair e.green=-2 e.red=4
   * @throws IllegalArgumentException if the XML is ill-formed
   */
  public static IntPair getIntPair(Element e)
  {
    IntPair result = new IntPair();
    String strval = e.getAttributeValue("green");
    // green is checked first, so an element missing both attributes reports green.
    if (strval != null && strval.length() != 0)
    {
      result.green = NumberFormatter.parseInt(strval);
      strval = e.getAttributeValue("red");
      if (strval != null && strval.length() != 0)
      {
        result.red = NumberFormatter.parseInt(strval);
        return result;
      }
      else throw new IllegalArgumentException(e.getName()+" must contain a red");
    }
    else throw new IllegalArgumentException(e.getName()+" must contain a green");		
  }

  /**
   * read a green/red pair of Strings
   * 
   * <e green="green" red="red"/>
   *
   * @return StringPair e.green=green e.red=red
   * @throws IllegalArgumentException if the file is ill-formed
   */
  public static StringPair getStringPair(Element e)
  {
    StringPair sso = new StringPair();
    String s = e.getAttributeValue("green");
    if ( s != null && s.length() != 0)
    {
      sso.green = s;
      s = e.getAttributeValue("red");
      if (s != null && s.length() != 0)
      {
        sso.red = s;
        return sso;
      }
      throw new IllegalArgumentException(e.getName()+" must contain a nonempty red");	  
    }
    throw new IllegalArgumentException(e.getName()+" must contain a nonempty green");
  }

  /**
   * return a named child
   * @param e the element
   * @param name the tag name
   * @param err the error string in case the element does not exist
   * @return the child element
   * @throws IllegalArgumentException if the element does not exist
   */
  public static Element getChild(Element e, String name, String err)
  {
    // JDOM returns only the first child with this name in no namespace.
    Element c = e.getChild(name);
    if (c == null)
      throw new IllegalArgumentException(err);
    return c;
  }
}
