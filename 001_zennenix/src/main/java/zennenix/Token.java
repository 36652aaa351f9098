/*
 * Holds one lexer token as a type code, integer value and text; -99 marks a number never set, and
 * toString prints all three.
 */
package zennenix;

final class Token
{
    Token()
    {
    }

    @Override
    public final String toString()
    {
        StringBuffer buf = new StringBuffer (20);

        buf.append ("Token(");
        buf.append (type);
        buf.append ("/");
        buf.append (value);
        buf.append ("/");
        buf.append (text);
        buf.append (")");
        return buf.toString();
    }
    int type = -99;
    int value = -99;
    String text = "";
}
