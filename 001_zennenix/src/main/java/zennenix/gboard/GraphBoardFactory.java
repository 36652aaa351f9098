package zennenix.gboard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the board renderers, themed ones if a theme is set,
 * the default ones otherwise.
 */

public final class GraphBoardFactory {
    /**
     * Entry for Logging
     */
    private static Logger logger = LoggerFactory.getLogger("GraphBoardFactory");
    /**
     * The current theme is set here.
     */
    private static BoardTheme theme;

    /**
     * Sets the theme.
     *
     * @param theme the new theme
     */


    public static void setTheme(BoardTheme theme) {
        GraphBoardFactory.theme = theme;
    }


    /**
     * @return the current theme, null if no theme defined.
     */


    public static BoardTheme getTheme() {
        return theme;
    }

    /**
     * Creates the board cube helper.
     *
     * @param view parent
     * @return a Graphic renderer for cube
     */


    public static BoardCube createCube(BoardView view) {
        try {
            if (theme != null) {
                return new BitmapCube(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapCube", e);
        }
        return new BoardCube(view);
    }


    /**
     * Creates the board dice helper.
     *
     * @param view parent
     * @return a Graphic renderer for dice
     */

    public static BoardDice createDice(BoardView view) {
        try {
            if (theme != null) {
                return new BitmapDice(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapDice", e);
        }
        return new BoardDice(view); // use default
    }

    /**
     * Creates the board BackgroundManager for the specified board.
     *
     * @return a renderer for the board background
     */


    public static BackgroundManager createBackgroundManager(BoardView view) {
        try {
            if (theme != null) {
                return new BitmapBackGroundManager(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapBackGroundManager", e);
        }
        return new BoardBackgroundManager(view);
    }


    /**
     * @param color the color
     * @param size  the size
     * @return the background for the given color
     */


    public static SpriteImage createBackground(int color, int size) {
        try {
            if (theme != null) {
                return new BitmapBackGround(color, theme, size);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapBackGround", e);
        }
        // Without a theme, color -1 gets the green checker marker and every other colour gets the
        // white background.
        if (color == -1) {
            return new GreenCheckerMarker();
        } else {
            return new WhiteBackground();
        }
    }


    /**
     * @param view parent
     * @return sprite manager instance
     */


    public static SpriteManager createSpriteManager(BoardView view) {
        try {
            if (theme != null) {
                // Unlike the other factories, the same class is used with or without a theme.
                return new SpriteManager(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting getSpriteManager", e);
        }
        return new SpriteManager(view);
    }

    /**
     * @return indicator instance
     */


    public static BoardIndicator createIndicator(BoardView view) {
        try {
            if (theme != null) {
                return new BitmapIndicator(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting getSpriteManager", e);
        }
        return new BoardIndicator(view);
    }

    /**
     * @return current board theme
     */
    public static BoardTheme currentTheme() {
        return theme;
    }
}
