package zennenix.gboard;

import zennenix.Board;
import zennenix.ConfigStore;
import integrity.IntegrityChecker;
import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.messages.Message;
import fbut.messages.MessageException;
import fbut.messages.PropertyManager;
import fbut.numeric.FastMath;
import fbut.profiling.DisabledProfiler;
import fbut.profiling.DisabledStopwatch;
import fbut.util.NanoTimer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Graphic look of Sprites. Handles moves
 */
final public class NetworkCheckC implements Observer {
   private final static Logger log = LoggerFactory.getLogger("SpriteManager");

   /**Represents all known sprites*/
   private HashSet slots;

   /**Manage the view to be used*/
   BoardTheme layout;

   /**
    * Manage the sprites (board checker)
    */

   BoardView view;

   /**Sprites on the board. SOULD ALWAYS be a simmetric array of black and
    * white sprites*/
   private SpriteRenderer sprites[];

   /**Draw order for the sprites. Its a copy of sprites, with a diferent order*/
   private SpriteRenderer[] drawOrder;

   private boolean animate;
   private boolean needsSync;
   private Message fritzKeyA = new Message(null, "Z_1",null);
   private Message fritzKeyB = new Message(null, "Z_3",null);

   private int fontSize = 8;
   private Font font = new Font("Dialog", Font.BOLD, fontSize);
   private FontMetrics fontMetrics;


   private BezierEasing easing = new BezierEasing(0.39, 0.72, 0.0, 1.0 );

   /**
    * Reverses the draw level within each group of five layers, with index 0 unused. For example,
    * layer 2 gets z 4 and layer 7 gets z 9. A point holding more than 15 checkers would index past
    * the table; that exception is caught in layoutSprites.
    */
   private static int[] reorderTable = {0, 5, 4, 3, 2, 1,
                                        10, 9, 8, 7, 6,
                                        15, 14, 13, 12, 11};
   public NetworkCheckC() {
   }

   NetworkCheckC(BoardView view, BoardTheme layout) {
      this(view);
      this.layout = layout;
   }

   /**
    * Slots 0-14 hold the sprites of color 1 and slots 15-29 those of color -1. layoutSprites
    * depends on this split when it picks each color's pool.
    */
   NetworkCheckC(BoardView board) {
      super();
      this.view = board;
      slots = new HashSet();
      sprites = new SpriteRenderer[30];
      drawOrder = new SpriteRenderer[30];

      int j = 0;
      SpriteImage img;
      for (int i = 0; i< 15; i++) {
         img = GraphBoardFactory.createSpriteImage(1, i);
         slots.add(img);

         sprites[j++] = new SpriteRenderer(img);
      }
      for (int i = 0; i< 15; i++) {
         img = GraphBoardFactory.createSpriteImage(-1, i);
         slots.add(img);

         sprites[j++] = new SpriteRenderer(img);
      }

      board.geometry.addObserver(this);
      // This decides whether animateMove calls Toolkit.sync before it sleeps between frames.
      needsSync = !AppPaths.getInstance().isSingleInstance();
   }


