/*
 * Wraps a Theme as a BoardTheme whose images and pixel measurements are multiplied by separate
 * horizontal and vertical scale factors. Measurement getters round the source value through scaleX
 * or scaleY, while flags, names, sounds and counts pass through unchanged. Images are scaled on
 * demand and cached under the identity hash of the source image. The cache is flushed and cleared
 * whenever a scale factor changes. Scaled pin coordinates are written into one array owned by this
 * object and reused on every call.
 */
package zennenix.gboard;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.util.ImageUtil;

public final class ScalableTheme implements BoardTheme {
  private Theme source;
  private double scaleX = 1.0;
  private double scaleY = 1.0;
  /**
   * Holds images scaled for the current factors only, keyed by System.identityHashCode of the
   * source image.
   */
  private Hashtable scaledImageCache = new Hashtable();
  private static final Logger logger = LoggerFactory.getLogger("ScalableTheme");

  /**
   * set this to true to disable scaling for debug purposes
   */
  private static Boolean scalingDisabled = Boolean.FALSE;
  /**
   * Stored in place of any requested factor while scalingDisabled is true.
   */
  private static double fixedScale = 0.05;

  // caller must get a copy
  private int[] scaledArray;

  /**
   * The clone gives getPinCoords its own array to overwrite, apart from the one the source
   * returned. It stays null when the source has no pins.
   */
  public ScalableTheme(Theme toClone) {
    source = toClone;
    scaledArray = source.getPinCoords();
    if (scaledArray != null) {
      // make local space
      scaledArray = scaledArray.clone();
    }
  }

  /**
   * Orientation is decided by the unscaled source theme.
   */
  @Override
  public final void setFlipped(boolean flippedTop) {
    source.setFlipped(flippedTop);
  }

  @Override
  public final Image getBackground() {
    return scaleImage(source.background);
  }

  @Override
  public final Image[] getLrdImages() {
    return scaleImages(source.lrdImages);
  }

  @Override
  public final Image[] getLruImages() {
    return scaleImages(source.lruImages);
  }

  @Override
  public final Image[] getRldImages() {
    return scaleImages(source.rldImages);
  }

  @Override
  public final Image[] getRluImages() {
    return scaleImages(source.rluImages);
  }

  @Override
  public final Image getDiceFace(int i) {
    return scaleImage(source.getDiceFace(i));
  }

  @Override
  public final Image getDiceFace(int bearoff, int i) {
    return scaleImage(source.getDiceFace(bearoff, i));
  }

  @Override
  public final Image getDiceMask(int bearoff, int value, int i) {
    return scaleImage(source.getDiceMask(bearoff, value, i));
  }

  @Override
  public final Image getCubeImage() {
    return scaleImage(source.cubeImages[0]);
  }

  @Override
  public final Image getCubeImage(int i) {
    return scaleImage(source.cubeImages[i]);
  }

  /**
   * The forms without an index use variant 0 of the source checker images.
   */
  @Override
  public final Image getCheckerBottom(boolean flipped) {
    return scaleImage(source.getCheckerBottom(flipped, 0));
  }

  @Override
  public final Image getCheckerTop(boolean flipped) {
    return scaleImage(source.getCheckerTop(flipped, 0));
  }

  @Override
  public final Image getCheckerBottom(boolean flipped, int i) {
    return scaleImage(source.getCheckerBottom(flipped, i));
  }

  @Override
  public final Image getCheckerTop(boolean flipped, int i) {
    return scaleImage(source.getCheckerTop(flipped, i));
  }

  @Override
  public final Image getGreenIndicator(boolean flipped) {
    return scaleImage(source.getGreenIndicator(flipped));
  }

  @Override
  public final Image getRedIndicator(boolean flipped) {
    return scaleImage(source.getRedIndicator(flipped));
  }

  @Override
  public final Image getInactiveGreenIndicator(boolean flipped) {
    return scaleImage(source.getInactiveGreenIndicator(flipped));
  }

  @Override
  public final Image getInactiveRedIndicator(boolean flipped) {
    return scaleImage(source.getInactiveRedIndicator(flipped));
  }

  @Override
  public final boolean isCubeFirstLeft() {
    return source.cubeFirstIsLeft;
  }

  @Override
  public final boolean isCubeInitialAtEnd() {
    return source.cubeInitialAtEnd;
  }

  @Override
  public final int getNumbersXOffset() {
    return scaleX(source.numbersXOffset);
  }

