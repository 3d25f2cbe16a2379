/*
 * Dark-phase screen. It reads the provider from the intent, shows that provider's message, and
 * offers two ways out, both through finishWithResult. Both exits cancel; they differ only in the
 * LoadPicker flag, which decides whether the list opens again.
 */
package com.valdano.android.adobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;

/**
 * Shown when the chosen provider ("mvpd" extra) is in its dark phase and cannot sign users in: it
 * shows the provider's message, and the user goes back to the provider list or closes.
 */
public class TvePickerDarkPhaseActivity extends TvePickerBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_dark_phase);
		// Picks the phone or tablet image of the select step; the same layout is used either way.
		if (TvePickerUtils.isTabletDevice(this))
			setUpHeader(R.drawable.progress_select_tablet);
		else
			setUpHeader(R.drawable.progress_select_phone);

		// The "mvpd" extra must be set; without it, the next line fails.
		Provider provider = (Provider) getIntent().getSerializableExtra("mvpd");
		((TextView) findViewById(R.id.darkPhaseMessage)).setText(provider.getDarkPhaseMessage());

		((Button) findViewById(R.id.btnOtherProvider)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// With LoadPicker true and no calling activity, the base class shows the primary
				// provider list again.
				finishWithResult(RESULT_CANCELED, new Intent().putExtra("LoadPicker", true));
			}
		});
		((Button) findViewById(R.id.btnDarkPhaseClose)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// With LoadPicker false, the screen only finishes as cancelled and starts no
				// further step.
				finishWithResult(RESULT_CANCELED, new Intent().putExtra("LoadPicker", false));
			}
		});
	}
}