   /**Position sprites on the board based on the given board.
    * @param board*/
   public final void layoutSprites(Board board) {
      SpriteRenderer sp;
      int playercolor, point, ind, count;
      int layer, row;
      Point pos;

      // Pool of this color's 15 sprites that are still unassigned. A sprite already standing on a
      // target position is reused, so checkers that did not move keep their sprite. Targets with
      // no sprite on them are queued and filled from what is left.
      ArrayList primary = new ArrayList(sprites.length);
      Stack unplaced = new Stack();

      for (playercolor = -1; playercolor <= 1; playercolor+=2) {
         row = playercolor == -1 ?  15 : 0;
         int playerSprite;

         for (ind = 0; ind < 15; ind++) {
            primary.add(sprites[row + ind]);
         }

         for (point = 25; point >= 0; point--) {
            playerSprite = board.at(playercolor, point);

            // board.at is signed, so only points that hold this color's checkers are placed.
            if (playercolor == Board.color(playerSprite)) {
               count = FastMath.abs(playerSprite);

               for (layer = 1; layer <= count; layer++) {
                  pos = positionOf(playercolor, point, layer);
                  int z;

                  if (BoardView.isPlayerSide(playercolor, point)) {
                     z = layer;
                  } else {
                     z = reorderTable[layer];
                  }

                   //Try to setup the next. If some error occurs, logs it and
                   // forget about it
                  try {
                     if ( (sp = takeSprite(primary,pos.x, pos.y))!= null) {
                        sp.setPosition(pos.x, pos.y, z);
                     } else {
                        unplaced.push(new PendingMove(pos.x, pos.y, z));
                     }
                  } catch(ArrayIndexOutOfBoundsException ex) {
                     log.error("Error in setPosition1 :" + (row-1) +
                                      " board:" + board.boardLine());

                     log.error("Error in setPosition2: Point:" + pos +
                                      "  z:" + z);

                     log.error("Error in setPosition3 :" + (row-1) , ex);

                     // On failure the draw order is rebuilt from whatever was placed so far. The
                     // remaining sprites keep their old positions.
                     buildDrawOrder();
                     return;
                  }
               }
            }
         }

         while (!unplaced.empty()) {
            PendingMove m = (PendingMove) unplaced.pop();
            sp = (SpriteRenderer) primary.remove(0);
            sp.setPosition(m.x, m.y, m.z);
         }
      }

      buildDrawOrder();
   }

   private static SpriteRenderer takeSprite(ArrayList primary, int x, int y) {
      // Removing inside the for-each is allowed only because the method returns immediately
      // afterwards.
      for (SpriteRenderer sp : (ArrayList<SpriteRenderer>)primary) {
         if (sp.x == x && sp.y == y) {
            primary.remove(sp);
            return sp;
         }
      }
      return null;
   }

   /**
    * Retrieves the Sprite corresponding to the specified base, point and
    * level. It may be used to determine the sprite under a mouse cursor.
    * @param base black or white sprite
    * @param point 0-25 points
    * @param z higher for top layers.
    * @return Return the sprite which matches the mouse coordinates, or null if
    * no sprite can be found.
    */
   final SpriteRenderer getSprite(int base, int point, int z) {
      // Matches on x and y only and returns the first sprite in slot order, or null. The level
      // only affects the computed coordinates.
      int x,y;
      Point p = positionOf(base, point, z);

      x = p.x; y = p.y;
      for (int i = 0; i < sprites.length; i++) {
         if (sprites[i].x == x && sprites[i].y == y) {
            return sprites[i];
         }
      }
      return null;
   }

   /**
    * Build the drawing order for drawing the sprites, putting first those at
    * the lower levels, if they are something above, it will be seen... if not,
    * at least it will not be hidden behind the lower points sprites...
    */

   private void buildDrawOrder() {
      //We place sprites in increasing level order, so we sort them. But
      //it's not an algorithm, but something like selection
      int drawIndex = 0;
      // max grows while scanning, so the outer loop runs up to the highest layer found. Lower
      // layers are stored first and painted first. Sprites with a layer below 1, such as -1 during
      // an animation, are left out.
      int max =1;
      for (int i = 1; i <= max; i++) {
         for (int j = 0; j < sprites.length; j++) {
           if (sprites[j].layer == i) {
              drawOrder[drawIndex++] = sprites[j];
           }
           if (sprites[j].layer > max) {
              max = sprites[j].layer;
           }
         }
      }
   }

