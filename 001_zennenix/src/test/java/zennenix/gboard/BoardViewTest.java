/*
 * Tests a BoardView by painting it off-screen into a W by H image and reading pixels at checker
 * centres worked out from the board's own geometry. Mouse input is fed straight into the view's
 * listeners, and RecordingListener plays a dragged checker onto the Board as a player would.
 * Theme, colour-set selection and left-right orientation are global, so each test that changes
 * them sets them back in a finally block, and tearDown clears the theme. Tests that open windows
 * or dialogs need a display and are skipped when headless.
 */
package zennenix.gboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fbut.util.ImageUtil;
import java.awt.RenderingHints;

import zennenix.Board;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The board view painted into an image, a checker dragged with the mouse, theme and colour-set
 * switches, the board written as an image file.
 */
class BoardViewTest {

    static final int W = 600;
    static final int H = 400;

    BoardView view;

    @BeforeEach
    void setUp() {
        // No parent frame; the canvas is sized to W by H so that the painted layout matches the
        // image paint() creates.
        view = BoardView.create((Frame) null);
        // No theme, so painting uses the colour set, whose colours the assertions read.
        GraphBoardFactory.setTheme(null);
        view.canvas.setSize(W, H);
    }

    @AfterEach
    void tearDown() {
        GraphBoardFactory.setTheme(null);
    }

    /** red (1): 3 checkers on its 6 point, 1 on its 20 point; green (-1): 2 on its 8 point */
    static Board position() {
        // Both sides total 15 checkers: red 3 + 1 on the board and 11 off, green 2 on the board
        // and 13 off.
        Board b = new Board();
        b.emptyBoard();
        b.atPut(1, 6, 3);
        b.atPut(1, 20, 1);
        b.atPut(1, 0, 11);
        b.atPut(-1, 8, -2);
        b.atPut(-1, 0, -13);
        return b;
    }

    @Test
    void pipCountsOfABearOffShowWithoutADatabase() {
        Board b = new Board();
        b.emptyBoard();
        b.atPut(1, 6, 4);
        b.atPut(1, 0, 11);
        b.atPut(-1, 5, -2);
        b.atPut(-1, 0, -13);
        // Captures what the Bebop logger writes during the task; the appender is detached in
        // finally so other tests do not collect into it.
        Logger bebop = (Logger) LoggerFactory.getLogger("Bebop");
        ListAppender<ILoggingEvent> logged = new ListAppender<ILoggingEvent>();
        logged.start();
        bebop.addAppender(logged);
        try {
            new UpdatePipCountTask(view, b).run();
        } finally {
            bebop.detachAppender(logged);
        }
        assertTrue(logged.list.stream().noneMatch(e -> e.getLevel() == Level.ERROR), logged.list.toString());
        String epc = view.statusPanel.greenEpcLabel.getText();
        // With no bear-off database the green EPC label must hold no digits, while the task logs
        // no error.
        assertTrue(epc.chars().noneMatch(Character::isDigit), epc);
    }

    BufferedImage paint() {
        BufferedImage im = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        view.paintTo(im.createGraphics());
        return im;
    }

    /** centre of the checker at the given level of a point, in the player's numbering */
    Point centre(int player, int point, int level) {
        Point p = view.graphBoard.positionOf(player, point, level);
        // positionOf gives the sprite's top-left corner; adding half the sprite size gives its
        // centre.
        return new Point(p.x + SpriteImage.imageWidth / 2, p.y + SpriteImage.imageHeight / 2);
    }

    static int rgb(Color c) {
        // Drops the alpha byte, because getRGB of the image includes it and is masked the same way
        // before comparing.
        return c.getRGB() & 0xffffff;
    }

