/*
 * Abstract fling state. A caller starts fling with a start point, velocity, bounds and overflow,
 * reads getCurrX and getCurrY each frame until isFinished, and can end it early with
 * forceFinished.
 */
package org.valvilia.go.customphoto.customcropper.scroller;

/**
 * A fling's motion over time, read frame by frame while isInProgress.
 */
public abstract class BaseScroller {

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overflowX, int overflowY);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void forceFinished(boolean finish);

    public boolean isInProgress() {
        return !isFinished();
    }
}