  @Override
  public final int getNumbersYOffset() {
    return scaleY(source.numbersYOffset);
  }

  @Override
  public final int getNumbersYOffset2() {
    return scaleY(source.numbersYOffset2);
  }

  @Override
  public final int getCubeMax() {
    return source.cubeMax;
  }

  @Override
  public final boolean isCubeOneImage() {
    return source.isCubeOneImage();
  }

  @Override
  public final boolean isDiceOneImage() {
    return source.diceOneImage;
  }

  @Override
  public final String getCubeInitialType() {
    return source.cubeInitialType;
  }

  @Override
  public final boolean hasCheckerImages() {
    return source.hasCheckerImages();
  }

  @Override
  public final int getCheckerHeight() {
    return scaleY(source.checkerHeight);
  }

  @Override
  public final int getCheckerWidth() {
    return scaleX(source.checkerWidth);
  }

  @Override
  public final int getCheckerOffsetX() {
    return scaleX(source.checkerOffsetX);
  }

  @Override
  public final int getCheckerOffsetY() {
    return scaleY(source.checkerOffsetY);
  }

  @Override
  public final int getOffsetLeftHome() {
    return scaleX(source.offsetLeftHome);
  }

  @Override
  public final int getOffsetRightHome() {
    return scaleX(source.offsetRightHome);
  }

  @Override
  public final int getIndicatorOffsetX() {
    return scaleX(source.indicatorOffsetX);
  }

  @Override
  public final int getIndicatorOffsetY() {
    return scaleY(source.indicatorOffsetY);
  }

  @Override
  public final int getIndicatorShiftY() {
    return scaleY(source.indicatorShiftY);
  }

  @Override
  public final Dimension getBackgroundSize() {
    // A null size stays null; otherwise a new Dimension is returned, so callers can change it
    // without touching the source.
    Dimension s = source.size;
    if (s == null) {
      return s;
    }
    s = new Dimension();
    s.width = scaleX(source.size.width);
    s.height = scaleY(source.size.height);
    return s;
  }

  @Override
  public final String getDisplayName() {
    return source.displayName;
  }

  @Override
  public final boolean isScalable() {
    // always
    return true;
  }

  @Override
  public final boolean hasPins() {
    return source.hasPins();
  }

  @Override
  public final int[] getPinCoords() {
    // Each call writes into the same scaledArray, so later calls overwrite values that earlier
    // callers still hold.
    int[] target;
    try {
      target = source.getPinCoords();
      // return local copy with scaled values
      for (int i = 0; i < target.length; i++) {
        scaledArray[i] = scaleX(target[i]);
      }
      return scaledArray;
    } catch (Exception e) {
      throw new RuntimeException("Clone shoudn't hrow a exception!");
    }
  }

  @Override
  public final int getDiceLeftX() {
    return scaleX(source.diceLeftX);
  }

  @Override
  public final int getDiceRightX() {
    return scaleX(source.diceRightX);
  }

  @Override
  public final int getDiceLeftX2() {
    return scaleX(source.diceLeftX2);
  }

  @Override
  public final int getDiceRightX2() {
    return scaleX(source.diceRightX2);
  }

  @Override
  public final int getCubeLeftX() {
    return scaleX(source.cubeLeftX);
  }

  @Override
  public final int getCubeRightX() {
    return scaleX(source.cubeRightX);
  }

  @Override
  public final int getCubeOffsetY() {
    return scaleY(source.cubeOffsetY);
  }

  @Override
  public final Rectangle getCubeArea(boolean flipped) {
    // A null area passes through; otherwise each field is rounded on its own axis into a new
    // Rectangle.
    Rectangle i = source.getCubeArea(flipped);
    if (i == null) {
      return i;
    }
    Rectangle target = new Rectangle();
    target.x = scaleX(i.x);
    target.y = scaleY(i.y);
    target.width = scaleX(i.width);
    target.height = scaleY(i.height);
    return target;
  }

  @Override
  public final int getCubeCenteredXOffset() {
    return scaleX(source.cubeCenteredXOffset);
  }

  @Override
  public final int getCubeCenteredYOffset() {
    return scaleY(source.cubeCenteredYOffset);
  }

  @Override
  public final boolean isGraphDebug() {
    return source.graphDebug;
  }

  @Override
  public final File getSoundFile(String sound) {
    return source.getSoundFile(sound);
  }

