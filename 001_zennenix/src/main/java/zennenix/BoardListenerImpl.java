/*
 * Reacts to clicks on the board view while a position is edited in a BoardDialog, and also holds
 * static helpers. Cube clicks step or hand over the cube through the dialog's controls. Indicator
 * clicks pick the side to move. Point clicks move a checker on the dialog's board, rolling back
 * and throwing GameException if the result is illegal. Each of these paths ends by asking the
 * dialog to refresh its derived values. The static part unpacks theme zip files into the data
 * directory, picks a stage renderer from configuration, converts pixels between straight and
 * premultiplied alpha, and provides numeric and string utilities.
 */
package zennenix;

import zennenix.gboard.BackgroundManager;
import zennenix.gboard.BoardView;
import zennenix.gboard.NetworkCheckC;
import zennenix.gboard.StageBuffer;
import zennenix.gboard.UserActionEvent;
import zennenix.gboard.UserActionListener;
import zennenix.gboard.VolatileStageManager;
import zennenix.cube.CubeEvaluator;
import zennenix.play.GameException;
import fbut.awt.AppPaths;
import fbut.service.ServiceFactory;

import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Listener for board view user events.
 */
public class BoardListenerImpl implements UserActionListener
{
    private BoardDialog panel;

    /**
     * Keeps the dialog whose controls and board the handlers read and change; the listener holds
     * no other state.
     */
    BoardListenerImpl(BoardDialog parent)
    {
        panel = parent;
    }

    @Override
    public final boolean isActive()
    {
        // Returns true unconditionally; no handler state switches the listener off.
        return true;
    }

    @Override
    public final void diceClicked(UserActionEvent evt)
    {
    }

    @Override
    public final void cubeClicked(UserActionEvent evt)
    {
        BoardDialog.log.debug("cubeSelected:" + evt);
        short cube = panel.getCube();
        short cubeOwner = panel.getCubeOwner();

        // Button 1 doubles the cube through 1, 2, 4 … 64, and a click at 64 wraps to 1 and clears
        // both owner boxes. If nobody owns the cube, green is selected first, so a doubled cube
        // gets an owner.
        if (evt.mouseButton == MouseEvent.BUTTON1)
        {
            if (cubeOwner == 0)
                panel.cubeOwnerGreen.setSelected(true);
            if (cube < 64)
                panel.setCube(cube << 1);
            else
            {
                panel.setCube(1);
                panel.cubeOwnerGreen.setSelected(false);
                panel.cubeOwnerRed.setSelected(false);
            }
        }
        else
        {
            // Any other button hands the cube over: a centred cube at 1 is raised to 2, then green
            // is selected when the owner code is 1 and red otherwise, with the owner item listener
            // clearing the other box.
            if (cubeOwner == 0 && cube == 1)
                panel.setCube(2);
            if (cubeOwner == 1)
                panel.cubeOwnerGreen.setSelected(true);
            else
                panel.cubeOwnerRed.setSelected(true);
        }
        // Runs for both buttons so the dialog's derived cube values follow the new controls.
        panel.updateCubeVals();
    }

    @Override
    public final void pointClicked(UserActionEvent evt)
    {
        // only event type 6 moves a checker
        if (evt.eventType != 6)
        {
            return;
        }

        // The board from the panel is changed in place; backPoint is a copy taken first so an
        // illegal result can be restored.
        Board oldPoint = panel.getBoard();
        final Board backPoint = new Board().copyFrom(oldPoint);
        // The event fields are reused here: clickCount carries the checker colour, greenPoint the
        // start point and redPoint the target point.
        final int color = evt.clickCount;
        Board.checkColor(color);
        final int from = evt.greenPoint;
        final int to = evt.redPoint;
        if (to < 0 || from < 0)
        {
            throw new GameException("to/from illegal");
        }

        // The move goes ahead only if the point at to is empty or holds this colour and the point
        // at from holds this colour; otherwise nothing changes and GameException is thrown.
        final int source = oldPoint.at(color, to);
        final int dest = oldPoint.at(color, from);
        if (!((source == 0 || Board.color(source) == color) && Board.color(dest) == color))
        {
            throw new GameException("doesn't fit");
        }

        oldPoint.move(color, from, to);
        if (oldPoint.isLegal())
        {
            BoardView bv = BoardView.getInstance();
            // setBoard redraws the whole board, so the view matches the new board.
            bv.setBoard(oldPoint);
            // Colour -1 selects the green checker button, any other value the red one.
            panel.colorGroup.setSelected((color == -1 ? panel.greenChecker : panel.redChecker).getModel(),
                    true);
            panel.updatePositionID();
        }
        else
        {
            BoardDialog.log.error("PosEdit generates illegal move: rolled back" + " from:" + from + " to:" + to
                    + "\n    board after:" + oldPoint.boardLine() +
                    "\n    board before:" + backPoint.boardLine());
            // Restores the board before throwing, so the position stays as it was before the
            // click.
            oldPoint.copyFrom(backPoint);
            throw new GameException("make it illegal");
        }
    }

