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
        // the view builds its renderers again for the new theme
        BoardView view = BoardView.getInstance();
        if (view != null) {
            view.rebuild();
        }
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
                return new BitmapMoveCounter(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapMoveCounter", e);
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
     * @param index the number of the checker image
     * @return the checker image for the given color
     */


    public static SpriteImage createSpriteImage(int color, int index) {
        try {
            if (theme != null) {
                return new BitmapIcon(color, theme, index);
            }
        } catch (Exception e) {
            logger.warn("problem getting BitmapIcon", e);
        }
        // Without a theme, color -1 gets the green checker marker and every other colour the red
        // one.
        if (color == -1) {
            return new GreenCheckerMarker();
        } else {
            return new RedCheckerMarker();
        }
    }


    /**
     * @param view parent
     * @return sprite manager instance
     */


    public static NetworkCheckC createSpriteManager(BoardView view) {
        try {
            if (theme != null) {
                // Unlike the other factories, the same class is used with or without a theme.
                return new NetworkCheckC(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting getSpriteManager", e);
        }
        return new NetworkCheckC(view);
    }

    /**
     * The stage that renders into a VolatileImage is the default; General/avoidVolatile chooses
     * the plain buffered one.
     *
     * @return the stage of the view
     */
    public static StageBuffer createStageManager(BoardView view, BackgroundManager background,
            NetworkCheckC sprites) {
        if (zennenix.ConfigStore.getBooleanOrDefault("General", "avoidVolatile", false)) {
            return new StageBuffer(view, background, sprites);
        }
        return new VolatileStageManager(view, background, sprites);
    }

    /**
     * @return indicator instance
     */


    public static CheckerArrow createIndicator(BoardView view) {
        try {
            if (theme != null) {
                return new BitmapIndicator(view, theme);
            }
        } catch (Exception e) {
            logger.warn("problem getting getSpriteManager", e);
        }
        return new CheckerArrow(view);
    }

}
