/*
 * Provides index-based helpers for parsers working on a Vector of Token objects: each reads one
 * token by position and returns it as a word, number or board point, or throws a BoardException
 * carrying this parser. classifyFormat and describe render the reader's line number and all tokens
 * into a diagnostic string.
 */
package zennenix;

import fbut.text.NumberFormatter;

import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class TokenParser extends MatchFileParser
{
    protected final String describe()
    {
        return classifyFormat (null);
    }

    protected final String classifyFormat (String errMsg)
    {
        StringBuilder msg  = new StringBuilder (64);
        Token token;

        msg.append (reader.getLineNumber()).append (">>>");
        if (errMsg != null)
        {
            msg.append ("!").append (errMsg);
        }
        for (int i=0; i<tokens.size(); ++i)
        {
            token = (Token) tokens.elementAt (i);
            switch (token.type)
            {
                case StreamTokenizer.TT_NUMBER:
                    msg.append ("!Num ").append (token.value);
                    break;
                case StreamTokenizer.TT_WORD:
                    msg.append ("!word ").append (token.text);
                    break;
                case StreamTokenizer.TT_EOF:
                    msg.append ("!EOF?");
                    break;
                case StreamTokenizer.TT_EOL:
                    msg.append ("!EOL?");
                    break;
                default:
                    msg.append ("!").append ( (char) token.type);
            }
        }
        return msg.toString();
    }

    // Hilfsroutinen
    protected final String expectWord (int idx, String errMsg) throws BoardException
    {
        Token token;

        // Vector.elementAt throws for an index past the end; only isWord and isNumeric check the
        // bound first.
        token = (Token) tokens.elementAt (idx);
        if (token.type != StreamTokenizer.TT_WORD)
        {
            throw new BoardException ("not word token("+idx+") "+errMsg, this);
        }
        return token.text;
    }

    protected final int tokenType (int idx)
    {
        Token token;

        token = (Token) tokens.elementAt (idx);
        return token.type;
    }

    protected final int expectNumber (int idx, String errMsg) throws BoardException
    {
        Token token;

        token = (Token) tokens.elementAt (idx);
        if (token.type == StreamTokenizer.TT_NUMBER)
        {
            return token.value;
        }
        else if (token.type == StreamTokenizer.TT_WORD)
        {
            return NumberFormatter.parseInt(token.text);
        }
        else
        {
            throw new BoardException ("not number or word token("+idx+") "+errMsg, this);
        }
    }

    protected final int parsePoint (int idx, String errMsg) throws BoardException
    {
        int num;
        String txt;
        Token token;

        num = expectNumber (idx, errMsg);
        // Any nonzero number is the point; a 0 result is resolved from the lowercased text, so
        // "bar" or "B" gives 25 and "off" or "h" gives 0.
        if (num != 0)
        {
            return num;
        }
        else
        {
            token = (Token) tokens.elementAt (idx);
            txt = token.text.toLowerCase();
            if (txt.equals ("bar") || txt.equals ("b"))
            {
                return 25;
            }
            else if (txt.equals ("off") || txt.equals ("h"))
            {
                return 0; // switch Off, mal ohne Kontrolle OK
            }
            else
            {
                throw new BoardException ("not a valid point(" + idx + ") "+txt+"!"+errMsg, this);
            }
        }
    }

    protected final int tokenCount()
    {
        return tokens.size();
    }

    protected final boolean isWord (int idx)
    {
        Token token;
        // An index at or past the end yields false instead of throwing.
        if (idx >= tokens.size())
        {
            return false;
        }
        token = (Token) tokens.elementAt (idx);
        if (token.type == StreamTokenizer.TT_WORD)
        {
            return true;
        }
        return false;
    }

    /**
     * A word token counts as numeric if its text parses as an integer.
     */
    protected final boolean isNumeric (int idx)
    {
        Token token;
        if (idx >= tokens.size())
        {
            return false;
        }
        token = (Token) tokens.elementAt (idx);
        if (token.type == StreamTokenizer.TT_NUMBER)
        {
            return true;
        }
        else if (token.type == StreamTokenizer.TT_WORD)
        {
            boolean yn = false;
            try
            {
                String str = token.text;
                Integer.parseInt (str);
                return yn=true;
            }
            catch (NumberFormatException e)
            {
                return yn;
            }
        }
        else
        {
            return false;
        }
    }
    /**
     * Supplies only the line number shown in diagnostics here.
     */
    protected LineNumberReader   reader;
    /**
     * Holds Token objects, cast back to Token by every helper.
     */
    protected Vector tokens;
}
