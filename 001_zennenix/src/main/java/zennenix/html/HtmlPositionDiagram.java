/*
 * Builds an HTML page, or a body to embed, that draws a backgammon position from GIF tiles and
 * adds tables for equities, cube decisions, candidate moves and rollout results. Each render call
 * stores a PositionView and the caller's RenderOptions in fields, then buildPage wraps buildBody.
 * Every helper reads those two fields, so view and options must be set before buildBody runs, and
 * one instance renders one page at a time. The board is assembled row by row from image tags whose
 * file names carry point contents, dice and cube, next to a side table with names, pip counts and
 * ids. All image paths share one static prefix.
 */
package zennenix.html;

import zennenix.AsciiBoard;
import zennenix.Board;
import zennenix.Move;
import zennenix.PipCount;
import zennenix.Position;
import zennenix.MatchInfo;
import zennenix.XgidPosition;
import zennenix.bot.Equity;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.play.RankedMove;
import zennenix.play.RankedMoveCopy;
import zennenix.play.rollout.RolloutTreeNode;
import zennenix.play.rollout.RolloutEquity2;
import zennenix.play.rollout.PositionDialog;

import fbut.awt.NamedValue;
import fbut.text.NumberFormatter;

import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** generates the HTML text for a position diagram with rollout results, candidate moves and cube decisions. */
public final class HtmlPositionDiagram {

	/**
	 * Used only to log when options carry no rollout move list.
	 */
	private static Logger logger = LoggerFactory.getLogger("HTMLService");

	/**
	 * Prefix joined in front of every image file name. It starts as a relative folder and is
	 * replaced by the static initializer when a saved path exists.
	 */
	private static String imagePath = "./gfh/";

  /**
   * Loaded in the constructor; supplies every localized label in the tables.
   */
  private ResourceBundle bundle;
  // some needed localized resources
  private String winsLabel; // "Wins"
  private String gammonLabel; // "G"
  private String backgammonLabel; // "BG"
  /**
   * Replaced in buildBoardTable whenever the view has a match length above zero.
   */
  private MatchInfo matchInfo = new MatchInfo(); // Match-ID, if non moneygame
  /**
   * Set only by render(AsciiBoard); when non-null, its Xgid is printed under the Pos-ID.
   */
  private XgidPosition gameNotes; // Xgid data of an ascii board


  /** imagePath is initialized with the saved html path, if any. */
  static {
    // Runs once at class load; a null saved path keeps the default prefix.
    setImagePath(HtmlPathDialog.getHtmlPath());
  }

  // formats for showing probabilities
  private static NumberFormatter decimal1Format = new NumberFormatter("%-4.1f");
  /**
   * The space flag pads non-negative values with a blank so signs line up: 0.25 gives " 0.250" and
   * -0.25 gives "-0.250". The HTML variant adds a leading &nbsp; and both add a trailing space.
   * decimal1Format is left-justified with one decimal, so 52.34 gives "52.3".
   */
  private static NumberFormatter signedEquityHtmlFormat = new NumberFormatter("&nbsp;% 6.3f ");
  private static NumberFormatter signedEquityFormat = new NumberFormatter("% 6.3f ");
  private static NumberFormatter plainEquityFormat = new NumberFormatter("% 6.3f");
  /**
   * Used as the match-winning-chance prefix before the equity in candidate rows; 0.6 gives "
   * 0.600 mwp / ".
   */
  private static NumberFormatter mwpFormat = new NumberFormatter(" %6.3f mwp / ");

  /**
   * Replaced by each render call; all board, name, dice, score and cube reads go through it.
   */
  PositionView view;
  /** supplied by caller */
  RenderOptions options;

  /**
   * Reads the bundle entry and splits it on blanks into the three column labels. It needs at least
   * three tokens, or nextToken throws NoSuchElementException; any fourth token is ignored.
   */
  public HtmlPositionDiagram() {
		// A missing bundle makes getBundle throw MissingResourceException, so construction fails
		// early.
		bundle = ResourceBundle.getBundle("zennenix.play.Res");
		// "Wins_G_BG_BG" = "Wins G BG BG"
	  StringTokenizer stok = new StringTokenizer(bundle.getString("Wins_G_BG_BG")," ");
	  winsLabel = stok.nextToken();
	  gammonLabel = stok.nextToken();
	  backgammonLabel = stok.nextToken();
	}

	/** builds the html page for a position. */
  public final String render(Position pos, RenderOptions ro) {
    // Overwrites the fields from any earlier render on this instance before building.
    view = new PositionView(pos);
    options = ro;
    return buildPage();
  }
  /** builds the html page for an ascii board, including its Xgid. */
  public final String render(AsciiBoard ab, RenderOptions ro) {
    view = new PositionView(ab);
    options = ro;
    // The summary is kept so buildBoardTable can print its Xgid line.
    gameNotes = ab.getSummary();
    return buildPage();
  }

  /**
   * Passes null because a full page has no caller for the chosen cube decision.
   */
  private String buildPage() {
    StringBuilder s = new StringBuilder(1000);
    // Declares the CSS classes the tables rely on: tableHead for titles, tableMoveEven and
    // tableMoveOdd for alternating rows, tableChosenMove for the highlighted entry, and mono.
    s.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 3.2//EN'>\n<HTML>\n<HEAD>\n<TITLE>ZenneNix Position Diagram</TITLE>\n</HEAD>\n<style type='text/css'>\ntable  { font-family : Verdana, Geneva, Arial, Helvetica, sans-serif; font-size:small;}\n.tableHead        { background-color:#727272; color:white}\n.tableMoveEven    { background-color:#b0b0b0; }\n.tableMoveOdd     { background-color:#cfcfcf; }\n.tableChosenMove  { background-color:#ffffcc; }\n.mono             { font-family: 'Courier New', 'Courier Regular', Courier, monospaced; }\n</style>\n<BODY LINK='#000000' VLINK='#666666'>\n");

    s.append( buildBody(null) );

    s.append("</BODY>\n</HTML>\n");
    return s.toString();
  }