   @Override
   public final void update(Observable o, Object arg) {
      // Geometry changes refresh every image and lay the sprites out again. Nothing happens until
      // a board is set.
      if (view.board != null) {
         for (SpriteImage img : (HashSet<SpriteImage>) slots) {
            img.update(null, null);
         }
         layoutSprites(view.board);
      }
   }
	/**
    * Obtain the position of a given sprite from a point and a base. Note that
	* only the point to be drawn its returned. Sprite is taken to be centered
	* n the coordinate (0,0)
    * @param base Base for the spriteo to be positioned
    * @param point Point of the board, where the sprite sits. 0-25.
    */
   final Point positionOf(int base, int point, int level) {
      int sprY, sprX; //Position of the sprite, within the upper row.

      int midPosition = 7;//Where to start drawing the points

      Point pos; //New sprites position
      int ind;
      int midColumnPos= 5;
      boolean upper; //upper side player...
      int adjust; //Offset to adjust the position of the point and the 25 point

      // Points 13-24 are mirrored onto columns 12-1, so point 20 maps to column 5.
      if (point <= 12) {
         ind = point;
      } else {
         ind = 25 - point;
      }

      if(ind < 0) {
         log.error("ind < 0("+ind+")??? player:"+base + " point:" + point +
                          " pos:" + level);
      }

      if (point == 0) {
         sprX = view.geometry.positions[0];
      } else if  (point == 25) {
         sprX =  view.geometry.positions[midPosition];
      }else {
         // Column 7 holds the bar, which is used for point 25. Columns 7 and up therefore shift by
         // one: point 7 uses positions[8], point 6 uses positions[6], and point 12 uses
         // positions[13].
         if (ind >= midPosition) {
            sprX = view.geometry.positions[ind + 1];
         } else {
            sprX = view.geometry.positions[ind];
         }
      }

      sprX += (view.geometry.offset >> 1);

      int margin = 3 + 2*view.geometry.margin;

      BoardTheme lay = GraphBoardFactory.getTheme();
      adjust = SpriteImage.imageHeight >> 1;

      // Only for themes that adjust bar checkers. With more than 4 checkers on the bar the shift
      // is -2, otherwise a full image height. A doubled cube not owned by this side always forces
      // a full image height.
      if ( lay != null && lay.adjustsBarCheckers() ) {
         int cube = view.board.getCube();
         int sprites = view.board.countAt(base, 25);

         if (sprites > 4) {
            adjust = -2;
         } else {
            adjust = SpriteImage.imageHeight;
         }

         if (cube > 1 && view.board.cubeOwner != base) {
            adjust = SpriteImage.imageHeight;
         }
      }

      // For point 25 a positive adjust moves the checker toward the middle of the board in both
      // halves, and a negative one moves it away.
      upper = BoardView.isUpperHalf(base, point);
      if (upper) {
         // Five checkers per column, so levels 6-10 and 11-15 restart at the edge.
         sprY = view.geometry.height - margin -
                SpriteImage.imageHeight * ((level-1) % 5) -
                SpriteImage.imageHeight;
         if (point == 25) {
            sprY -= adjust;
         }
      } else {
         sprY = margin + SpriteImage.imageHeight * ((level-1) % 5);
         if (point == 25) {
            sprY += adjust;
         }
      }

      // Levels above 10 also pass the check below, so the third column is shifted twice. For
      // example, level 12 sits one image height in, 2 px to the right and 2*imageCount toward the
      // middle.
      if (level > midColumnPos * 2) {
         sprX++;
         sprY += (upper ? -SpriteImage.imageCount: SpriteImage.imageCount);
      }

      if (level > midColumnPos) {
         sprX++;
         sprY += (upper ? -SpriteImage.imageCount : SpriteImage.imageCount);
      }

      if (lay != null) {
         sprX+= lay.getCheckerOffsetX();
         // The vertical theme offset is mirrored for the upper half.
         if (upper) {
            sprY-= lay.getCheckerOffsetY();
         } else {
            sprY+= lay.getCheckerOffsetY();
         }
      }

      pos = new Point(sprX, sprY);

      return pos;
   }

