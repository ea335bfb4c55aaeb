// Stand-in for Banner's page animations (com.youth.banner), not served by the registry: the
// stand-in Banner does not page, so an animation is only a name.
package com.youth.banner;

public class Transformer {
    public static final Transformer Default = new Transformer();
}