	/** returns the path of the background image. */
  public static String getBackImage() {
    return imagePath + "back.gif";
  }

  /** sets path to images; a trailing slash is added if missing. A null path is ignored. */
  public static void setImagePath(String path) {
    // A null path is ignored. An empty path is kept without a slash, so images resolve relative to
    // the page. "img" becomes "img/".
    if ( path != null ) {
    imagePath = path;
    if (imagePath.length()>0 && imagePath.charAt(imagePath.length()-1)!='/') imagePath += "/";
    }
  }

  /** builds the visual portion without page header: board with info, followed by the optional
   *  cube, candidate moves and rollout tables.
   *  @param selectedMove if not null, receives the chosen cube decision at index 0
   *  @return the html text for one position
   */
   String buildBody(String[] selectedMove) {
     // The outer table's row stays open between sections; each append helper closes its block with
     // "</TR><TR>" so the next block can follow, and the suffix closes the last row.
     StringBuilder s = new StringBuilder(1000);

     // prefix

     if (options!=null && options.showMatch && options.showHeader) appendMatchHeader(s);

		 // A 1x1 image whose alt text shows only when the image folder cannot be resolved.
		 s.append( "<IMG SRC='"+imagePath+"blind.gif' WIDTH='1'HEIGHT='1' ALT='If you see this text, the graphics are not found."+
		 "Please set the path correctly or copy the gfh folder accordingly' BORDER='0'>" );

	   // TABLE
     s.append("<TABLE BORDER='0'>\n");

     // row: a) position diagram
     s.append("<TR>\n<TD>\n");
     // buildBoardTable fills the first cell and adds the info cell itself, leaving the row open.
     s.append( buildBoardTable() ); // BOARD INFO

     // With showHeader off, the match line goes after the board; appendMatchHeader then opens its
     // own row and cell.
     if (options!=null && options.showMatch && !options.showHeader) appendMatchHeader(s);

     // Without options, only the board and match-free layout are produced.
     if (options!=null ) {
       // row: optional header text
       if (options.message!=null && options.message.length()>0) {
         s.append("<TR><TD>\n");
         s.append(escapeHtml(options.message));
         s.append("</TD></TR>\n");
       }

       // row:  cube table
       if (options.hasEquity) {
         // appendCubeSection returns the name of the flagged decision, or null when none is
         // flagged.
         String selMove = appendCubeSection(s);
         if (selectedMove!=null) selectedMove[0] = selMove; // returns selected cube decision
       }
       // A blank spacer row is inserted only when both the cube box and the candidate list follow
       // each other.
       if (options.hasEquity && options.showMoves && options.candidates!=null) s.append("</TR><TR><TD> &nbsp; </TD></TR><TR>");
       // row: candidate moves
       if (options.showMoves && options.candidates!=null) appendCandidateMoves(s);
       // rows: rollouts
       if (options.showRollouts) appendMoves(s);
     }

     // suffix
		 s.append("</TR>\n</TABLE>\n");
		 return s.toString();
	 }

   /** left column: rendered board with numbering. Right column: names, pip counts and ids */
   private String buildBoardTable() {
     StringBuilder s = new StringBuilder(1000);

     Board board = view.getBoard();
     // Pip counts shown beside the player names in the right panel.
     PipCount count = board.pipCount();

     // row 1: top number row
     s.append(imageTag(view.getWhosOn()==-1?"TopNumChrome.gif":"TopNumGold.gif",351,15));
     // The number strip above is the Chrome image when player -1 is on roll and Gold otherwise.
     s.append("<br>");

     // row 2: top home, points, bar and tray
     s.append( buildHomeImage(-1) );
     // Top row reads points 1 to 6, bar, then 7 to 12, all from player -1's side of the board.
     for (int i=1; i<=6; i++) s.append( buildTopPointImage(i) );
     s.append( buildBarImage(1) );
     for (int i=7; i<=12; i++) s.append( buildTopPointImage(i) );
     // The tray of player -1 shows the cube only when that player owns it.
     s.append( buildTrayImage(-1) ); // with Doubling cube

     s.append("<br>");
     // row 3: middle with dice and cube
     s.append(imageTag("MidLeftNoCube.gif",46,37));
     // The left dice slot shows player -1's dice and the right slot player +1's; the slot of the
     // side not on roll gets the empty dice image.
     s.append(buildDiceImage(true));
     s.append(imageTag("MidMid.gif",19,37));
     s.append(buildDiceImage(false));
     // The cube image sits in the middle only when the cube value is 1; otherwise it appears in
     // the owner's tray. A cube of 2 gives MidRightNoCube.gif.
     s.append(imageTag("MidRight"+(view.getCube()==1?"With":"No")+"Cube.gif",46,37));

     s.append("<br>");
     // row 4: bottom home, points, bar and tray
     s.append(buildHomeImage(+1));
     // Bottom row reads the same point numbers from player +1's side.
     for (int i=1; i<=6; i++) s.append(buildBottomPointImage(i));
     s.append( buildBarImage(-1) );
     for (int i=7; i<=12; i++) s.append(buildBottomPointImage(i));
     s.append( buildTrayImage(1) );

     s.append("<br>");

     // row 5: bottom number row
     s.append(imageTag(view.getWhosOn()==-1?"BotNumChrome.gif":"BotNumGold.gif",351,15));

     // right panel
     s.append("</TD>\n");
     s.append("<TD>\n<TABLE>\n");
     // Top player
     s.append("<TR><TD VALIGN='TOP' HEIGHT='50'>");
     s.append("top: "+escapeHtml(view.getNameRed())+" "+count.pGreen);
     s.append("</TD></TR>\n");
     // Center: Pos-ID, Match-ID and Xgid
     s.append("<TR><TD HEIGHT='139'>");
     s.append("Pos-ID: ");
		 // The Pos-ID is encoded from -1's side when -1 is on roll; any other value maps to +1.
		 s.append( board.encodeString( (view.getWhosOn()==-1?-1:+1) ) );
     // Match-ID appears only in match play.
     if (view.getMatchLength()>0) {
       matchInfo = new MatchInfo(view);
       s.append("<br>");
       s.append("Match-ID: ");
       s.append( matchInfo.encode() );
     }
     // Only ascii boards supply an Xgid.
     if (gameNotes!=null) {
       s.append("<br>");
       s.append(gameNotes.toXgid());
     }
     s.append("</TD></TR>\n");
     // Bottom player
     s.append("<TR><TD VALIGN='BOTTOM' HEIGHT='50'>");
     s.append("bot: "+escapeHtml(view.getNameGreen())+" "+count.pRed);
     s.append("</TD></TR>\n");
     s.append("</TABLE>\n</TD>\n");

     return s.toString();
   }


