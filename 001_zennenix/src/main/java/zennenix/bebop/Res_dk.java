/*
 * Danish versions of the JBebop texts, picked by ResourceBundle.getBundle under the base name Res
 * when a candidate locale produces the class suffix dk. Rows pair base Res keys with their
 * translations. A missing key falls back to Res, while an entry kept in English, such as
 * Bott_to_Move, still overrides the base value. Leading spaces, colons and the trailing escaped
 * quote match the base strings because callers join these values with other text.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * All non-ASCII letters here are literal characters, so the file must be compiled with the
 * encoding it was saved in for them to display correctly.
 */
public class Res_dk extends ListResourceBundle
{

  /**
   * Get the localized String Contents
   * 
   * @return String[][] -> The contents description
   */
  @Override
  public Object[][] getContents()
  {
    // Gives ListResourceBundle the shared static array. It is loaded into the parent's lookup map
    // once, and later lookups never call this again.
    return contents;
  }
  /*
   * The localized contents of this resource bundle
   */

  private static Object[][] contents = new String[][]{
      { "Zennenix_JBebop", "JBebop" },
      { "Build_JBebop_Database", "Byg JBebop Database:" },
      { "Cancel", "Annuller" },
      { "Destination_File", "Destinations-fil:" },
      { "Max_No_of_men_1_15", "Max antal brikker (1-15):" },
      { "Dist_Size_4_26", "Afstand        (4-26):" },
      { "Precision", "Præcision" },
      { "Close", "Luk" },
      { "Build", "Byg" },
      { "Zennenix_JBebop_build", "JBebop byg Bearoff-Database" },
      { "Dist_size_must",
          "Afstand skal være mellem 4 og 26!" },
      { "Max_Men_must_between",
          "Max_Men skal være mellem 1 og 15!" },
      { "Please_enter_a", "Indtast destinations-fil!" },
      { "JBebop_Database", "JBebop-Database" },
      { "Bott_to_Move", "Bott. to Move" },
      { "from_JF_Pos", "fra JF-Pos" },
      { "from_Board", "fra Brædt" },
      { "Best_Move", "Bedste Træk" },
      { "Dice", "Terninger:" },
      { "Average_Rolls", "Gennemsnits slag" },
      { "Winning_Probability", "Vindersandsynlighed" },
      { "Select_Database", "Vælg Database" },
      { "Clear", "Slet" },
      { "Zennenix_JBebop1",
          "JBebop Bearoff-Database (Tak til Erik Halvorsen)" },
      { "Load_Position", "Hent Position" },
      { "Please_enter_the_dice", "Indtast terninger!" },
      { "Please_enter_dice_values",
          "Angiv værdier mellem 1 og 6 for begge terninger!" },
      { "Error", "Fejl:" },
      { "Both_positions_must_valid",
          "Begge positioner skal være gyldiger!" },
      { "Illegal_position", "Forkert position!" },
      { "not_valid_distrib",
          " er ikke en tilladt bearoff fordeling" },
      {
          "Error_trying_to_find_lowest",
          "Fejl: kan ikke finde laveste brik på tom position!" },
      { "Position", "Position:             \"" },
      { "Men_", "Brik: " },
      { "Pips_", "Pips:" },
      { "Mean_bearoff_time", "Gennemsnitlig bearoff-tid:  " },
      { "throws", "kast:" },
      { "Called_with_invalid_index",
          "Anvendt med forkert indeks" },
      { "is_not_BEBOP_Database",
          "Databasen er ikke en JBEBOP-Fil" },
      {
          "Database_version_is_newer",
          "Database-version er nyere end nuværende kode. Opgrader venligst!" },
      { "unknown_format", "Datafilen har et ukendt format" },
      { "DB_has_only_up_to_x_men",
          "Datafilen har kun positioner med op til " },
      { "men", " brikker." },
      { "Can_t_compute", "Kan ikke beregne, desværre!" },
      { "Using_datafile_", "Bruger datafil: " },
      { "_dataformat_", ", dataformat: " },
      { "Problem_opening", "Kan ikke åbne " },
      { "for_read", " for rød:" },
      { "bottom", " (nederst)" },
      { "top", " (øverst)" },
      { "Cubeless_winning", "TerningelÅs vinderchance: " },
      { "IO_problem_", "I/O-problem:" },
      { "readRaf_failed", "readRaf fejlede" },
      { "effectivePips_", "    effektive øjne:" }
  };
}
