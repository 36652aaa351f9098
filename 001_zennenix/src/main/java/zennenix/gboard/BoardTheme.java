package zennenix.gboard;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Provides the images and metrics of a board theme.
 */

public interface BoardTheme {

  void setAntialiasing(boolean on);

  Image getBoardImage();

  Image[] getPointImages();

  Image[] getWoodImages();

  Image[] getClothImages();

  Image[] getTableImages();

  int getPointStyle();

  int getBoardWidth();

  int getBoardHeight();

  Image getCheckerImage(int index);

  Image getStackImage(int index, int count);

  Image getCubeTexture(int random, int pieceColor, int cubeValue);

  Image getBarImage();

  Image getNumberImage(int number);

  boolean hasBar();

  boolean hasWoodFrame();

  int getCheckerType();

  boolean hasShadows();

  boolean hasNumbers();

  String getVersion();

  boolean isChangeable();

  Image getCheckerFace(boolean color);

  Image getCheckerSide(boolean color, int direction);

  Image getCubeImage(boolean color);

  Image getCubeFace(boolean color, int style);

  int getMaxCubeValue();

  int getCubeSize();

  int getCubeStyle();

  int getCheckerSize();

  int getCheckerBorder();

  int getCheckerHeight();

  Image getDieImage(boolean color);

  Image getDieShadow(boolean color);

  Image getDotImage(boolean color);

  Image getDiceStrip(boolean color);

  int getDieSize();

  int getDiceX();

  int getDiceY();

  Dimension getBoardSize();

  boolean isShaky();

  double getCheckerScale();

  double getCubeScale();

  double getDiceScale();

  double getNumberScale();

  String getMenuColor();

  boolean hasTextures();

  int[] getStackOffsets();

  int getMaxStack();

  int getBarX();

  int getNumberColor();

  int getNumberSize();

  int getBarOffset();

  int getBearOffOffset();

  int getIndicatorMode();

  /**
   * Returns the area of the top indicator when top is true, and the bottom indicator otherwise.
   */
  Rectangle getIndicatorBounds(boolean top);

  int getIndicatorWidth();

  int getIndicatorHeight();

  boolean hasIndicator();

  File getFile(String name);

  /**
   * setScale replaces the scale, and multiplyScale multiplies the current scale by the amount.
   */
  void setScale(double amount);

  void multiplyScale(double amount);

  boolean usesMovingTexture();

  int getAnimationSpeed();

  ImageIcon getIcon();

  ImageIcon getSmallIcon();

  /**
   * Images are usable only after createImages has run. isLoaded reports whether it has.
   */
  void createImages();

  boolean isLoaded();
}
