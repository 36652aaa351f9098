/*
 * Accepts a Match by comparing its syncCount() with gameCount using the operator in comparison:
 * "=", ">", "<", ">=" or "<=". A gameCount of 0 or any other operator, including the default empty
 * string, accepts every match. For example, with ">" and gameCount 3, a match with 3 games is
 * rejected and one with 4 is accepted.
 */
package zennenix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class GameCountFilter extends MatchFilter
{

    int gameCount = 1;
    String comparison = "";

    private static Logger log = LoggerFactory.getLogger("GameCountFilter");

    @Override
    final boolean accepts(Match m)
    {
        if (gameCount == 0)
            return true;
        
        if (comparison.equals("="))
        {
            if (gameCount == m.syncCount())
                return true;   
        }
        else if (comparison.equals(">"))
        {
            if (m.syncCount() > gameCount)
                return true;
        }
        else if (comparison.equals("<"))
        {
            if (m.syncCount() < gameCount)
                return true;
        }
        else if (comparison.equals(">="))
        {
            if (m.syncCount() >= gameCount)
                return true;
        }
        else if (comparison.equals("<="))
        {
            if (m.syncCount() <= gameCount)
                return true;
        }
        else
            return true;
        
        return false;        
    }
    
}
