/*
 * Two theme kinds, each carrying an int value: THEME is 1 and COLORSET is 2, and each value is a
 * distinct single bit.
 */
package zennenix.menu;

enum ThemeKind {
    THEME(0x1), 
    COLORSET(0x2);

    private ThemeKind(int i1) {
        this.value = i1;
    }

    int value;
}