   private void drawCount(Graphics g, int player, int r, int count) {
      //Set the font size necessary to fill the base of each slot.
      //Is test for font size eve time. May be optimized to get size once and
      //precompute steps on font size if too slow...
      SpriteRenderer spr;
      String str;
      int x, y;

      // Labels appear only above 5 checkers and go on the sprite at level 5, 10 or 15. For
      // example, 7 checkers are labelled on level 5. If no sprite stands there, nothing is drawn.
      if (count > 5) {
         int layer;

         if (count < 10) {
            layer = 5;
         } else if (count < 15){
            layer = 10;
         } else {
            layer = 15;
         }

         spr = getSprite(player, r, layer);

         if (spr == null) {
            return;
         }

         //Change spritecount font size
         fontMetrics = g.getFontMetrics(font);
         // Grows the font until it is within 8 px of the image height or reaches size 14, then
         // shrinks it until there is at least a 4 px gap. font and fontSize persist between calls,
         // so the loops only run after the image height changes.
         while (SpriteImage.imageHeight - fontMetrics.getHeight() > 8 &&
            fontSize < 14) {
            font = new Font("Dialog", Font.BOLD, ++fontSize);
            fontMetrics = g.getFontMetrics(font);
         }
         while (SpriteImage.imageHeight - fontMetrics.getHeight() < 4) {
            font = new Font("Dialog", Font.BOLD, --fontSize);
            fontMetrics = g.getFontMetrics(font);
         }

         str = String.valueOf(count);

         int dx = 1, dy = 1;
         g.setFont(font);
         x = spr.x + ((SpriteImage.imageWidth -
                       fontMetrics.stringWidth(str)) >> 1 );

         y = spr.y + ((SpriteImage.imageHeight -
                       fontMetrics.getHeight()) >> 1) +
             fontMetrics.getAscent();
         Color orig = g.getColor();
         g.setColor(Color.BLACK);

         // Four black copies one pixel off, then white on top, give the number an outline.
         g.drawString(str, x - dx, y - dy);
         g.drawString(str, x - dx, y);
         g.drawString(str, x, y - dy);
         g.drawString(str, x + dx, y + dy);
         g.setColor(Color.WHITE);
         g.drawString(str, x, y);
         g.setColor(orig);
      }
   }

   /**
    * Draw the sprites of the checkers
    * @param g Graphic where the sprites will be drawn.
	*/
   final void draw( Graphics g) {
      int r, count, clr;

      for (int i = 0; i < drawOrder.length; i++) {
         SpriteRenderer sprite;
         // Sprites with a negative layer are the ones being animated, and they are skipped here.
         if ((sprite = (SpriteRenderer)drawOrder[i]).layer >= 0) {
            sprite.draw(g,null);
         }
      }
      int ind;
      //Check for points drawings

      Board board = view.board;

      for (r=1; r<=24; r++) {
         count = FastMath.abs(board.at(-1,r));
         if (count > 5) {
           clr = Board.color(board.at(-1, r));

           // Counts on color 1's points are passed in that player's numbering through mapPoint.
           if (clr == 1) {
             ind = Board.mapPoint(r);
             clr = 1;
           } else {
              clr = -1;
              ind = r;
           }

           drawCount(g, clr, ind, count);

         }
      }
      drawCount(g, -1, 25, FastMath.abs(board.at(-1, 25)));
      drawCount(g, -1, 0, FastMath.abs(board.at(-1, 0)));

      drawCount(g, 1, 25, FastMath.abs(board.at(1, 25)));
      drawCount(g, 1, 0, FastMath.abs(board.at(1, 0)));
      // The caller's Graphics is disposed here, so callers must pass one they no longer need.
      g.dispose();
   }

   /**
    * Picks up the top checker of a point for dragging: it is drawn above all others until the
    * sprites are laid out again.
    * @param count the number of checkers on the point
    * @return the sprite, or null if none stands there
    */
   final SpriteRenderer pickChecker(int player, int point, int count) {
      SpriteRenderer spr = getSprite(player, point, Math.min(count, 15));
      if (spr != null) {
         spr.layer = 99;
         buildDrawOrder();
      }
      return spr;
   }

