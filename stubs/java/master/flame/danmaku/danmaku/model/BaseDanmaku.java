// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: one bullet
// comment item.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    /** The user who wrote it. */
    public int userId;
    /** Any extra the app keeps with the item (here the head picture). */
    public Object tag;
    /** When it enters the view, in SystemClock.uptimeMillis. */
    public long time;
}