    @Test
    void paintsTheCheckersOfAPositionWhereTheyBelong() {
        view.setBoard(position());
        BufferedImage im = paint();
        int red = rgb(ColorSetManager.getInstance().getColor("CHECKERRED"));
        int green = rgb(ColorSetManager.getInstance().getColor("CHECKERGREEN"));

        Point red6 = centre(1, 6, 1);
        Point red6top = centre(1, 6, 3);
        Point green8 = centre(-1, 8, 2);
        assertEquals(red, im.getRGB(red6.x, red6.y) & 0xffffff);
        assertEquals(red, im.getRGB(red6top.x, red6top.y) & 0xffffff);
        assertEquals(green, im.getRGB(green8.x, green8.y) & 0xffffff);
        // red plays from the bottom: its 6 point is in the lower half, green's 8 point in the upper
        assertTrue(red6.y > H / 2);
        assertTrue(green8.y < H / 2);
        // a click on a painted checker finds its point, in the numbering of either player
        assertEquals(6, view.getPointAt(1, red6.x, red6.y));
        // The same pixel in Green's numbering: Red's 6 point is Green's 25 - 6 = 19.
        assertEquals(19, view.getPointAt(-1, red6.x, red6.y));
        assertEquals(8, view.getPointAt(-1, green8.x, green8.y));
        // a fourth checker on the 6 point would stand where nothing is painted
        Point empty = centre(1, 6, 4);
        // Level 4 is where a fourth checker would go; with only three on the point, the checker
        // colour must not be there.
        assertNotEquals(red, im.getRGB(empty.x, empty.y) & 0xffffff);
    }