   private static String cell(String s, int colspan) {
	   // A colspan of zero or less yields a plain cell; cell("x",3) gives <TD COLSPAN='3'>x</TD>.
	   if (colspan>0) return "<TD COLSPAN='"+colspan+"'>" + s + "</TD>";
     else return "<TD>" + s + "</TD>";
   }

   private String cellValign(String s, String valign) {
     int colspan = 0;
     return
       "<TD VALIGN='"+valign+"' >"
     + s
     + "</TD>";
   }

   /** appends win, gammon and backgammon percentages of both players and the equity row. */
   private void appendEquityRows(StringBuilder s, int onRollPlayer, boolean bigTable, Equity equity) {
     // Three rows follow: red player's probabilities, green player's, then the equity of the
     // player on roll. The boolean passed to each probability call selects the side, true for red
     // when -1 is on roll. Fractions are shown as percentages, so 0.5234 becomes "52.3".
     s.append("<TR CLASS='tableMoveEven'>");
     s.append( cell(escapeHtml(view.getNameRed()+":"),0) );
     // rows: percentages
     s.append( cell(decimal1Format.format(equity.winProb(onRollPlayer==-1) * 100.0),0) );
     s.append( cell(decimal1Format.format(equity.gammonProb(onRollPlayer==-1)* 100.0),0) );
     // In the big table the last probability cell spans two columns to cover the EMG column.
     s.append( cell(decimal1Format.format(equity.backgammonProb(onRollPlayer==-1)* 100.0),  bigTable? 2:1 ) );
     s.append("</TR>");
     // row: this_bottom_player
     s.append("<TR CLASS='tableMoveOdd'>");
     s.append( cell(escapeHtml(view.getNameGreen()+":"),0) );
     // rows: percentages
     s.append( cell(decimal1Format.format(equity.winProb(onRollPlayer!=-1) * 100.0),0));
     s.append( cell(decimal1Format.format(equity.gammonProb(onRollPlayer!=-1) * 100.0),0));
     s.append( cell(decimal1Format.format(equity.backgammonProb(onRollPlayer!=-1) * 100.0) ,  bigTable? 2:1 ) );
     s.append("</TR>");

     // row: equity of player on roll
		 s.append("<TR CLASS='tableMoveEven'>");
     String playerName = (onRollPlayer==-1 ? view.getNameRed() : view.getNameGreen());
     String cubeless = "&nbsp;";
     // The "cubeless" note is added only when the equity carries a cube decision.
     if (equity.getCubeDecision()!=null) cubeless = " (" + bundle.getString("cubeless")+ ")" + cubeless;
     String label = bundle.getString("Equity") + escapeHtml(playerName) + cubeless;
     s.append( cell(label,0));
     s.append( cell(signedEquityHtmlFormat.format(equity.equity(true)),0));
		 // Filler width is 3 in the big table and 2 otherwise. Match play adds the mwp label and
		 // value cells and takes 2 off, so a small match table gets no filler and a big one gets a
		 // single column.
		 int colspan = bigTable ? 3 : 2;
     if (view.getMatchLength()>0) {
       s.append( cell("&nbsp;&nbsp; mwp ",0));
       s.append( cell(signedEquityHtmlFormat.format(equity.matchEquity(true)),0));
       colspan -= 2;
     }
     if (colspan>0) s.append(cell("&nbsp;",colspan));
		 s.append("</TR>");
   }


