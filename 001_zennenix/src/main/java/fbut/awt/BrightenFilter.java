/*
 * Produces a brightened copy of an image: brighten() wraps the image source in this RGB filter,
 * builds the image with the default toolkit and passes it to ScreenUtils.waitForImage before
 * returning it.
 */
package fbut.awt;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Brightens every pixel of an image by a percentage, keeping the alpha value.
 *
 * @see Image
 */
public final class BrightenFilter extends RGBImageFilter
{
  private double         amount;

  private BrightenFilter(double amount)
  {
    canFilterIndexColorModel = true;
    this.amount = amount;
    if (this.amount < 0)
      this.amount = 0;
    // Stored as a fraction, so 50 becomes 0.5; negative amounts are clamped to 0, so the filter
    // never darkens.
    this.amount/=100;
  }

  public final int filterRGB(int x, int y, int rgb)
  {
    int red,green,blue;

    red   = (rgb >> 16) & 0xff;
    green = (rgb >> 8) & 0xff;
    blue  = rgb & 0xff;

    int val = rgb & 0xff000000;

    // Each channel is scaled and capped at 255: red 200 with 0.5 gives 300, which is stored as
    // 255.
    val|= Math.min(255,(int)(red+(red*amount)))<<16;
    val|= Math.min(255,(int)(green+(green*amount)))<<8;
    val|= Math.min(255,(int)(blue+(blue*amount)));
    
    return val;
  }


  public static Image brighten(Image img, double amount)
  {
    ImageProducer ip;
    ImageFilter filter = new BrightenFilter(amount);

    ip = new FilteredImageSource(img.getSource(),filter);
    Image i2 = Toolkit.getDefaultToolkit().createImage(ip);
    ScreenUtils.waitForImage(i2);
    return i2;
  }
}
