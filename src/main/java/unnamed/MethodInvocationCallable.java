/*
 * A Callable with two jobs chosen by mode. Mode 0 wraps a callable and a completion target in a
 * task, submits it to a holder's executor and returns what submit returns. Any other mode invokes
 * a Method reflectively on a receiver with an argument array. The three Object fields are cast to
 * different types in each mode, so a field set that does not match the mode fails with
 * ClassCastException.
 */
package unnamed;

import com.google.common.util.concurrent.SimpleTimeLimiter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public final class MethodInvocationCallable implements Callable {
    public final byte mode;
    public final Object args;
    public final Object receiver;
    public final Object target;

    public MethodInvocationCallable(Object target, Object receiver, Object args, byte b) {
        this.mode = b;
        this.target = target;
        this.receiver = receiver;
        this.args = args;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        switch (this.mode) {
            case 0:
                ExecutorHolder to = (ExecutorHolder) this.target;
                Callable callable = (Callable) this.receiver;
                CompletionTarget completionTarget = (CompletionTarget) this.args;
                return to.executor.submit(new CallableTask(callable, completionTarget, (byte) 16));
            default:
                Method method = (Method) this.target;
                Object obj = this.receiver;
                Object[] objArr = (Object[]) this.args;
                try {
                    // An InvocationTargetException is unwrapped, so callers see the invoked
                    // method's own exception rather than the reflective wrapper.
                    return method.invoke(obj, objArr);
                } catch (InvocationTargetException e) {
                    // throwCause always throws, so the following line is never reached
                    SimpleTimeLimiter.throwCause(e, false);
                    throw null;
                }
        }
    }
}
