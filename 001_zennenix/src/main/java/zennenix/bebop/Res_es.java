/*
 * Spanish versions of the JBebop texts, which ResourceBundle.getBundle loads under the base name
 * Res for locales whose language is es. Each row keeps a key from the base Res table and replaces
 * only its value. Keys not listed here resolve from Res. The leading spaces, colons and trailing
 * escaped quote stay as in the base strings because the values are built into longer messages, for
 * example the up-to-N-men message, where a count sits between two keys.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Accented letters are literal in this source, so they come through correctly only when the
 * compiler uses the file's own encoding.
 */
public class Res_es extends ListResourceBundle
{

  /**
   * Get the localized String Contents
   * 
   * @return String[][] -> The contents description
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static table itself. The parent class turns it into a key map on first lookup,
    // so every row needs exactly a non-null key and a non-null value.
    return contents;
  }
  /*
   * The localized contents of this resource bundle
   */

  private static Object[][] contents = new String[][]{
      { "Zennenix_JBebop", "JBebop" },
      { "Build_JBebop_Database", "Crear Base de Datos JBebop:" },
      { "Cancel", "Cancelar" },
      { "Destination_File", "Archivo Destino:" },
      { "Max_No_of_men_1_15", "No. máximo de fichas (1-15):" },
      { "Dist_Size_4_26", "Distribución      (4-26):" },
      { "Precision", "Precisión" },
      { "Close", "Cerrar" },
      { "Build", "Crear" },
      { "Zennenix_JBebop_build", "Crear Base de Datos de Fin de Juego" },
      { "Dist_size_must",
          "La Distribución debe ser entre 4 y 26!" },
      { "Max_Men_must_between",
          "No. Máximo de piezas entre 1 y 15!" },
      { "Please_enter_a",
          "Favor de proporcionar archivo destino!" },
      { "JBebop_Database", "JBebop-Database" },
      { "Bott_to_Move", "Bott. Mueve" },
      { "from_JF_Pos", "desde posición JF " },
      { "from_Board", "desde tablero" },
      { "Best_Move", "Mejor Movimiento" },
      { "Dice", "Dados:" },
      { "Average_Rolls", "Promedio Lanzamientos" },
      { "Winning_Probability", "Probabilidad de Ganar" },
      { "Select_Database", "Elegir Base de Datos" },
      { "Clear", "Limpiar" },
      { "Zennenix_JBebop1",
          "Base de Datos JBebop de Fin de Juego (gracias a Erik Halvorsen)" },
      { "Load_Position", "Cargar Posición" },
      { "Please_enter_the_dice", "Favor de Dar Valor a los Dados!" },
      { "Please_enter_dice_values",
          "Favor de dar valores entre 1 y 6 para ambos dados!" },
      { "Error", "Error:" },
      { "Both_positions_must_valid",
          "Ambas posiciones deben ser válidas!" },
      { "Illegal_position", "Posición inválida!" },
      { "not_valid_distrib",
          " no es una distribución válida" },
      {
          "Error_trying_to_find_lowest",
          "Error: tratando de encontrar pieza mínima en posición vacía!" },
      { "Position", "Posición:             \"" },
      { "Men_", "Piezas: " },
      { "Pips_", "Puntos:" },
      { "Mean_bearoff_time", "Tiempo Promedio de Sacado:  " },
      { "throws", "tiros:" },
      { "Called_with_invalid_index",
          "Invocado con índice inválido" },
      { "is_not_BEBOP_Database",
          "La Base de Datos no es un Archivo JBEBOP" },
      {
          "Database_version_is_newer",
          "La Versión de la Base de Datos es más reciente que el código actual. Favor de actualizarlo!" },
      { "unknown_format",
          "Archivo de Datos tiene un formato desconocido" },
      { "DB_has_only_up_to_x_men",
          "El Archivo de datos solo contiene posiciones de hasta " },
      { "men", " piezas." },
      { "Can_t_compute",
          "No se puede calcular, disculpe!" },
      { "Using_datafile_", "Usando archivo de datos: " },
      { "_dataformat_", ", formato de datos: " },
      { "Problem_opening", "Problema de apertura de " },
      { "for_read", " para lectura:" },
      { "bottom", " (final)" },
      { "top", " (principio)" },
      { "Cubeless_winning",
          "Probabilidad de ganar sin Doblar: " },
      { "IO_problem_", "Problema de E/S:" },
      { "readRaf_failed", "falla de readRaf" },
      { "effectivePips_", "    Pips efectivos:" }
  };
}
