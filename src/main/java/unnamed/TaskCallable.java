package unnamed;

import java.util.concurrent.Callable;

/**
 * Base for callables whose arguments are carried in the public params array.
 */
public abstract class TaskCallable implements Callable {
    public Object[] params;
    
    private TaskCallable() {}

    // Lets subclasses in this package reach the private constructor
    TaskCallable(byte unused) {
        this();
    }
}