   /** appends the rollout results of all rollout nodes. */
  @SuppressWarnings("unchecked")
  private void appendMoves(StringBuilder s) {
    if (options.moveList!=null) {
      // Items are cast to RolloutTreeNode and each is refreshed before its values are read.
      for (RolloutTreeNode node : (List<RolloutTreeNode>) options.moveList.items ) {
        node.refresh();
        Move m = node.getMove();
        // A node with a move gets its own highlighted row naming that move.
        if (m!=null) {
          String tag = escapeHtml(bundle.getString("move") + " : ");
          String moveText = m.plainMoveText();
          appendFullRow(s, tag, moveText, null, null, "tableChosenMove");
        }
        // Ply-2 nodes with a move show cubeless and cubeful rollouts. Those without a move show
        // the cube table, the cubeless rollout, a spacer, and the no-double, double-take and
        // double-drop rollouts in that order.
        if (node.getPlyIndex()==2) {
          if (m!=null) {
          // cubeless and cubeful rollout of a move
          RolloutEquity2 rollEquity = node.getCubelessEquity();
          Equity equity1 = rollEquity .average();
          appendRolloutDetail(s, node, rollEquity, PositionDialog.cubelessText, equity1, view.getWhosOn());
          rollEquity = node.getCubefulEquity();
          Equity equity2 = rollEquity .average();
          appendRolloutDetail(s, node, rollEquity, PositionDialog.cubefulText, equity2, view.getWhosOn());
          } else {
          // cube decision table and 4 rollouts
          appendCubeTable(s, node);
          // cubeless decision
          Equity equity;
          RolloutEquity2 rollEquity = node.getCubelessEquity();
          equity = rollEquity .average();
          appendRolloutDetail(s, node, rollEquity, PositionDialog.cubelessText, equity, view.getWhosOn());
          s.append("<TR><TD> &nbsp; </TD></TR>");
          // no double
          RolloutEquity2 nd = node.getNoDoubleEquity();
          Equity e4 = nd.average();
          appendRolloutDetail(s, node, nd, bundle.getString("NoDouble"), e4, view.getWhosOn());
          // double, take
          nd = node.getDoubleTakeEquity();
          Equity e5 = nd.average();
          appendRolloutDetail(s, node, nd, bundle.getString("DoubleTake"), e5, view.getWhosOn());
          // double, drop
          nd = node.getDoublePassEquity();
          Equity e6 = nd.average();
          appendRolloutDetail(s, node, nd, bundle.getString("DoubleDrop"), e6, view.getWhosOn());
          }
        } else { // append 1 rollout
          Equity equity;
          RolloutEquity2 rollEquity;
          if (m!=null) {
            rollEquity = node.getCubelessEquity();
          } else {
            rollEquity = node.getCubelessEquity();
          }
          // Other nodes show one rollout: the cubeless average is copied into a fresh Equity and
          // converted by computeEquity with match length, cube, player on roll and both scores. No
          // rollout type row follows, since the label passed is null.
          equity = rollEquity .average();
          int matchLength = view.getMatchLength();
          int cubeValue = view.getCube();
          int playerOn = view.getWhosOn();
          int pRed = view.getScoreRed();
          int pGreen = view.getScoreGreen();
          Equity e2 = new Equity().copyFrom(equity);
          Equity adjusted = e2.computeEquity(matchLength , cubeValue, playerOn, pRed, pGreen );
          appendRolloutDetail(s, node, rollEquity, null, adjusted, view.getWhosOn());
        }
      }

    } else logger.error("getRolloutParam is missing!");
  }

  /** appends a table row of up to 4 cells; a missing cell widens its left neighbour. */
  private void appendFullRow(StringBuilder s, String col0, String col1, String col2, String col3, String rowClass) {
    // Closes the current outer row and opens a new one before the nested four-column table.
    s.append("</TR>\n<TR>\n");
    s.append("<BR>\n");
    s.append("<TABLE BORDER='0' CELLPADDING='0' CELLSPACING='0'>\n<colgroup><col width='190'/><col width='65'/><col width='65'/><col width='65'/></colgroup>\n")
        .append("<TR CLASS='").append(rowClass).append("'>\n");
    // A missing cell widens its left neighbour, folding right to left. With col2 and col3 null,
    // colspans[2] becomes 2 and colspans[1] becomes 3, so a move label and text fill all four
    // columns.
    int[] colspans = {1, 1, 1, 1};
    if (col3==null) colspans[2] += colspans[3];
    if (col2==null) colspans[1] += colspans[2];
    if (col1==null) colspans[0] += colspans[1];
    if (col0!=null) s.append(cell(col0, colspans[0]));
    if (col1!=null) s.append(cell(col1, colspans[1]));
    if (col2!=null) s.append(cell(col2, colspans[2]));
    if (col3!=null) s.append(cell(col3, colspans[3]));
    // Closes the nested table and its cell and reopens a row for the next block.
    s.append("</TABLE>\n</TD></TR><TR>");
  }

