package fbut.awt;

import javax.swing.JFrame;

  /* A JFrame that never paints itself. */
  final class BlankFrame extends JFrame {
    
    /**
     * Painting nothing keeps the frame used for measuring the screen free of visible content.
     */
    @Override
    public final void paint(java.awt.Graphics g) { };
  }