    @Override
    public final void moveDragged(UserActionEvent evt)
    {
    }

    @Override
    public final void undoClicked(UserActionEvent evt)
    {
    }

    @Override
    public final void indicatorClicked(UserActionEvent evt)
    {
        // Maps the clicked half to a side: top gives -1 and bottom 1, swapped when the view is
        // flipped. For -1, green is chosen unless the side on roll is already -1; for 1, green is
        // chosen only when the side on roll is already 1. Every other case falls through to red.
        int value;
        if (evt.top)
            value = BoardView.isFlipped() ? 1 : -1;
        else
            value = BoardView.isFlipped() ? -1 : 1;

        if (value == -1)
        {
            if (panel.getWhosOn() != -1)
            {
                panel.whosOnGreen.setSelected(true);
                return;
            }
        }
        else
        {
            if (panel.getWhosOn() == 1)
            {
                panel.whosOnGreen.setSelected(true);
                return;
            }
        }
        panel.whosOnRed.setSelected(true);
    }

    public static CubeEvaluator getCubeService()
    {
        // Looks the evaluator up under the name Cube in the shared service registry; the cast
        // throws ClassCastException if an object of another type is registered there.
        CubeEvaluator cube = (CubeEvaluator)ServiceFactory.getInstance().get("Cube");
        return cube;
    }

