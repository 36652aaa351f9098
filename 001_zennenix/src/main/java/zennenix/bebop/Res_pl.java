/*
 * Provides the Polish strings for the bebop package through ListResourceBundle.
 * ResourceBundle.getBundle selects it for locales with language pl, matched by the _pl class-name
 * suffix. All text lives in one static table that getContents returns, and the base class turns it
 * into key lookups, so nothing here runs beyond handing back that table. Keys must match those in
 * the other language bundles for each lookup to find its Polish text.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * class to store strings for translation. This is for the
 * polish language
 */
public class Res_pl extends ListResourceBundle {

    /**
     * Every row has two strings: a lookup key first and the Polish text second. Some values sit
     * next to other text. "DB_has_only_up_to_x_men" ends with a space and "men" starts with one,
     * so a number placed between them keeps its spacing, and "Position" ends in spaces and a
     * double quote. Since the array is really String[][], a non-String value would throw
     * ArrayStoreException.
     */
    private static Object[][] contents = new String[][]
        {
            {"Zennenix_JBebop","JBebop"},
            {"Build_JBebop_Database","Zbuduj bazę JBebop:"},
            {"Cancel","Anuluj"},
            {"Destination_File","Plik docelowy:"},
            {"Max_No_of_men_1_15","Maksymalna liczba pionów (1-15):"},
            {"Dist_Size_4_26","Dystans      (4-26):"},
            {"Precision","Dokładność"},
            {"Close","Zamknij"},
            {"Build","Zbuduj"},
            {"Zennenix_JBebop_build","Baza wyprowadzania pionów JBebop"},
            {"Dist_size_must","Dystans musi wynosić pomiędzy 4 a 26!"},
            {"Max_Men_must_between","Maksymalna liczba pionów musi wynosić pomiędzy 1 a 15!"},
            {"Please_enter_a","Wprowadź plik docelowy"},
            {"JBebop_Database","Baza JBebop"},
            {"Bott_to_Move","Ruch dolnego gracza"},
            {"from_JF_Pos","z pozycji JF"},
            {"from_Board","z planszy"},
            {"Best_Move","Najlepsze posunięcie"},
            {"Dice","Kości:"},
            {"Average_Rolls","Średnia rzutów"},
            {"Winning_Probability","Prawdopodobieństwo wygranej"},
            {"Select_Database","Wybierz bazę danych"},
            {"Clear","Wyczyść"},
            {"Zennenix_JBebop1","Baza wyprowadzania pionów JBebop (Arne Vestby)"},
            {"Load_Position","Wczytaj pozycję"},
            {"Please_enter_the_dice","Podaj wartość kości!"},
            {"Please_enter_dice_values","Wprowadź wartość pomiędzy 1 i 6 dla obu kości!"},
            {"Error","Błąd:"},
            {"Both_positions_must_valid","Obie pozycje muszą być prawidłowe!"},
            {"Illegal_position","Nieprawidłowa pozycja!"},
            {"not_valid_distrib"," nie jest prawidłowym ustawieniem do wyprowadzania pionów"},
            {"Error_trying_to_find_lowest","Błąd podczas wyszukiwania najniższego piona na pustej pozycji!"},
            {"Position","Pozycja:             \""},
            {"Men_","Piony: "},
            {"Pips_","Odległość:"},
            {"Mean_bearoff_time","Czas zachłannego wyprowadzania pionów:  "},
            {"throws","rzuty:"},
            {"Called_with_invalid_index","Odwołanie do nieprawidłowego indeksu"},
            {"is_not_BEBOP_Database","Baza danych nie jest plikiem JBEBOP"},
            {"Database_version_is_newer","Wersja bazy danych jest nowsza od aktualnego kodu. Zaktualizuj oprogramowanie!"},
            {"unknown_format","Nieznany format pliku z danymi"},
            {"DB_has_only_up_to_x_men","Plik z danymi Datafile has only positions with up to "},
            {"men"," men."},
            {"Can_t_compute","Niestety, nie można policzyć!"},
            {"Using_datafile_","Wykorzystywany format danych: "},
            {"_dataformat_",", format danych: "},
            {"Problem_opening","Problem z otwarciem "},
            {"for_read"," do odczytu:"},
            {"bottom"," (dół)"},
            {"top"," (góra)"},
            {"Cubeless_winning","Szanse na wygraną bez uwzględnienia kostki dublującej: "},
            {"IO_problem_","Problem wejścia/wyjścia:"},
            {"readRaf_failed","readRaf nie powidło się"},
            {"effectivePips_", "    efektywny ogólny dystans:"}
        };

    /**
     * ListResourceBundle calls this once, when it first needs a key, and builds its table from the
     * rows. A null key or value there causes NullPointerException.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
