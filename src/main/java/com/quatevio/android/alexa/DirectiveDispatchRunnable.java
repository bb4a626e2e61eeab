/*
 * Holds one directive together with its DownchannelReader and hands the directive to
 * owner.utils.callback when run.
 */
package com.quatevio.android.alexa;

/**
 * Passes a received directive on to the callback.
 */
public final class DirectiveDispatchRunnable implements Runnable
{
	public final AlexaDirective directive;

	public final DownchannelReader owner;

	public DirectiveDispatchRunnable(final DownchannelReader owner, final AlexaDirective directive)
	{
		super();
		this.owner = owner;
		this.directive = directive;
	}

	@Override
	public void run()
	{
		// This class always passes 0 as the second argument.
		owner.utils.callback.onDirectiveReceived(directive, 0);
	}
}
