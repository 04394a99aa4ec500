/**
 * Tracks a touch-driven scroll region along one axis, turning drags into scroll offsets, taps or
 * long presses into a selected cell index, and releases into a decaying fling. Each frame
 * processTouch reads the pointer state from GameScreen3 and moves the target offset during a drag,
 * then advance eases the drawn offset toward the target and decays any fling. configure must run
 * first, since it sets the region, the cell size used as a divisor and the scroll limits. In
 * horizontal mode pointerY drives posX/targetX; otherwise pointerX drives posY/targetY, and draw
 * translates by posY along x and posX along y to match.
 */
public final class ScrollController {
   // Layout geometry
   public int left, top;
   public int right, bottom;
   public int cellSize;

   // Touch state
   private int lastTouch;
   /**
    * Recent pointer coordinates along the scroll axis, newest at index ints[2]. Its length comes
    * from the decoded table, which the static initializer fills before any instance exists.
    */
   private int[] touchHistory = new int[ints[0]];
   /**
    * Selected cell. It is reset to the marker value ints[3] on each new press and whenever the
    * pointer moves while a cell is selected.
    */
   private int cellIndex;
   /**
    * Frames the current press has lasted. Once it passes ints[4] with the pointer unmoved, the
    * cell under the pointer is selected.
    */
   private int holdTicks;
   private boolean touching;
   /**
    * True when the press began while a fling was still running. Such a press never selects a cell
    * or starts a new fling.
    */
   private boolean wasFlinging;

   // Scroll positions
   public int posX, posY;
   /**
    * Offsets the content is heading to, kept within [ints[2] or 0, maxX/maxY]. posX/posY follow
    * them in advance and may overshoot during a drag.
    */
   private int targetX, targetY;
   /**
    * Fixed-point easing accumulators. Only the bits inside mask ints[14] carry over between
    * frames.
    */
   private int velocityX, velocityFracY;
   private int accelX, accelY;

   // Scroll extents (pixel bounds)
   private int maxX, maxY;
   private boolean horizontal = ints[1] != 0;
   private int columns;
   /**
    * Fling speed scaled up by ints[10]. advance moves the target by flingVelocity / ints[10] each
    * frame.
    */
   private int flingVelocity;

   public static ScrollController shared;
   private static int sentinel;
   private static int[] ints;
   private static String encodedData;

   /**
    * Sets offsets, targets, easing accumulators, limits and the right/bottom extents to ints[2].
    * The region size and limits stay cleared until configure runs again.
    */
   public final void reset() {
      targetY = ints[2];
      targetX = ints[2];
      posY = ints[2];
      posX = ints[2];
      accelX = ints[2];
      accelY = ints[2];
      velocityFracY = ints[2];
      velocityX = ints[2];
      maxY = ints[2];
      maxX = ints[2];
      right = ints[2];
      bottom = ints[2];
   }

