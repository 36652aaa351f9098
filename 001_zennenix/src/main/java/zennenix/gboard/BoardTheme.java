package zennenix.gboard;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * A bitmap board theme: the images and offsets of board, numbers, dice, cube, checkers and
 * indicators. Theme reads one from its xml file; ScalableTheme scales one to the window size.
 */
public interface BoardTheme {

  /** switches the images of the two players (the "switch checkers" setting) */
  void setFlipped(boolean flipped);

  void flushImages();

  /** the whole board image */
  Image getBackground();

  /** background size, scaled by the current factors */
  Dimension getBackgroundSize();

  String getDisplayName();

  /* point number strips: left-to-right or right-to-left, green up or down */
  Image[] getLruImages();

  Image[] getLrdImages();

  Image[] getRluImages();

  Image[] getRldImages();

  int getNumbersXOffset();

  int getNumbersYOffset();

  int getNumbersYOffset2();

  /* dice */
  boolean isDiceOneImage();

  /** the dice strip or image of a player (-1 green, 1 red) */
  Image getDiceFace(int player);

  /** the face of a player's die */
  Image getDiceFace(int player, int value);

  Image getDiceMask(int player, int value, int direction);

  int getDiceLeftX();

  int getDiceRightX();

  int getDiceLeftX2();

  int getDiceRightX2();

  /* cube */
  Image getCubeImage();

  Image getCubeImage(int index);

  int getCubeMax();

  String getCubeInitialType();

  boolean isCubeOneImage();

  boolean isCubeFirstLeft();

  boolean isCubeInitialAtEnd();

  boolean isCubeSymmetric();

  int getCubeLeftX();

  int getCubeRightX();

  int getCubeOffsetY();

  int getCubeCenteredXOffset();

  int getCubeCenteredYOffset();

  /** extra area repainted with the cube, mirrored for the other orientation */
  Rectangle getCubeArea(boolean mirrored);

  /* checkers */
  boolean hasCheckerImages();

  Image getCheckerTop(boolean side);

  Image getCheckerBottom(boolean side);

  Image getCheckerTop(boolean side, int number);

  Image getCheckerBottom(boolean side, int number);

  int getCheckerWidth();

  int getCheckerHeight();

  int getCheckerOffsetX();

  int getCheckerOffsetY();

  int getOffsetLeftHome();

  int getOffsetRightHome();

  boolean hasPins();

  /** the 15 column positions of the theme */
  int[] getPinCoords();

  boolean isShadowEnabled();

  int getShadowSize();

  /** small checker icons of the two players */
  ImageIcon getTopIcon();

  ImageIcon getBottomIcon();

  /* indicators */
  Image getGreenIndicator(boolean left);

  Image getRedIndicator(boolean left);

  Image getInactiveGreenIndicator(boolean left);

  Image getInactiveRedIndicator(boolean left);

  int getIndicatorOffsetX();

  int getIndicatorOffsetY();

  int getIndicatorShiftY();

  /* scaling */
  boolean isScalable();

  double getScaleX();

  double getScaleY();

  void setScaleX(double scale);

  void setScaleY(double scale);

  /** unscaled width and height of the background */
  double getWidth2();

  double getHeight2();

  /** draws the debug rectangles */
  boolean isGraphDebug();

  File getSoundFile(String name);

  /** no theme attribute sets this: the repaint area beside the board is at the right edge */
  default boolean isCompact() {
    return false;
  }

  /** no theme attribute sets this: checkers on the bar are not moved aside */
  default boolean adjustsBarCheckers() {
    return false;
  }
}
