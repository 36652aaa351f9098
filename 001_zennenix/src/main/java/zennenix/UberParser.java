/*
 * Chooses a match-file parser from the file's lowercased extension and runs it on the given Match;
 * a parser counts as loaded when its isFinished() is true. For .txt, .mat and .gam files a second
 * parser is tried when the first does not finish, and an unknown extension leaves no parser, so
 * isLoaded() returns false.
 */
package zennenix;

import zennenix.parser.ParserContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UberParser
{
    public UberParser (String fspec, Match match)
    {
        // Only the last dot counts, so a.b.gam yields .gam; a name without a dot is treated as
        // .mat.
        int dot = fspec.lastIndexOf ('.');
        if (dot == -1)
        {
            extension = ".mat"; // no extension -> assume mat
        }
        else
        {
            extension = fspec.substring (dot).toLowerCase();
        }

        if (".sgg".equals (extension))
        {
            parser = new SggParser (fspec, match);
        }
        else if (".cbg".equals (extension))
        {
            parser = new CbgFileParser (fspec, match);
        }
        else if (".sgf".equals (extension))
        {
            parser = new ParserContext (fspec, match);
        }
        else if (".txt".equals (extension) || ".mat".equals (extension))
        {
            parser = new MatParser (fspec, match);
            if (!parser.isFinished())
            {
                parser = new FibsParser (fspec, match);
            }
        }
        else if (".gam".equals (extension))
        {
            parser = new FibsParser (fspec, match);
            if (!parser.isFinished())
            {
                parser = new MatParser (fspec, match);
            }
        }
        else
        {
            log.error ("Extension:"+extension+" not known");
        }
    }

    public final boolean isLoaded()
    {
        return (parser != null) ? parser.isFinished() : false ;
    }
    private String extension;
    private Finishable parser;
    private static Logger log = LoggerFactory.getLogger ("UberParser");
}
