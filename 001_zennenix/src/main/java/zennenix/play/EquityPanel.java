/*
 * Builds a Swing panel that shows win, gammon and backgammon percentages for the Green and Red
 * sides, with optional rows for standard deviation, equity, MWP/EMG and a cube-decision table,
 * laid out with a JGoodies FormLayout. The constructor's flag bits and whether a CubeDecision is
 * passed decide both the row specification and which labels are created and added, so the two must
 * match row for row. After construction the setters only change label text, and several of them
 * write to labels that exist only for the matching flags. setMoveDetails fills up to three
 * decision rows from CubeDecision.buildDecisions, and reset puts names, percentages and equities
 * back to their defaults.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import fbut.awt.NamedValue;
import fbut.text.NumberFormatter;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EquityPanel extends JPanel
{
  /**
   * Every caption comes from this bundle, so a missing key makes getString throw while the panel
   * is being built.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(
    "zennenix.play.Res");

  private static ResourceBundle bundle2 = ResourceBundle.getBundle(
    "zennenix.Res");

  private static NumberFormatter percentFormat =
    new NumberFormatter("%-4.1f");

  /**
   * Used for the six win/gammon/backgammon cells: one decimal, for example 57.25 shows as "57.3".
   */
  private static NumberFormatter percentFormat2 =
    new NumberFormatter("%4.1f");

  private static NumberFormatter pairFormatter =
    new NumberFormatter("  %-4s  ");

  /**
   * Used for the equity, cubeful equity, standard deviation, MWP and EMG values, with three
   * decimals.
   */
  private static NumberFormatter equityFormat =
    new NumberFormatter("%-5.3f");

  /**
   * Decision values are right-aligned and six wide, so 0.512 prints as " 0.512".
   */
  private static NumberFormatter valueFormat =
    new NumberFormatter("%6.3f");

  private static NumberFormatter paddedValueFormat =
    new NumberFormatter("  %6.3f");

  /**
   * Wraps a difference to the first decision in parentheses, so -0.032 prints as "(-0.032)".
   */
  private static NumberFormatter deltaFormat =
    new NumberFormatter("(%6.3f)");

  /**
   * Holds the last value given to each percentage setter, with negatives raised to 0; values above
   * 100 stay here even though the label shows 100.
   */
  double greenWins;
  double redWins;
  double greenGbg;
  double redGbg;
  double greenBg;
  double redBg;
  private JLabel redWinsLabel;
  private JLabel greenWinsLabel;
  private JLabel greenGbgLabel;
  private JLabel redGbgLabel;
  private JLabel greenBgLabel;
  private JLabel redBgLabel;
  private JLabel greenNameLabel;
  private JLabel redNameLabel;
  /**
   * Created only when flags is non-zero, so setStdDev needs a panel built that way.
   */
  JLabel stdDevLabel;
  JLabel stdDevValueLabel;
  /**
   * Created only when flag bit 2 is set; otherwise they stay null, which is why reset checks
   * equityLabel.
   */
  JLabel equityLabel;
  JLabel equityValueLabel;
  /**
   * Always created, but added to the layout only when decisions are given with flag bit 8, so
   * setCubefulEquity never hits null.
   */
  private JLabel cubefulEquityLabel;
  private JLabel cubefulEquityValueLabel;
  /**
   * Exist only with flag bit 4; setMwp and setEmg need them.
   */
  private JLabel mwpLabel;
  private JLabel mwpValueLabel;
  private JLabel emgLabel;
  private JLabel emgValueLabel;

  /**
   * Column header above the decision values; the constructor replaces its text depending on flag
   * bit 4.
   */
  private JLabel mwcLabel;
    /**
     * Header over the extra-value column, added only when a CubeContext is supplied.
     */
    private JLabel emgCellLabel;

  private JLabel actionLabel;

  private JLabel move1Name;
  private JLabel move2Name;
  private JLabel move3Name;

  private JLabel actionValueLabel;
  private JLabel move1Value;
  private JLabel move2Value;
  private JLabel move3Value;

  private JLabel move1Diff;
  private JLabel move2Diff;
  private JLabel move3Diff;

  private JLabel move1Alt;
  private JLabel move2Alt;
  private JLabel move3Alt;

  private JLabel move1AltDiff;
  private JLabel move2AltDiff;
  private JLabel move3AltDiff;

  /**
   * Three rows of five cells (name, value, difference to row 0, extra value, extra difference);
   * setMoveDetails addresses them by decision index.
   */
  private JLabel[][] moveLabels;

  /**
   * Flags 0 and no decisions give only the caption row and the two player rows.
   */
  public EquityPanel()
  {
    this(0);
  }

  public EquityPanel(int flags)
  {
    this(flags,null,null);
  }

  public EquityPanel(int flags,CubeDecision decisions)
  {
     this(flags, decisions,null);
  }
  /**
   * Flag bits: any non-zero value adds the standard deviation row, 2 puts equity beside it, 4 adds
   * an MWP/EMG row, and 8 replaces the decision table with one cubeful equity row. ctx is passed
   * to buildDecisions and decides whether the EMG header is added.
   */
  public EquityPanel(int flags,CubeDecision decisions, CubeContext ctx)
  {
    mwcLabel = new JLabel("MWC");
    emgCellLabel = new JLabel("EMG");
    actionLabel = new JLabel();
    move1Name = new JLabel();
    move2Name = new JLabel();
    move3Name = new JLabel();
    actionValueLabel = new JLabel();
    move1Value = new JLabel();
    move2Value = new JLabel();
    move3Value = new JLabel();
    move1Diff = new JLabel();
    move2Diff = new JLabel();
    move3Diff = new JLabel();
    move1Alt = new JLabel();
    move2Alt = new JLabel();
    move3Alt = new JLabel();
    move1AltDiff = new JLabel();
    move2AltDiff = new JLabel();
    move3AltDiff = new JLabel();

    moveLabels =
      new JLabel[][]
    {
    {
      move1Name, move1Value, move1Diff, move1Alt, move1AltDiff}
    , 
    {
      move2Name, move2Value, move2Diff, move2Alt, move2AltDiff}
    , 
    {
move3Name, move3Value, move3Diff, move3Alt, move3AltDiff},
    }; 
    // The five base rows are the captions, Green and Red, with gap rows between them.
    StringBuilder rows = new StringBuilder("pref, 2dlu, pref, 2dlu, top:pref");

    if(flags!=0)
    {
      rows.append(", 6dlu, pref");

      // The extra row is reserved whenever bit 4 adds the MWP row.
      if((flags&4)!=0)
      {
        rows.append(", 2dlu, pref");
      }
    }

    if(decisions!=null)
      {
        if((flags&8)!=0)
        {
          rows.append(", 2dlu, pref");
        }
        else
        {
          // Ten extra rows: the action, the value header and three decision rows. pref:grow gives
          // the second decision row any spare height.
          rows.append(", 6dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref:grow, 2dlu, pref");
        }
      }

    // Nine columns: labels in column 1 and values in columns 3, 5, 7 and 9 with gaps between;
    // column 9 grows to fill the width.
    FormLayout layout = new FormLayout("left:pref, 14dlu, right:pref, 10dlu"
      + ", right:pref, 10dlu, right:pref, 10dlu, right:pref:grow",
      rows.toString()); 
    PanelBuilder builder = new PanelBuilder(layout,this);
    CellConstraints cc = new CellConstraints();

    JLabel winsLabel = new JLabel(bundle.getString("Wins"),JLabel.LEFT);
    JLabel gbgLabel = new JLabel(bundle.getString("GBG"),JLabel.LEFT);
    JLabel bgLabel = new JLabel(bundle.getString("BG"),JLabel.LEFT);

    // Default names are padded so both player rows start their values at the same offset.
    String name1 = padLabel(bundle.getString("Green") + ":");
    String name2 = padLabel(bundle.getString("Red") + ":");

    greenNameLabel = new JLabel(name1);
    redNameLabel = new JLabel(name2);
    // Value cells stay empty until the matching setter runs.
    String s = "";
    greenWinsLabel = new JLabel(s,JLabel.LEFT);
    redWinsLabel = new JLabel(s,JLabel.LEFT);
    greenGbgLabel = new JLabel(s,JLabel.LEFT);
    redGbgLabel = new JLabel(s,JLabel.LEFT);
    greenBgLabel = new JLabel(s,JLabel.LEFT);
    redBgLabel = new JLabel(s,JLabel.LEFT);
    cubefulEquityLabel = new JLabel(bundle.getString("cubefulEquity")+" :");
    cubefulEquityValueLabel = new JLabel("");

    // rows are separated by gap rows, so content sits on odd row numbers
    int countRow = 1;
    builder.add(winsLabel,cc.xy(3,countRow));
    builder.add(gbgLabel,cc.xy(5,countRow));
    builder.add(bgLabel,cc.xy(7,countRow));
    countRow += 2;
    builder.add(greenNameLabel,cc.xy(1,countRow));
    builder.add(greenWinsLabel,cc.xy(3,countRow));
    builder.add(greenGbgLabel,cc.xy(5,countRow));
    builder.add(greenBgLabel,cc.xy(7,countRow));
    countRow += 2;
    builder.add(redNameLabel,cc.xy(1,countRow));
    builder.add(redWinsLabel,cc.xy(3,countRow));
    builder.add(redGbgLabel,cc.xy(5,countRow));
    builder.add(redBgLabel,cc.xy(7,countRow));

    if(flags!=0)
    {
      // countRow moves from 5 to 7, the row that the flags-non-zero specification added.
      countRow += 2;

      stdDevLabel = new JLabel(bundle.getString("StdDev")+":");
      stdDevValueLabel = new JLabel("");

      // With flag 2 the standard deviation moves to columns 5 and 7 so that equity can take
      // columns 1 and 3.
      if((flags&2)!=0)
      {
        equityLabel = new JLabel(bundle.getString("Equity") + ":");
        equityValueLabel = new JLabel("");
        builder.add(equityLabel,cc.xy(1,countRow));
        builder.add(equityValueLabel,cc.xy(3,countRow));
        builder.add(stdDevLabel,cc.xy(5,countRow));
        builder.add(stdDevValueLabel,cc.xy(7,countRow));
      }
      else
      {
        builder.add(stdDevLabel,cc.xy(1,countRow));
        builder.add(stdDevValueLabel,cc.xy(3,countRow));
      }

      if((flags&4)!=0)
      {
        // With flag 4 the MWP/EMG row lands on row 9, matching the extra ", 2dlu, pref" appended
        // above.
        countRow += 2;
        mwpLabel = new JLabel(bundle.getString("MWP") + ":");
        mwpValueLabel = new JLabel();
        emgLabel = new JLabel(bundle.getString("EMG") + ":");
        emgValueLabel = new JLabel();
        builder.add(mwpLabel,cc.xy(1,countRow));
        builder.add(mwpValueLabel,cc.xy(3,countRow));
        builder.add(emgLabel,cc.xy(5,countRow));
        builder.add(emgValueLabel,cc.xy(7,countRow));
      }
    }

    if(decisions!=null)
    {
      if((flags&8)!=0)
      {
        // For flags 8, countRow is 7, so the cubeful equity sits on row 9, the single row added
        // for that flag.
        builder.add(cubefulEquityLabel,cc.xy(1,countRow+2));
        builder.add(cubefulEquityValueLabel,cc.xy(3,countRow+2));
      }
      else
      {
        // The number of decisions returned here decides how many move rows are added to the
        // layout; unused rows are never added.
        NamedValue[] values = decisions.buildDecisions(ctx);

        builder.add(actionLabel,cc.xy(1,countRow+2));
        // The action text spans columns 3 to 9, so a long state name is not cut off at column 3.
        builder.add(actionValueLabel,cc.xywh(3,countRow+2,7,1));
        // The value header is shown only when the decision is not a fallback.
        if (!decisions.isFallback()) {
            mwcLabel.setText(((flags & 4) != 0) ? "MWC" : bundle.getString("cubefulEquity"));
            builder.add(mwcLabel,cc.xywh(3,countRow+4,4,1));
            if (ctx != null)
                builder.add(emgCellLabel,cc.xy(7,countRow+4));

        }
        // With flags 6 (countRow 9), the action is on row 11, the header on row 13 and the move
        // rows on rows 15, 17 and 19, which is the last row of the specification.
        builder.add(move1Name,cc.xy(1,countRow+6));
        builder.add(move1Value,cc.xy(3,countRow+6));
        builder.add(move1Diff,cc.xy(5,countRow+6));
        builder.add(move1Alt,cc.xy(7,countRow+6));
        builder.add(move1AltDiff,cc.xy(9,countRow+6));
        
        if(values.length>1)
        {
          builder.add(move2Name,cc.xy(1,countRow+8));
          builder.add(move2Value,cc.xy(3,countRow+8));
          builder.add(move2Diff,cc.xy(5,countRow+8));
          builder.add(move2Alt,cc.xy(7,countRow+8));
          builder.add(move2AltDiff,cc.xy(9,countRow+8));
        }

        if(values.length>2)
        {
          builder.add(move3Name,cc.xy(1,countRow+10));
          builder.add(move3Value,cc.xy(3,countRow+10));
          builder.add(move3Diff,cc.xy(5,countRow+10));
          builder.add(move3Alt,cc.xy(7,countRow+10));
          builder.add(move3AltDiff,cc.xy(9,countRow+10));
        }
      }
    }
  }

  /**
   * Pads s with spaces to exactly 10 characters so that names line up; longer strings are returned
   * unchanged. For example, "Red:" gains six spaces.
   */
  private static String padLabel(String s)
  {
    if(s.length()<10)
    {
      s=(s + "                                      ").substring(0, 10);
    }

    return s;
  }

  public final void setGreenName(String name)
  {
     // A null or empty name falls back to the bundle's default caption, which is how reset
     // restores it.
     if ((name == null) || name.equals("")) {
         name = bundle.getString("Green");
    }
    greenNameLabel.setText(padLabel(name + ":"));
  }

  public final void setRedName(String name)
  {
     if ((name == null) || name.equals("")) {
        name = bundle.getString("Red");
    }
    redNameLabel.setText(padLabel(name + ":"));
  }
  
  public final void setGreenWins(double v)
  {
    greenWins = v;

    // Negative input is stored as 0; the label caps at 100 only for display. For example, -3 shows
    // "0.0" and 105 shows "100.0".
    if(greenWins<0)
    {
      greenWins = 0;
    }

    greenWinsLabel.setText(percentFormat2.format((greenWins>100) ? 100 : greenWins));
  }

  public final void setRedWins(double v)
  {
    redWins = v;

    if(redWins<0)
    {
      redWins = 0;
    }

    redWinsLabel.setText(percentFormat2.format((redWins>100) ? 100 : redWins));
  }

  public final void setGreenGbg(double v)
  {
    greenGbg = v;

    if(greenGbg<0)
    {
      greenGbg = 0;
    }

    greenGbgLabel.setText(percentFormat2.format((greenGbg>100) ? 100 : greenGbg));
  }

  public final void setRedGbg(double v)
  {
    redGbg = v;

    if(redGbg<0)
    {
      redGbg = 0;
    }

    redGbgLabel.setText(percentFormat2.format((redGbg>100) ? 100 : redGbg));
  }

  public final void setGreenBg(double v)
  {
    greenBg = v;

    if(greenBg<0)
    {
      greenBg = 0;
    }

    greenBgLabel.setText(percentFormat2.format((greenBg>100) ? 100 : greenBg));
  }

  public final void setRedBg(double v)
  {
    redBg = v;

    if(redBg<0)
    {
      redBg = 0;
    }

    redBgLabel.setText(percentFormat2.format((redBg>100) ? 100 : redBg));
  }

  /**
   * -999.99 is the "no value" marker and shows "--". This only works on a panel built with flag
   * bit 2, because equityValueLabel is otherwise null.
   */
  public final void setEquityValue(double v)
  {
    String s;
    s = (v !=-999.99) ? equityFormat.format(v) :"--";
    equityValueLabel.setText(s);
  }


  public final void setEquity(double v, String s)
  {
    setEquityValue(v);
    // s is inserted between the caption and the colon with no separator, unlike the cubeful
    // variant below.
    equityLabel.setText(bundle.getString("Equity") + s + ":");
  }


  public final void setCubefulEquityValue(double v)
  {
    String s1;

    // Uses the same -999.99 marker as the plain equity and shows "--" for it.
    s1 = (v!=-999.99) ? equityFormat.format(v) : "--";

    cubefulEquityValueLabel.setText(s1);
  }

  public final void setCubefulEquity(double v, String s)
  {
    setCubefulEquityValue(v);
    cubefulEquityLabel.setText(bundle.getString("cubefulEquity") + " " + s + ":");
  }

  public final void setStdDev(double v)
  {
    String s = "--";

    // Any negative value, not only a marker, shows "--"; 0 is still printed as a number.
    if(v>=0)
    {
      s = equityFormat.format(v);
    }

    stdDevValueLabel.setText(s);
  }

  
  /**
   * Needs a panel built with flag bit 4; mwpValueLabel is null otherwise.
   */
  public final void setMwp(double v)
  {
   mwpValueLabel.setText(equityFormat.format(v));
  }

  
  public final void setEmg(double v)
  {
   emgValueLabel.setText(equityFormat.format(v));
  }
  
  /**
   * Refills the decision rows from eval.buildDecisions(ctx) and sets the action text. Rows past
   * the number of decisions are blanked.
   */
  public final void setMoveDetails(CubeDecision eval,CubeContext ctx)
  {
     NamedValue[] values = eval.buildDecisions(ctx);
   // A single value of -999.777 marks "no decision": row 0 is blanked, and the loop below clears
   // rows 1 and 2.
   if ((values.length == 1) &&  (values[0].value == -999.777)) {
         for (int j = 0; j < 5; j++) {
        moveLabels[0][j].setText(" ");
    }

    }
    else
    {
      for(int i=0;i<values.length;i++)
      {
        moveLabels[i][0].setText(values[i].name+":");
        moveLabels[i][1].setText(valueFormat.format(values[i].value));
          // Row 0 is the reference and has no difference. With values 0.512 and 0.480, row 1 shows
          // "(-0.032)".
          moveLabels[i][2].setText((i>0) ? deltaFormat.format(values[i].value-values[0].value):" ");
          // Without a context the extra columns are blanked, matching the missing EMG header.
          if (ctx != null) {
              moveLabels[i][3].setText(paddedValueFormat.format(values[i].extra));
              moveLabels[i][4].setText((i > 0) ? deltaFormat.format(values[i].extra - values[0].extra) : " ");

          }
          else
          {
            moveLabels[i][3].setText(" ");
            moveLabels[i][4].setText(" ");
          }
      }
    }
    // clear rows not used by the current decisions
    for(int i=values.length;i<3;i++)
    {
         for (int j = 0; j < 5; j++) {
        moveLabels[i][j].setText(" ");
    }
    }
    actionLabel.setText(bundle.getString("Cube_Action_"));
    // The action text joins stateName(true) and stateName(false) with no separator.
    actionValueLabel.setText(eval.stateName(true)+ eval.stateName(false));
  }

  /**
   * Blank names fall back to the default Green/Red captions. Equity rows are set to the "--"
   * marker; the equity row exists only with flag 2.
   */
  public final void reset()
  {
    setGreenName("");
    setRedName("");
    setGreenWins(0);
    setRedWins(0);
    setGreenGbg(0);
    setRedGbg(0);
    setGreenBg(0);
    setRedBg(0);
    if (equityLabel != null)
      setEquity(-999.99,"");
    // Cubeful equity is reset without a check because its labels always exist.
    setCubefulEquity(-999.99,"");
  }
}
