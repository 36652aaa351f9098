/*
 * Seven named screen modes; the enum defines only the constant names, with no fields or behavior.
 */
package zennenix.menu;

enum ScreenMode {
    FULL, 
    GAME, 
    M_DB, 
    P_DB, 
    REPL, 
    EDIT_POS, 
    P_DB2

}
