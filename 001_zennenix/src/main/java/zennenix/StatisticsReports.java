/*
 * Builds three HTML reports over the current database (win ratios of opening moves, average games
 * per match length, and move counts per game) and shows each in a dialog. Each public show method
 * first calls readCachedReport, which returns stored text only when the timestamp kept in
 * ConfigStore is newer than the database timestamp and the cache file's first two lines name the
 * same database and report. Otherwise the method scans the data, renders HTML into a
 * CharArrayWriter, and saves it with writeCachedReport, which writes the file and then records the
 * current time. Only after that does it display the result. The static matchDatabase field is
 * reassigned at the start of every report and read by the rest of that method.
 */
package zennenix;

import fbut.awt.AppPaths;
import fbut.text.NumberFormatter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import zennenix.html.HtmlStyles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * produces various statistics about a database. The results are cached in
 * files; their timestamps are kept in the configuration store of this program.
 */

public final class StatisticsReports {


  /**
   * Set from DatabaseManager.getCurrent() inside the readCachedReport call of each show method;
   * later read for the scan and for the cache file name.
   */
  private static Database matchDatabase;

  private static Logger log = LoggerFactory.getLogger("BGBStatistics");
  /**
   * Package-visible because ResultDialog also takes its OK label from this bundle.
   */
  static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
  
  /**
   * decimal3Format renders the win ratio in the opening report, decimal2Format the averages,
   * integer4Format counts, lengths and maxima, and name12Format the opening move string.
   */
  private static NumberFormatter decimal3Format = new NumberFormatter("%5.3f");
  private static NumberFormatter decimal2Format = new NumberFormatter("%5.2f");
  private static NumberFormatter integer4Format = new NumberFormatter("%4d");
  private static NumberFormatter name12Format = new NumberFormatter("%-12.12s");

  /**
   * hier werden manche Spiele zusammengefasst, die statistisch als dasselbe
   * gelten ( z.B. 13-11 11-10 ist das gleiche wie 13-10)
   */
  private static Hashtable equivalentMoves;
  static {
    // Keys must equal the strings the opening loop builds, with a trailing space after each part
    // and the parts in the order the swap logic picks. For example "13-11 11-10 " is counted as
    // "13-10 ". A string that is not a key is counted under its own text.
    equivalentMoves = new Hashtable();
    equivalentMoves.put("13-11 11-10 ", "13-10 ");
    equivalentMoves.put("24-23 23-21 ", "24-21 ");
    equivalentMoves.put("24-22 22-21 ", "24-21 ");
    equivalentMoves.put("13-7 7-5 ", "13-5 ");
    equivalentMoves.put("13-11 11-5 ", "13-5 ");
    equivalentMoves.put("24-18 18-16 ", "24-16 ");
    equivalentMoves.put("24-22 22-16 ", "24-16 ");

    equivalentMoves.put("13-7 7-4 ", "13-4 ");
    equivalentMoves.put("13-10 10-4 ", "13-4 ");

    equivalentMoves.put("24-22 22-16 ", "24-16 ");
    equivalentMoves.put("24-18 18-16 ", "24-16 ");
    equivalentMoves.put("24-18 18-13 ", "24-13 ");
    equivalentMoves.put("13-9 9-8 ", "13-8 ");

    equivalentMoves.put("13-9 9-6 ", "13-6 ");
    equivalentMoves.put("13-10 10-6 ", "13-6 ");

    equivalentMoves.put("24-23 23-18 ", "24-18 ");

    equivalentMoves.put("24-20 20-15 ", "24-15 ");
    equivalentMoves.put("24-18 18-15 ", "24-15 ");
    equivalentMoves.put("24-21 21-15 ", "24-15 ");

    equivalentMoves.put("24-18 18-14 ", "24-14 ");
    equivalentMoves.put("24-20 20-14 ", "24-14 ");

  }

  /**
   * Reads long value from Config-store; errordefault value is -1
   * @param group String
   * @param key String
   * @return long
   */
  private static long getCachedLong(String group, String key) {
    // A missing or non-numeric value yields -1. In readCachedReport that makes the cache stale for
    // any non-negative database timestamp.
    String s = ConfigStore.getString(group, key);
    if (s == null) {
      return -1;
    }
    try {
      return Long.parseLong(s);
    } catch (NumberFormatException nfe) {
      log.error(s + " is not a number!", nfe);
      return -1;
    }

  }

