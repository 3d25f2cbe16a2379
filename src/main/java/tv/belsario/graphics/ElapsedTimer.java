/*
 * Measures wall-clock milliseconds since the first mark() and since the latest one. reset() zeroes
 * both times, and a zero firstTime means not yet marked, so the next mark() sets both times.
 */
package tv.belsario.graphics;

import java.util.Calendar;

/**
 * Simple time elapsed object.
 */
public class ElapsedTimer {
    
    private long firstTime;
    private long lastTime;

    public void reset() {
        firstTime = 0;
        lastTime = 0;
    }

    public void mark() {
        lastTime = Calendar.getInstance().getTimeInMillis();
        
        if (firstTime == 0) {
            firstTime = lastTime;
        }        
    }

    public int elapsedSinceFirst() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        int elapsedTime = 0;
        // A clock reading at or before the mark, for instance after the system clock moves back,
        // gives 0 instead of a negative count.
        if (curTime > firstTime) {
            elapsedTime = (int) Math.ceil((curTime - firstTime));
        }
        return elapsedTime;
    }

    public int elapsedSinceLast() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        int elapsedTime = 0;
        if (curTime > lastTime) {
            elapsedTime = (int) Math.ceil((curTime - lastTime));
        }
        return elapsedTime;
    }

}
