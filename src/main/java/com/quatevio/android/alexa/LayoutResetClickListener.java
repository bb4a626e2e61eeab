package com.quatevio.android.alexa;

import android.view.View;

/**
 * Resets the layout to main when somebody presses one of the buttons.
 */
public final class LayoutResetClickListener implements View.OnClickListener
{
	public final MainActivity activity;

	public LayoutResetClickListener(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		// State 7 runs the pause handler and then still resets the layout; state 5 cancels the
		// command instead.
		if( activity.avsState == 7 )
		{
			activity.handlePauseButton(false);
		}
		if( activity.avsState == 5 )
		{
			activity.cancelCommand();
		}
		else
		{
			activity.showLayout(MainActivity.Layout.MAIN);
		}
	}
}
