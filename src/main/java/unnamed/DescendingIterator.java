/*
 * Iterates a LinkedBlockingDeque from its last node backward along prev links, giving
 * LinkedDequeIterator the start node and the step it calls under the deque's lock.
 */
package unnamed;

import com.belmenix.common.inner.LinkedBlockingDeque;

public final class DescendingIterator extends LinkedDequeIterator
{
    final LinkedBlockingDeque deque2;
    
    private DescendingIterator(LinkedBlockingDeque bq)
    {
        super(bq);
        deque2 = bq;
    }

    // the extra parameter only distinguishes this from the private constructor
    public DescendingIterator(LinkedBlockingDeque bq, byte dummy)
    {
        this(bq);
    }

    @Override
    Node firstNode()
    {
        return deque2.last;
    }

    @Override
    Node successor(Node node)
    {
        return node.prev;
    }
}
