/*
 * When run, posts one AlexaDirective to an AlexaUtils callback, passing the fixed value 1000 along
 * with it.
 */
package com.quatevio.android.alexa;

public final class DirectiveDispatcher implements Runnable {
    public final AlexaUtils utils;
    public final AlexaDirective directive;

    public DirectiveDispatcher(final AlexaUtils utils, final AlexaDirective directive) {
        super();
        this.utils = utils;
        this.directive = directive;

    }

    public final void run() {
        utils.callback.onDirectiveReceived(directive, 1000);
    }
}