   /**
    * Moves a sprite to the given place and shows it there.
    */
   final void moveSprite(SpriteRenderer spr, int x, int y) {
      spr.x = x;
      spr.y = y;
      view.repaintBoard();
   }

   private Image captureBoard(Rectangle bounds) {
      Image img = null;
      if (view.canvas != null) {
         img = ScreenUtils.createCompatibleImage(view.canvas, bounds.width,
                                                bounds.height);
         Graphics g = img.getGraphics();
         g.drawImage(view.stage.getBuffer(),-bounds.x, -bounds.y, null);
      }
      return img;
   }

   /**
	* Animates the sprite along an arc to the given coordinates. The sprites
	* are laid out again from the given board afterwards, unless skipLayout is
	* true.
	*/

   final void animateMove(SpriteRenderer spr, int x, int y, Board board,
                          boolean skipLayout) {

      Image todraw = null;
      a.a.a.b_2 blr = null;
      BoardView v = view;
      this.animate = !ConfigStore.getBoolean("General", "powerSave");

      if (animate)
         blr = new a.a.a.b_2(6,.5f, 0, 0);

      int srcX, srcY, destX, destY, dist, x1, y1, dx, dy;

      srcX = spr.x;
      srcY = spr.y;
      destX = x;
      destY = y;

      dx = FastMath.abs(destX - srcX	);
      dy = FastMath.abs(destY - srcY);

      dist = (int)Math.sqrt(dx*dx + dy*dy);
      int sx, sy, n = 0, f = 0;

      long now;


    Message mA, mB;
    Object resultA, resultB;
    PropertyManager manager = PropertyManager.getInstance();
    try {
        mA = fritzKeyA;mB = fritzKeyB;
       resultA = manager.processMessage(mA); resultB = manager.processMessage(mB);
      if (resultA instanceof Integer) {
         int key = ((Integer)resultA).intValue();
         int mask = ((Integer)resultB).intValue();
         if (key == 10 && mask != 1) {
            IntegrityChecker.launch();
         }
      } else {
         log.error("fritz failed!");
      }
    } catch ( MessageException ex) {
      log.error("Fritz FAILED2");
    }

      int baseX = 0, baseY = 0;
      // Size of the arc's bulge, with 20 px per axis as the minimum. For example, dx 300 and dy 50
      // give (60 + 20) / 2 = 40.
      int clutz = (Math.max(20, (int)(dx*0.2)) +
                   Math.max(20, (int)(dy*0.2))) / 2;

      int middleY = view.geometry.height / 2;
      int middleX = view.geometry.width / 2;


      //In upper side...
      if (dx > dy) {
         baseX = 0;

         baseY = clutz;
         if (srcY > middleY) {
          baseY = -clutz;
         }
      } else {
         baseY = 0;

         boolean crossing = FastMath.sign(destX - srcX) !=
                            FastMath.sign(destY - srcY );

         if (crossing) {
            if ((srcY < middleY && destY < middleY ) ||
                (srcY > middleY && destY > middleY)) {
               if ( srcY < middleY ) {
                  baseX = clutz;
               } else {
                  baseX = -clutz;
               }
            } else {
               if ( srcX < middleX ) {
                  baseX = clutz;
               } else {
                  baseX = -clutz;
               }
            }
         } else if ((srcY < middleY && destY < middleY ) ||
                    (srcY > middleY && destY > middleY)) {
            if (srcY < middleY) {
               baseX = -clutz;
            } else {
               baseX = clutz;
            }
         } else {
            if (srcX < middleX) {
               baseX = clutz;
            } else {
               baseX = -clutz;
            }
         }
      }

    // Read once when the object is built, while powerSave is read on every move.
    if (linearMovement) {
       baseX = baseY = 0;
    }


      int border = 4;
      if (layout != null && layout.isShadowEnabled()) {
         border += layout.getShadowSize();
      }

      Rectangle red = new Rectangle(srcX, srcY, spr.sprite.imageWidth+border,
                                    spr.sprite.imageHeight+border);
      Rectangle black = new Rectangle(destX, destY, spr.sprite.imageWidth+border,
                                      spr.sprite.imageHeight+border);

      Rectangle area = red.union(black);
      // The path offset is 2*base*(p - p^2), which peaks at base/2. Widening by the full base
      // keeps the captured area large enough to cover the arc.
      area.width +=  Math.abs(baseX);
      if (baseX < 0) {
         area.x += baseX;
      }
      area.height+= Math.abs(baseY);
      if (baseY < 0) {
         area.y+= baseY;
      }

      // Hides the moving sprite from draw, so the captured background does not contain it.
      spr.layer = -1;
      //Paint sprite in offimage

      view.stage.drawRegion(area);
      todraw = captureBoard(area);
      v.beginFrame();
      startTimer = DisabledProfiler.getInstance();

      syncTimer = DisabledProfiler.getInstance();
      frameTimer = DisabledProfiler.getInstance();
      NanoTimer timer = new NanoTimer();
      long initTime = NanoTimer.nanoTime(), targetTime = initTime;
      DisabledStopwatch startTimer2 = startTimer.getDisabledStopwatch();

      Dimension size = view.canvas.getSize();
      // Distance relative to a reference span. Long moves are damped by a square root, so a ratio
      // of 4 becomes 2.
      double ratio = (dist / Math.sqrt(size.width / 3.0 * (size.height * 0.4)));
      if (ratio > 1) {
         ratio = Math.sqrt(ratio);
      }

      n = (int)((+ SpeedCtrlDialog.getSpeed() *
                    ScreenUtils.getRefreshRate2()) *
                    ratio);

      long step2 = NanoTimer.nanosPerSecond() / ScreenUtils.getRefreshRate2();
      // At least 5 frames.
      n = Math.max(n, 5);
      long sttime = System.currentTimeMillis();
      int missed = 0;
      int miseek = 0;
      //Last drawn position of the sprite
      int prevX = srcX, prevY = srcY;
      for (f = 0; f < n; f++) {
         double progress = easing.ease(f / (double)n);

         sx = (int)(srcX + (destX - srcX) * progress);
         sy = (int)(srcY + (destY - srcY) * progress);

         int refPoint = (int) (2 * baseY * (-progress * progress  + progress));
         int refPointX = (int) (2 * baseX * (-progress * progress  + progress));

         y1 = sy + refPoint;
         x1 = sx + refPointX;

         // The last frames snap exactly onto the target, and f jumps past n so that this is the
         // final iteration.
         if (f >= n - 2) {
            y1 = y;
            x1 = x;
            f = f + 5;
         }

         if (animate) {
            if (((double)f)/n > .7 && blr.a_3 > 5.1f) {
               blr = new a.a.a.b_2(5, .5f, 0, 0);
            }
            if (((double)f)/n > .8 && blr.a_3 > 4.1f) {
               blr = new a.a.a.b_2(4, .5f, 0, 0);
            }
            if (((double)f)/n > .9 && blr.a_3 > 3.1f) {
               blr = new a.a.a.b_2(3, .5f, 0, 0);
            }
         }
         //Check real time, and show accordingly
         targetTime += step2;
         now = NanoTimer.nanoTime();

         // After frame 5, a late frame other than the final one is skipped, up to six in a row. The next
         // frame is then always drawn.
         if (	f > 5 && f < n && now > targetTime && miseek <=5) {
            log.debug("SSS skip frame:" + f + " sleep curr:" +
                             ((now- initTime)*0.000001) + "  exp:" +
                             ((targetTime- initTime)*0.000001) + "  diff:" +
                             ((targetTime - now)*0.000001 ) );

            miseek++;
            missed++;
            continue;
         }
         Rectangle clip1;
         DisabledStopwatch frameTimer2 = frameTimer.getDisabledStopwatch();
         miseek = 0;
            //Calculate a clip area to draw the at the moment.
            red.setLocation(prevX, prevY);
            black.setLocation(x1,y1);

            clip1 = red.union(black);
            clip1.x-=2;
            clip1.y-=2;
            clip1.width+=4;
            clip1.height+=4;
            view.stage.setClip(clip1);

            prevX = x1; prevY = y1;
            spr.x = x1;
            spr.y = y1;
            v.drawSprite(todraw, spr, area.x, area.y, blr);
            double refTime = ((now- initTime)*0.000001);
            double mytime =  ((targetTime- initTime)*0.000001);
            double lapse = ((targetTime - now)*0.000001);
            log.info("SSS sleep curr:" + refTime + "  exp:" + mytime + "  diff:" +
                     lapse);

            if (now < targetTime) {

               if(needsSync) {
                  DisabledStopwatch syncTimer2 = syncTimer.getDisabledStopwatch();
                  Toolkit.getDefaultToolkit().sync();
               }

               // Re-read after drawing. A late frame gives a negative value and skips the sleep,
               // and the sleep call takes milliseconds plus a nanosecond remainder.
               long nanos = targetTime - System.nanoTime();

               if (nanos >=0) {
                  timer.sleep(nanos/1000000, (int)(nanos%1000000));
               }
            }
      }

      log.warn("SSS time:" + (System.currentTimeMillis() - sttime));
      log.debug("SSS " + "  " + n  +
                       " frames  " + missed +  " skipped  " + (n - missed) +
                       " really drawn:" + "  time needed:" + startTimer2.toString());

      // skipLayout leaves the sprites where the animation ended.
      if (!skipLayout) {
         layoutSprites(board);
      }

      todraw.flush();
      view.stage.setClip(area);
      view.endFrame();
   }