  /**
   * gives a key to find a cached report in the config-store
   * @param dbName String
   * @param report name of the report
   * @return String
   */
  private static String cacheKey(String dbName, String report) {
    // XOR is symmetric and hashes can collide, so two different database/report pairs can share a
    // key. readCachedReport's header check keeps them apart.
    int k = Math.abs(dbName.hashCode() ^ report.hashCode());
    return Integer.toString(k);
  }

  /**
   * @param dbName
   * @param report
   * @return absolute path of the file caching the report
   */
  private static String cacheFilePath(String dbName, String report) {
    String key = cacheKey(dbName, report);

    // AppPaths.getInstance() runs before getDataDir() on every call. The cache directory is created on
    // demand, and the result of mkdirs is not checked.
    AppPaths.getInstance();
    File cacheDir = new File(AppPaths.getDataDir(), "cache");
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    // For example, key 12345 gives the file ca_12345 inside the cache folder of the data
    // directory.
    File cacheFile = new File(cacheDir, "ca_" + key);
    return cacheFile.getAbsolutePath();
  }

  /**
   * Returns the cached text, or null when the report must be rebuilt: the timestamp is stale, the
   * file is unreadable, the header names another database or report, or reading fails with an
   * IOException.
   */
  private static String readCachedReport(Database db, String report) {

    long dbTimeStamp;
    long reportTimeStamp;

    dbTimeStamp = db.getTimestamp();
    reportTimeStamp = getCachedLong("Statistics", cacheKey(db.getName2(),
                                          report));
    File cacheFile = new File(cacheFilePath(db.getName2(), report));

    // Equal timestamps also count as stale. With a database timestamp of 1000, a report stamped
    // 1000 is rebuilt, while one stamped 1001 is used.
    if (dbTimeStamp >= reportTimeStamp) {
      return null;
    }
    if (!cacheFile.canRead()) {
      return null;
    }
    CharArrayWriter caw = new CharArrayWriter(1000);
    PrintWriter out = new PrintWriter(caw);
    BufferedReader in = null;

    try {
      in = new BufferedReader(new FileReader(cacheFile));
      String s;
      s = in.readLine();
      // The two header lines written by writeCachedReport reject a file left by another pair whose
      // cacheKey is the same.
      if (!s.equals(db.getName2())) {
        return null;
      }
      s = in.readLine();
      if (!s.equals(report)) {
        return null;
      }
      // Each body line is copied back followed by println's line separator, so the result ends
      // with one.
      while ( (s = in.readLine()) != null) {
        out.println(s);
      }
      s = caw.toString();
      return s;
    } catch (IOException ioe) {
      log.error("File " + cacheFile, ioe);
    } finally {
      // Runs on every exit, including the early returns after a header mismatch, so the reader is
      // closed each time.
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException ioe) {
        //do nothing
      }
    }

