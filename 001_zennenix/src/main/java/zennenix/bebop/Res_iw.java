/*
 * Provides the Hebrew strings for the JBebop screens and messages as a ListResourceBundle. Its
 * single static table maps each message key to its text. getBundle resolves this class for locales
 * whose language code is reported as iw, matching the _iw suffix.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * The keys must stay identical to those in the other language tables so the same lookup works in
 * every locale. A key absent here is taken from the parent bundle chain, if one exists.
 */
public class Res_iw extends ListResourceBundle {
    /**
     * Some values keep Latin-script words, such as "Dist_Size", "Pips" and the JF and JBebop
     * names, inside the Hebrew text. Strings such as "men" and "not_valid_distrib" begin with a
     * space so they can be appended to a preceding number or value.
     */
    private static Object[][] messages = {
{"Zennenix_JBebop",             "JBebop"},
{"Build_JBebop_Database",      "בנה מסד נתוני JBebop:"},
{"Cancel",                     "ביטול"},
{"Destination_File",           "קובץ יעד:"},
{"Max_No_of_men_1_15",         "מספר חיילים מקסימלי (1-15):"},
{"Dist_Size_4_26",             "Dist_Size      (4-26):"},
{"Precision",                  "דיוק"},
{"Close",                      "סגור"},
{"Build",                      "בנה"},
{"Zennenix_JBebop_build",       "JBebop בנה מסד נתוני מיצוי משחק"},
{"Dist_size_must",             "Dist_size חייב להיות בין 4 ל 26!"},
{"Max_Men_must_between",       "מספר חיילים חייב להיות בין 1 ל 15!"},
{"Please_enter_a",             "אנא הכנס קובץ יעד!"},

{"JBebop_Database",            "JBebop-מסד נתוני"},
{"Bott_to_Move",               "Bott. לזוז"},
{"from_JF_Pos",                "ממיקום JF"},
{"from_Board",                 "מלוח"},
{"Best_Move",                  "המהלך הטוב ביותר"},
{"Dice",                       "קוביות:"},
{"Average_Rolls",              "הטלות ממוצעות"},
{"Winning_Probability",        "הסתברות לניצחון"},
{"Select_Database",            "בחר מאגר נתונים"},
{"Clear",                      "נקה"},
{"Zennenix_JBebop1",            "מסד נתוני מיצוי משחק JBepop (תודה ל-Ola Nordmann)"},
{"Load_Position",              "טען מיקום"},
{"Please_enter_the_dice",      "אנא הכנס את הקוביות!"},
{"Please_enter_dice_values",   "אנא הכנס ערכים בין 1 ל 6 לשתי הקוביות!"},
{"Error",                      "תקלה:"},
{"Both_positions_must_valid",  "שני המקומות חייבים להיות תקינים!"},
{"Illegal_position",           "מיקום לא חוקי!"},
{"not_valid_distrib",          " היא לא חלוקת הורדה מהלוח חוקית"},
{"Error_trying_to_find_lowest","תקלה: נסיון למצוא את החייל הנמוך ביותר במקום לא חוקי!"},
{"Position",                   "מיקום:             \""},
{"Men_",                       "חיילים: "},
{"Pips_",                      "Pips:"},
{"Mean_bearoff_time",          "זמן הורדה מהלוח ממוצע:  "},
{"throws",                     "זריקות:"},
{"Called_with_invalid_index",  "נקרא עם אינדקס לא חוקי"},
{"is_not_BEBOP_Database",      "מסד הנתונים הוא לא קובץ JBEBOP"},
{"Database_version_is_newer",  "גרסת מסד הנתונים חדשה מהקוד הנוכחי. אנא שדרג!"},
{"unknown_format",             "תבנית לא ידועה לקובץ הנתונים"},
{"DB_has_only_up_to_x_men",    "בקובץ הנתונים יש מיקומים רק עד "},
{"men",                        " חיילים."},
{"Can_t_compute",              "לא יכול לחשב, מצטער!"},
{"Using_datafile_",            "משתמש בקובץ הנתונים: "},
{"_dataformat_",               ", תבנית נתונים: "},
{"Problem_opening",            "בעיה בפתיחה "},
{"for_read",                   " לקריאה:"},
{"bottom",                     " (תחתית)"},
{"top",                        " (עליון)"},
{"Cubeless_winning",           "סיכויי ניצחון ללא קוביה: "},
{"IO_problem_",                "בעיה קלט\\u05e4לט:"},
{"readRaf_failed",             "readRaf נכשל"},
{"effectivePips_",             "   פיפס אפקטיבים:"}
    };


  @Override
  public Object[][] getContents() {
    // Returns the static array as is. The base class loads every row into its own map on first use
    // and rejects null keys or values with NullPointerException.
    return messages;
  }

}