   /** appends the cube decision table of a rollout node. */
   private void appendCubeTable(StringBuilder s, RolloutTreeNode node) {
       // html decision list
     CubeDecision decision = node.buildCubeDecision();
       // equity list
     NamedValue[] lines = decision.buildDecisions(options.cube);
      // Five-column table: decision name, mwp and its gain, EMG and its gain.
      s.append( "<BR/><TABLE>\n<colgroup><col width='190'/><col width='65'/><col width='65'/><col width='65'/><col width='65'/></colgroup>\n");
      // Head row
      s.append("<TR CLASS='tableHead'>");
      // The head row joins the state names for both sides after the cube-action label.
      s.append(cell( escapeHtml(bundle.getString("Cube_Action_") + " " + decision.stateName(true) + decision.stateName(false)), 5));
      s.append("</TR>\n");

      // The mwp and EMG subheaders appear only when options carry a cube context.
      if (options.cube!=null) {
        // headers: mwp | EMG
        s.append("<TR CLASS='tableMoveEven'>");
        s.append( cell(" ",0));
        s.append( cell(bundle.getString("MWP_ABBR"),2));
        s.append( cell(bundle.getString("EMG"),2));
        s.append("</TR>\n");
      }
      // A single line holding the sentinel -999.777 means no equities were calculated, and the
      // method returns before any value rows.
      if (lines.length==1 && lines[0].value==-999.777) return; // no equities calculated

      // rows: Double_>Accept: 0.666
      String rowTag = "<TR CLASS='tableMoveOdd'>";
      for (int i=0; i<lines.length; i++) {
        // Without a cube context, the name cell spans two columns to take up the width the EMG
        // cells would use.
        s.append(rowTag).append(cell(lines[i].name,options.cube!=null?1:2));
        s.append(cell(escapeHtml(signedEquityFormat.format(lines[i].value)),0));
        // (-0.055)
        String mwpGainText = (i>0? signedEquityFormat.format(lines[i-1].value - lines[i].value) : " ");
        s.append(cell(mwpGainText,0));
        if (options.cube!=null) {
        // emg
        s.append(cell(escapeHtml(signedEquityFormat.format(lines[i].extra)),0));
        // (-0.055)
        String emgGainText = (i>0? signedEquityFormat.format(lines[i-1].extra - lines[i].extra) : " ");
        s.append(cell(emgGainText,0));
        } else s.append(cell(" ",2));
        s.append("</TR>\n");
        // Alternates the row class for each decision line.
        rowTag = (rowTag == "<TR CLASS='tableMoveEven'>" ? "<TR CLASS='tableMoveOdd'>" : "<TR CLASS='tableMoveEven'>");
      }
      s.append("</TABLE><BR/>\n");
   }

   /** appends the equity box of one rollout with game count, 95% confidence interval and rollout type. */
   private void appendRolloutDetail(StringBuilder s, RolloutTreeNode currentDetail, RolloutEquity2 rollOutSeq, String rolloutType,
							 Equity equity, int onRollPlayer) {
     // rolloutHeader opens the nested table and leaves its title row open; this call closes it.
     s.append(rolloutHeader());
     s.append("</TR>\n");

     appendEquityRows(s, onRollPlayer, false, equity);


     if (options.moveList!=null) {
		 s.append("<TR CLASS='tableMoveOdd'>");
     s.append( cell(escapeHtml(bundle.getString("NumberOfGames:")),0));
     // With EMG shown, the game count spans one column and the EMG label and value follow.
     // Otherwise the count spans three.
     boolean bigTable = options.showEmg;
		 s.append( cell(String.valueOf( currentDetail.getGameCount()), bigTable? 1:3));
     if (bigTable) {
       s.append( cell("&nbsp;&nbsp; EMG ",0));
       // EMG comes from the options' cube context when present, else from the equity's own EMG
       // value.
       double emg = (options.cube!=null ? options.cube.toEmg(equity.matchEquity(true)) : equity.emgValue(true));
       s.append( cell( signedEquityHtmlFormat.format(emg),0));
     }
		 s.append("</TR>\n");

		 s.append("<TR CLASS='tableMoveEven'>");

		 double variance = rollOutSeq .variance();

          // Half-width of the 95% interval is 1.96·sqrt(variance)/sqrt(games). Variance 0.64 over
          // 1296 games gives 1.96·0.8/36 ≈ 0.044, so an equity of 0.100 shows about 0.056 / 0.144.
          // Zero games gives Infinity, or NaN when the variance is also zero.
          double dx = 1.96 * Math.sqrt(variance) / Math.sqrt(currentDetail.getGameCount());

          double eq = equity.equity(true);
          s.append( cell(escapeHtml(bundle.getString("confidence95")),0));

          s.append( cell(signedEquityFormat.format(eq - dx)
          +" / " + signedEquityHtmlFormat.format(eq + dx),3));
		 s.append("</TR>\n");

     // The rollout type row is added only when a label is given.
     if (rolloutType!=null) {
     s.append("<TR CLASS='tableMoveOdd'>");
     s.append( cell( escapeHtml(bundle.getString("rolloutType")),0));
     s.append( cell( rolloutType,3));
		 s.append("</TR>\n");
     }

     } else logger.error("getRolloutParam is missing!");

		 s.append("</TABLE>\n</TD></TR><TR>");
   }


