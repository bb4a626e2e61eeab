/*
 * Carries one directive and its DownchannelReader so that, when run, the directive reaches
 * owner.utils.callback.
 */
package com.quatevio.android.alexa;

/**
 * Passes a received directive on to the callback.
 */
public final class DirectiveDeliveryRunnable implements Runnable
{
	public final AlexaDirective directive;

	public final DownchannelReader owner;

	public DirectiveDeliveryRunnable(final DownchannelReader owner, final AlexaDirective directive)
	{
		super();
		this.owner = owner;
		this.directive = directive;
	}

	@Override
	public void run()
	{
		// The second argument from this class is always 0.
		owner.utils.callback.onDirectiveReceived(directive, 0);
	}
}
