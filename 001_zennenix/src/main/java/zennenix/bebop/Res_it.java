/*
 * Holds the Italian strings for the JBebop interface and its error and status messages. The rows
 * of one static key/value table are served through ListResourceBundle. getBundle loads this class
 * when the locale's language is Italian, because the class name ends in _it.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Every key must match the key used by the callers and by the other language bundles. A key
 * missing here is looked up in the parent bundle chain, if there is one, before a
 * MissingResourceException is thrown.
 */
public class Res_it extends ListResourceBundle {
    /**
     * The values carry their own spacing for concatenation. "Men_" and "Pips_" are padded with
     * trailing spaces so the numbers after them line up. "men" and "not_valid_distrib" start with
     * a space, and "Position" ends with an opening double quote. The table keeps the same key set
     * as the French one.
     */
    private static Object[][] messages = {
{"Zennenix_JBebop",	        "JBebop"},
{"Build_JBebop_Database",      "Crea database JBebop:"},
{"Cancel",		        "Annulla"},
{"Destination_File",           "File di destinazione:"},
{"Max_No_of_men_1_15",         "Nr. massimo di pedine (1-15):"},
{"Dist_Size_4_26",		"Distribuzione      (4-26):"},
{"Precision",		        "Precisione"},
{"Close",		        "Chiudi"},
{"Build",		        "Crea"},
{"Zennenix_JBebop_build",	"JBebop costruisce database di finale gioco"},
{"Dist_size_must",             "Distribuzione dev'essere tra 4 e 26!"},
{"Max_Men_must_between",	"Nr. massimo di pedine tra 1 e 15!"},
{"Please_enter_a",		"Specificare il file di destinazione!"},

{"JBebop_Database",            "JBebop-Database"},
{"Bott_to_Move",               "Sotto muove per primo"},
{"from_JF_Pos",                "dalla posizione JF"},
{"from_Board",                 "dalla tavola"},
{"Best_Move",                  "Miglior mossa"},
{"Dice",                       "Dadi:"},
{"Average_Rolls",              "Media dei lanci"},
{"Winning_Probability",        "Probabilità di vincita"},
{"Select_Database",            "Selezionare Database"},
{"Clear",                      "Cancellare"},
{"Zennenix_JBebop1",            "JBebop database di finale gioco (grazie a Ola Nordmann)"},
{"Load_Position",              "Carica posizione"},
{"Please_enter_the_dice",      "Immettere valore dadi!"},
{"Please_enter_dice_values",   "Immettere valori tra 1 e 6 per entrambi i dadi!"},
{"Error",                      "Errore:"},
{"Both_positions_must_valid",  "Entrambe le posizione devono essere valide!"},
{"Illegal_position",           "Posizione non valida!"},
{"not_valid_distrib",          " non è una distribuzione valida"},
{"Error_trying_to_find_lowest","Errore: ricerca della pedina minima in posizione vuota!"},
{"Position",                   "Posizione:             \""},
{"Men_",                       "Pedine:          "},
{"Pips_",                      "Punti:            "},
{"Mean_bearoff_time",          "Nr. medio di lanci per finire:  "},
{"throws",                     "lanci:"},
{"Called_with_invalid_index",  "Richiamo con indice non valido"},
{"is_not_BEBOP_Database",      "Il database non è un file JBEBOP"},
{"Database_version_is_newer",  "La versione del database è più recende del soft attuale. Procedi all'aggiornamento!"},
{"unknown_format",             "Formato sconosciuto del file di dati"},
{"DB_has_only_up_to_x_men",    "Il file di dati contiene solo posizioni fino a "},
{"men",                        " pedine."},
{"Can_t_compute",              "Impossibile calcolare, mi dispiace!"},
{"Using_datafile_",            "Usando il file di dati: "},
{"_dataformat_",               ", Formato dati: "},
{"Problem_opening",            "Problema in apertura di "},
{"for_read",                   " per la lettura:"},
{"bottom",                     " (sotto)"},
{"top",                        " (sopra)"},
{"Cubeless_winning",           "Probabilità di vincita senza raddoppio: "},
{"IO_problem_",                "Problema di I/O:"},
{"readRaf_failed",             "readRaf fallito"},
{"effectivePips_",             "    Pip effettivi::"}

    };


  @Override
  public Object[][] getContents() {
    // Hands back the static table directly. ListResourceBundle copies its pairs into a lookup map
    // the first time any key is requested, so later changes to this array are not seen by that
    // bundle instance.
    return messages;
  }

}