   public final ScrollResult processTouch() {
      if (horizontal) {
         int gridLeft = left;
         int gridTop = top;
         int gridRight = right;
         int gridBottom = bottom;
         // A fresh press counts only if claimKeyRect accepts the region. The whole history is
         // filled with the press coordinate so the first drag delta and release velocity start
         // from that point.
         if (GameScreen3.pointerDown) {
            if (!touching && GameScreen3.claimKeyRect(gridLeft, gridTop, gridRight, gridBottom)) {
               for (int i = ints[2]; i < touchHistory.length; i++) {
                  touchHistory[i] = GameScreen3.pointerY;
               }

               lastTouch = GameScreen3.pointerY;
               touching = ints[1] != 0;
               cellIndex = ints[3];
               wasFlinging = flingVelocity != 0 ? (ints[1] & 1) != 0 : (ints[2] & 1) != 0; // remember whether this press interrupted a fling
               flingVelocity = ints[2];
            } else if (touching) {
               holdTicks += ints[1];
               // Long press: the pointer is still exactly at the press coordinate after more than
               // ints[4] ticks. lastTouch then becomes ints[5], so this test cannot fire again
               // unless the pointer sits at that value.
               if (holdTicks > ints[4] && lastTouch == GameScreen3.pointerY) {
                  if (!wasFlinging) {
                     lastTouch = ints[5];
                     if (columns > ints[1]) {
                        // In grid mode the row comes from the scroll axis and the column from the
                        // cross axis. Example: cellSize 40, top 0, targetX 100 and pointerY 30
                        // give row 130/40 = 3; with 4 columns and col 1 the index is 13.
                        int row = (targetX + GameScreen3.pointerY - gridTop) / cellSize;
                        int col = (targetY + GameScreen3.pointerX - gridLeft) / cellSize;
                        cellIndex = row * columns + col;
                     } else {
                        cellIndex = (targetX + GameScreen3.pointerY - gridTop) / cellSize;
                     }
                  }
               }

               int dx;
               // Any movement since the previous frame cancels a pending selection, so a drag
               // never ends up selecting.
               if ((dx = GameScreen3.pointerY - touchHistory[ints[2]]) != 0 && cellIndex != ints[3]) {
                  cellIndex = ints[3];
               }

               // Each entry moves one slot older before the newest coordinate is written.
               int idx = touchHistory.length - ints[1];

               while (idx > 0) {
                  touchHistory[idx] = touchHistory[idx - ints[1]];
                  idx--;
               }

               touchHistory[ints[2]] = GameScreen3.pointerY;
               // The drag moves the target by the finger delta, clamped to the limits.
               targetX -= dx;
               if (targetX < 0) {
                  targetX = ints[2];
               }

               if (targetX > maxX) {
                  targetX = maxX;
               }

               // While the drawn offset is outside the limits, the delta is divided by ints[6], so
               // the content lags the finger during overscroll.
               if (posX < 0 || posX > maxX) {
                  dx /= ints[6];
               }

               // posX is left unclamped here. advance pulls it back toward targetX once touching
               // is cleared.
               posX -= dx;
            }
         }

         int snap = ints[2];
         if (GameScreen3.pointerUp && touching) {
            int releaseDelta = GameScreen3.pointerY - touchHistory[ints[2]];
            GameScreen3.pointerUp = ints[2] != 0;
            // Tap: both the last-frame movement and the distance from the press are under ints[7],
            // and no fling was interrupted. Motion stops, the target freezes at the current
            // offset, the cell under the release point is selected and the result reports snapped.
            if (FixedTrig.abs(releaseDelta) < ints[7] && FixedTrig.abs(GameScreen3.pointerY - lastTouch) < ints[7] && !wasFlinging) {
               flingVelocity = ints[2];
               targetX = posX;
               lastTouch = ints[5];
               if (columns > ints[1]) {
                  int row = (targetX + GameScreen3.pointerY - gridTop) / cellSize;
                  int col = (targetY + GameScreen3.pointerX - gridLeft) / cellSize;
                  cellIndex = row * columns + col;
               } else {
                  cellIndex = (targetX + GameScreen3.pointerY - gridTop) / cellSize;
               }

               holdTicks = ints[2];
               snap = ints[1];
            } else if (cellIndex != ints[3] && holdTicks > ints[4]) {
               holdTicks = ints[2];
               snap = ints[1];
            } else if (cellIndex == ints[3] && !wasFlinging) {
               if (posX < 0) {
                  targetX = ints[2];
               } else {
                  if (posX > maxX) {
                     targetX = maxX;
                  } else {
                     // This local shadows the velocityX field, which stays unchanged.
                     int velocityX;
                     // The sum telescopes to pointerY minus touchHistory[ints[6]], the distance
                     // covered over the last few frames. It is clamped to ints[8] above and
                     // ints[9] below, and any value in between becomes ints[2], so gentle releases
                     // do not fling.
                     if ((velocityX = GameScreen3.pointerY - touchHistory[ints[2]] + (touchHistory[ints[2]] - touchHistory[ints[1]]) + (touchHistory[ints[1]] - touchHistory[ints[6]])) > ints[8]) {
                        velocityX = ints[8];
                     } else if (velocityX < ints[9]) {
                        velocityX = ints[9];
                     } else {
                        velocityX = ints[2];
                     }

                     // It is negated because moving the pointer toward larger coordinates lowers
                     // the target. It is scaled by ints[10] so the division in advance keeps
                     // sub-unit precision.
                     flingVelocity = -velocityX * ints[10];
                  }
               }
            }

            // Clearing touching lets advance resume easing and flinging. Clearing pointerUp means
            // a release is handled only once.
            touching = ints[2] != 0;
            holdTicks = ints[2];
            GameScreen3.pointerUp = ints[2] != 0;
         }

         ScrollResult result;
         (result = new ScrollResult()).selectedIndex = cellIndex;
         result.snapped = (snap & 1) != 0;
         result.touching = touching;
         return result;
      } else {
         int gridLeft = left;
         int gridTop = top;
         int gridRight = right;
         int gridBottom = bottom;
         if (GameScreen3.pointerDown) {
            if (!touching && GameScreen3.claimKeyRect(gridLeft, gridTop, gridRight, gridBottom)) {
               for (int i = ints[2]; i < touchHistory.length; i++) {
                  touchHistory[i] = GameScreen3.pointerX;
               }

               lastTouch = GameScreen3.pointerX;
               touching = ints[1] != 0;
               cellIndex = ints[3];
               wasFlinging = flingVelocity != 0 ? (ints[1] & 1) != 0 : (ints[2] & 1) != 0; // remember whether this press interrupted a fling
               flingVelocity = ints[2];
            } else if (touching) {
               holdTicks += ints[1];
               if (holdTicks > ints[4] && lastTouch == GameScreen3.pointerX) {
                  if (!wasFlinging) {
                     lastTouch = ints[5];
                     // Example: cellSize 50, left 10, targetY 200 and pointerX 85 give (200 + 75)
                     // / 50 = 5.
                     cellIndex = (targetY + GameScreen3.pointerX - gridLeft) / cellSize;
                  }
               }

               int delta;
               if ((delta = GameScreen3.pointerX - touchHistory[ints[2]]) != 0 && cellIndex != ints[3]) {
                  cellIndex = ints[3];
               }

               int idx = touchHistory.length - ints[1];

               while (idx > 0) {
                  touchHistory[idx] = touchHistory[idx - ints[1]];
                  idx--;
               }

               touchHistory[ints[2]] = GameScreen3.pointerX;
               targetY -= delta;
               if (targetY < 0) {
                  targetY = ints[2];
               }

               if (targetY > maxY) {
                  targetY = maxY;
               }

               if (posY < 0 || posY > maxY) {
                  delta /= ints[6];
               }

               posY -= delta;
            }
         }

         int snap = ints[2];
         if (GameScreen3.pointerUp && touching) {
            int releaseDelta = GameScreen3.pointerX - touchHistory[ints[2]];
            GameScreen3.pointerUp = ints[2] != 0;
            if (FixedTrig.abs(releaseDelta) < ints[7] && FixedTrig.abs(GameScreen3.pointerX - lastTouch) < ints[7] && !wasFlinging) {
               flingVelocity = ints[2];
               targetY = posY;
               lastTouch = ints[5];
               cellIndex = (targetY + GameScreen3.pointerX - gridLeft) / cellSize;
               holdTicks = ints[2];
               snap = ints[1];
            } else if (cellIndex != ints[3] && holdTicks > ints[4]) {
               holdTicks = ints[2];
               snap = ints[1];
            } else if (cellIndex == ints[3] && !wasFlinging) {
               if (posY < 0) {
                  targetY = ints[2];
               } else {
                  if (posY > maxY) {
                     targetY = maxY;
                  } else {
                     int velocityY;
                     if ((velocityY = GameScreen3.pointerX - touchHistory[ints[2]] + (touchHistory[ints[2]] - touchHistory[ints[1]]) + (touchHistory[ints[1]] - touchHistory[ints[6]])) > ints[8]) {
                        velocityY = ints[8];
                     } else if (velocityY < ints[9]) {
                        velocityY = ints[9];
                     } else {
                        velocityY = ints[2];
                     }

                     flingVelocity = -velocityY * ints[10];
                  }
               }
            }

            touching = ints[2] != 0;
            holdTicks = ints[2];
            GameScreen3.pointerUp = ints[2] != 0;
         }

         ScrollResult result;
         (result = new ScrollResult()).selectedIndex = cellIndex;
         result.snapped = (snap & 1) != 0;
         result.touching = touching;
         return result;
      }
   }