  @Override
  public final boolean isShadowEnabled() {
    return source.shadowEnabled;
  }

  @Override
  public final int getShadowSize() {
    return source.getShadowSize();
  }

  private Image[] scaleImages(Image[] toScale) {
    if (toScale == null) {
      return null;
    }
    Image[] result = new Image[toScale.length];

    for (int i = 0; i < toScale.length; i++) {
      result[i] = scaleImage(toScale[i]);
    }
    return result;
  }

  /**
   * Results are cached, so repeated calls for one source image return the same scaled image until
   * a factor changes.
   */
  private Image scaleImage(Image toScale) {
    // At unit scale on both axes the source image is returned and the cache is never touched.
    if (toScale == null || (scaleX == 1.0 && scaleY == 1.0)) {
      return toScale;
    }
    Integer key = new Integer(System.identityHashCode(toScale));
    Image scaled = (Image) scaledImageCache.get(key);
    if (scaled != null) {
      return scaled;
    }
    int w0 = toScale.getWidth(null);
    int h0 = toScale.getHeight(null);

    // getWidth and getHeight report -1 while the size is still unknown; such images are returned
    // unscaled and not cached, so a later call can try again.
    if (w0 <= 0 || h0 <= 0) {
      return toScale;
    }

    // The target size is the rounded scaled size, e.g. 60x40 at scale 1.5 becomes 90x60.
    scaled = ImageUtil.scale(toScale, scaleX(w0), scaleY(h0), RenderingHints.VALUE_INTERPOLATION_BICUBIC, true);
    scaledImageCache.put(key, scaled);
    if (scaled == null) {
      return toScale;
    }
    return scaled;
  }

  private int scaleY(int toScale) {
    // Rounds half away from zero: 7 at scale 1.5 gives 10.5 + 0.5 = 11, -7 gives -11, and 0 stays
    // 0.
    return (int) ((double) toScale * scaleY + ((toScale < 0) ? -0.5 : 0.5));
  }

  private int scaleX(int toScale) {
    return (int) ((double) toScale * scaleX + ((toScale < 0) ? -0.5 : 0.5));
  }

  @Override
  public final void setScaleX(double scaleX) {
    // Cached images were scaled for the old factor, so they are released and dropped before it
    // changes.
    if (scaleX != this.scaleX) {
      flushCache();
      scaledImageCache.clear();
    }
    // While scalingDisabled is true the requested factor is ignored.
    this.scaleX = scalingDisabled.booleanValue() ? fixedScale : scaleX;
  }

  @Override
  public final double getScaleX() {
    return this.scaleX;
  }

  @Override
  public final void setScaleY(double scaleY) {
    if (scaleY != this.scaleY) {
      flushCache();
      scaledImageCache.clear();
    }
    this.scaleY = scalingDisabled.booleanValue() ? fixedScale : scaleY;
  }

  @Override
  public final double getScaleY() {
    return this.scaleY;
  }

  /**
   * Returned from the source unscaled, unlike the pixel getters.
   */
  @Override
  public final double getWidth2() {
    return source.getWidth2();
  }

  @Override
  public final double getHeight2() {
    return source.getHeight2();
  }

  /**
   * Limits a factor to 0.5..3.0, e.g. 4.2 becomes 3.0 and 0.3 becomes 0.5. The setters here do not
   * call it.
   */
  public static double clampScale(double toClamp) {
    if (toClamp > 3.0) {
      toClamp = 3.0;
    }
    if (toClamp < 0.5) {
      toClamp = 0.5;
    }
    return toClamp;
  }

  @Override
  public final ImageIcon getBottomIcon() {
    // Built by the unscaled source with a fixed argument of 20, whatever the scale factors are.
    return source.createBottomIcon(20);
  }

  @Override
  public final ImageIcon getTopIcon() {
    return source.createTopIcon(20);
  }

  @Override
  public final void flushImages() {
    // The scaled copies are flushed but stay in the cache; then the source images are flushed.
    flushCache();
    source.flushImages();
  }

  @Override
  public final boolean isCubeSymmetric() {
    return source.cubeSymmetric;
  }

  private void flushCache() {
    // Image.flush releases each cached image's resources; entries stay in the table, so the
    // setters clear it afterwards.
    for (Iterator keys = scaledImageCache.entrySet().iterator(); keys.hasNext();) {
      Map.Entry entry = (Map.Entry) keys.next();
      Image img = (Image) entry.getValue();
      img.flush();
    }
  }
}
