/*
 * When run, hands the captured directive to reader.utils.callback.onDirectiveReceived with a
 * second argument of 0, on whichever thread runs it.
 */
package com.quatevio.android.alexa;

public final class DirectiveReplayTask implements Runnable {

    public DirectiveReplayTask(DownchannelReader reader, AlexaDirective directive) {
        this.reader = reader;
        this.directive = directive;
    }

    @Override
    public final void run() {
        reader.utils.callback.onDirectiveReceived(directive, 0);
    }

    public final DownchannelReader reader;
    public final AlexaDirective directive;
}
