/*
 * Swedish text for the bebop package's labels and error messages, served through
 * ListResourceBundle. ResourceBundle.getBundle picks this class for locales whose language is sv
 * because of the _sv suffix. The class keeps a single static table of key-value pairs, and
 * getContents passes it to the base class, which performs every lookup. Each key here should
 * therefore also appear in the other language bundles.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * class to store strings for translation. This is for the
 * Swedish language
 */
public class Res_sv extends ListResourceBundle {

    /**
     * Each entry pairs a key with its Swedish value. Leading and trailing blanks are part of
     * several values. For example, "effectivePips_" maps to "    effektiva Pips:" with four
     * leading spaces, and "_dataformat_" maps to ", dataformat: ". These blanks keep the pieces
     * apart from text joined to them, and trimming them would run words together. Only strings
     * fit, since the array is created as String[][].
     */
    private static Object[][] contents = new String[][]
        {
            {"Zennenix_JBebop","JBebop"},
            {"Build_JBebop_Database","Bygg JBebop-Databas:"},
            {"Cancel","Avbryt"},
            {"Destination_File","Destinationsfil:"},
            {"Max_No_of_men_1_15","Max Ant. Pjäser (1-15):"},
            {"Dist_Size_4_26","Avstånd      (4-26):"},
            {"Precision","Precision"},
            {"Close","Stäng"},
            {"Build","Bygg"},
            {"Zennenix_JBebop_build","JBebop bygg Utflyttningsdatabas"},
            {"Dist_size_must","Avstånd måste ligga mellan 4 och 26!"},
            {"Max_Men_must_between","Max Ant. Pjäser måste ligga mellan 1 och 15!"},
            {"Please_enter_a","Var god ange en destinationsfil!"},
            {"JBebop_Database","JBebop-Databas"},
            {"Bott_to_Move","Bott. att Flytta"},
            {"from_JF_Pos","från JF-Pos"},
            {"from_Board","från Bräde"},
            {"Best_Move","Bästa Drag"},
            {"Dice","Tärningar:"},
            {"Average_Rolls","Medelslag"},
            {"Winning_Probability","Sannolikhet för Vinst"},
            {"Select_Database","Välj Databas"},
            {"Clear","Töm"},
            {"Zennenix_JBebop1","JBebop Utflyttnings-Databas (Tack till Arne Vestby)"},
            {"Load_Position","Hämta Position"},
            {"Please_enter_the_dice","Var god ange tärningarna!"},
            {"Please_enter_dice_values","Var god ange värden mellan 1 och 6 för båda tärningarna!"},
            {"Error","Fel:"},
            {"Both_positions_must_valid","Båda positionerna måste vara giltiga!"},
            {"Illegal_position","Ogiltig position!"},
            {"not_valid_distrib"," är inte en giltig utflyttningsdistribution"},
            {"Error_trying_to_find_lowest","Fel: försöker att hitta lägsta pjäsen i tom position!"},
            {"Position","Position:             \""},
            {"Men_","Pjäser: "},
            {"Pips_","Pips:"},
            {"Mean_bearoff_time","Medeltid för utflyttning:  "},
            {"throws","kast:"},
            {"Called_with_invalid_index","Anropad med ogiltigt index"},
            {"is_not_BEBOP_Database","Databas är inte en JBEBOP-Fil"},
            {"Database_version_is_newer","Databasversionen är nyare än den nuvarande koden. Var god att uppgradera!"},
            {"unknown_format","Datafilen har okänt format"},
            {"DB_has_only_up_to_x_men","Datafilen har bara positioner med upp till "},
            {"men"," pjäser."},
            {"Can_t_compute","Förstår ej, tyvärr!"},
            {"Using_datafile_","Använder datafil: "},
            {"_dataformat_",", dataformat: "},
            {"Problem_opening","Problem att öppna "},
            {"for_read"," för läsning:"},
            {"bottom"," (botten)"},
            {"top"," (toppen)"},
            {"Cubeless_winning","Kublös vinstchans: "},
            {"IO_problem_","IO/problem:"},
            {"readRaf_failed","readRaf misslyckades"},
            {"effectivePips_", "    effektiva Pips:"}
        };

    @Override
    public Object[][] getContents() {
        // Hands back the static array itself. ListResourceBundle loads it into its lookup table on
        // first use, where a repeated key keeps only one value.
        return contents;
    }
}
