package model.tree;

/**
 * объект, ответственный за получение соответствующей двум соседним ArcNode BPNode, те которая ответственна за нее
 */
public class BPOwner extends Node {

    /**
     * Has no site; getCrossingArc routes past it by the x of the next breakpoint on its right.
     */
    public BPOwner() {
        super(null);
    }

    @Override
    public String toString() {
        return "BPOwner";
    }

}
