/*
 * Base for wizard pages whose content depends on width. Each size and bounds setter runs the
 * normal AWT update first, then passes the new width to onWidthChanged.
 */
package zennenix.d.options;

import java.awt.Dimension;
import java.awt.Rectangle;

import fbut.swing.wizard.WizardPage;

public abstract class ResizablePage extends WizardPage
{
   public ResizablePage(String title)
   {
      super(title);
   }

   /**
    * This can run several times for one resize, because AWT routes some of these setters through
    * the others, so implementations must cope with repeated calls.
    */
   protected abstract void onWidthChanged(int width);

   @Override
   public void setBounds(Rectangle r)
   {
      super.setBounds(r);
      onWidthChanged(r.width);
   }

   @Override
   public void setBounds(int x, int y, int width, int height)
   {
      super.setBounds(x, y, width, height);
      onWidthChanged(width);
   }

   @Override
   public void setSize(Dimension d)
   {
      super.setSize(d);
      onWidthChanged(d.width);
   }

   @Override
   public void setSize(int width, int height)
   {
      super.setSize(width, height);
      onWidthChanged(width);
   }
}
