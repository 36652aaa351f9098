/*
 * Supplies the default English text for the JBebop screens and messages as key/value pairs through
 * Java's ListResourceBundle. ResourceBundle lookup under the base name Res tries the
 * locale-specific sibling classes first and falls back to this table for any key they lack. A key
 * missing here and in the chosen locale class makes getString throw MissingResourceException. Many
 * values are fragments joined with other text at run time, so their leading and trailing spaces,
 * trailing colons and the escaped double quote ending the Position value are part of the message.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Base bundle with no locale suffix: it is the parent of Res_ca, Res_de, Res_dk and Res_es in the
 * lookup chain, and it is used on its own when neither the requested nor the default locale
 * matches a suffixed class.
 */
public class Res extends ListResourceBundle
{

    /**
     * Get the localized String Contents
     * 
     * @return String[][] -> The contents description
     */
  public Object[][] getContents()
  {
    // Returns the static array itself. ListResourceBundle reads it into its own lookup map the
    // first time a key is requested, so each row must be a non-null String key followed by a
    // non-null value, or that load throws NullPointerException.
    return contents;
  }
  /*
   * The localized contents of this resource bundle
   */

  private static Object[][] contents = new String[][]{
    { "Zennenix_JBebop", "JBebop"}, 
    { "Build_JBebop_Database", "Build JBebop Database:"}, 
    { "Cancel", "Cancel"}, 
    { "Destination_File", "Destination File:"}, 
    { "Max_No_of_men_1_15", "Max No. of checkers (1-15):"}, 
    { "Dist_Size_4_26", "Dist_Size      (4-26):"},
    { "Precision", "Precision"},
    { "Close", "Close"},
    { "Build", "Build"},
    { "Zennenix_JBebop_build", "JBebop build Bearoff Database"},
    { "Dist_size_must", "Dist_size must between 4 and 26!"},
    { "Max_Men_must_between", "Max_Men must between 1 and 15!"},
    { "Please_enter_a", "Please enter a destination file"},
    { "JBebop_Database", "JBebop-Database"},
    { "Bott_to_Move", "Bott. to Move"},
    { "from_JF_Pos", "from JF-Pos"},
    { "from_Board", "from Board"},
    { "Best_Move", "Best Move"},
    { "Dice", "Dice:"},
    { "Average_Rolls", "Average Rolls"},
    { "Winning_Probability", "Winning Probability"},
    { "Select_Database", "Select Database"},
    { "Clear", "Clear"},
    { "Zennenix_JBebop1", "JBebop Bearoff Database (Tnx to Erik Halvorsen)"},
    { "Load_Position", "Load Position"},
    { "Please_enter_the_dice", "Please enter the dice!"},
    { "Please_enter_dice_values", "Please enter values between 1 and 6 for both dice!"},
    { "Error", "Error:"},
    { "Both_positions_must_valid", "Both positions must be valid!"},
    { "Illegal_position", "Illegal position!"},
    { "not_valid_distrib", " is not a valid bearoff distribution"},
    { "Error_trying_to_find_lowest", "Error trying to find lowest man in the empty position!"},
    { "Position", "Position:             \""},
    { "Men_", "Men: "},
    { "Pips_", "Pips:"},
    { "Mean_bearoff_time", "Mean bearoff time:  "},
    { "throws", "throws:"},
    { "Called_with_invalid_index", "Called with an invalid index"},
    { "is_not_BEBOP_Database", "Database is not a JBEBOP-File"},
    { "Database_version_is_newer", "Database-version is newer than current code. Please upgrade!"},
    { "unknown_format", "Data-File has an unknown format"},
    { "DB_has_only_up_to_x_men", "Datafile has only positions with up to "},
    { "men", " men."},
    { "Can_t_compute", "Can't compute, sorry!"},
    { "Using_datafile_", "Using datafile: "},
    { "_dataformat_", ", dataformat: "},
    { "Problem_opening", "Problem opening "},
    { "for_read", " for read:"},
    { "bottom", " (bottom)"},
    { "top", " (top)"},
    { "Cubeless_winning", "Cubeless winning chance: "},
    { "IO_problem_", "IO/problem:"},
    { "readRaf_failed", "readRaf failed"},
    { "effectivePips_", "    effective Pips:"}
  };
}
