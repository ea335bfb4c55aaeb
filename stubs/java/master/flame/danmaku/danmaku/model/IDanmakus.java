// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: a set of
// items.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    /** The first item, or null when empty. */
    BaseDanmaku first();

    int size();
}
