/*
 * Accepts a match by comparing its length to lengthValue with the operator "=", ">", "<", ">=" or
 * "<=".
 */
package zennenix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters matches by their match length
 * 
 */
final class MatchLengthFilter
    extends MatchFilter
{
    int lengthValue = 1;
    String operator = "";
    
    private static final Logger log = LoggerFactory.getLogger("MatchLengthFilter");

    @Override
    final boolean accepts(Match m)
        {
            // A lengthValue of 0 turns the filter off, and an empty or unknown operator also
            // accepts every match; e.g. ">=" with 5 rejects a 3-point match.
            if (lengthValue == 0)
                return true;
            
            if (operator.equals("="))  {
                if (lengthValue != m.matchlen)
                    return false;
            } else if (operator.equals(">"))  {
                if (m.matchlen <= lengthValue) 
                    return false;
            } else if (operator.equals("<"))  {
                if (m.matchlen >= lengthValue) 
                    return false;
            } else if (operator.equals(">="))  {
                if (m.matchlen < lengthValue) 
                    return false;
            } else if (operator.equals("<="))  {
                if (m.matchlen > lengthValue) 
                    return false;
            } 
            
            return true;
        }
}
