// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: a list of
// items in order.
package master.flame.danmaku.danmaku.model;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public BaseDanmaku get(int index) {
        return items.get(index);
    }

    @Override
    public BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public int size() {
        return items.size();
    }
}