   /**
    * Runs once per frame. It applies fling motion and decay, then eases each drawn offset toward
    * its target. Nothing moves while a press is active.
    */
   public final void advance() {
      if (flingVelocity != 0 && !touching) {
         if (horizontal) {
            targetX += flingVelocity / ints[10];
            if (targetX < 0) {
               targetX = ints[2];
            } else if (targetX > maxX) {
               targetX = maxX;
            } else {
               // The offset is copied only while the target is within range; at a limit the easing
               // below brings it in.
               posX = targetX;
            }
         } else {
            targetY += flingVelocity / ints[10];
            if (targetY < 0) {
               targetY = ints[2];
            } else if (targetY > maxY) {
               targetY = maxY;
            } else {
               posY = targetY;
            }
         }

         // Decays the fling by ints[11]/ints[8] each frame. The speed is zeroed once it falls
         // strictly between ints[12] and ints[10].
         flingVelocity = flingVelocity * ints[11] / ints[8];
         if (flingVelocity < ints[10] && flingVelocity > ints[12]) {
            flingVelocity = ints[2];
         }
      }

      if (posY != targetY && !touching) {
         // The shift binds looser than the subtraction, so the distance itself is shifted. The
         // accumulator adds this, its part above ints[13] bits moves posY, and the masked
         // remainder carries forward.
         accelY = targetY - posY << ints[6];
         velocityFracY += accelY;
         posY += velocityFracY >> ints[13];
         velocityFracY &= ints[14];
      }

      if (posX != targetX && !touching) {
         accelX = targetX - posX << ints[6];
         velocityX += accelX;
         posX += velocityX >> ints[13];
         velocityX &= ints[14];
      }
   }

