/*
 * Runs one of five unrelated deferred jobs, chosen by the mode byte that each constructor fixes.
 * The four Object fields and count hold different arguments per mode, and run casts them back
 * according to the mode. Mode 0 starts an authorization workflow request, mode 1 assigns
 * shared-element transition names, and mode 2 runs a cache refresh step. Mode 3 hands a result to
 * a ResultListener, and mode 4 forwards a pair's values to a listener's zzai.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.RequestManager;
import com.amazon.identity.auth.device.interactive.InteractiveRequest;
import com.amazon.identity.auth.device.interactive.InteractiveRequestRecord;
import com.amazon.identity.auth.device.workflow.AmazonWorkflow;
import com.amazon.identity.auth.device.workflow.WorkflowToken;
import com.google.android.gms.internal.ads.zznq;
import com.google.android.gms.internal.ads.zzxf;
import com.google.android.gms.internal.ads.zzxk;
import com.google.android.gms.internal.ads.zzxo;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;

public final class TaskRunnable2 implements Runnable {

    public final byte mode;
    public final int count;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    /**
     * Mode 0: the token goes into tertiary and the request into quaternary, the reverse of the
     * parameter order.
     */
    public TaskRunnable2(Context context, String message, InteractiveRequest request, String token, int flags) {
        mode = 0;
        this.primary = context;
        this.secondary = message;
        this.quaternary = request;
        this.tertiary = token;
        this.count = flags;
    }

    /**
     * Mode 1: two lists of views, each followed by its list of names; all four lists must hold at
     * least count elements.
     */
    public TaskRunnable2(int count, ArrayList p0, ArrayList p1, ArrayList p2, ArrayList p3) {
        mode = 1;
        this.count = count;
        this.primary = p0;
        this.secondary = p1;
        this.tertiary = p2;
        this.quaternary = p3;
    }

    public TaskRunnable2(com.google.common.cache.d cache, Object any, int count, LoadingResult result, ListenableFuture future) {
        mode = 2;
        this.quaternary = cache;
        this.primary = any;
        this.count = count;
        this.secondary = result;
        this.tertiary = future;
    }

    public TaskRunnable2(com.google.android.gms.measurement.internal.f holder, int count, Exception exception, byte[] bytes, Map map) {
        mode = 3;
        this.primary = holder;
        this.count = count;
        this.secondary = exception;
        this.tertiary = bytes;
        this.quaternary = map;
    }

    public TaskRunnable2(ServiceHolder3 holder, Pair params, zzxf p2, zzxk p3, int count) {
        mode = 4;
        this.primary = holder;
        this.secondary = params;
        this.tertiary = p2;
        this.quaternary = p3;
        this.count = count;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        int count = this.count;
        Object quaternary = this.quaternary;
        Object tertiary = this.tertiary;
        Object primary = this.primary;
        Object secondary = this.secondary;
        switch (mode) {
            case 0:
                Context context = (Context) primary;
                String nonce = (String) secondary;
                InteractiveRequest request = (InteractiveRequest) quaternary;
                try {
                    // An invalid API key becomes an AuthError, so it reaches the same catch block
                    // as other authorization failures.
                    if (!AmazonWorkflow.a.isAPIKeyValid(context)) {
                        throw new AuthError("APIKey is invalid", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
                    } else {
                        WorkflowToken token = new WorkflowToken(nonce);
                        Request request1 = AmazonWorkflow.b.getWorkflowRequest(request, (String) tertiary, token, count);
                        // The task's Boolean result decides the path: true ends here, while false
                        // or null falls back to RequestManager executing the request.
                        Boolean handled = (Boolean) new WorkflowRequestTask(context, request1, nonce).execute(context, AmazonWorkflow.c);
                        if (handled == null ? false: handled.booleanValue()) {
                            return;
                        } else {
                            RequestManager.getInstance().executeRequest(request1, context);
                        }
                    }
                } catch (AuthError e) {
                    // Errors go back through the request itself, with a record that carries null
                    // as its first argument and the request's extras.
                    InteractiveRequestRecord record = new InteractiveRequestRecord(null, request.getRequestExtras());
                    request.onRequestError(context, record, e);
                }
                break;
            case 1:
                // Index i pairs primary with secondary and tertiary with quaternary, so view i
                // gets name i of the matching list; with count 2, four setTransitionName calls
                // run.
                for (int i = 0; i < count; ++i) {
                    ViewCompat.setTransitionName((View) ((ArrayList) primary).get(i), (String) ((ArrayList) secondary).get(i));
                    ViewCompat.setTransitionName((View) ((ArrayList) tertiary).get(i), (String) ((ArrayList) quaternary).get(i));
                }
                break;
            case 2:
                try {
                    ((com.google.common.cache.d) quaternary).i(primary, count, (LoadingResult) secondary, (ListenableFuture) tertiary);
                }
                catch (Throwable e) {
                    // Any Throwable, not only an Exception, is logged at WARNING and set on the
                    // result's future, so the failure reaches whoever waits on that future.
                    com.google.common.cache.e.y.log(Level.WARNING, "Exception thrown during refresh", e);
                    ((LoadingResult) secondary).future.setException(e);
                }
                break;
            case 3:
                com.google.android.gms.measurement.internal.f holder = (com.google.android.gms.measurement.internal.f) primary;
                // The listener is read from the holder when run executes, not when the job was
                // created.
                ResultListener resultListener = (ResultListener) holder.h;
                resultListener.onResult(holder.f, count, (Exception) secondary, (byte[]) tertiary, (Map) quaternary);
                break;
            default:
                Pair pair = (Pair) secondary;
                zznq listener = (zznq) ((ServiceHolder3) primary).eventSource.listener;
                // The pair's first element is unboxed from Integer, so a null there throws
                // NullPointerException; the other arguments pass through unchanged.
                listener.zzai(((Integer) pair.first).intValue(), (zzxo) pair.second, (zzxf) tertiary, (zzxk) quaternary, count);
                break;
        }
    }
}
