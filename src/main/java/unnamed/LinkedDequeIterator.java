/*
 * Base iterator over a LinkedBlockingDeque whose direction subclasses set through firstNode() and
 * successor(). Each step reads the deque under its ReentrantLock and caches the node's item in
 * nextItem, so next() returns that item even if the node is cleared afterwards. Nodes with a null
 * item count as removed and are skipped, and remove() unlinks the last returned node only while it
 * still holds an item.
 */
package unnamed;

import com.belmenix.common.inner.LinkedBlockingDeque;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

public abstract class LinkedDequeIterator implements Iterator
{
    final LinkedBlockingDeque deque;
    Node nextNode;
    Object nextItem;
    private Node lastReturned;
    
    
    
    /**
     * Subclass overrides of firstNode run here, under the lock, before the subclass constructor
     * body has set its own fields.
     */
    LinkedDequeIterator(LinkedBlockingDeque bq) {
	this.deque = bq;
	ReentrantLock lock = bq.lock;
       lock.lock();
       try
       {
           nextNode = firstNode();
           nextItem = nextNode == null ? null : nextNode.item;
       }
       finally
       {
           lock.unlock();
       }
   }
   
   private void advance()
   {
       ReentrantLock lock = deque.lock;
       lock.lock();
       try
       {         
           Node s = successor(nextNode);
           // A node whose successor is itself has been unlinked, so the walk restarts from
           // firstNode() instead of ending.
           if (s == nextNode)
           {
               nextNode = firstNode();
           }
           else
           {
               for (; s != null && s.item == null;)
               {
                   // A removed node that links to itself sends the walk back to firstNode().
                   Node n = successor(s);
                   s = (n == s) ? firstNode() : n;
               }
               nextNode = s;
           }         
           nextItem = nextNode == null ? null : nextNode.item;
       }
       finally
       {
           lock.unlock();
       }
   }
   
   @Override
   public boolean hasNext()
   {
       return nextNode != null;
   }
   
   @Override
   public Object next()
   {
       if (nextNode == null)
           throw new NoSuchElementException();
       lastReturned = nextNode;
       Object x = nextItem;
       advance();
       return x;
   }
   
   abstract Node firstNode();
   
   abstract Node successor(Node node);
   
   @Override
   public void remove()
   {
       Node node = lastReturned;
       if (node == null)
           throw new IllegalStateException();
       // Cleared first, so a second remove() without a next() call throws IllegalStateException.
       lastReturned = null;
       ReentrantLock lock = deque.lock;
       lock.lock();
       try
       {
           // A null item means the node was already removed through the deque, so it is not
           // unlinked again.
           if (node.item != null)
               deque.unlink(node);
       }
       finally
       {
           lock.unlock();
       }
   }
    
    
}