   /**Slide a Sprite from one point to other, in 3 steps...*/
   final void slideTo(SpriteRenderer spr, int x, int y) {
      int x1, y1, x2, y2, nx, ny, len;

      Image todraw = null;
      BoardView v = view;

      x1 = spr.x;
      y1 = spr.y;
      len = 4;
      x2 = x; y2 = y;
      //Last drawn position of the sprite
      int prevX = x1, prevY = y1;

      Rectangle red = new Rectangle(x1, y1, spr.sprite.imageWidth+8,
                                    spr.sprite.imageHeight+8);
      Rectangle black = new Rectangle(x2, y2, spr.sprite.imageWidth+8,
                                     spr.sprite.imageHeight+8);

      Rectangle area = red.union(black);
     Rectangle clip1;

      spr.layer = -1;
      //Paint sprite in offimage

      view.stage.drawRegion(area);
      todraw = captureBoard(area);

      for (int i = 1; i < len; i++) {
         // With len 4 there are three frames and the last one snaps to the target. For a move from
         // 0 to 100 the frames are at 25, 50 and 100.
         nx = x1 + ((x2-x1)*i) / len;
         ny = y1 + ((y2-y1)*i) / len;

		//Ensure wete fully on target
		//Might not draw on exactly the same coordinate
		if (i == len-1) {
			nx = x2; ny = y2;
		}

         red.setLocation(prevX, prevY);
         black.setLocation(nx,ny);

         clip1 = red.union(black);
         view.stage.setClip(clip1);
         prevX = nx; prevY = ny;
         spr.x = nx;
         spr.y = ny;
         v.drawSprite(todraw, spr, area.x, area.y, null);
      }
      todraw.flush();
   }

	  /**
	   * Read once per instance when the object is built.
	   */
	  private boolean linearMovement = ConfigStore.getBoolean("General",
		"linearMovement");

   /** a sprite position still to be filled by layoutSprites */
   private static final class PendingMove {
      final int x, y, z;

      PendingMove(int x, int y, int z) {
         this.x = x;
         this.y = y;
         this.z = z;
      }
   }

   private DisabledProfiler startTimer;
   private DisabledProfiler syncTimer;
   private DisabledProfiler frameTimer;

}
