/*
 * Wraps a Reader as a LineNumberReader and copies each character returned by its three read
 * methods into a buffer. getRecordedText returns everything read since its previous call and
 * empties the buffer.
 */
package zennenix;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * A LineNumberReader that records the characters read,
 * so that clients may fetch them afterwards.
 */
public final class RecordingReader extends LineNumberReader
{

    private CharArrayWriter recordBuffer;

    public RecordingReader(Reader in)
    {
        super(in);
        recordBuffer = new CharArrayWriter(256);
    }

    public final int read() throws IOException
    {
        int ch2 = super.read();
        // End of stream (-1) is not recorded.
        if (ch2 >= 0)
            recordBuffer.write(ch2);
        return ch2;
    }

    public final int read(char cbuf[]) throws IOException
    {
        int n;
        // Only the n characters actually delivered are recorded; 0 or -1 records nothing.
        if ((n=super.read(cbuf,0,cbuf.length)) > 0)
            recordBuffer.write(cbuf,0,n);
        return n;
    }

    public final int read(char cbuf[], int off, int len) throws IOException
    {
        int n;
        if ((n=super.read(cbuf,off,len)) > 0)
            recordBuffer.write(cbuf,off,n);
        return n;
    }

    public final String getRecordedText()
    {
        char cbuf[] = recordBuffer.toCharArray();
        // Resetting means the next call returns only text read after this one.
        recordBuffer.reset();
        return new String(cbuf);
    }
    
}