    /**
     * Copy themes from a zip file to the
     * appropriate directory as specified in AppPaths.
     * Return the name of the last theme (.xml file) found in this file, if any, so
     * this theme may directly be used afterwards.
     */
    public static String extractThemes(File zipFile) throws IOException
    {
        String defaultTheme = null;
        ZipFile zipped = new ZipFile(zipFile);
        File dir = new File(AppPaths.getDataDir());
        for (Enumeration en = zipped.entries(); en.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry)en.nextElement();
            String fullSpec = entry.getName();
            if (entry.isDirectory())
            /* don't copy anything for directories */
            {
                continue;
            }
            // An entry inside a top folder other than themes is moved under themes, e.g.
            // pack/wood/board.xml becomes themes/wood/board.xml; entries without a slash land
            // directly in the data directory.
            int slash = fullSpec.indexOf('/');
            if (slash >= 0)
            {
                String prefix = fullSpec.substring(0, slash);
                if (!prefix.equals("themes"))
                {
                    fullSpec = "themes" + fullSpec.substring(slash);
                }
            }
            File outputFile = new File(dir, fullSpec);
            // Skips any entry whose canonical path leaves the data directory, such as a name with
            // ../ segments.
            if (!isWithinDir(dir, outputFile))
            {
                continue;
            }
            // Files whose name starts with a dot are not copied.
            if (outputFile.getName().startsWith("."))
            {
                continue;
            }
            File parent = new File(outputFile.getParent());
            if (!parent.exists())
            {
                parent.mkdirs();
            }
            if (fullSpec.endsWith(".xml"))
            {
                // Strips the four-character .xml suffix, so themes/wood.xml yields wood; a later
                // .xml entry replaces an earlier one.
                defaultTheme = outputFile.getName().substring(0, outputFile.getName().length() - 4);
            }
            BufferedInputStream in = new BufferedInputStream(zipped.getInputStream(entry));
            FileOutputStream out = new FileOutputStream(outputFile);
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies at most the entry's recorded uncompressed size, in chunks of up to 1024
            // bytes, stopping early at end of stream.
            for (int nread = (int)entry.getSize(); nread > 0;)
            {
                if ((bytesRead = in.read(buf, 0, Math.min(1024, nread))) == -1)
                {
                    break;
                }
                out.write(buf, 0, bytesRead);
                nread = nread - bytesRead;
            }
            in.close();
            out.close();
        }
        zipped.close();
        return defaultTheme;
    }

    /**
     * Both paths are canonicalised, which resolves .. segments; the trailing separator on the base
     * keeps a sibling such as data2 from counting as inside data.
     */
    private static boolean isWithinDir(File base, File file) throws IOException
    {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public static StageBuffer createRenderer(BoardView bv, BackgroundManager bmgr, NetworkCheckC ncheck)
    {
        // Reads General/avoidVolatile with default false, so VolatileStageManager is used unless
        // that option is set to true.
        if (ConfigStore.getBooleanOrDefault("General", "avoidVolatile", false))
        {
            return new StageBuffer(bv, bmgr, ncheck);
        }
        else
        {
            return new VolatileStageManager(bv, bmgr, ncheck);
        }
    }

    /**
     * Premultiply the alpha channel in an array of argb pixel values.
     * Processing always starts at index 0; <code>offset</code> is not used.
     *  @param pixels an array of 32 bit argb pixels.
     * @param offset pixel offset (unused)
     * @param length pixel length
     */
    public static void premultiplyAlpha(int[] pixels, int offset, int length)
    {
        // Each colour channel is scaled by alpha/255 and truncated, e.g. alpha 128 and red 200
        // give about 100.4, stored as 100. The alpha byte is kept.
        for (int i = 0; i < length; i++)
        {
            int pix = pixels[i];
            // The unsigned shift keeps alpha in 0..255; the signed shifts for red and green are
            // masked afterwards, so sign extension does not matter.
            int a = pix >>> 24;
            int ix = pix >> 16;
            int r = ix & 0xff;
            ix = pix >> 8;
            int g = ix & 0xff;
            int b = pix & 0xff;
            float ixf = a * (1f / 255f);
            pixels[i] = (a << 24 | (int) ((ixf) * r) << 16 | (int) ((ixf) * g) << 8 | (int) ((ixf) * b));
        }
    }

    /**
     * Remove the pre-multiplied alpha in an array of argb pixel values.
     * Processing always starts at index 0; <code>offset</code> is not used.
     * Fully transparent and fully opaque pixels are left unchanged.
     *  @param pixels an array of 32 bit argb pixels.
     * @param offset pixel offset (unused)
     * @param length pixel length
     */
    public static void unpremultiplyAlpha(int[] pixels, int offset, int length)
    {
        for (int i = 0; i < length; i++)
        {
            int pix = pixels[i];
            int a = pix >>> 24;
            int ix = pix >> 16;
            int r = ix & 0xff;
            ix = pix >> 8;
            int g = ix & 0xff;
            int b = pix & 0xff;
            // Alpha 0 would divide by zero and alpha 255 needs no change, so both are skipped.
            if (a == 0 || a == 255)
            {
                continue;
            }
            // Scales back by 255/alpha, e.g. alpha 128 and stored red 100 give about 199.2, stored
            // as 199, so a round trip can lose a little precision.
            float ixf = 255f / (float)a;
            r = (int) ((ixf) * r);
            g = (int) ((ixf) * g);
            b = (int) ((ixf) * b);
            // A channel larger than its alpha would exceed 255 after scaling, so each is clamped.
            if (r > 255)
            {
                r = 255;
            }
            if (g > 255)
            {
                g = 255;
            }
            if (b > 255)
            {
                b = 255;
            }
            pixels[i] = (a << 24 | r << 16 | g << 8 | b);
        }
    }

    /*
     * Approximation of the standard normal cumulative distribution function.
     */
    public static double normalCdf(double z)
    {
        // Outside ±7 the result is exactly 0 or 1, without evaluating the series.
        if (z < -7.0)
        {
            return 0.0;
        }
        if (z > 7.0)
        {
            return 1.0;
        }

        // The series is summed for |z| and the sign picks the side: z ≥ 0 gives 0.5 + m/π, z < 0
        // gives 0.5 − m/π. At z = 0 every sine term is 0, so the result is 0.5.
        int neg = z < 0.0 ? 1 : 0;
        z = Math.abs(z);
        double m = 0.0, t1 = z * (Math.sqrt(2.0) / 3.0);

        // Twelve terms, i = 0.5, 1.5 … 11.5, each weighted by exp(−i²/9)/i.
        for (double i = 0.5; i < 0.5 + 12; i++)
        {
            m += Math.exp(-i * i / 9.0) * Math.sin(i * t1) / i;
        }
        double c = 0.5 - m / Math.PI;
        if (neg == 0)
        {
            c = 1 - c;
        }
        return c;
    }

    /**
     * Linear interpolation or extrapolation along the line through (x0, f0) and (x1, f1); e.g.
     * points (0, 10) and (2, 20) give 15 at x = 1. Equal x0 and x1 divide by zero, giving an
     * infinite or NaN double.
     */
    public static double interpolate(double x0, double f0, double x1, double f1, double x)
    {
        return ((x - x0) * (f1 - f0) / (x1 - x0) + f0);
    }

    /**
     * Keeps v sorted by String.compareTo without duplicates, given that it already holds only
     * Strings in that order; a string already present is not added. The binary search narrows
     * li..ri to at most two slots and the switch picks the position, e.g. v = [a, c, e] and s = d
     * narrows to c..e and inserts at index 2.
     */
    public static void insertSorted(String s, Vector v)
    {
        int li = 0;
        int ri = v.size() - 1;
        int idx = -1;
        if (ri < 0)
        { // empty vector
            idx = 0;
        }
        else
        {
            // search for the insertion position
            while (ri - li > 1)
            { // binary search
                int i = ri - li; // ri - li = distance of indices
                i = li + i / 2; // i is now in the middle
                String str = (String)v.elementAt(i);
                int cmp = str.compareTo(s);
                if (cmp == 0)
                { // string found!
                    return;
                }
                if (cmp < 0)
                { // into right chunk
                    li = i;
                }
                else if (cmp > 0)
                { // into left chunk
                    ri = i;
                }
            }
            // this part instead of binary search when found
            // area is two or less positions in size:
            int num = ri - li;
            switch (num)
            {
            case 0: // one element left
                    // check if the element itself matches
                String str = (String)v.elementAt(ri);
                if (str.equals(s))
                {
                    return; // STRING THERE ALREADY!
                }
                if (str.compareTo(s) < 0)
                { // STRING > VEC_ELEM
                    idx = ri + 1;
                    break;
                }
                idx = ri;
                break; // STRING < VEC_ELEM --> insert before
            case 1: // two elements: check both
                String str2 = (String)v.elementAt(li);
                String str3 = (String)v.elementAt(ri);
                if (str2.equals(s))
                {
                    return;
                } // STRING THERE ALREADY!!!
                if (str3.equals(s))
                {
                    return;
                } // STRING THERE ALREADY!!!
                if (s.compareTo(str2) < 0)
                { // STRING < FIRST
                    idx = li;
                    break;
                }
                if (s.compareTo(str3) < 0)
                {
                    // STRING BETWEEN FIRST/SECOND
                    idx = ri;
                    break;
                }
                // STRING > SECOND
                idx = ri + 1;
                break;
            default:
                throw new RuntimeException("implementation bug.");
            }
        }
        if (idx < 0)
        {
            idx = 0;
        }
        v.insertElementAt(s, idx);
    }

    /**
     * Only ASCII '0' to '9' count, unlike Character.isDigit.
     */
    public static boolean isDigit(char c)
    {
        if (c < '0')
        {
            return false;
        }
        if (c > '9')
        {
            return false;
        }
        return true;
    }

    /**
     * Accepts A–Z and a–z; the characters between Z and a, such as '[' and '_', are rejected.
     */
    public static boolean isAsciiLetter(char c)
    {
        if (c < 'A')
        {
            return false;
        }
        if (c > 'Z' && c < 'a')
        {
            return false;
        }
        if (c > 'z')
        {
            return false;
        }
        return true;
    }

    /**
     * Scans back from the end to the last character not in chars and cuts after it, e.g. "abc  "
     * with chars " " gives "abc".
     */
    public static String stripTrailingChars(String str, String chars)
    {
        int len = str.length();
        for (int i = len - 1; i >= 0; i--)
        {
            char ch = str.charAt(i);
            if (chars.indexOf(ch) == -1)
            {
                return str.substring(0, i + 1);
            }
        }
        return str;
    }

    /**
     * Wraps the text in html tags and turns each '|' or newline into a line break, e.g. "a|b"
     * becomes <html>a<BR>b</html>; other characters are copied as they are.
     */
    public static String toHtml(String str)
    {
        char ch;
        StringBuffer hb = new StringBuffer(str.length() + 30);
        hb.append("<html>");
        for (int i = 0; i < str.length(); i++)
        {
            ch = str.charAt(i);
            switch (ch)
            {
            case '|':
            case '\n':
                hb.append("<BR>");
                continue;
            default:
                hb.append(ch);
            }
        }
        hb.append("</html>");
        return hb.toString();
    }

    /**
     * Replaces every space with &nbsp; so HTML keeps runs of spaces.
     */
    public static String escapeSpaces(String str)
    {
        char ch;
        StringBuffer hb = new StringBuffer(str.length() + 30);
        for (int i = 0; i < str.length(); i++)
        {
            ch = str.charAt(i);
            if (ch == ' ')
            {
                hb.append("&nbsp;");
            }
            else
            {
                hb.append(ch);
            }
        }
        return hb.toString();
    }

    /**
     * StringBuilder.reverse keeps surrogate pairs in order, so characters outside the Basic
     * Multilingual Plane stay intact.
     */
    public static String reverseString(String str)
    {
        StringBuilder sb = new StringBuilder(str);
        return sb.reverse().toString();
    }
}
