package zennenix.gboard;

import java.awt.Image;

/**
 * Image sets of a theme that VersionCheckTask may exchange.
 */
abstract class ThemeHolder {
    Image[] images;

    Image[] altImages;

    Image[] shadows;

    Image[] altShadows;
}
