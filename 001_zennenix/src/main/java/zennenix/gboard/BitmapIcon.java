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
        // Side -1 selects the main icon set; any other side selects the alt set.
        image = side == -1 ?
            source.getCheckerTop(true, index) : source.getCheckerBottom(true, index);
        int spriteWidth = source.getCheckerWidth();
        // One image per 10 pixels of sprite width, e.g. 60 gives 6.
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
                return source.getCheckerTop(false);
            }
            return source.getCheckerBottom(false);
        }
        
        return image;
    }
}
