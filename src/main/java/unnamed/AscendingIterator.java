/*
 * Iterates a LinkedBlockingDeque from its first node forward along next links, giving
 * LinkedDequeIterator the start node and the step it calls under the deque's lock.
 */
package unnamed;

import com.belmenix.common.inner.LinkedBlockingDeque;

public final class AscendingIterator extends LinkedDequeIterator
{
    final LinkedBlockingDeque deque3;
    
    private AscendingIterator(LinkedBlockingDeque bq)
    {
        super(bq);
        deque3 = bq;
    }

    // the extra parameter only distinguishes this from the private constructor
    public AscendingIterator(LinkedBlockingDeque bq, byte dummy)
    {
        this(bq);
    }

    @Override
    Node firstNode()
    {
        return deque3.first;
    }

    @Override
    Node successor(Node node)
    {
        return node.next;
    }
}
