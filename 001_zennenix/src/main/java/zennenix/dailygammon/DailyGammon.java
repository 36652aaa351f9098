package zennenix.dailygammon;

import zennenix.ConfigStore;
import zennenix.Position;

import groovy.lang.Closure;
import groovy.lang.Reference;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the position of a DailyGammon game page ("dailygammon.com/bg/game/..."). It logs in with the
 * user's name and password (the site answers with the cookies USERID and PASSWORD), loads the page
 * and reads the board from its images, one table row per half board: alt "y<n>"/"b<n>" are the
 * checkers of a point, "_" an empty point; a src with "cube", "/off_" or "/bar_" carries its number
 * in alt. The page shows the board from the side of the bottom player (red here); the top player is
 * green. The closures DailyGammon$_* do the reading.
 * The site's address is the setting [dailygammon] url (its login is url + "/bg/login"); without it,
 * the server that the game URL names.
 */
public class DailyGammon
{
	private static Logger log = LoggerFactory.getLogger( "DailyGammon" );
	/** the cookie parts kept by doLogin (set by its closures through Groovy properties) */
	public Object passwdEnc;
	public Object useridEnc;
	private String user;
	private String password;
	private boolean homeBoardIsLeft;

	public static DailyGammon get(String user, String password)
	{
		DailyGammon dg = new DailyGammon();
		dg.user = user;
		dg.password = password;
		return dg;
	}

	/**
	 * Logs in, if not done yet, and reads the position of the game page at url.
	 */
	public Position getPosition(String url) throws IOException
	{
		// Logs in once per object; later pages reuse the kept cookie parts.
		if (useridEnc == null)
			doLogin(siteUrl(url) + "/bg/login");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// The two kept parts are joined with "; " after trimming. A missing password part leaves
		// only the separator after USERID.
		con.setRequestProperty("Cookie", useridEnc.toString().trim() + "; "
				+ (passwdEnc == null ? "" : passwdEnc.toString().trim()));
		PageReader page = new PageReader();
		// ISO-8859-1 maps every byte to a char, so decoding never fails whatever the page's real
		// encoding.
		try (Reader in = new InputStreamReader(con.getInputStream(), "ISO-8859-1"))
		{
			// true ignores a charset meta tag, which would otherwise make the parser throw
			// ChangedCharSetException.
			new ParserDelegator().parse(in, page, true);
		}
		// Both a top and a bottom half row are needed to read a board.
		if (page.rows.size() < 2)
			throw new IOException("no board on page " + url);
		Position pos = readBoard(page.rows, false);
		// the half boards are read from the right; a home board on the left mirrors the points
		if (homeBoardIsLeft)
			pos = readBoard(page.rows, true);
		// Names come from the /bg/user/ links in page order: first the top player (green), then
		// the bottom player (red). With fewer than two, the names are left unset.
		if (page.names.size() >= 2)
		{
			pos.nameGreen = page.names.get(0);
			pos.nameRed = page.names.get(1);
		}
		log.info("read " + url + ": " + pos);
		return pos;
	}

	private Position readBoard(List<List<String[]>> rows, boolean mirrored)
	{
		Position pos = new Position();
		// Clears the board and puts a centred cube of 1 before the images set anything.
		pos.board.clear();
		pos.setCube(1);
		pos.setCubeOwner(0);
		// top half (green's tray), a middle row (the cube in the centre), bottom half (red's tray)
		List<String[]> top = rows.get(0);
		List<String[]> bottom = rows.get(rows.size() - 1);
		// Only with more than two rows is there a middle row. Its images are read with colour 0,
		// start point 0 and step 0.
		if (rows.size() > 2)
			parseHalf(0, 0, texts(rows.get(1), 0), 0, texts(rows.get(1), 1), pos);
		// Top row: points from 13 upward, or from 24 downward when mirrored. Bottom row: from 12
		// downward, or from 1 upward.
		parseHalf(-1, mirrored ? 24 : 13, texts(top, 0), mirrored ? -1 : 1, texts(top, 1), pos);
		parseHalf(1, mirrored ? 1 : 12, texts(bottom, 0), mirrored ? 1 : -1, texts(bottom, 1), pos);
		// yellow is read as red; when the bottom player has the blue checkers, the colours change
		if (count(pos, 1) != 15 && count(pos, -1) != 15)
			fixYellowBlue(pos);
		return pos;
	}

	/** the checkers of one side on the points, the bar and off */
	private static int count(Position pos, int side)
	{
		// Bar and off are read per side at 0 and 25. The points are stored from red's view, with
		// the sign giving the owner.
		int n = Math.abs(pos.board.at(side, 0)) + Math.abs(pos.board.at(side, 25));
		for (int p = 1; p <= 24; p++)
		{
			int c = pos.board.at(1, p);
			if (c * side > 0)
				n += Math.abs(c);
		}
		return n;
	}

	public void parseHalf(int color2use, int pnt2Start, List alt, int incr, List src, Position pos)
	{
		// The closure gets each argument wrapped in a Reference and is called once per image of
		// the half row.
		Closure c = new DailyGammon$_parseHalf_closure2(this, this, new Reference(color2use),
				new Reference(pnt2Start), new Reference(alt), new Reference(incr), new Reference(src),
				new Reference(pos));
		for (int i = 0; i < alt.size(); i++)
			c.call(i);
	}