   /** appends the equity box followed by the cube decisions, or the plain cube action.
    * @return the chosen cube decision, or null */
   private String appendCubeSection(StringBuilder s) {
     // Stays null unless some decision in the list carries the flag.
     String cube = null;
     int onRollPlayer = view.getWhosOn();

      s.append(rolloutHeader());
     // Adds an empty title cell for the extra EMG column of the big table.
     if (options.showEmg) s.append("<TD WIDTH='65'>&nbsp;</TD>");
      s.append("</TR>\n");

     // The big table layout is used whenever EMG is shown.
     appendEquityRows(s, onRollPlayer, options.showEmg, options.equity);

     CubeDecision cd = options.equity.getCubeDecision();
     // A valid decision is listed in full; otherwise a single cube-action line is shown if a
     // decision exists at all.
     if ( cd!=null && cd.isValid()) {
       // The cube context is built only for the EMG view; with null, the decision list is built
       // without it.
       CubeContext info = ( options.showEmg ? buildCubeInfo() : (CubeContext)null);
       NamedValue[] allEq = cd.buildDecisions(info);

       // second title row
       int numTableColumns;
		   int bigTableColumns;
       // With a context, the cubeful value spans four columns and each difference one, leaving
       // room for the EMG pair. Without one, differences span two.
       if (info!=null ) { numTableColumns = 4; bigTableColumns = 1; }
       else { numTableColumns = 3; bigTableColumns = 2; }
       s.append("<TR><TD>&nbsp;</TD></TR>");

       // EMG, mwp
       if (info!=null) {
         s.append("<TR CLASS='tableMoveEven'>");
         s.append( cell("&nbsp;",0));
         s.append( cell("&nbsp; mwp",0));
         s.append( cell("&nbsp;",0));
         s.append( cell("&nbsp; "+escapeHtml(bundle.getString("EMG")),2));
         s.append("</TR>\n");
       }

      		 s.append("<TR CLASS='tableMoveOdd'>");

       // cubeful equity
		 s.append( cell(escapeHtml(bundle.getString("cubefulEquity")),0));
		 // Cubeful equity spans the remaining columns of the table.
		 s.append( cell( signedEquityHtmlFormat.format(cd.eqCubeFul),numTableColumns));
		 s.append("</TR>\n");
       for (int i=0; i<allEq.length; i++) {
         String rowTag;
         if (i%2==0)  rowTag = "<TR CLASS='tableMoveEven'>";
         else rowTag = "<TR CLASS='tableMoveOdd'>";
         // chosen decision
         if (allEq[i].flag) {
           // A flagged entry is highlighted and its name returned; if several are flagged, the
           // last one wins.
           rowTag = "<TR CLASS='tableChosenMove'>";
           cube = allEq[i].name;
         }
        		 s.append(rowTag);
            // "Double_>Accept:"
        		 s.append( cell( escapeHtml(allEq[i].name),0));
            double b = allEq[i].value;
            // The sentinel -999.777 is shown as an empty cell.
            String eqText = (b!=-999.777? signedEquityHtmlFormat.format(b) : "");
            // Differences after the first row are taken against the first decision, not the
            // previous one. First 0.600 and then 0.550 shows "(-0.050)".
            s.append( cell( eqText,1));
            // difference to first decision
            if (i!=0) s.append(cell("("+ plainEquityFormat.format(allEq[i].value - allEq[0].value) +")",bigTableColumns));
            else s.append(cell("",bigTableColumns));

            // EMG
            if (info!=null) {
              // EMG value and its difference against the first decision's EMG, built the same way.
              s.append( cell( signedEquityHtmlFormat.format(allEq[i].extra),1));
            if (i!=0) s.append(cell("("+ plainEquityFormat.format(allEq[i].extra - allEq[0].extra) +")",1));
            else s.append(cell("",1));
            }
           s.append("</TR>\n");
       }
     } else {
         // When the decision is missing or invalid, a non-null decision still gets one line built
         // from canDouble and canTake. Double with no take gives the Double_ text followed by
         // Reject.
         CubeDecision cubeDecision = options.equity.getCubeDecision();
       if ( cubeDecision!=null ) {
        		 s.append("<TR CLASS='tableMoveOdd'>");
		 s.append( cell(escapeHtml(bundle.getString("Cube_Action_")),0));
           String question;
           // "Double_Accept"
           StringBuilder szb;
           szb = new StringBuilder();
           szb.append( options.equity.canDouble() ? bundle.getString("Double_"):bundle.getString("Hold_") );
           szb.append( options.equity.canTake() ? bundle.getString("Accept"):bundle.getString("Reject") );
           question = szb.toString();

		 s.append( cell( escapeHtml(question),4));
         s.append("</TR>\n");
       }
     }

     // Closes the nested table and cell and reopens the outer row.
     s.append("</TABLE>\n</TD></TR><TR>");

     return cube;
   }


  /** builds the cube context from match length, score and cube value, seen from the player on roll. */
  private CubeContext buildCubeInfo() {
		// The match equity table comes from the evaluator factory and is passed into the context.
		final zennenix.cube.MatchEquityTable meq = zennenix.cube.CubeEvaluatorFactory.getMatchEquityTable();

    int goXaway;
    int facingAway;

    // Away counts are match length minus score, seen from the player on roll. In a 7-point match
    // with red 3 and green 5 and -1 on roll, goXaway is 4 and facingAway is 2.
    if ( view.getWhosOn() == -1) {
      goXaway = view.getMatchLength() - view.getScoreRed();
      facingAway = view.getMatchLength() - view.getScoreGreen();
    } else {
      facingAway = view.getMatchLength() - view.getScoreRed();
      goXaway = view.getMatchLength() - view.getScoreGreen();
    }
    return new CubeContext(goXaway,facingAway,meq,view.getCube());
  }


