package androidx.core.app;

/**
 * Base of the app's queued background jobs (DatabaseCleaner, LogUploaderService, ServerPoster,
 * ErrorLoggerService). JobIntentService of the served androidx core does the work: callers queue an
 * Intent with JobIntentService.enqueueWork, and each subclass handles it in onHandleWork.
 */
public abstract class AlexaJobIntentService extends JobIntentService {
}
