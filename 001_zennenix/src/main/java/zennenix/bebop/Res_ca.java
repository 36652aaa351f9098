/*
 * Catalan versions of the JBebop texts, which ResourceBundle.getBundle picks under the base name
 * Res for locales whose language is ca. Keys mirror the base Res table, and only the second
 * element of each row is translated. Any key left out here is looked up in Res instead. Values
 * keep the same leading spaces, colons and the trailing escaped quote as the base strings because
 * callers concatenate them with numbers, file names and other keys.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Accented letters are written literally, while one character uses a Unicode escape. The literal
 * characters reach the bundle intact only if the compiler reads this source in the encoding it was
 * saved in. A mismatch garbles them without any compile error.
 */
public class Res_ca extends ListResourceBundle
{

  /**
   * Get the localized String Contents
   * 
   * @return String[][] -> The contents description
   */
  @Override
  public Object[][] getContents()
  {
    // Hands back the shared static table. The parent class copies its pairs into a lookup map once
    // and then answers from that map, so changes to the array after the first lookup are not seen.
    return contents;
  }
  /*
   * The localized contents of this resource bundle
   */

  private static Object[][] contents = new String[][]{
      { "Zennenix_JBebop", "JBebop" },
      { "Build_JBebop_Database", "Crear Base de Dades JBebop:" },
      { "Cancel", "Cancel\u00b7lar" },
      { "Destination_File", "Fitxer de destí:" },
      { "Max_No_of_men_1_15", "Número màxim de peces (1-15):" },
      { "Dist_Size_4_26", "Distribució      (4-26):" },
      { "Precision", "Precissió" },
      { "Close", "Tancar" },
      { "Build", "Crear" },
      { "Zennenix_JBebop_build", "Crear Base de Dades de Final de Joc" },
      { "Dist_size_must", "La Distància ha d'estar entre 4 i 26!" },
      { "Max_Men_must_between",
          "El número màxim de peces ha d'estar entre 1 i 15!" },
      { "Please_enter_a", "Si us plau, indiqueu un fitxer de destí" },
      { "JBebop_Database", "Base de Dades JBebop" },
      { "Bott_to_Move", "El de baix ha de moure fitxa" },
      { "from_JF_Pos", "des de la posició JF" },
      { "from_Board", "des del taulell" },
      { "Best_Move", "Millor movimient" },
      { "Dice", "Daus:" },
      { "Average_Rolls", "Promig de valors del llençament de daus" },
      { "Winning_Probability", "Probabilitat de guanyar" },
      { "Select_Database", "Sel\u00b7leccionar Base de Dades" },
      { "Clear", "Buidar" },
      { "Zennenix_JBebop1",
          "Base de Dades JBebop de Fí de Joc (gràcies a en Erik Halvorsen)" },
      { "Load_Position", "Carregar Posició" },
      { "Please_enter_the_dice",
          "Si us plau, doneu un valor a cadascun dels daus (per exemple, 52)" },
      { "Please_enter_dice_values",
          "Els valors dels daus han d'estar entre 1 i 6" },
      { "Error", "Error:" },
      { "Both_positions_must_valid", "Ambdúes posicions han de ser vàlides!" },
      { "Illegal_position", "Posició no vàlida" },
      { "not_valid_distrib", " no és una distribució vàlida" },
      {
          "Error_trying_to_find_lowest",
          "Error: No s'ha trobat cap peça vàlida a la posició més baixa" },
      { "Position", "Posició:             \"" },
      { "Men_", "Peces: " },
      { "Pips_", "Punts:" },
      { "Mean_bearoff_time", "Temps Promig de les tirades:  " },
      { "throws", "llençaments:" },
      { "Called_with_invalid_index", "Invocat amb un index invàlid" },
      { "is_not_BEBOP_Database",
          "la Base de Dades no és un fitxer en format JBEBOP" },
      {
          "Database_version_is_newer",
          "La Versió de la Base de Dades és més recent que el codi actual. Si us plau, actualitzeu la Apliciació!" },
      { "unknown_format",
          "no s'ha pogut reconèixer el format del fitxer de dades" },
      { "DB_has_only_up_to_x_men",
          "El fixer de dades només conté posicions des de fins " },
      { "men", " fitxes." },
      { "Can_t_compute", "No s'ha pogut calcular, disculpeu!" },
      { "Using_datafile_", "S'està utilitzant el fitxer de dades: " },
      { "_dataformat_", ", format de les dades: " },
      { "Problem_opening", "Problema obrint " },
      { "for_read", " per a llegir:" },
      { "bottom", " (final)" },
      { "top", " (inici)" },
      { "Cubeless_winning", "Probabilitat de guanyar sense doblar: " },
      { "IO_problem_", "Problema d'Entrada/Sortida:" },
      { "readRaf_failed", "error de lectura del fitxer" },
      { "effectivePips_", "    Pips efectius:" }
  };
}
