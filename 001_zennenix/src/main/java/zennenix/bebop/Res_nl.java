/*
 * Holds the Dutch text for the bebop package's messages and labels. ResourceBundle.getBundle
 * chooses this class for locales whose language is nl because of the _nl suffix. It only supplies
 * data: getContents hands back one table of key-value pairs and the ListResourceBundle base class
 * does the lookups. Adding a message therefore means adding the same key here and in the other
 * language bundles.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * class to store strings for translation. This is for the
 * dutch language.
 */
public class Res_nl extends ListResourceBundle {

    /**
     * Rows are {key, value} pairs. Some values begin with blanks, such as " stenen." for "men" or
     * " om te lezen:" for "for_read". Others end in a colon and a space, such as "Gebruik bestand:
     * ". They keep those blanks so that text joined to them stays separated. The backing type is
     * String[][], so only strings can be stored in it.
     */
    private static Object[][] contents = new String[][]
        {
            {"Zennenix_JBebop","JBebop"},
            {"Build_JBebop_Database","Creër JBebop database:"},
            {"Cancel","Afbreken"},
            {"Destination_File","Doelbestand:"},
            {"Max_No_of_men_1_15","Max. nr. stenen (1-15):"},
            {"Dist_Size_4_26","Grootte verdeling (4-26):"},
            {"Precision","Precisie"},
            {"Close","Sluiten"},
            {"Build","Creëren"},
            {"Zennenix_JBebop_build","JBebop creëert eindspel-database"},
            {"Dist_size_must","Verdeling moet tussen 4 en 26 zijn!"},
            {"Max_Men_must_between","Max. nr. stenen moet tussen 1 en 15 zijn!"},
            {"Please_enter_a","Geef a.u.b. een doelbestand op!"},
            {"JBebop_Database","JBebop-database"},
            {"Bott_to_Move","Onder aan zet"},
            {"from_JF_Pos","van JF-pos"},
            {"from_Board","van speelbord"},
            {"Best_Move","Beste zet"},
            {"Dice","Dobbelstenen:"},
            {"Average_Rolls","Gemiddelde worpen"},
            {"Winning_Probability","Winstkans"},
            {"Select_Database","Keuze database"},
            {"Clear","Wissen"},
            {"Zennenix_JBebop1","JBebop eindspel-database (met dank aan Arne Vestby)"},
            {"Load_Position","Inlezen positie"},
            {"Please_enter_the_dice","Voer a.u.b. de worp in!"},
            {"Please_enter_dice_values","Voer a.u.b. waarden tussen 1 en 6 voor beide dobbelstenen in!"},
            {"Error","Fout:"},
            {"Both_positions_must_valid","Beide posities moeten geldig zijn!"},
            {"Illegal_position","Ongeldige positie!"},
            {"not_valid_distrib"," is geen geldige verdeling"},
            {"Error_trying_to_find_lowest","Fout: probeer laagste steen in een vrije positie te vinden!"},
            {"Position","Positie:              \""},
            {"Men_","Stenen:"},
            {"Pips_","Punten:"},
            {"Mean_bearoff_time","Gemiddeld aantal worpen:  "},
            {"throws","Worp:"},
            {"Called_with_invalid_index","Aangeroepen met ongeldige index"},
            {"is_not_BEBOP_Database","Database is geen JBEBOP-bestand"},
            {"Database_version_is_newer","Database-versie is nieuwer dan de ingebouwde. Updaten a.u.b.!"},
            {"unknown_format","Database heeft een onbekend formaat"},
            {"DB_has_only_up_to_x_men","Database heeft alleen posities met tot "},
            {"men"," stenen."},
            {"Can_t_compute","Kan niet berekenen, sorry!"},
            {"Using_datafile_","Gebruik bestand: "},
            {"_dataformat_",", data formaat: "},
            {"Problem_opening","Probleem bij openen van "},
            {"for_read"," om te lezen:"},
            {"bottom"," (onder)"},
            {"top"," (boven)"},
            {"Cubeless_winning","Winstkans zonder verdubbelsteen: "},
            {"IO_problem_","IO/Probleem:"},
            {"readRaf_failed","readRaf mislukt"},
            {"effectivePips_", "    effectieve punten:"}
        };

    @Override
    public Object[][] getContents() {
        // The same array object is returned on every call rather than a copy. ListResourceBundle
        // copies the pairs into its lookup table once, so a repeated key would keep just one of
        // its values.
        return contents;
    }
}
