/*
 * Supplies the French text for the JBebop screens and messages as a list resource bundle. Each row
 * of the static table pairs a lookup key with its French string, and getContents hands that table
 * to ListResourceBundle, which builds its key lookup from it. ResourceBundle.getBundle chooses
 * this class through the _fr suffix on the bundle class name when the requested locale's language
 * is French.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Keys are matched exactly and case-sensitively. Each key here must be spelled as the calling code
 * and the other language tables spell it. Otherwise a lookup falls through to the parent bundle
 * chain, or it fails with MissingResourceException.
 */
public class Res_fr extends ListResourceBundle {
    /**
     * Some values are fragments meant to be joined to other text. "not_valid_distrib" and "men"
     * begin with a space so they can directly follow a value. "Position" ends with a double quote
     * that opens a quoted position string. Labels such as "Mean_bearoff_time" keep their trailing
     * spaces as padding.
     */
    private static Object[][] messages = {
{"Zennenix_JBebop",             "JBebop"},
{"Build_JBebop_Database",      "Création du database JBebop:"},
{"Cancel",                     "Annuler"},
{"Destination_File",           "Fichier de destination:"},
{"Max_No_of_men_1_15",         "Numéro max de pions (1-15):"},
{"Dist_Size_4_26",             "Distance      (4-26):"},
{"Precision",                  "Précision"},
{"Close",                      "Fermer"},
{"Build",                      "Créer"},
{"Zennenix_JBebop_build",       "JBebop construit le database de bearoff"},
{"Dist_size_must",             "Distance doit être entre 4 et 26!"},
{"Max_Men_must_between",       "Numéro max de pions entre 1 et 15!"},
{"Please_enter_a",             "Veuillez spécifier un fichier de destination!"},

{"JBebop_Database",             "JBebop-Database"},
{"Bott_to_Move",               "1er en bas"},
{"from_JF_Pos",                "ouvre JF-Pos"},
{"from_Board",                 "copie plateau"},
{"Best_Move",                  "Meilleur coup"},
{"Dice",                       "Dés:"},
{"Average_Rolls",              "Lancés moyens"},
{"Winning_Probability",        "Probabilité de gagner"},
{"Select_Database",            "Selectionner database"},
{"Clear",                      "Vider"},
{"Zennenix_JBebop1",            "JBebop database de bearoff (Merci à Ola Nordmann)"},
{"Load_Position",              "Ouvrir une position"},
{"Please_enter_the_dice",      "Veuillez insérer les deux dés (par ex: 52) !"},
{"Please_enter_dice_values",   "Veuillez insérer un chiffre 1 à 6 pour chacque dé !"},
{"Error",                      "Erreur:"},
{"Both_positions_must_valid",  "Les deux positions doivent être valides !"},
{"Illegal_position",           "Position illégale !"},
{"not_valid_distrib",          " n'est pas une distribution valide"},
{"Error_trying_to_find_lowest","Erreur: pas possible de trouver un pion dans la position plus basse!"},
{"Position",                   "Position:             \""},
{"Men_",                       "Pions: "},
{"Pips_",                      "Pips:"},
{"Mean_bearoff_time",          "Temps moyen de bearoff:  "},
{"throws",                     "lancés:"},
{"Called_with_invalid_index",  "invoqué avec un index invalide"},
{"is_not_BEBOP_Database",      "Le database n'est pas un file JBebop"},
{"Database_version_is_newer",  "La version du database est plus récente du code actuel. Veuillez mettre à jour!"},
{"unknown_format",             "Le fichier de données a un format inconnu"},
{"DB_has_only_up_to_x_men",    "Le fichier de données contient seulement positions jusqu 19à "},
{"men",                        " pions."},
{"Can_t_compute",              "Impossible de calculer !"},
{"Using_datafile_",            "Utilisant le fichier: "},
{"_dataformat_",               ", au format: "},
{"Problem_opening",            "Problème en ouvrant "},
{"for_read",                   " pour lecture:"},
{"bottom",                     " (en bas)"},
{"top",                        " (en haut)"},
{"Cubeless_winning",           "Probabilité de gagner sans videau: "},
{"IO_problem_",                "Problème IO:"},
{"readRaf_failed",             "readRaf failli"},
{"effectivePips_",             "    Pips effectifs::"}
    };


  @Override
  public Object[][] getContents() {
    // Returns the shared static array itself, not a copy. ListResourceBundle reads it once, on the
    // first lookup. A null key or value in any row would make that load throw
    // NullPointerException.
    return messages;
  }

}