    @Test
    void possibleMovesStayInTheRowOfTheirPointWhenMirrored() {
        view.setBoard(position());
        boolean[] fields = new boolean[25];
        // Targets are indexed by point; only point 15 is marked, so every pixel change must fall
        // in the upper half.
        fields[15] = true; // red's 15 point, empty, is in the upper row
        BoardView.setLeftRight(true);
        try {
            BufferedImage plain = paint();
            view.highlightTargets(1, fields);
            BufferedImage marked = paint();
            int changedAbove = 0;
            int changedBelow = 0;
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    if (plain.getRGB(x, y) != marked.getRGB(x, y)) {
                        if (y < H / 2) changedAbove++; else changedBelow++;
                    }
                }
            }
            assertTrue(changedAbove > 0, "mark drawn");
            assertEquals(0, changedBelow);
        } finally {
            // Clears the marks and the orientation so later tests paint the plain board.
            view.highlightTargets(-1, null);
            BoardView.setLeftRight(false);
        }
    }

    @Test
    void leftRightOrientationMirrorsTheBoard() {
        view.setBoard(position());
        Point plain = centre(1, 6, 1);
        BoardView.setLeftRight(true);
        try {
            Point mirrored = centre(1, 6, 1);
            // Mirroring reflects x about the centre: plain.x + mirrored.x lands within one point's
            // spacing of W.
            assertTrue(Math.abs((plain.x + mirrored.x) - W) < view.geometry.minSpacing);
            assertEquals(plain.y, mirrored.y);
            assertEquals(6, view.getPointAt(1, mirrored.x, mirrored.y));
            int red = rgb(ColorSetManager.getInstance().getColor("CHECKERRED"));
            assertEquals(red, paint().getRGB(mirrored.x, mirrored.y) & 0xffffff);
        } finally {
            BoardView.setLeftRight(false);
        }
        assertEquals(plain, centre(1, 6, 1));
    }

    @Test
    void aCheckerDraggedFromAPointLandsOnItsTarget() {
        Board b = position();
        view.setBoard(b);
        view.allowDrag = true;
        view.whoDrags = 1;
        List<UserActionEvent> events = new ArrayList<>();
        UserActionListener mover = new RecordingListener(events, b);
        view.addUserActionListener(mover);
        try {
            Point from = centre(1, 6, 3);
            Point to = centre(1, 3, 1);
            // Press on the top checker (level 3), drag 30 pixels to the side first, then onto the
            // target, and release there.
            view.mouseAdapter.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, from));
            view.mouseMotionListener.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x - 30, from.y)));
            view.mouseMotionListener.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, to));
            view.mouseAdapter.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, to));
        } finally {
            view.removeUserActionListener(mover);
            view.allowDrag = false;
        }
        assertEquals(1, events.size());
        UserActionEvent ev = events.get(0);
        // A drag arrives as event type 6 carrying the from point (6) in greenPoint and the to
        // point (3) in redPoint; the listener then moved the checker, leaving 2 on 6 and 1 on 3.
        assertEquals(6, ev.eventType);
        assertEquals(6, ev.greenPoint);
        assertEquals(3, ev.redPoint);
        assertEquals(2, b.at(1, 6));
        assertEquals(1, b.at(1, 3));
        int red = rgb(ColorSetManager.getInstance().getColor("CHECKERRED"));
        Point landed = centre(1, 3, 1);
        assertEquals(red, paint().getRGB(landed.x, landed.y) & 0xffffff);
    }

    @Test
    void colourSetAndThemeSwitchesRedrawTheBoard() {
        view.setBoard(position());
        // A pixel just right of the geometry position at index 3, at mid height, is used to sample
        // the board colour.
        int x = view.geometry.positions[3] + 2;
        int y = H / 2;
        int before = paint().getRGB(x, y) & 0xffffff;

        String previous = ColorSetManager.getInstance().name;
        // A separate named set so the colour change does not alter the one in use; the previous
        // set is selected again in finally.
        ColorSetManager.select("BoardViewTest");
        try {
            ColorSetManager.getInstance().setColor("BOARD", new Color(0x12, 0x34, 0x56));
            int afterColours = paint().getRGB(x, y) & 0xffffff;
            assertEquals(0x123456, afterColours);
            assertNotEquals(before, afterColours);
            switchTheme(x, y);
        } finally {
            ColorSetManager.select(previous);
        }
        // With the earlier set selected again, the sampled pixel is back to its first colour.
        assertEquals(before, paint().getRGB(x, y) & 0xffffff);
    }

    @Test
    void cancellingTheColourSetEditorPutsColoursAndImagesBack(@TempDir Path dir) throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        File png = dir.resolve("wood.png").toFile();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        String previous = ColorSetManager.getInstance().name;
        ColorSetManager.select("EditColorSetTest");
        ColorSetManager colors = ColorSetManager.getInstance();
        try {
            colors.setImage("BOARD", png.getPath());
            Color board = colors.getColor("BOARD");
            // The dialog is built on the event thread; building it records the colours, then the
            // edits follow and finish(false) must undo them.
            SwingUtilities.invokeAndWait(() -> {
                EditColorSetDialog d = new EditColorSetDialog(new JFrame(), colors);
                // what a colour for the board and an image for the background store
                colors.setColor("BOARD", Color.red);
                colors.setImage("BACKGROUND", png.getPath());
                d.finish(false);
            });
            assertTrue(colors.hasImage("BOARD"));
            assertEquals(board, colors.getColor("BOARD"));
            // BACKGROUND had no image when the dialog opened, so restoring its colour with
            // setColor also removes the image set afterwards.
            assertFalse(colors.hasImage("BACKGROUND"));
        } finally {
            ColorSetManager.select(previous);
        }
    }

    /** the shipped theme replaces the colour set, and dropping it brings the colour set back */
    void switchTheme(int x, int y) {
        // Called with the test colour set still selected, which is why dropping the theme must
        // bring back 0x123456.
        BoardTheme theme = Theme.loadTheme("Plain");
        assertNotNull(theme);
        GraphBoardFactory.setTheme(theme);
        assertTrue(view.background instanceof BitmapBackGroundManager);
        BufferedImage im = paint();
        // the plain theme's board image is one colour
        assertEquals(0x8a6a40, im.getRGB(x, y) & 0xffffff);
        // its checker images are drawn where the checkers stand
        Point red6 = centre(1, 6, 1);
        assertEquals(0xb02020, im.getRGB(red6.x, red6.y) & 0xffffff);

        GraphBoardFactory.setTheme(null);
        assertEquals(0x123456, paint().getRGB(x, y) & 0xffffff);
    }

    @Test
    void writesTheBoardAsAnImageFile(@TempDir Path dir) throws Exception {
        view.setBoard(position());
        BufferedImage im = paint();
        // as the copy-image action does: scaled to the configured width, written by ImageIO
        BufferedImage scaled = ImageUtil.scale(im, W / 2, H / 2, RenderingHints.VALUE_INTERPOLATION_BICUBIC, true);
        File f = dir.resolve("board.png").toFile();
        assertTrue(ImageIO.write(scaled, "png", f));
        BufferedImage read = ImageIO.read(f);
        assertEquals(W / 2, read.getWidth());
        assertEquals(H / 2, read.getHeight());
        assertTrue(Files.size(f.toPath()) > 0);
        Point red6 = centre(1, 6, 2);
        int red = ColorSetManager.getInstance().getColor("CHECKERRED").getRed();
        // Shifting by 16 and masking with 0xff takes the red channel of the pixel.
        assertTrue(Math.abs(((read.getRGB(red6.x / 2, red6.y / 2) >> 16) & 0xff) - red) < 24);
    }

    @Test
    void showsTheBoardInAWindow() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        view.setBoard(position());
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("board");
            frame[0].getContentPane().add(view.canvas);
            view.canvas.setPreferredSize(new java.awt.Dimension(W, H));
            frame[0].pack();
            frame[0].setVisible(true);
        });
        try {
            Robot robot = new Robot();
            // Waits for the window to appear and be painted before sampling the screen, since
            // Robot reads real screen pixels.
            robot.waitForIdle();
            robot.delay(500);
            SwingUtilities.invokeAndWait(() -> view.refresh());
            robot.waitForIdle();
            robot.delay(300);
            Point c = centre(1, 6, 1);
            Point on = view.canvas.getLocationOnScreen();
            Color seen = robot.getPixelColor(on.x + c.x, on.y + c.y);
            assertEquals(ColorSetManager.getInstance().getColor("CHECKERRED"), seen);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                frame[0].dispose();
                // After the frame is gone the canvas is detached from it as well.
                view.canvas.getParent().remove(view.canvas);
            });
        }
    }

    MouseEvent mouse(int id, Point p) {
        // A left-button event with click count 1 at the given canvas point, built so the listeners
        // can be called directly.
        return new MouseEvent(view.canvas, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1,
                false, MouseEvent.BUTTON1);
    }

    /** records the board's events and moves a dragged checker as a player does */
    static final class RecordingListener implements UserActionListener {
        final List<UserActionEvent> events;
        final Board board;

        RecordingListener(List<UserActionEvent> events, Board board) {
            this.events = events;
            this.board = board;
        }

        /**
         * Always active, so the view delivers every event to this listener.
         */
        public boolean isActive() {
            return true;
        }

        public void pointClicked(UserActionEvent e) {
            events.add(e);
            // Only a drag (type 6) changes the board: the checker count, from and to points come
            // from the event, and the view is then redrawn.
            if (e.eventType == 6) {
                board.move(e.clickCount, e.greenPoint, e.redPoint);
                BoardView.getInstance().refresh();
            }
        }

        public void diceClicked(UserActionEvent e) {
            events.add(e);
        }

        public void moveDragged(UserActionEvent e) {
            events.add(e);
        }

        public void cubeClicked(UserActionEvent e) {
            events.add(e);
        }

        public void undoClicked(UserActionEvent e) {
            events.add(e);
        }

        public void indicatorClicked(UserActionEvent e) {
            events.add(e);
        }
    }
}