	/** creates the candidate moves table. */
	private void appendCandidateMoves(StringBuilder s) {
    // Built only when EMG is shown, which is also the only case where the third column reads it.
    CubeContext info = null;

    s.append("</TR>\n<TR><TD>\n<TABLE BORDER='0' CELLPADDING='0' CELLSPACING='0'>\n<TR CLASS='tableHead'><TD WIDTH='30'>#</TD><TD WIDTH='320'>Move</TD><TD WIDTH='120'>Equity");
    if (options.showEmg) {
      s.append(" (EMG)");
      info  = buildCubeInfo();
    }
    s.append("</TD></TR>\n");
		StringBuilder sb = new StringBuilder();
    // Differences are measured against candidates[0], so the array must be non-empty and its first
    // entry is the reference move.
    double bestEquity = ((RankedMove)options.candidates[0]).eval.currentEquity(true);
		for ( int i = 0; i < options.candidates.length; i++) {
      RankedMove rm = (RankedMove)options.candidates[i];
			// A RankedMoveCopy marks the selected move; other rows alternate by index parity, odd
			// indexes using the odd class.
			if ( rm instanceof RankedMoveCopy ) { // selected move
        s.append("<TR CLASS='tableChosenMove'>");
      } else if ( (i&0x1)==1 ) s.append("<TR CLASS='tableMoveOdd'>");
			 else s.append("<TR CLASS='tableMoveEven'>");

       // column 1
       sb.setLength(0);
       // Rank shown is 1-based.
       sb.append("<B>").append(String.valueOf(i+1)).append("</B>");
       s.append( cellValign(sb.toString(),"TOP") );
       // column 2: Move + Probabilities
       sb.setLength(0);
       sb.append("<B>").append(escapeHtml(rm.move.plainMoveText())).append("</B>");
       sb.append("<br>");
       Equity eq  = rm.eval;
       // Both sides' win, gammon and backgammon values are printed as fractions, not percentages;
       // 0.52 shows "&nbsp; 0.520 ".
       double winProb = eq.winProb(true);
       double gammonProb = eq.gammonProb(true);
       double backgammonProb = eq.backgammonProb(true);
		   sb.append( signedEquityHtmlFormat.format( winProb )
       + signedEquityHtmlFormat.format( gammonProb )
       + signedEquityHtmlFormat.format( backgammonProb )
		   +"&nbsp; - &nbsp;"+signedEquityHtmlFormat.format( eq.winProb(false) )
       + signedEquityHtmlFormat.format( eq.gammonProb(false) )
       + signedEquityHtmlFormat.format( eq.backgammonProb(false) ) );

       String probs = sb.toString();
		   s.append( cell(probs,0) );

       // column 3: MWC & Equity
       sb.setLength(0);

       sb.append("<B>");
			 // In match play the match-winning chance precedes the equity.
			 if (view.getMatchLength()>0) sb.append( mwpFormat.format(rm.eval.matchEquity(true)) );
		   // The second value is EMG through the cube context when EMG is shown, else the plain
		   // equity.
		   double eqX = (options.showEmg ? info.toEmg(rm.eval.matchEquity(true)) : rm.eval.equity(true));
       sb.append( signedEquityHtmlFormat.format(eqX) );
       // In match play a line break separates the values from the difference below.
       if (view.getMatchLength()>0) {
           sb.append("</B>");
			       sb.append("<br>");
       }
       // difference to the best move
       if (i!=0) {
         sb.append('(');
         // Uses currentEquity against the first candidate, not the displayed value; best 0.300 and
         // this 0.250 shows "(-0.050)".
         double rel = rm.eval.currentEquity(true) - bestEquity;
				sb.append( plainEquityFormat.format(rel) );
         sb.append(')');
       }
	     s.append( cellValign(sb.toString(),"TOP") );

       // Suffix
       s.append("</TR>\n");
		}
		s.append("</TABLE>\n</TD></TR><TR>");
    return;
  }

  /** appends the match score and the player to move or to decide on the cube. */
	private void appendMatchHeader(StringBuilder s) {
    Board b = view.getBoard();
	  // Before the board the header starts inline; after the board it opens its own row and cell.
	  s.append(options.showHeader?" ":"</TR><TR><TD><br>\n");
    int goal = view.getMatchLength();
    // A match length of zero is shown as a money game.
    if ( goal != 0 ) {
		  s.append(escapeHtml(view.getNameRed()));
      s.append(":").append(view.getScoreRed()).append(" - "). append(escapeHtml(view.getNameGreen())).
        append(":").append(view.getScoreGreen()).append(" in a ").append(goal).append(" point match.");
		  if (view.isCrawford()) s.append(" Crawford game.");
	 	} else {
      s.append(" Moneygame ");
    }
		s.append("<br>");

    // player actions
    int d1 = view.getDiceRed() ;
    int d2 = view.getDiceGreen();
    // Both dice values in 1 to 6 mean a roll to play, printed high die first: 3 and 5 gives "5-3".
    if (d1>0 && d1<=6 && d2>0 && d2<=6) {
      s.append(" ").append(escapeHtml(view.getWhosOn() == 1 ? view.getNameGreen() : view.getNameRed()) );
      s.append(" to move ");
      if (d2<d1){ int tmp = d1; d1=d2; d2=tmp; }
			s.append(d2).append('-').append(d1);
    } else {
      s.append(" ").append(escapeHtml(view.getWhosOn() == 1 ? view.getNameGreen() : view.getNameRed()) );
      // The pairs 7,1 and 0,0 print "to move"; a cube question is added when the cube owner is 0
      // or the player on roll.
      if (d1==7&&d2==1 || d1==0&&d2==0) {
        s.append(" to move.");
        boolean isCubeOwner = (b.cubeOwner==0 || b.cubeOwner==view.getWhosOn());
        if ( isCubeOwner ) {
          s.append(" Cube Action?");
        }
      }
      // The pairs 7,2 and 7,3 ask whether the player on roll accepts.
      if (d1==7&&(d2==2||d2==3)) {
        s.append("Should ");
        s.append(escapeHtml(view.getWhosOn() == 1 ? view.getNameGreen() : view.getNameRed())+" accept?");
      }
    }

    s.append("<br>");
		// With the header before the board, ends with a blank line; otherwise closes the cell.
		s.append( options.showHeader? "<br>\n":"<br></TD>\n");
	}

	private String buildHomeImage(int player) {
    String home = (player == -1?"TopHome":"BotHome");
		// Reads index 0 of the player's side; the absolute count picks the tile, so -3 gives
		// TopHome3.gif for player -1.
		int nDisks = view.getBoard().at(player, 0);
    String fileName = home+Math.abs(nDisks)+".gif";
    return imageTag(fileName,46,86);
	}

