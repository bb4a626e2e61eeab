/*
 * Holds a single ExecutionModule_ExecutorFactory, created at class initialization and shared
 * through a static field.
 */
package unnamed;

import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory;

public abstract class ExecutorHolder {
    public  static final  ExecutionModule_ExecutorFactory executorFactory = new ExecutionModule_ExecutorFactory();
}