   /**
    * Stores the region directly and recomputes only the limit for the chosen axis, so the other
    * limit keeps its previous value. Example: gridSize 10, cellSizePx 40 and vy2 300 in horizontal
    * mode give maxX 100. A negative limit becomes ints[2].
    */
   public final void configure(int gridSize, int cellSizePx, int vx1, int vy1, int vx2, int vy2, boolean enableSnapping, int visibleCols) {
      left = vx1;
      top = vy1;
      cellSize = cellSizePx;
      right = vx2;
      bottom = vy2;
      horizontal = enableSnapping;
      columns = visibleCols;
      if (enableSnapping) {
         maxX = gridSize * cellSizePx - vy2;
      } else {
         maxY = gridSize * cellSizePx - vx2;
      }

      if (maxX < 0) {
         maxX = ints[2];
      }

      if (maxY < 0) {
         maxY = ints[2];
      }
   }

   public final void scrollTo(int cellIdx) {
      if (horizontal) {
         // The argument is used as a pixel position and is not multiplied by cellSize. It is
         // offset by (bottom - cellSize) / ints[6] and then clamped to the limits.
         targetX = cellIdx - (bottom - cellSize) / ints[6];
         if (targetX < 0) {
            targetX = ints[2];
         }

         if (targetX > maxX) {
            targetX = maxX;
         }
      } else {
         targetY = cellIdx - (right - cellSize) / ints[6];
         if (targetY < 0) {
            targetY = ints[2];
         }

         if (targetY > maxY) {
            targetY = maxY;
         }
      }
   }

   static {
      // The order matters because initConstants reads the string that initEncodedData stores.
      initEncodedData();
      initConstants();
   }

   private static void initEncodedData() {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      encodedData = decodeBytes(new byte[]{});
   }

   // The last two bytes hold a 16-bit checksum of the decoded text
   private static String decodeBytes(byte[] data) {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      // The last two bytes are excluded from the payload. If the checksum does not match, or the
      // UTF-8 conversion fails, the result is an empty string.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) (((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
         // A rolling base-31 hash kept to 16 bits. It is compared with the two trailing bytes read
         // high byte first.
         checksum = (checksum * 31 + (decoded[pos] & 255));
         checksum &= 65535;
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initConstants() {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      String data = encodedData;
      // Each group of four chars is packed high first into one int, and leftover chars past a
      // multiple of four are ignored.
      ints = new int[data.length() / 4];

      for (int index = 0; index < ints.length; index++) {
         ints[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }
   }

   public final void draw(ScaledGraphics g) {
      // After clipping, the existing translation is undone. The scroll offsets are then applied
      // with posY along x and posX along y, matching how processTouch maps the axes.
      g.setClip(left, top, right, bottom - ints[1]);
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.translate(-posY, -posX);
   }

   /**
    * Same clip-and-translate as draw, but for a caller-supplied rectangle in place of the
    * configured region.
    */
   public final void transformCanvas(ScaledGraphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height - ints[1]);
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.translate(-posY, -posX);
   }
}