  /** shows the dice of the player on roll; ChromeDice00.gif or GoldDice00.gif for no or unknown dice. */
  private String buildDiceImage(boolean isPlayerLeft) {
    int d1 = view.getDiceRed();
    int d2 = view.getDiceGreen();
    // Either die outside 1 to 6 marks the roll unknown. devalued holds the higher die and defaced
    // the lower, so dice 2 and 5 give ChromeDice52.gif in the left slot when -1 is on roll.
    boolean unknown = (d1<=0||d1>6||d2<=0||d2>6);
    int devalued = unknown ? 0 : (d1>d2 ? d1 : d2);
    int defaced = unknown ? 0 : (d1>d2 ? d2 : d1);
		int onRollPlayer = view.getWhosOn();
    String fileName;
		if (  isPlayerLeft ) {
      if (onRollPlayer != -1 || unknown) fileName="ChromeDice00.gif";
      else fileName = "ChromeDice"+devalued+""+defaced+".gif";
		} else {
      if (onRollPlayer != 1 || unknown) fileName="GoldDice00.gif";
      else fileName = "GoldDice"+devalued+""+defaced+".gif";
	  }
    return imageTag(fileName,120,37);
	}

	private String buildBarImage(int player) {
    String home = (player == -1?"BarBot":"BarTop");
		// Reads index 25 of the player's side; player -1 maps to BarBot tiles and +1 to BarTop.
		int nDisks = view.getBoard().at(player, 25);
    String fileName = home+Math.abs(nDisks)+".gif";
    return imageTag(fileName,19,86);
	}

	/** shows the cube in the tray of its owner. */
	private String buildTrayImage(int player) {
    String home = (player == -1?"TopTray":"BotTray");
    String pictureName;
		// The owner comes from the position when present, else from the ascii board. A cube of 4
		// owned by +1 gives BotTray4.gif; any other case gives the empty tray.
		if ( ( view.getCube()!=0) && ((view.position!=null ? view.position.getCubeOwner() : view.ascii.board.cubeOwner) == player)) {
			pictureName = home+view.getCube()+".gif";
		} else {
			pictureName = home+"Empty.gif";
		}
    return imageTag(pictureName,46,86);
	}

	private String buildTopPointImage(int points) {
    // Odd points use grey on top and black on the bottom, so colours alternate along each row and
    // between rows.
    String home = ((points&1)!=0?"TopGreyTri":"TopBlkTri");
    int nDisks = view.getBoard().at(-1, points);
    String fileName;
    if (nDisks==0) {
      fileName = home+"Empty.gif";
    } else {
      // A count whose Board.color is -1 uses C, any other uses G, followed by the absolute count.
      // Point 6 holding 5 of the G colour gives TopBlkTriG5.gif.
      fileName = home+(Board.color(nDisks)== -1?"C":"G")+Math.abs(nDisks)+".gif";
	  }
    return imageTag(fileName,20,86);
	}

  private String buildBottomPointImage(int points) {
    // Bottom points invert the top's colour choice and read the board from player +1's side.
    String home = ((points&1)!=0?"BotBlkTri":"BotGreyTri");
		int nDisks = view.getBoard().at(1, points);
    String fileName;
    if (nDisks==0) { // empty
      fileName = home+"Empty.gif";
    } else {
      fileName = home+(Board.color(nDisks)== -1?"C":"G")+Math.abs(nDisks)+".gif";
	  }
    return imageTag(fileName,20,86);
	}

  /** image tag with HEIGHT and WIDTH */
  private static String imageTag(String fileName, int pixelsX, int pixelsY) {
	  // The newline inside the tag is plain whitespace to HTML.
	  return "<IMG HEIGHT="+pixelsY+"\n WIDTH="+pixelsX+" SRC='"+imagePath+""+fileName+"'>";
  }


  /** converts chars above 127 to numeric html entities and escapes &lt;, &gt;, &amp; and the double quote. */
  private static String escapeHtml(String text) {
      // A null text throws NullPointerException here, since length is called directly.
      int inSize=text.length();
      // Extra capacity covers a few entities before the builder has to grow.
      StringBuilder sb=new StringBuilder(inSize + 12);

      for (int i=0; i < inSize; i++) {
          char ci=text.charAt(i);
        // Characters above 127 become decimal entities; for example, code 233 becomes &#233;.
        if (ci > 127) {
            sb.append("&#");
            sb.append((int)ci);
            sb.append(";");
        } else switch (ci) {
            case '<':   sb.append("&lt;");   break;
            case '>':   sb.append("&gt;");   break;
            case '&':   sb.append("&amp;");   break;
            case '\"':  sb.append("&quot;");  break;
            default:    sb.append(ci);
          }
      }
      return sb.toString();
  }


/**
 * Opens a new outer row, a nested four-column table and its title row with the wins, gammon and
 * backgammon labels. The title row is left open so callers can add cells before closing it.
 */
private String rolloutHeader() {
   return "</TR>\n<TR>\n"+
          "<TABLE BORDER='0' CELLPADDING='0' CELLSPACING='0'>\n<colgroup><col width='190'/><col width='65'/><col width='65'/><col width='65'/></colgroup>\n" +
          // first title row
          "<TR CLASS='tableHead'><TD>&nbsp;</TD><TD>" +
    winsLabel + "</TD><TD>" + gammonLabel + "</TD><TD>" + backgammonLabel + "</TD>";
}
}