	public void fixYellowBlue(Position pos)
	{
		Closure c = new DailyGammon$_fixYellowBlue_closure3(this, this, new Reference(pos.board));
		// Called once for each of the points 1 to 24.
		for (int ip = 1; ip <= 24; ip++)
			c.call(ip);
	}

	/**
	 * Posts the credentials to the login page and keeps the USERID and PASSWORD parts of the
	 * cookies it sets.
	 */
	public void doLogin(String loginUrl) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(loginUrl).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// Redirects are not followed, so the Set-Cookie headers read are those of the login answer
		// itself.
		con.setInstanceFollowRedirects(false);
		// Encoded so that names or passwords containing & or = keep the form intact.
		String form = "login=" + URLEncoder.encode(user, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8") + "&save=1";
		try (OutputStream out = con.getOutputStream())
		{
			out.write(form.getBytes("UTF-8"));
		}
		// Sends the form and waits for the answer before the headers are read.
		con.getResponseCode();
		Closure c = new DailyGammon$_doLogin_closure1(this, this);
		for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet())
		{
			// Header names are compared without case; the status line has a null key, which never
			// matches.
			if ("Set-Cookie".equalsIgnoreCase(h.getKey()))
				for (String cookie : h.getValue())
					c.call(cookie);
		}
		// Only a missing USERID part counts as a failed login; the password part may be missing.
		if (useridEnc == null)
			throw new IOException("login to " + loginUrl + " failed for " + user);
	}

	public int getIntValueFromAlt(Object alt)
	{
		// Examples: "y3" gives 3, "b12" gives 12, "_" gives 0 and "7" gives 7.
		String s = alt.toString().trim();
		// checker images carry their colour in front of the number
		if (s.length() > 0 && !Character.isDigit(s.charAt(0)))
			s = s.substring(1);
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/** sets the checkers of a point, counted from the bottom player (red): yellow red, blue green */
	public void handlePoint(Object val, Position pos, int pnt)
	{
		int n = getIntValueFromAlt(val);
		// Only a leading 'y' counts as red (positive); any other first letter gives green
		// (negative).
		pos.board.atPut(1, pnt, val.toString().charAt(0) == 'y' ? n : -n);
	}

	public void setHomeBoardIsLeft(boolean left)
	{
		homeBoardIsLeft = left;
	}

	private static String siteUrl(String gameUrl)
	{
		String site = ConfigStore.getString("dailygammon", "url");
		if (site == null || site.length() == 0)
		{
			// Without the setting, the site is everything before "/bg/game" in the game URL.
			site = gameUrl.substring(0, gameUrl.indexOf("/bg/game"));
		}
		// One trailing slash is dropped so that appending "/bg/login" does not double it.
		return site.endsWith("/") ? site.substring(0, site.length() - 1) : site;
	}

	private static List<Text> texts(List<String[]> row, int which)
	{
		List<Text> l = new ArrayList<Text>();
		for (String[] img : row)
			l.add(new Text(img[which]));
		return l;
	}

	/** the text of an attribute, as the closures read it ({@code alt[i].text()}) */
	public static final class Text
	{
		private final String s;

		Text(String s)
		{
			// A missing attribute reads as empty text.
			this.s = s == null ? "" : s;
		}

		public String text()
		{
			return s;
		}
	}

	/** collects the images (alt, src) of each table row and the names of the users' links */
	private static final class PageReader extends HTMLEditorKit.ParserCallback
	{
		List<List<String[]>> rows = new ArrayList<List<String[]>>();
		List<String> names = new ArrayList<String>();
		private List<String[]> row;
		private boolean inUserLink;

		@Override
		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
		{
			// Each TR starts a new row; images outside a row are dropped.
			if (t == HTML.Tag.TR)
				row = new ArrayList<String[]>();
			else if (t == HTML.Tag.A)
			{
				Object href = a.getAttribute(HTML.Attribute.HREF);
				// Text inside a link whose href contains /bg/user/ is taken as a player name.
				inUserLink = href != null && href.toString().indexOf("/bg/user/") >= 0;
			}
		}

		@Override
		public void handleEndTag(HTML.Tag t, int pos)
		{
			if (t == HTML.Tag.TR && row != null)
			{
				// Rows without images are not kept as board rows.
				if (!row.isEmpty())
					rows.add(row);
				row = null;
			}
			else if (t == HTML.Tag.A)
				inUserLink = false;
		}

		@Override
		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
		{
			// IMG has no end tag, so the Swing parser reports it here rather than as a start tag.
			if (t == HTML.Tag.IMG && row != null)
			{
				Object alt = a.getAttribute(HTML.Attribute.ALT);
				Object src = a.getAttribute(HTML.Attribute.SRC);
				row.add(new String[] { alt == null ? "" : alt.toString(), src == null ? "" : src.toString() });
			}
		}

		@Override
		public void handleText(char[] data, int pos)
		{
			if (inUserLink)
				names.add(new String(data).trim());
		}
	}
}
