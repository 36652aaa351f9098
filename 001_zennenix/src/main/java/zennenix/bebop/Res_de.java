/*
 * German versions of the JBebop texts, chosen by ResourceBundle.getBundle under the base name Res
 * for locales whose language is de. Each row pairs a key from the base Res table with its
 * translation. Missing keys fall through to Res, so a key renamed in the callers must be renamed
 * here too, or the English text appears. Spacing and punctuation at the ends of values match the
 * base strings because they are concatenated into longer messages.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Umlauts and the sharp s appear both as Unicode escapes and as literal characters in this table.
 * The escaped ones survive any source encoding, but the literal ones depend on the compiler
 * reading the file in the encoding it was saved in.
 */
public class Res_de extends ListResourceBundle
{

  /**
   * Get the localized String Contents
   * 
   * @return String[][] -> The contents description
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static array without copying. ListResourceBundle builds its key map from it on
    // first use, and a null key or value in any row makes that build throw NullPointerException.
    return contents;
  }
  /*
   * The localized contents of this resource bundle
   */

  private static Object[][] contents = new String[][]{
      { "Zennenix_JBebop", "JBebop" },
      { "Build_JBebop_Database", "Erzeuge JBebop Datenbank:" },
      { "Cancel", "Abbruch" },
      { "Destination_File", "Ausgabedatei:" },
      { "Max_No_of_men_1_15", "Max. Nr. Steine (1-15):" },
      { "Dist_Size_4_26", "Gr\u00f6\u00dfe Verteilung (4-26):" },
      { "Precision", "Genauigkeit" },
      { "Close", "Schlie\u00dfen" },
      { "Build", "Erzeugen" },
      { "Zennenix_JBebop_build", "JBebop erzeuge Endspiel-Datenbank" },
      { "Dist_size_must",
          "Verteilung mu\u00df zwischen 4 und 26 sein!" },
      { "Max_Men_must_between",
          "Max. Nr. Steine  mu\u00df zwischen 1 und 15 sein!" },
      { "Please_enter_a", "Bitte geben Sie eine Ausgabedatei ein!" },
      { "JBebop_Database", "JBebop-Datenbank" },
      { "Bott_to_Move", "Unten am Zug" },
      { "from_JF_Pos", "von JF-Pos" },
      { "from_Board", "vom Brett" },
      { "Best_Move", "Beste Züge" },
      { "Dice", "Würfel:" },
      { "Average_Rolls", "Durchschn. Würfe" },
      { "Winning_Probability", "Gewinn Wahrscheinl." },
      { "Select_Database", "Auswahl Datenbank" },
      { "Clear", "Löschen" },
      { "Zennenix_JBebop1",
          "JBebop Endspiel-Datenbank (Dank an Erik Halvorsen)" },
      { "Load_Position", "Lade Stellung" },
      { "Please_enter_the_dice", "Bitte geben Sie den Wurf ein!" },
      { "Please_enter_dice_values",
          "Bitte geben Sie Werte zwischen 1 und 6 für beide Würfel ein!" },
      { "Error", "Fehler:" },
      { "Both_positions_must_valid",
          "Beide Stellungen müssen gültig sein!" },
      { "Illegal_position", "Ungültige Stellung!" },
      { "not_valid_distrib", " ist keine gültige Verteilung" },
      {
          "Error_trying_to_find_lowest",
          "Fehler: versuche niedrigsten Stein in einer leeren Stellung zu finden!" },
      { "Position", "Stellung:             \"" },
      { "Men_", "Steine:" },
      { "Pips_", "Punkte:" },
      { "Mean_bearoff_time", "Mittl. Anzahl Würfe:  " },
      { "throws", "Wurf:" },
      { "Called_with_invalid_index",
          "Aufruf mit ungültigem Index" },
      { "is_not_BEBOP_Database",
          "Datenbank sit keine JBEBOP-Datei" },
      {
          "Database_version_is_newer",
          "Datenbank-version is neuer als die eingebaute. Bitte updaten!" },
      { "unknown_format", "Datenbank hat ein unbekanntes Format" },
      { "DB_has_only_up_to_x_men",
          "Datenbank hat nur Stellungen mit bis zu " },
      { "men", " Steinen." },
      { "Can_t_compute", "Kann nicht berechnen, sorry!" },
      { "Using_datafile_", "Benutze Datei: " },
      { "_dataformat_", ", Datenformat: " },
      { "Problem_opening", "Problem bim öffnen von " },
      { "for_read", " zum Lesen:" },
      { "bottom", " (unten)" },
      { "top", " (oben)" },
      { "Cubeless_winning", "Gewinnchancen ohne Doppler: " },
      { "IO_problem_", "IO/Problem:" },
      { "readRaf_failed", "readRaf fehlgeschlagen" },
      { "effectivePips_", "    effektive Punkte:" }
  };
}
