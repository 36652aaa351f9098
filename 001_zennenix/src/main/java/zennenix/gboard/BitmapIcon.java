/*
 * Checker sprite for one side, drawn from theme images. refresh loads the image and sprite metrics
 * and runs again on every update. selectImage returns the theme's unselected checker image when
 * the theme has checker images and sel is false; otherwise it returns the cached image.
 */
package zennenix.gboard;

import java.awt.Image;
import java.util.Observable;

public final class BitmapIcon extends SpriteImage {

    private int side;
    private int index;
    private BoardTheme source;
    
    public BitmapIcon(int side, BoardTheme source, int index) {
        this.side = side;
        this.source = source;
        this.index = index;
        refresh();
    }

    private void refresh() {
        // Side -1 (green) takes the theme's green images, the checkerBottom set; any other side the
        // red checkerTop set.
        image = side == -1 ?
            source.getCheckerBottom(true, index) : source.getCheckerTop(true, index);
        int spriteWidth = source.getCheckerWidth();
        // The frame count is the width divided by 10, so a width of 50 gives 5.
        imageCount = spriteWidth / 10;
        imageWidth = spriteWidth;
        imageHeight = source.getCheckerHeight();
    }

    @Override
    public final void update(Observable obs, Object arg) {
        refresh();
    }

    @Override
    public final Image selectImage(boolean sel) {
        if (source.hasCheckerImages() && !sel) {
            if (side == -1) {
                return source.getCheckerBottom(false);
            }
            return source.getCheckerTop(false);
        }
        
        return image;
    }
}
