package fbut.util;

import java.util.BitSet;

import fbut.awt.AppPaths;

/**
 * Encodes a path String: characters that are not allowed get
 * percent-encoded and backslashes are replaced by slashes.
 */
public final class PathEncoder {
	
	
	private static BitSet allowedChars;
	
	static { // static constructor
		// Only characters 0 to 255 are covered; get on a higher index returns false, so such chars
		// are percent-encoded.
		allowedChars = new BitSet(256);
	    int i; 
		   
	  // 'a'..'z','A'..'Z'
	    for (i= 'a'; i <= 'z'; i++) {
			 allowedChars.set(i); 
		}	  
	    for (i='A'; i <= 'Z'; i++) {
			 allowedChars.set(i); 
	    }
	   
	  // '0'..'9'
	    for (i='0'; i <= '9'; i++) {
			 allowedChars.set(i);
	    }

	    //                s p a c e
	    if (!AppPaths.getInstance().encodeSpaces() ) {
	    	// Spaces are kept only when the application does not request space encoding.
	    	allowedChars.set((int)' ');
	    }
	   
	    allowedChars.set((int)'-');
	    allowedChars.set((int)'_');
	    allowedChars.set((int)'.');
	    allowedChars.set((int)'*');	   
	    //                s l a s h
	    allowedChars.set((int)':');
	    allowedChars.set((int)'/');
	    // Backslash is allowed so encode can turn it into a slash instead of escaping it.
	    allowedChars.set((int)'\\');
	} 	 	
	
	/**
	 * Percent-encodes all characters that are not allowed in a path.
	 * The Strings must not be in UTF8 format, otherwise - though the function
	 * does not throw an exception - the output should be considered as bad
	 * and wrong. Use the URLEncoder instead.
	 *
	 * @param sin The String with optional unicode chars in the range 0-255.
	 * @return The encoded String
	 */
	static public String encode(String sin)
	{
		
		StringBuffer sb = new StringBuffer(sin.length());		
		for (int i=0; i<sin.length(); i++)
		{
			char ch = sin.charAt(i);
		 	if (allowedChars.get(ch))
		 	{
		 		if (ch == '\\') 
		 			ch='/';
		 		sb.append(ch);
		 	}	
		 	else
			{
		 		sb.append('%');
				// Writes only the low 8 bits as two lowercase hex digits; for a char above 255 the
				// high bits are lost.
				sb.append(Character.forDigit((ch >> 4) & 0xF, 16)); 
				sb.append(Character.forDigit(ch & 0xF, 16));	
			}	
		}	
		return sb.toString();
	}
	
}