    return null;
  }

  /**
   * Writes the database name, the report name, then the text, which is the layout readCachedReport
   * checks. PrintWriter does not throw, so an IOException here can only come from opening the
   * FileWriter. In that case no timestamp is stored and the next call rebuilds the report.
   */
  private static void writeCachedReport(String dbName, String report,
                                        String text) {
    File cacheFile = new File(cacheFilePath(dbName, report));
    BufferedWriter out;
    try {
      out = new BufferedWriter(new FileWriter(cacheFile));
      PrintWriter pw = new PrintWriter(out);
      pw.println(dbName);
      pw.println(report);
      pw.println(text);
      pw.close();
      //store timestamp into config-file
      ConfigStore.putStringAndSave("Statistics",
                                     cacheKey(dbName, report),
                                     String.valueOf(new Date().getTime()));
    } catch (IOException ioe) {
      log.error("Write File " + cacheFile, ioe);
    }

  }

  /**
   * For each non-double opening roll, counts how often each first move was played and how often
   * its player won. It then lists the moves for each roll, most frequent first, with win ratio and
   * game count.
   */
  public static void showOpeningAnalysis(JFrame parent) {

    Dimension dim = new Dimension(281, 450);

    String constant = "AnalyzeOpening";
    // The assignment inside the argument sets matchDatabase before the scan and the cache write
    // below use it.
    String cachedReport = readCachedReport(matchDatabase =
                                           DatabaseManager.getCurrent(),
                                           constant);
    if (cachedReport != null) {

      ShowBigStringDialog shw = new ShowBigStringDialog(parent,
          messages.getString("Zennenix_Database"),
          cachedReport, dim, false);

      shw.setVisible(true);
      return;
    }

    Move m;
    Game g;

    // Index [higher die - 1][lower die - 1]; gameCount maps an opening string to its games and
    // winCount maps the same strings to wins. Both tables are created together, so every key in
    // gameCount also exists in winCount.
    Hashtable gameCount[][];
    Hashtable winCount[][];

    //used to generate openings-string 13-11 11-5 ...
    StringBuffer moveBuffer[];

    int totalGames = 0;
    int errorGames = 0;

    int countRed, countGreen;

    moveBuffer = new StringBuffer[2];
    moveBuffer[0] = new StringBuffer(32);
    moveBuffer[1] = new StringBuffer(32);

    gameCount = new Hashtable[6][6];
    winCount = new Hashtable[6][6];

    CharArrayWriter caw = new CharArrayWriter(1000);
    PrintWriter out = new PrintWriter(caw);

    if (parent != null) {

      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    for (int i = 0; i < 6; i++) {
      gameCount[i] = new Hashtable[6];
      winCount[i] = new Hashtable[6];
    }

    long ms = System.currentTimeMillis();
    Enumeration gFenum = matchDatabase.matchEnumeration();

    while (gFenum.hasMoreElements()) {
      g = null;
      m = null;
      try {
        g = (Game) gFenum.nextElement();
        // Only logged; such a game is still counted.
        if (g.nameRed.equals("<<null>>") || g.nameGreen.equals("<<null>>")) {
          log.error("Game from matchDB with empty names???" + g.gameNumber);
        }
        // A game with flag bit 1 or 2 set is counted as skipped and never tallied.
        if ( (g.flags & 2) != 0 || (g.flags & 1) != 0) {
          errorGames++;
          log.warn("Game " + g.excerp() + " skipped");
          continue;
        }
        boolean useMove = true;

        m = null;
        // Only the game's first move is analysed.
        if (g.moves.size() > 0) {
          m = (Move) g.moves.elementAt(0);
        }

        try {
          if (m != null) {
            // An IllegalArgumentException from these calls is caught below and marks the game as
            // skipped.
            Board b = new Board();
            b.applyMove(m);
            // the distances moved must fit the dice
            if (m.red <= 6 && m.green <= 6) {
              int dist0 = Math.abs(m.from[0] - m.to[0]);
              int dist1 = Math.abs(m.from[1] - m.to[1]);
              boolean fitsDice;
              // A single part must cover both dice, e.g. roll 6-1 with 13-6 gives a distance of 7.
              // Otherwise the two parts must match the two dice in either order. For roll 3-1 with
              // 8-5 6-5, dist0 is 3, which is not green, so the else branch checks dist1 1 ==
              // green and dist0 3 == red, and the move fits.
              if (m.from[1] == -1) {
                fitsDice = dist0 == m.red + m.green;
              }
              else if (dist0 == m.green) {
                fitsDice = dist1 == m.red;
              }
              else {
                fitsDice = dist1 == m.green && dist0 == m.red;
              }
              if (!fitsDice) {
                useMove = false;
              }
            }
          }
        } catch (IllegalArgumentException iaex) {
          useMove = false;
          log.warn("illegal startMove:" + m.toString());
        }

        if (useMove) {
          // Keeps only dice in 1..6, non-doubles, and moves with no part ending on point 0. This
          // range also makes the decrements at 497 yield indexes 0..5.
          if (m == null || m.red > 6 || m.green > 6 || m.red <= 0 || m.green <= 0 ||
              m.red == m.green || m.to[0] == 0 || m.to[1] == 0 ) {
            useMove = false;
          }
        }

        if (!useMove) {
          errorGames++;

          String s;
          // The default text covers every reason not named below, including dice that do not fit
          // the move and an IllegalArgumentException.
          s = " skipped(>6)";

          if (m == null) {
            s = " no moves";
          }
          else {
            if (m.red == m.green) {
              s = " starts with a double -> skipped";
            }
            else if (m.to[0] == 0 || m.to[1] == 0) {
              s = " bearing off? -> skipped";
            }
          }

          log.warn("Game " + ( (g != null) ? g.excerp() : " G == null?? ") + s);
        }
        else {
          totalGames++;
          System.out.println("G:" + g.gameNumber + "  mv:" +
                             m.toString());
          int player = m.player;
          // winner is -1 when the green player won and 1 otherwise. A win is credited when it
          // equals m.player.
          int winner = g.winner().equals(g.getNameGreen()) ? -1 : 1;

          // to get in correct order...
          if (m.red > m.green) {
            countRed = m.red;
            countGreen = m.green;
          }
          else {
            countRed = m.green;
            countGreen = m.red;
          }

          // a dirty hack to get the moves in correct order !!!

          moveBuffer[0].setLength(0);
          moveBuffer[1].setLength(0);
          for (int i = 0; i < 2; i++) {
            if (m.from[i] != -1) {
              moveBuffer[i].append(m.from[i]).append("-").append(m.to[i]).
                  append(" ");
            }
            else {
              break;
            }
          }
          boolean swapped = false;
          String openingMoves;
          // Puts the part that starts on the higher point first, breaking ties by the higher
          // destination. For parts 8-5 and 13-10 the result is "13-10 8-5 ". A one-part move has
          // from[1] == -1, so it is never swapped.
          if (m.from[1] == m.from[0]) {
            if (m.to[1] > m.to[0]) {
              swapped = true;
            }
          }
          else if (m.from[1] > m.from[0]) {
            swapped = true;
          }

          if (swapped) {
            openingMoves = moveBuffer[1].toString() + moveBuffer[0].toString();
          }
          else {
            openingMoves = moveBuffer[0].toString() + moveBuffer[1].toString();
          }

          String st = openingMoves;
          // Replaces an equivalent two-part opening with its merged form, e.g. "24-18 18-16 "
          // becomes "24-16 ".
          openingMoves = (String) equivalentMoves.get(st);

          if (openingMoves == null) {
            openingMoves = st;
          }

          countRed--;
          countGreen--; // from 0 to 5

          // Tables for a roll are created on its first tallied game.
          if (gameCount[countRed][countGreen] == null) {
            gameCount[countRed][countGreen] = new Hashtable();
            winCount[countRed][countGreen] = new Hashtable();
          }

          Integer count = (Integer) gameCount[countRed][countGreen].get(
              openingMoves);
          // The first game of an opening stores 1 game and 1 or 0 wins; later games increment both
          // values.
          if (count == null) { // new opening Move
            gameCount[countRed][countGreen].put(openingMoves, new Integer(1));
            winCount[countRed][countGreen].put(openingMoves,
                                               new Integer(player == winner ?
                1 : 0));
          }
          else { // Add Game and possible win
            count = (Integer) gameCount[countRed][countGreen].get(openingMoves);
            gameCount[countRed][countGreen].put(openingMoves,
                                                new Integer(count.intValue() +
                1));

            if (player == winner) {
              count = (Integer) winCount[countRed][countGreen].get(openingMoves);
              winCount[countRed][countGreen].put(openingMoves,
                                                 new Integer(count.intValue() +
                  1));
            }
          }

        } // use Move
      }

      catch (Exception e) {
        // Any other exception also counts the game as skipped. The message only tells a missing
        // move from the rest.
        errorGames++;
        String s;
        s = " skipped(>6)";
        if (m == null) {
          s = " no moves";
        }
        log.warn("Game " + ( (g != null) ? g.excerp() : " game == null") +
                 s, e);
      }

    } // while games

    System.out.println("time needed:" + (System.currentTimeMillis() - ms));

    // HTML
    out.print("<html>");

    int width = 270;
    String mvcls = "";
    out.print(HtmlStyles.getStyles());
    out.print("<body>");
    out.print("<table  width='" + width + "'>");
    out.print("<colgroup><col width='50'><col width='120'><"+
              "col width='50'><col width='50'></" + "colgroup>");

    out.print("<tr class='tableHead'>");
    out.print("<td colspan='4'>" + messages.getString("Total_games") +
              totalGames +
              messages.getString("skippedGames") +
              errorGames + "</td>");
    out.print("</tr><tr class='tableHead'>");
    // The bundle text is printed between tr tags, so it must supply the header cells itself.
    out.print(messages.getString("Dice_Move_Wins_Games"));
    out.print("</tr>");

    // Doubles are rejected and countRed holds the higher die, so only cells with j < i are filled.
    // Rows appear as 2-1, 3-1, 3-2, and so on up to 6-5.
    for (int i = 0; i < 6; i++) {
      for (int j = 0; j < 6; j++) {
        if (gameCount[i][j] != null) {
          out.print("<tr><td class='tableHead' colspan='4'>");
          out.print( (i + 1) + "-" + (j + 1) + " : ");
          out.print("</td></tr>");

          Hashtable ht = gameCount[i][j];
          // Row shading restarts with tableMoveEven for each roll.
          mvcls = "";
          Enumeration e;
          ArrayList al = new ArrayList();
          e = ht.keys();

          String s;
          while (e.hasMoreElements()) {
            s = (String) e.nextElement();
            al.add(s);
          }

          // Sort for maximum occurence of games

          Collections.sort(al, new CountComparator(ht));
          for (Iterator it = al.iterator(); it.hasNext(); ) {
            mvcls = mvcls.equals("tableMoveEven") ? "tableMoveOdd" :
                "tableMoveEven";

            s = (String) it.next();
            Integer aInt = (Integer) ht.get(s);
            int games = aInt.intValue();
            int wins = ( (Integer) winCount[i][j].get(s)).intValue();

            out.print("<tr class='");
            out.print(mvcls);
            out.print("'><td> </td>");
            // Strings longer than 12 characters are cut; the openings built above fit within 12.
            out.print("<td>" + name12Format.format(s) + "</td>");
            // games is at least 1 for any listed key. For example, 3 wins in 4 games prints 0.750.
            double p = (double) wins / (double) games;
            out.print("<td>" + decimal3Format.format(p) + "</td>");
            out.print("<td>" + integer4Format.format(games) + "</td>");
            out.print("</tr>");

          }
        }
      } // for j ...
    } // for i ...

    out.print("</table>");
    out.print("</body></html>");

    if (parent != null) {
      // Sets the default cursor rather than the one the frame had before.
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    String s = caw.toString();
    writeCachedReport(matchDatabase.getName2(), constant, s);
    ShowBigStringDialog shw = new ShowBigStringDialog(parent,
        messages.getString("Zennenix_Database"),
        s, dim, false);

    shw.setVisible(true);

  }

  /**
   * For each match length below 100, counts the matches and their total games, then lists the
   * average number of games per match for every length that occurs.
   */
  public static void showMatchLengthAnalysis(JFrame parent) {

    Dimension dim = new Dimension(341, 250);
    String constant = "AnalyzeMatchLength";
    String cachedReport = readCachedReport(matchDatabase =
                                           DatabaseManager.getCurrent(),
                                           constant);
    if (cachedReport != null) {

      ShowBigStringDialog shw = new ShowBigStringDialog(parent,
          messages.getString("Zennenix_Database"),
          cachedReport, dim, false);

      shw.setVisible(true);
      return;
    }

    Enumeration mtEnum;
    Match mt;

    // Both arrays are indexed by match length 0..99, which is why longer matches are skipped
    // below.
    int games[] = new int[100];
    int matchLengths[] = new int[100];

    int matches;
    int matchlen;

    int totalMatches = 0;
    CharArrayWriter caw = new CharArrayWriter(1000);
    PrintWriter out = new PrintWriter(caw);

    Cursor oldCursor = null;

    if (parent != null) {
      oldCursor = parent.getCursor();
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    mtEnum = matchDatabase.enumerateMatches(false);
    while (mtEnum.hasMoreElements()) {
      mt = (Match) mtEnum.nextElement();
      matchlen = mt.matchlen;
      log.info("ma# " + mt.matchNumber);
      log.info(" len: " + matchlen);

      matches = mt.syncCount();
      log.info(" #ga: " + (matches));

      if (matchlen > 99) {
        log.warn("Matches on more than 99 points skipped: " + mt.matchNumber);
        continue;
      }
      totalMatches++;

      // For example, two 5-point matches with 3 and 4 games give matchLengths[5] = 2 and games[5]
      // = 7, which prints an average of 3.50.
      matchLengths[matchlen]++;
      games[matchlen] += mt.syncCount();

    }

    // HTML

    out.print("<html>");
    int width = 330;

    out.print(HtmlStyles.getStyles());

    out.print("<body>");
    out.print("<B>");
    out.print("<table class='mono' style='' width='" + width + "'>");
    out.print("<colgroup><col width='110'><col width='110'><"+
              "col width='110'></" + "colgroup>");

    out.print("<tr class='tableHead'>");
    out.print("<td colspan='3'>" + messages.getString("Total_Matches") +
              totalMatches + "</td>");
    out.print("</tr><tr class='tableHead'>");
    out.print(messages.getString("Matchlength_Avg_Games"));
    out.print("</tr>");

    String mvcls = "";

    for (int i = 0; i <= 99; i++) {
      // Skipping empty lengths also keeps the division below from dividing by zero.
      if (matchLengths[i] <= 0) {
        continue;
      }

      mvcls = mvcls.equals("tableMoveEven") ? "tableMoveOdd" : "tableMoveEven";

      out.print("<tr class='");
      out.print(mvcls);
      out.print("'>");
      out.print("<td>" + HtmlStyles.escapeHtml(integer4Format.format(i)) + "</td>");

      out.print("<td>");
      out.print(HtmlStyles.escapeHtml(decimal2Format.format( ( (double) games[i]) / matchLengths[i])));
      out.print("</td>");
      out.print("<td>");
      out.print(HtmlStyles.escapeHtml(integer4Format.format(matchLengths[i])));
      out.print("</td>");

      out.print("</tr>");

    }

    out.print("</table></B>");
    out.print("</body></html>");

    if (parent != null) {
      // Restores the cursor saved before the scan.
      parent.setCursor(oldCursor);
    }
    String s = caw.toString();
    writeCachedReport(matchDatabase.getName2(), constant, s);

    ShowBigStringDialog shw = new ShowBigStringDialog(parent,
        messages.getString("Zennenix_Database"),
        s, dim, false);

    shw.setVisible(true);

    return;
  }

  /**
   * For every game, counts moves as half the recorded moves, rounded down. It reports the average
   * and the maximum for all games and for games of 1-point matches, shown in a ResultDialog.
   */
  public static void showNumMovesAnalysis(JFrame parent) {

    Dimension dim = new Dimension(341, 250);
    String constant = "AnalyzeNumMoves";
    String cachedReport = readCachedReport(matchDatabase =
                                           DatabaseManager.getCurrent(),
                                           constant);
    if (cachedReport != null) {

      ResultDialog shw = new ResultDialog(parent,
          messages.getString("Zennenix_Database"),
          cachedReport);

      shw.setVisible(true);
      return;
    }

    Enumeration mtEnum;
    Match mt;
    Game g;
    final int MAXMOVES = 300;
    int[] movesSinglePoint = new int[MAXMOVES];

    int[] movesAll = new int[MAXMOVES];

    int matchlen, totalGames, singlePointGames;
    int maxMoves, maxSinglePoint;
    double totalSingleMoves, totalAllMoves;

    totalGames = singlePointGames = 0;
    maxMoves = maxSinglePoint = 0;
    totalSingleMoves = totalAllMoves = 0.0;

    CharArrayWriter caw = new CharArrayWriter(1000);
    PrintWriter out = new PrintWriter(caw);

    Cursor oldCursor = null;

    if (parent != null) {
      oldCursor = parent.getCursor();
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    mtEnum = matchDatabase.enumerateMatches(true);
    while (mtEnum.hasMoreElements()) {
      mt = (Match) mtEnum.nextElement();
      matchlen = mt.matchlen;

      int gs;
      gs = mt.syncCount();

      for (int lg = 0; lg < gs; lg++) {

        int moveCount;
        g = mt.getGame(lg);
        // Halving the move list: 51 recorded moves count as 25.
        moveCount = g.moves.size() >> 1;
        // Keeps moveCount a valid index into the 300-entry histograms; this check comes before the
        // flag check.
        if (moveCount >= MAXMOVES) {
          log.warn("Game has more than " + MAXMOVES + " moves; skipped: " +
                   mt.matchNumber + "/" + lg);
          continue;
        }

        if ( (g.flags & 2) != 0 || (g.flags & 1) != 0) {
          log.warn("Game was not complete; skipped: " + mt.matchNumber + "/" +
                   lg);
          continue;
        }

        // Games of 1-point matches enter both histograms, so they also count toward all games.
        if (matchlen == 1) {
          movesSinglePoint[moveCount]++;
          singlePointGames++;
          if (moveCount > maxSinglePoint) {
            maxSinglePoint = moveCount;
          }
        }
        movesAll[moveCount]++;
        totalGames++;
        if (moveCount > maxMoves) {
          maxMoves = moveCount;
        }

      }
    }

    // Weighted sum of move counts; the bound 300 equals MAXMOVES.
    for (int i = 0; i < 300; i++) {
      totalSingleMoves += i * movesSinglePoint[i];
      totalAllMoves += i * movesAll[i];
    }

    double singleAvg = 0.0, allAvg = 0.0;
    // With no games, the average stays 0.00.
    if (singlePointGames > 0) {
      singleAvg = totalSingleMoves / singlePointGames;
    }
    if (totalGames > 0) {
      allAvg = totalAllMoves / totalGames;
    }

    // HTML

    out.print("<html>");
    int width = 330;

    out.print(HtmlStyles.getStyles());
    out.print("<body>");
    out.print("<table  width='" + width + "' align='top'>");
    out.print("<colgroup><col width='110'><col width='110'><"+
              "col width='110'></" + "colgroup>");

    out.print("<tr class='tableHead'>");
    out.print("<td colspan='3'>"+
              messages.getString("Average_Number_of") + "</td>");
    out.print("</tr>");

    String mvcls;
    mvcls = "tableMoveEven";

    out.print("<tr class='" + mvcls + "'>");
    out.print("<td>" + messages.getString("AllGames") + "</td>");
    out.print("<td>" + decimal2Format.format(allAvg) + "</td>");
    out.print("<td>(" + integer4Format.format(totalGames) +
              messages.getString("games") + "</td>");
    out.print("</tr>");

    mvcls = "tableMoveOdd";

    out.print("<tr class='" + mvcls + "'>");
    out.print("<td>" + messages.getString("onePtGames") + "</td>");
    out.print("<td>" + decimal2Format.format(singleAvg) + "</td>");
    out.print("<td>(" + integer4Format.format(singlePointGames) +
              messages.getString("games") + "</td>");
    out.print("</tr>");

    out.print("<tr class='tableHead'>");
    out.print("<td colspan='3'>"+
              messages.getString("MaxNumOfMoves") + "</td>");
    out.print("</tr>");

    mvcls = "tableMoveEven";

    out.print("<tr class='" + mvcls + "'>");
    out.print("<td>" + messages.getString("AllGames") + "</td>");
    out.print("<td>" + integer4Format.format(maxMoves) + "</td>");
    out.print("<td>" + messages.getString("moves") + "</td>");
    out.print("</tr>");

    mvcls = "tableMoveOdd";

    out.print("<tr class='" + mvcls + "'>");
    out.print("<td>" + messages.getString("onePtGames") + "</td>");
    out.print("<td>" + integer4Format.format(maxSinglePoint) + "</td>");
    out.print("<td>" + messages.getString("moves") + "</td>");
    out.print("</tr>");
    out.print("</table>");
    out.print("</body></html>");

    if (parent != null) {
      parent.setCursor(oldCursor);
    }
    String s = caw.toString();
    // The report is cached before the dialog opens, so the next call with an unchanged database
    // reads the file.
    writeCachedReport(matchDatabase.getName2(), constant, s);

    ResultDialog shw = new ResultDialog(parent,
                                        messages.getString("Zennenix_Database"),
                                        s);

    shw.setVisible(true);

    return;
  }

}
